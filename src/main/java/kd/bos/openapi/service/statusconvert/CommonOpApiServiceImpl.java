/*
 * Generic operation service whose number is the COMMON_OP marker, so the base class runs whatever
 * operation the request names. Before use, the filter built from the request passes through each
 * common plugin in list order.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.CommonOpApiService;
import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiCommonPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.orm.query.QFilter;

public class CommonOpApiServiceImpl
    extends StatusConvertApiServiceImpl<BaseFilterParam<ApiCommonPlugin>, BaseFilterResult>
    implements CommonOpApiService {

    /**
     * Marker checked by getRealOp: when a service reports this number, the operation comes from
     * the request instead, for example "save" rather than this marker.
     */
    public static final String COMMON_OP = "$_COMMON_OP";

    @Override
    public String getOperationNumber() {
        return COMMON_OP;
    }

    @Override
    protected QFilter getFilter(BaseFilterParam<ApiCommonPlugin> param, QFilter originFilter) {
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiCommonPlugin> pluginList = getPlugin(param);
        for (ApiCommonPlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }

}
