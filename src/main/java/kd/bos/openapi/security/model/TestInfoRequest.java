/*
 * Request body of a test API carrying an id and a password. When the bean is validated, @NotNull
 * rejects a null id and @NotBlank rejects a null, empty or whitespace-only password. @ApiParam
 * supplies the documented label, required flag and example.
 */
package kd.bos.openapi.security.model;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class TestInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    @ApiParam(value = "编号", required = true, example = "7")
    private Long id;

    @NotBlank
    @ApiParam(value = "密码", required = true, example = "\"pwd\"")
    private String password;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
