// Stand-in for the platform's kd.bos.db.tx.TXHandle: one transaction; close commits unless markRollback was called.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

public class TXHandle implements AutoCloseable {
    final Connection connection;
    final TXHandle outer;
    private final boolean owner;
    private boolean rollback;
    private boolean closed;

    TXHandle(Connection connection, TXHandle outer, boolean owner) {
        this.connection = connection;
        this.outer = outer;
        this.owner = owner;
    }

    public Connection getConnection() {
        return connection;
    }

    public void markRollback() {
        rollback = true;
        if (!owner && outer != null) {
            outer.markRollback();
        }
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.pop(this);
        if (!owner) {
            return;
        }
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new RuntimeException("transaction end failed: " + e.getMessage(), e);
        } finally {
            try {
                connection.close();
            } catch (SQLException ignored) {
            }
        }
    }
}
