// Stand-in for the platform's kd.bos.algo.DataSet: rows read from the database, with their columns.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    RowMeta getRowMeta();

    @Override
    Iterator<Row> iterator();

    @Override
    void close();

    /** Number of rows whose field is not null; distinct counts each value once. */
    default int count(String field, boolean distinct) {
        int idx = getRowMeta().getFieldIndex(field);
        Collection<Object> values = distinct ? new HashSet<>() : new ArrayList<>();
        for (Row row : this) {
            if (row.get(idx) != null) {
                values.add(row.get(idx));
            }
        }
        return values.size();
    }

    /** A DataSet over rows already read. */
    static DataSet of(RowMeta meta, List<Row> rows) {
        return new DataSet() {
            private boolean closed;

            @Override
            public RowMeta getRowMeta() {
                return meta;
            }

            @Override
            public Iterator<Row> iterator() {
                if (closed) {
                    throw new IllegalStateException("DataSet is closed");
                }
                return rows.iterator();
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
