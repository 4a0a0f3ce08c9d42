// Stand-in for the platform's kd.bos.db.DB: thin JDBC over the embedded H2 database (URL from system property kd.db.url).
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.h2.util.ScriptReader;
import org.springframework.util.StreamUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.tx.TX;
import kd.bos.entity.EntityDbSchema;
import kd.bos.entity.EntityMetadataCache;

public class DB {
    private static final String DEFAULT_URL = "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1;MODE=MySQL";
    private static volatile boolean ready;
    /** Held open for the JVM's life so a file database is not reopened on every call. */
    private static Connection keeper;

    private static String getUrl() {
        return System.getProperty("kd.db.url", DEFAULT_URL);
    }

    /**
     * A new auto-commit connection. The first one creates the id sequence and the tables of every
     * metadata file on the class path.
     */
    public static Connection openConnection() throws SQLException {
        if (!ready) {
            synchronized (EntityMetadataCache.class) {
                if (!ready) {
                    keeper = DriverManager.getConnection(getUrl());
                    try (Statement st = keeper.createStatement()) {
                        st.execute("CREATE SEQUENCE IF NOT EXISTS kd_long_id START WITH 100000000000001");
                    }
                    ready = true;
                    EntityDbSchema.createAllTables();
                }
            }
        }
        return DriverManager.getConnection(getUrl());
    }

    private interface Work<T> {
        T run(Connection c) throws Exception;
    }

    /** Auto-commit connection of each thread, kept for reuse. */
    private static final ThreadLocal<Connection> OWN = new ThreadLocal<>();

    /** Runs on the thread's transaction connection when there is one, else on the thread's auto-commit one. */
    private static <T> T run(String sql, Work<T> work) {
        Connection c = TX.currentConnection();
        try {
            if (c == null) {
                c = OWN.get();
                if (c == null || c.isClosed()) {
                    c = openConnection();
                    OWN.set(c);
                }
            }
            return work.run(c);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("SQL failed: " + e.getMessage() + " [" + sql + "]", e);
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, toJdbc(params[i]));
            }
        }
        return ps;
    }

    /** Parameter value as bound: SqlParameter unwrapped, dates as Timestamp, flags as '1'/'0', objects as their pk. */
    public static Object toJdbc(Object v) {
        if (v instanceof SqlParameter) {
            v = ((SqlParameter) v).getValue();
        }
        if (v instanceof java.util.Date && !(v instanceof Timestamp) && !(v instanceof java.sql.Date)) {
            return new Timestamp(((java.util.Date) v).getTime());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Enum || v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, null, handler);
    }

    /** params: values or SqlParameters, bound to the ?s in order. */
    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(sql, c -> {
            try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    /** Runs one statement; true when it ran. */
    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, null);
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        update(route, sql, params);
        return true;
    }

    /** Runs one statement; the number of rows changed. */
    public static int update(DBRoute route, String sql, Object[] params) {
        return run(sql, c -> {
            try (PreparedStatement ps = prepare(c, sql, params)) {
                ps.execute();
                return Math.max(ps.getUpdateCount(), 0);
            }
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        int[] counts = new int[paramsList.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = update(route, sql, paramsList.get(i));
        }
        return counts;
    }

    /** A unique long, increasing over the database's life (one sequence for all tables). */
    public static long genLongId(String table) {
        return query(DBRoute.base, "SELECT NEXT VALUE FOR kd_long_id", null, rs -> {
            rs.next();
            return rs.getLong(1);
        });
    }

    /** Runs every statement of a SQL script (statements end with ';'). */
    public static void executeScript(String sqlText) {
        ScriptReader reader = new ScriptReader(new StringReader(sqlText));
        String stmt;
        while ((stmt = reader.readStatement()) != null) {
            if (!stmt.trim().isEmpty()) {
                execute(DBRoute.base, stmt);
            }
        }
    }

    /** Runs a SQL script from the class path, e.g. "sql/test_data.sql". */
    public static void executeScriptResource(String resource) {
        try (InputStream in = DB.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("SQL resource not found: " + resource);
            }
            executeScript(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the table, or adds the columns it lacks. columns: name to SQL definition, pk first.
     * Runs on its own auto-commit connection, so it never commits the thread's transaction.
     */
    public static void ensureTable(String table, Map<String, String> columns) {
        try (Connection c = openConnection()) {
            Set<String> existing = new HashSet<>();
            try (PreparedStatement ps = c.prepareStatement(
                    "SELECT column_name FROM information_schema.columns WHERE upper(table_name) = ?")) {
                ps.setString(1, table.toUpperCase());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        existing.add(rs.getString(1).toUpperCase());
                    }
                }
            }
            try (Statement st = c.createStatement()) {
                if (existing.isEmpty()) {
                    List<String> defs = new ArrayList<>();
                    columns.forEach((k, v) -> defs.add(k + " " + v));
                    st.execute("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", defs) + ")");
                } else {
                    for (Map.Entry<String, String> col : columns.entrySet()) {
                        if (!existing.contains(col.getKey().toUpperCase())) {
                            st.execute("ALTER TABLE " + table + " ADD COLUMN " + col.getKey() + " "
                                    + col.getValue().replace(" primary key", ""));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("creating table " + table + " failed: " + e.getMessage(), e);
        }
    }
}
