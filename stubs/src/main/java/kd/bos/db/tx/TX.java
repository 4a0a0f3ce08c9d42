// Stand-in for the platform's kd.bos.db.tx.TX: thread-bound JDBC transactions; DB calls on the thread join the innermost one.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public class TX {
    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    /** A new transaction on its own connection, even inside another one. */
    public static TXHandle requiresNew() {
        try {
            Connection c = DB.openConnection();
            c.setAutoCommit(false);
            TXHandle h = new TXHandle(c, CURRENT.get());
            CURRENT.set(h);
            return h;
        } catch (SQLException e) {
            throw new RuntimeException("transaction start failed: " + e.getMessage(), e);
        }
    }

    /** The connection of the thread's current transaction, or null. */
    public static Connection currentConnection() {
        TXHandle h = CURRENT.get();
        return h == null ? null : h.connection;
    }

    static void pop(TXHandle h) {
        if (CURRENT.get() == h) {
            if (h.outer == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(h.outer);
            }
        }
    }
}
