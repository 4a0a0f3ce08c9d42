/*
 * Serializable holder for one allowed-API row: its entry id and the id of the API service it
 * points to, both boxed and null until set.
 */
package kd.bos.openapi.thirdapp;

import java.io.Serializable;

/**
 * 第三方应用可调用的API（分录行）
 */
public class ApiInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entryId;
    private Long apiServiceId;

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    public Long getApiServiceId() {
        return apiServiceId;
    }

    public void setApiServiceId(Long apiServiceId) {
        this.apiServiceId = apiServiceId;
    }
}
