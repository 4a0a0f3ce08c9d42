// Stand-in for the platform's kd.bos.entity.property.FlexProp: a flex (assistant dimensions) field.
package kd.bos.entity.property;

public class FlexProp extends BasedataProp {
    private int flexTypeId;

    public int getFlexTypeId() {
        return flexTypeId;
    }

    public void setFlexTypeId(int flexTypeId) {
        this.flexTypeId = flexTypeId;
    }
}
