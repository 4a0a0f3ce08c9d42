// Stand-in for the platform's kd.bos.db.SqlParameter: one positional parameter (name and type are only labels).
package kd.bos.db;

public class SqlParameter {
    private final Object value;

    public SqlParameter(String name, int dbType, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
