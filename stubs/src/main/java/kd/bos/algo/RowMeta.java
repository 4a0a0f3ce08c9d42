// Stand-in for the platform's kd.bos.algo.RowMeta: the ordered columns of a DataSet.
package kd.bos.algo;

import java.io.Serializable;

public class RowMeta implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public Field[] getFields() {
        return fields.clone();
    }

    public int getFieldCount() {
        return fields.length;
    }

    public String getFieldName(int index) {
        return fields[index].getName();
    }

    public int getFieldIndex(String name) {
        return getFieldIndex(name, true);
    }

    /** Case-insensitive; -1 when absent and throwIfMissing is false. */
    public int getFieldIndex(String name, boolean throwIfMissing) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        if (throwIfMissing) {
            throw new IllegalArgumentException("field not found: " + name);
        }
        return -1;
    }
}
