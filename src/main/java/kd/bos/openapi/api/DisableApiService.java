/*
 * Fixes the filter-operation service to disable plugins, reporting each matched record through a
 * BaseFilterResult.
 */
package kd.bos.openapi.api;

import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiDisablePlugin;
import kd.bos.openapi.api.result.BaseFilterResult;

public interface DisableApiService extends BaseFilterApiService<BaseFilterParam<ApiDisablePlugin>, BaseFilterResult> {
}
