/*
 * Fixes the filter-operation service to enable plugins, reporting each matched record through a
 * BaseFilterResult.
 */
package kd.bos.openapi.api;

import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiEnablePlugin;
import kd.bos.openapi.api.result.BaseFilterResult;

public interface EnableApiService extends BaseFilterApiService<BaseFilterParam<ApiEnablePlugin>, BaseFilterResult> {
}
