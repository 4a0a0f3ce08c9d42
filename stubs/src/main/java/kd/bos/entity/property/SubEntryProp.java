// Stand-in for the platform's kd.bos.entity.property.SubEntryProp.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
