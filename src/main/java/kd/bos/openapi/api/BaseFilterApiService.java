package kd.bos.openapi.api;

import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;

/**
 * A service that runs an operation on the records a filter matches.
 */
public interface BaseFilterApiService<P extends BaseFilterParam<? extends ApiPlugin>, R extends BaseFilterResult>
    extends ApiService<P, R> {
}
