/*
 * Serializable holder for one IP rule row: an entry id, from and to address strings, and a policy
 * type string. The setters store values as given, so neither the address format nor the order of
 * the range is checked here.
 */
package kd.bos.openapi.thirdapp;

import java.io.Serializable;

/**
 * 第三方应用IP限制规则（分录行）
 */
public class IpInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entryId;
    private String fromIp;
    private String toIp;
    private String policyType;

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    public String getFromIp() {
        return fromIp;
    }

    public void setFromIp(String fromIp) {
        this.fromIp = fromIp;
    }

    public String getToIp() {
        return toIp;
    }

    public void setToIp(String toIp) {
        this.toIp = toIp;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }
}
