/*
 * Filter-operation parameter whose plugins are audit plugins; it adds no fields of its own.
 */
package kd.bos.openapi.api.params;

import kd.bos.openapi.api.plugin.ApiAuditPlugin;

public class ApiAuditParam extends BaseFilterParam<ApiAuditPlugin> {

    private static final long serialVersionUID = 1L;
}
