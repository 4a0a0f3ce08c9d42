// Stand-in for the platform's kd.bos.algo.Row: one row of values laid out by a RowMeta.
package kd.bos.algo;

import java.io.Serializable;

public class Row implements Serializable {

    private static final long serialVersionUID = 1L;
    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object[] values() {
        return values.clone();
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String field) {
        return values[rowMeta.getFieldIndex(field)];
    }

    public String getString(int index) {
        Object v = values[index];
        return v == null ? null : v.toString();
    }

    public Long getLong(int index) {
        Object v = values[index];
        if (v == null || v instanceof Long) {
            return (Long) v;
        }
        return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    public Long getLong(String field) {
        return getLong(rowMeta.getFieldIndex(field));
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(values);
    }
}
