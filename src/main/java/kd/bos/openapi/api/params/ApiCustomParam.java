/*
 * Parameter taken by CustomApiService: the request body type and methodParam are both string-keyed
 * maps, and the plugin type is the bare ApiPlugin, so any plugin class name may be listed. Unlike
 * ApiParam.setPlugins, the setters here store null exactly as given.
 */
package kd.bos.openapi.api.params;

import java.util.HashMap;
import java.util.Map;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Parameter of a custom API call: the controller class and method, and the method's arguments by
 * parameter name.
 */
public class ApiCustomParam extends ApiParam<Map<String, Object>, ApiPlugin> {

    private static final long serialVersionUID = 1L;

    private String className;
    private String methodName;
    /**
     * Starts as an empty HashMap so arguments can be put without a null check;
     * setMethodParam(null) removes that default and makes getMethodParam return null.
     */
    private Map<String, Object> methodParam = new HashMap<>();
    /** An ApiDefType code. */
    private String apiDefTypeCode;
    /** An HttpMethod code. */
    private String httpMethod;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Map<String, Object> getMethodParam() {
        return methodParam;
    }

    public void setMethodParam(Map<String, Object> methodParam) {
        this.methodParam = methodParam;
    }

    public String getApiDefTypeCode() {
        return apiDefTypeCode;
    }

    public void setApiDefTypeCode(String apiDefTypeCode) {
        this.apiDefTypeCode = apiDefTypeCode;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }
}
