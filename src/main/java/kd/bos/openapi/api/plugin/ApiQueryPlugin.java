package kd.bos.openapi.api.plugin;

import kd.bos.openapi.api.model.ApiQueryOrderByModel;

/**
 * Plugin of the query API: may change the filter and the order.
 */
public interface ApiQueryPlugin extends ApiFilterPlugin {

    /**
     * The order-by to use; by default the one in the model.
     */
    default String getOrderBy(ApiQueryOrderByModel model) {
        // Null when the model holds no "orderBy" entry.
        return model.getOrderBy();
    }
}
