// Stand-in for the platform's kd.bos.entity.BillEntityType: a bill, with bill-number, bill-status and main-org fields.
package kd.bos.entity;

import kd.bos.entity.property.MainOrgProp;

public class BillEntityType extends MainEntityType {
    String billNo = "";
    String billStatus = "";

    public String getBillNo() {
        return billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public MainOrgProp getMainOrgProperty() {
        Object p = mainOrg.isEmpty() ? null : getProperty(mainOrg);
        return p instanceof MainOrgProp ? (MainOrgProp) p : null;
    }

    @Override
    protected void copyTo(MainEntityType t) {
        super.copyTo(t);
        ((BillEntityType) t).billNo = billNo;
        ((BillEntityType) t).billStatus = billStatus;
    }
}
