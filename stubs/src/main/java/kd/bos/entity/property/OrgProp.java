// Stand-in for the platform's kd.bos.entity.property.OrgProp.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
}
