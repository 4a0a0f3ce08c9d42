/*
 * Runs the enable operation, whose number comes from the ENABLE operation type, through the base
 * status-change flow. Each enable plugin may rewrite the request filter in turn, seeing the
 * request data only through a read-only map, before matching records are queried.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.EnableApiService;
import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiEnablePlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.openapi.common.constant.ApiOperationType;
import kd.bos.orm.query.QFilter;

public class EnableApiServiceImpl
    extends StatusConvertApiServiceImpl<BaseFilterParam<ApiEnablePlugin>, BaseFilterResult>
    implements EnableApiService {

    @Override
    public String getOperationNumber() {
        return ApiOperationType.ENABLE.getOp();
    }

    @Override
    protected QFilter getFilter(BaseFilterParam<ApiEnablePlugin> param, QFilter originFilter) {
        // Works on a copy so the original filter object stays unchanged; a null filter is passed
        // on as null for the first plugin to fill.
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiEnablePlugin> pluginList = getPlugin(param);
        for (ApiEnablePlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }

}
