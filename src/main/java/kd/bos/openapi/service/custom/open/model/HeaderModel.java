/*
 * One request header as a name and value pair; RowsModel's headers field holds a list of these.
 * Both are plain strings with no validation.
 */
package kd.bos.openapi.service.custom.open.model;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class HeaderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("请求头名称")
    private String headerName;

    @ApiParam("请求头值")
    private String headerValue;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }
}
