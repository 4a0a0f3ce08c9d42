// Stand-in for the platform's kd.bos.entity.property.LongProp.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    public LongProp() {
        valueType = "long";
    }
}
