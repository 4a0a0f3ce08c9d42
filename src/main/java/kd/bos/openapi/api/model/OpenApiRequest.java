package kd.bos.openapi.api.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One API call as the gateway received it: the body data, the HTTP headers and the definition of
 * the API called.
 */
public class OpenApiRequest<D> implements Serializable {

    /**
     * Kept at 1: Java serialization refuses a stream whose class carries a different id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private D data;
    /**
     * The headers and the API definition start non-null, so a new request can be read at once; the
     * setters still accept null.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    private ServiceApiData serviceApiData = new ServiceApiData();

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public ServiceApiData getServiceApiData() {
        return serviceApiData;
    }

    public void setServiceApiData(ServiceApiData serviceApiData) {
        this.serviceApiData = serviceApiData;
    }
}
