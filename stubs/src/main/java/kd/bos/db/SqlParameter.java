// Stand-in for the platform's kd.bos.db.SqlParameter: one positional parameter (the name is only a label).
package kd.bos.db;

public class SqlParameter {
    private final String name;
    private final int dbType;
    private final Object value;

    public SqlParameter(String name, int dbType, Object value) {
        this.name = name;
        this.dbType = dbType;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
