package kd.bos.openapi.service.custom.open.model;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class StatDataThirdModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("第三方应用编码")
    private String thirdNumber;

    @ApiParam("第三方应用名称")
    private String thirdName;

    @ApiParam("API编码")
    private String apiNumber;

    @ApiParam("API名称")
    private String apiName;

    @ApiParam("应用名称")
    private String appName;

    @ApiParam("调用次数")
    private int cnt;

    @ApiParam("成功次数")
    private int successCnt;

    @ApiParam("失败次数")
    private int failCnt;

    @ApiParam("平均耗时")
    private int cost;

    public String getThirdNumber() {
        return thirdNumber;
    }

    public void setThirdNumber(String thirdNumber) {
        this.thirdNumber = thirdNumber;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getApiNumber() {
        return apiNumber;
    }

    public void setApiNumber(String apiNumber) {
        this.apiNumber = apiNumber;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getSuccessCnt() {
        return successCnt;
    }

    public void setSuccessCnt(int successCnt) {
        this.successCnt = successCnt;
    }

    public int getFailCnt() {
        return failCnt;
    }

    public void setFailCnt(int failCnt) {
        this.failCnt = failCnt;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
