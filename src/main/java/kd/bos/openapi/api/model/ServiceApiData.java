/*
 * Serializable bag of fields with no logic; OpenApiRequest starts with a fresh instance, so a
 * request has a definition object until setServiceApiData replaces it, possibly with null. The
 * string fields hold codes or names of enums kept elsewhere and are not checked here, so any text,
 * null included, is stored as given. The booleans default to false and apiId to null until a
 * setter runs.
 */
package kd.bos.openapi.api.model;

import java.io.Serializable;

/**
 * The stored definition of the API being called, as the gateway hands it over.
 */
public class ServiceApiData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so an unset id stays null rather than reading as zero.
     */
    private Long apiId;
    private String url;
    private String bizObject;
    private String appRealId;
    /**
     * False unless set; nothing in this class reads it.
     */
    private boolean desensitize;
    /** An ApiServiceType name, e.g. "CUSTOM". */
    private String apiServiceType;
    /** An ApiDefType code. */
    private String apiDefType;
    /** An operation key, e.g. "save". */
    private String apiOperationType;
    /**
     * Class and method names, like the className and methodName pair carried by ApiCustomParam and
     * ApiMicroParam.
     */
    private String className;
    private String methodName;
    /**
     * Held apart from methodName, so one definition can hold both names with different values.
     */
    private String wsMethodName;
    private String namespace;
    /**
     * False unless set; the name is kept as is and nothing here interprets it.
     */
    private boolean outParaWithoutStatus;

    public Long getApiId() {
        return apiId;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBizObject() {
        return bizObject;
    }

    public void setBizObject(String bizObject) {
        this.bizObject = bizObject;
    }

    public String getAppRealId() {
        return appRealId;
    }

    public void setAppRealId(String appRealId) {
        this.appRealId = appRealId;
    }

    public boolean isDesensitize() {
        return desensitize;
    }

    public void setDesensitize(boolean desensitize) {
        this.desensitize = desensitize;
    }

    public String getApiServiceType() {
        return apiServiceType;
    }

    public void setApiServiceType(String apiServiceType) {
        this.apiServiceType = apiServiceType;
    }

    public String getApiDefType() {
        return apiDefType;
    }

    public void setApiDefType(String apiDefType) {
        this.apiDefType = apiDefType;
    }

    public String getApiOperationType() {
        return apiOperationType;
    }

    public void setApiOperationType(String apiOperationType) {
        this.apiOperationType = apiOperationType;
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

    public String getWsMethodName() {
        return wsMethodName;
    }

    public void setWsMethodName(String wsMethodName) {
        this.wsMethodName = wsMethodName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public boolean isOutParaWithoutStatus() {
        return outParaWithoutStatus;
    }

    public void setOutParaWithoutStatus(boolean outParaWithoutStatus) {
        this.outParaWithoutStatus = outParaWithoutStatus;
    }
}
