// Stand-in for the platform's kd.bos.db.tx.TXHandle: one transaction; close commits unless markRollback was called.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

public class TXHandle implements AutoCloseable {
    final Connection connection;
    final TXHandle outer;
    private boolean rollback;
    private boolean closed;

    TXHandle(Connection connection, TXHandle outer) {
        this.connection = connection;
        this.outer = outer;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.pop(this);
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
