/*
 * Reply of the test API carrying a name and a password. Both are set only through the constructor,
 * and the getters expose them labeled by @ApiParam.
 */
package kd.bos.openapi.security.model;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class TestInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("名称")
    private String name;

    @ApiParam("密码")
    private String pwd;

    public TestInfoResponse(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
