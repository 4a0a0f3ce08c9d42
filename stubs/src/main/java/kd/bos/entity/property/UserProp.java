// Stand-in for the platform's kd.bos.entity.property.UserProp.
package kd.bos.entity.property;

public class UserProp extends BasedataProp {
}
