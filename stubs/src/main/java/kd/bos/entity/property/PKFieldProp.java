// Stand-in for the platform's kd.bos.entity.property.PKFieldProp.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {
    public PKFieldProp() {
        valueType = "long";
    }
}
