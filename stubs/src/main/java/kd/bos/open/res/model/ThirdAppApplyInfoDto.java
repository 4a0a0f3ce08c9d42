// Stand-in for the platform's kd.bos.open.res.model.ThirdAppApplyInfoDto: which third-party app's apply info is asked for.
package kd.bos.open.res.model;

import java.io.Serializable;

public class ThirdAppApplyInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long thirdAppId;
    private String thirdAppNumber;

    public Long getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(Long thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAppNumber() {
        return thirdAppNumber;
    }

    public void setThirdAppNumber(String thirdAppNumber) {
        this.thirdAppNumber = thirdAppNumber;
    }
}
