// Stand-in for the platform's kd.bos.entity.property.BooleanProp.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
    public BooleanProp() {
        valueType = "boolean";
    }
}
