// Stand-in for the platform's kd.bos.orm.query.WithEntityEntryDistinctable: "distinct header rows when entry fields are involved".
package kd.bos.orm.query;

public final class WithEntityEntryDistinctable implements Distinctable {

    private static final WithEntityEntryDistinctable INSTANCE = new WithEntityEntryDistinctable();

    private WithEntityEntryDistinctable() {
    }

    public static WithEntityEntryDistinctable get() {
        return INSTANCE;
    }

    @Override
    public boolean isDistinct() {
        return true;
    }
}
