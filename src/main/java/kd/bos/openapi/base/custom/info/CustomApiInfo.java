/*
 * Mutable, serializable bean that gathers everything describing one custom API. That covers its
 * address, name and HTTP method, the request and response parameter trees made of CustomApiParam
 * roots, header entries and error codes, plus identifiers such as number, method name, namespace
 * and wrapper names. The request and response lists can be swapped whole through setters, while
 * headers and error codes can only be appended to. Getters hand out the live lists, so whatever a
 * caller adds to them changes this object.
 */
package kd.bos.openapi.base.custom.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.openapi.common.constant.HttpMethod;

/**
 * Description of one custom API: url, name, http method, headers, error codes and the request and
 * response parameter trees. The WSDL side also fills number, method, namespace and wrapper names.
 */
public class CustomApiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private String number;
    private HttpMethod httpMethod;
    /**
     * Top-level nodes of the request tree. They start empty so callers can add to them without a
     * null check, but setRequest may replace the list entirely.
     */
    private List<CustomApiParam> request = new ArrayList<>();
    private List<CustomApiParam> response = new ArrayList<>();
    /**
     * Final: this list object is never replaced, only filled through addHeader or through the list
     * that getHeaders returns.
     */
    private final List<CustomApiHeader> headers = new ArrayList<>();
    private final List<CustomApiErrorCode> errorCodes = new ArrayList<>();
    private String inputParamsName;
    private String outputParamsName;
    private String methodName;
    private String namespace;
    private String apiId;
    private String apidefType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public List<CustomApiParam> getRequest() {
        return request;
    }

    public void setRequest(List<CustomApiParam> request) {
        this.request = request;
    }

    public List<CustomApiParam> getResponse() {
        return response;
    }

    public void setResponse(List<CustomApiParam> response) {
        this.response = response;
    }

    public List<CustomApiHeader> getHeaders() {
        return headers;
    }

    public void addHeader(CustomApiHeader header) {
        headers.add(header);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<CustomApiErrorCode> getErrorCodes() {
        return errorCodes;
    }

    /**
     * Appends one error code; duplicates are kept, because the backing list does no checking.
     */
    public void addErrorCodes(CustomApiErrorCode errorCode) {
        errorCodes.add(errorCode);
    }

    public String getInputParamsName() {
        return inputParamsName;
    }

    public void setInputParamsName(String inputParamsName) {
        this.inputParamsName = inputParamsName;
    }

    public String getOutputParamsName() {
        return outputParamsName;
    }

    public void setOutputParamsName(String outputParamsName) {
        this.outputParamsName = outputParamsName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getApidefType() {
        return apidefType;
    }

    public void setApidefType(String apidefType) {
        this.apidefType = apidefType;
    }
}
