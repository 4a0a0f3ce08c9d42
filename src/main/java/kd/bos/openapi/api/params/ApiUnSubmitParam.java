/*
 * Filter-operation parameter whose plugins are unsubmit plugins; it adds no fields of its own.
 */
package kd.bos.openapi.api.params;

import kd.bos.openapi.api.plugin.ApiUnSubmitPlugin;

public class ApiUnSubmitParam extends BaseFilterParam<ApiUnSubmitPlugin> {

    private static final long serialVersionUID = 1L;
}
