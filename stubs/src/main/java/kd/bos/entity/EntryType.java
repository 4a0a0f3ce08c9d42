// Stand-in for the platform's kd.bos.entity.EntryType: the row type of an entry (table fentryid, fid, fseq).
package kd.bos.entity;

public class EntryType extends EntityType {
    public EntryType() {
    }

    public EntryType(String name) {
        super(name);
    }

    /** The column holding the owning row's pk: fid for an entry, fentryid for a sub-entry. */
    public String getParentKeyColumn() {
        return "fid";
    }
}
