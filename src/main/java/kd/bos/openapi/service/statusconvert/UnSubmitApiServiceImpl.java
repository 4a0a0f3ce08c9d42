/*
 * Runs the unsubmit status change through the shared base flow; each unsubmit plugin may rewrite
 * the filter built from the request before matching records are queried.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.params.ApiParam;
import kd.bos.openapi.api.params.ApiUnSubmitParam;
import kd.bos.openapi.api.plugin.ApiUnSubmitPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.orm.query.QFilter;

public class UnSubmitApiServiceImpl
    extends StatusConvertApiServiceImpl<ApiUnSubmitParam, BaseFilterResult>{

    @Override
    public String getOperationNumber() {
        return "unsubmit";
    }

    @Override
    protected QFilter getFilter(ApiUnSubmitParam param, QFilter originFilter) {
        // Plugins start from a copy, so the original filter stays intact; a null filter here
        // reaches the first plugin as null.
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiUnSubmitPlugin> pluginList = getPlugin(param);
        for (ApiUnSubmitPlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }

}
