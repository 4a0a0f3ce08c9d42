/*
 * Filter-operation parameter whose plugins are submit plugins; it adds no fields of its own.
 */
package kd.bos.openapi.api.params;

import kd.bos.openapi.api.plugin.ApiSubmitPlugin;

public class ApiSubmitParam extends BaseFilterParam<ApiSubmitPlugin> {

    private static final long serialVersionUID = 1L;
}
