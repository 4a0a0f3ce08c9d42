/*
 * Fixes the filter-operation service to common-operation plugins, with a plain BaseFilterResult as
 * its result type.
 */
package kd.bos.openapi.api;

import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiCommonPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;

public interface CommonOpApiService extends BaseFilterApiService<BaseFilterParam<ApiCommonPlugin>, BaseFilterResult> {
}
