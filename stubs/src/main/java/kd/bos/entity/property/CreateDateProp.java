// Stand-in for the platform's kd.bos.entity.property.CreateDateProp.
package kd.bos.entity.property;

public class CreateDateProp extends DateTimeProp {
}
