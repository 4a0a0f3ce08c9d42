/*
 * Per-API call statistics. It adds the API's code, name and app name to the counts, successes,
 * failures and average cost it inherits from StatDataCountModel. StatDataThirdModel extends it
 * further with the third-party app.
 */
package kd.bos.openapi.service.custom.open.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class StatDataApiModel extends StatDataCountModel {

    private static final long serialVersionUID = 1L;

    @ApiParam("API编码")
    private String apiNumber;

    @ApiParam("API名称")
    private String apiName;

    @ApiParam("应用名称")
    private String appName;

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
}
