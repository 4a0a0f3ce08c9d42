package kd.bos.openapi.api.model;

import java.util.Collections;
import java.util.Map;

/**
 * What a query plugin sees when it chooses the order: the request data, its headers and the
 * order-by so far.
 */
public class ApiQueryOrderByModel {

    private final Map<String, Object> model;

    public ApiQueryOrderByModel(Map<String, Object> model) {
        // A null model becomes an empty map, so every getter then returns null instead of
        // throwing.
        this.model = model == null ? Collections.emptyMap() : model;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getReqData() {
        // The keys "reqData", "reqHeaders" and "orderBy" must match whoever builds the map; a
        // value of the wrong type fails here with ClassCastException.
        return (Map<String, Object>) model.get("reqData");
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getReqHeaders() {
        return (Map<String, String>) model.get("reqHeaders");
    }

    public String getOrderBy() {
        return (String) model.get("orderBy");
    }
}
