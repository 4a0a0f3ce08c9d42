/*
 * Runs the submit status change through the shared base flow, where each submit plugin in turn may
 * narrow or replace the filter built from the request.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.params.ApiParam;
import kd.bos.openapi.api.params.ApiSubmitParam;
import kd.bos.openapi.api.plugin.ApiSubmitPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.orm.query.QFilter;

public class SubmitApiServiceImpl
    extends StatusConvertApiServiceImpl<ApiSubmitParam, BaseFilterResult> {

    @Override
    public String getOperationNumber() {
        return "submit";
    }

    @Override
    protected QFilter getFilter(ApiSubmitParam param, QFilter originFilter) {
        // Plugins receive a copy, so the filter built from the URL is never changed in place; a
        // null filter stays null unless a plugin supplies one.
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiSubmitPlugin> pluginList = getPlugin(param);
        for (ApiSubmitPlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }
}
