// Stand-in for the platform's kd.bos.entity.property.CheckBoxProp.
package kd.bos.entity.property;

public class CheckBoxProp extends BooleanProp {
}
