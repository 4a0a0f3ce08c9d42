/*
 * Serializable, mutable configuration of one stored API as the loader builds it. It holds the form
 * id and business object, which the loader sets to the same number, and the owning app's primary
 * key as text. It also holds two flags, one for org authority filtering and one for serializing
 * default values, plus the ordered lists of request parameters and filter rows. Both lists start
 * empty and can be replaced wholesale by their setters.
 */
package kd.bos.openapi.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one stored API, as the query and filter code reads it.
 */
public class ApiModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String formId;
    private String bizObject;
    private String appRealId;
    private boolean orgAuthorFilter;
    private boolean serializeDefaultValue;
    /**
     * Getters return these lists themselves. A model is cached by reference, so a change made
     * through them is seen by every later reader of the same url.
     */
    private List<ApiRequestModel> requestList = new ArrayList<>();
    private List<ApiFilterModel> filterList = new ArrayList<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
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

    public boolean isOrgAuthorFilter() {
        return orgAuthorFilter;
    }

    public void setOrgAuthorFilter(boolean orgAuthorFilter) {
        this.orgAuthorFilter = orgAuthorFilter;
    }

    public boolean isSerializeDefaultValue() {
        return serializeDefaultValue;
    }

    public void setSerializeDefaultValue(boolean serializeDefaultValue) {
        this.serializeDefaultValue = serializeDefaultValue;
    }

    public List<ApiRequestModel> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<ApiRequestModel> requestList) {
        this.requestList = requestList;
    }

    public List<ApiFilterModel> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<ApiFilterModel> filterList) {
        this.filterList = filterList;
    }
}
