/*
 * Runs the unaudit status change through the shared base flow after passing the request filter
 * through every unaudit plugin in list order.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.params.ApiParam;
import kd.bos.openapi.api.params.ApiUnAuditParam;
import kd.bos.openapi.api.plugin.ApiUnAuditPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.orm.query.QFilter;

public class UnAuditApiServiceImpl
    extends StatusConvertApiServiceImpl<ApiUnAuditParam, BaseFilterResult> {

    @Override
    public String getOperationNumber() {
        return "unaudit";
    }

    @Override
    protected QFilter getFilter(ApiUnAuditParam param, QFilter originFilter) {
        // Copies the incoming filter so plugins cannot change the caller's instance; if the
        // plugins end with null, the base flow rejects the request.
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiUnAuditPlugin> pluginList = getPlugin(param);
        for (ApiUnAuditPlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }

}
