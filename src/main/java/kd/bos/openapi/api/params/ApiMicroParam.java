package kd.bos.openapi.api.params;

import java.util.Map;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Parameter of a micro-service API call: the service (class or KService name) in an app, the
 * method and its JSON arguments (an array by position or an object by parameter name).
 */
public class ApiMicroParam extends ApiParam<Map<String, Object>, ApiPlugin> {

    private static final long serialVersionUID = 1L;

    /**
     * The app the service is looked up in, together with className.
     */
    private String appId;
    private String className;
    private String methodName;
    /**
     * The raw JSON text. A JSON array passes arguments by position; a JSON object passes them by
     * parameter name.
     */
    private String reqjson;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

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

    public String getReqjson() {
        return reqjson;
    }

    public void setReqjson(String reqjson) {
        this.reqjson = reqjson;
    }
}
