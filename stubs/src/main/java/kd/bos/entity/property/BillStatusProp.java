// Stand-in for the platform's kd.bos.entity.property.BillStatusProp.
package kd.bos.entity.property;

public class BillStatusProp extends ComboProp {
}
