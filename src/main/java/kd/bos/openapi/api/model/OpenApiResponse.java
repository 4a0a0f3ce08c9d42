/*
 * Plain serializable holder pairing a response body with its headers; ApiServiceData wraps one and
 * exposes the body through its own getData.
 */
package kd.bos.openapi.api.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The response of one API call: its data and the headers to send back.
 */
public class OpenApiResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T data;
    /**
     * Left null by the no-argument constructor: no default map is created here, unlike the request
     * headers in OpenApiRequest.
     */
    private Map<String, String> responseHeaders;

    public OpenApiResponse() {
    }

    public OpenApiResponse(T data, Map<String, String> responseHeaders) {
        this.data = data;
        this.responseHeaders = responseHeaders;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
}
