/*
 * Runs the audit status change through the shared base flow, letting each audit plugin in turn
 * narrow or replace the filter built from the request URL and body.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.params.ApiAuditParam;
import kd.bos.openapi.api.params.ApiParam;
import kd.bos.openapi.api.plugin.ApiAuditPlugin;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.orm.query.QFilter;

public class AuditApiServiceImpl
    extends StatusConvertApiServiceImpl<ApiAuditParam, BaseFilterResult> {

    @Override
    public String getOperationNumber() {
        return "audit";
    }

    @Override
    protected QFilter getFilter(ApiAuditParam param, QFilter originFilter) {
        // The copy keeps plugins from changing the caller's filter instance; a null filter stays
        // null, and plugins may still supply one.
        QFilter filter = null == originFilter ? null : originFilter.copy();
        List<ApiAuditPlugin> pluginList = getPlugin(param);
        for (ApiAuditPlugin plugin : pluginList) {
            filter = plugin
                .getFilter(filter, Collections.unmodifiableMap((Map) param.getRequest().getData()));
        }
        return filter;
    }
}
