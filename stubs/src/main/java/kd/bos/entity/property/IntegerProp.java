// Stand-in for the platform's kd.bos.entity.property.IntegerProp.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
    public IntegerProp() {
        valueType = "int";
    }
}
