// Stand-in for the platform's kd.bos.entity.property.QtyProp.
package kd.bos.entity.property;

public class QtyProp extends DecimalProp {
}
