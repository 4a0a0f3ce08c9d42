/*
 * Describes one API in a listing: its id, name, address, request method, state and service type,
 * the app and cloud it belongs to by id, name and code, a sample request, two timestamps and its
 * headers. Each field is a private property with a getter, a setter and an @ApiParam label.
 * OpenApiInfoModel holds a page of these in its rows list.
 */
package kd.bos.openapi.service.custom.open.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class RowsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an unset id stays null rather than 0; the app and cloud ids below are Strings
     * instead.
     */
    @ApiParam("API ID")
    private Long id;

    @ApiParam("名称")
    private String name;

    @ApiParam("地址")
    private String url;

    /**
     * Free text; nothing here limits it to known request methods, and the same holds for
     * interfaceState and apiServiceType.
     */
    @ApiParam("请求方式")
    private String interfaceType;

    @ApiParam("状态")
    private String interfaceState;

    @ApiParam("服务类型")
    private String apiServiceType;

    /**
     * isvid and cosmicver are plain strings with no format check.
     */
    @ApiParam("开发商标识")
    private String isvid;

    @ApiParam("版本")
    private String cosmicver;

    @ApiParam("操作")
    private String operation;

    @ApiParam("业务对象")
    private String businessObject;

    /**
     * The getter and setter keep the upper-case "ID", so JavaBeans introspection names the
     * property businessObjectFormID.
     */
    @ApiParam("业务对象编码")
    private String businessObjectFormID;

    @ApiParam("应用ID")
    private String appId;

    @ApiParam("应用名称")
    private String appName;

    @ApiParam("应用编码")
    private String appSimpleNumber;

    @ApiParam("云ID")
    private String cloudId;

    @ApiParam("云名称")
    private String cloudName;

    @ApiParam("云编码")
    private String cloudNumber;

    @ApiParam("分类")
    private String customsort;

    /**
     * Holds the example as one string; nothing here parses or checks it.
     */
    @ApiParam("请求示例")
    private String requestExample;

    /**
     * Kept as text, while createtime below is a Date, so the two times reach a reader in different
     * forms.
     */
    @ApiParam("修改时间")
    private String apiUpdateTime;

    /**
     * Null when unset; how it is rendered is left to whatever serializes the row.
     */
    @ApiParam("创建时间")
    private Date createtime;

    /**
     * Primitive boolean that defaults to false. Its getter isIsgalaxy makes JavaBeans
     * introspection name the property isgalaxy, matching the field.
     */
    @ApiParam("是否星瀚")
    private boolean isgalaxy;

    /**
     * Null when unset; each entry is a HeaderModel name and value pair. The getter returns and the
     * setter stores the same list object, not a copy.
     */
    @ApiParam("请求头")
    private List<HeaderModel> headers;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getInterfaceState() {
        return interfaceState;
    }

    public void setInterfaceState(String interfaceState) {
        this.interfaceState = interfaceState;
    }

    public String getApiServiceType() {
        return apiServiceType;
    }

    public void setApiServiceType(String apiServiceType) {
        this.apiServiceType = apiServiceType;
    }

    public String getIsvid() {
        return isvid;
    }

    public void setIsvid(String isvid) {
        this.isvid = isvid;
    }

    public String getCosmicver() {
        return cosmicver;
    }

    public void setCosmicver(String cosmicver) {
        this.cosmicver = cosmicver;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(String businessObject) {
        this.businessObject = businessObject;
    }

    public String getBusinessObjectFormID() {
        return businessObjectFormID;
    }

    public void setBusinessObjectFormID(String businessObjectFormID) {
        this.businessObjectFormID = businessObjectFormID;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSimpleNumber() {
        return appSimpleNumber;
    }

    public void setAppSimpleNumber(String appSimpleNumber) {
        this.appSimpleNumber = appSimpleNumber;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public String getCloudNumber() {
        return cloudNumber;
    }

    public void setCloudNumber(String cloudNumber) {
        this.cloudNumber = cloudNumber;
    }

    public String getCustomsort() {
        return customsort;
    }

    public void setCustomsort(String customsort) {
        this.customsort = customsort;
    }

    public String getRequestExample() {
        return requestExample;
    }

    public void setRequestExample(String requestExample) {
        this.requestExample = requestExample;
    }

    public String getApiUpdateTime() {
        return apiUpdateTime;
    }

    public void setApiUpdateTime(String apiUpdateTime) {
        this.apiUpdateTime = apiUpdateTime;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public boolean isIsgalaxy() {
        return isgalaxy;
    }

    public void setIsgalaxy(boolean isgalaxy) {
        this.isgalaxy = isgalaxy;
    }

    public List<HeaderModel> getHeaders() {
        return headers;
    }

    public void setHeaders(List<HeaderModel> headers) {
        this.headers = headers;
    }
}
