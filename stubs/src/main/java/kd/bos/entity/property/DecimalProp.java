// Stand-in for the platform's kd.bos.entity.property.DecimalProp.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    public DecimalProp() {
        valueType = "decimal";
    }
}
