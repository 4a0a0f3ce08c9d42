package kd.bos.openapi.api.plugin;

import java.util.Map;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.orm.query.QFilter;

/**
 * A plugin that may change the filter built from the request.
 */
public interface ApiFilterPlugin extends ApiPlugin {

    /**
     * @param filter       the filter so far, may be null
     * @param readOnlyData the request data
     * @return the filter to use; by default the one given
     */
    default QFilter getFilter(QFilter filter, Map<String, Object> readOnlyData) {
        // A plugin that does not override this leaves the filter unchanged, even when it is null.
        return filter;
    }
}
