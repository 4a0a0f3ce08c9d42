// Stand-in for the platform's kd.bos.entity.SubEntryType: the row type of an entry inside an entry (table fdetailid, fentryid, fseq).
package kd.bos.entity;

public class SubEntryType extends EntryType {
    public SubEntryType(String name) {
        super(name);
    }

    @Override
    public String getParentKeyColumn() {
        return "fentryid";
    }
}
