/*
 * Per-API figures narrowed to one third-party app. It adds that app's code and name to
 * StatDataApiModel's API code, API name, app name and inherited counts.
 */
package kd.bos.openapi.service.custom.open.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class StatDataThirdModel extends StatDataApiModel {

    private static final long serialVersionUID = 1L;

    @ApiParam("第三方应用编码")
    private String thirdNumber;

    @ApiParam("第三方应用名称")
    private String thirdName;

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
}
