/*
 * Runs the disable operation, whose number comes from the DISABLE operation type, through the base
 * status-change flow. Before the query, each disable plugin receives the previous plugin's filter
 * plus a read-only view of the request data and returns the next filter.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.DisableApiService;
import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiDisablePlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.openapi.common.constant.ApiOperationType;
import kd.bos.orm.query.QFilter;

public class DisableApiServiceImpl
    extends StatusConvertApiServiceImpl<BaseFilterParam<ApiDisablePlugin>, BaseFilterResult>
    implements DisableApiService {

    @Override
    public String getOperationNumber() {
        return ApiOperationType.DISABLE.getOp();
    }

    @Override
    protected QFilter getFilter(BaseFilterParam<ApiDisablePlugin> param, QFilter originFilter) {
        // Copying leaves the filter built from the URL untouched; if the plugins end with null,
        // the base flow rejects the request as a bad request.
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiDisablePlugin> pluginList = getPlugin(param);
        for (ApiDisablePlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }

}
