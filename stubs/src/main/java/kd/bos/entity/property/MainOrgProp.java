// Stand-in for the platform's kd.bos.entity.property.MainOrgProp.
package kd.bos.entity.property;

public class MainOrgProp extends OrgProp {
}
