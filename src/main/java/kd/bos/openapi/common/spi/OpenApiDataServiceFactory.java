/*
 * Holds one stateless lambda as the OpenApiDataService and returns that same instance on every
 * call to getOpenApiDataService.
 */
package kd.bos.openapi.common.spi;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Gives the host's OpenApiDataService. A system parameter is the JVM system property
 * "openapi.&lt;key&gt;" when set, else the value stored in table t_openapi_sysparam.
 */
public class OpenApiDataServiceFactory {

    private static final String TABLE = "t_openapi_sysparam";
    /**
     * Set after the first ensureTable call so that later lookups skip it; volatile makes the flag
     * visible across threads.
     */
    private static volatile boolean tableReady;

    private static final OpenApiDataService SERVICE = (key, defaultValue) -> {
        // A JVM property such as -Dopenapi.somekey takes precedence, and the table is not touched
        // at all in that case.
        String value = System.getProperty("openapi." + key);
        if (value == null) {
            if (!tableReady) {
                Map<String, String> columns = new LinkedHashMap<>();
                columns.put("fkey", "varchar(100) primary key");
                columns.put("fvalue", "varchar(500)");
                DB.ensureTable(TABLE, columns);
                tableReady = true;
            }
            // When rs.next() is false there is no row, so the result is null and then
            // defaultValue. A stored null fvalue falls back to defaultValue the same way.
            value = DB.query(DBRoute.base, "SELECT fvalue FROM " + TABLE + " WHERE fkey = ?", new Object[] {key},
                rs -> rs.next() ? rs.getString(1) : null);
        }
        return value != null ? value : defaultValue;
    };

    private OpenApiDataServiceFactory() {
    }

    public static OpenApiDataService getOpenApiDataService() {
        return SERVICE;
    }
}
