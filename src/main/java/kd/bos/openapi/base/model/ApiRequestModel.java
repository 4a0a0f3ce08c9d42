package kd.bos.openapi.base.model;

/**
 * One request parameter of a stored API: the key in the request data, its type and default.
 */
public class ApiRequestModel extends BaseApiParamModel {
    private static final long serialVersionUID = 1L;
    /**
     * The key in the request data. The inherited propName is the entity property it maps to, and
     * the loader defaults it to this name.
     */
    private String paramName;
    private String paramType;
    private Object paramDefaultValue;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public Object getParamDefaultValue() {
        return paramDefaultValue;
    }

    public void setParamDefaultValue(Object paramDefaultValue) {
        this.paramDefaultValue = paramDefaultValue;
    }
}
