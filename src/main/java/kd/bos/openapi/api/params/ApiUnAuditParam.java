/*
 * Filter-operation parameter whose plugins are unaudit plugins; it adds no fields of its own.
 */
package kd.bos.openapi.api.params;

import kd.bos.openapi.api.plugin.ApiUnAuditPlugin;

public class ApiUnAuditParam extends BaseFilterParam<ApiUnAuditPlugin> {

    private static final long serialVersionUID = 1L;
}
