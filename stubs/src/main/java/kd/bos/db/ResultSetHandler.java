// Stand-in for the platform's kd.bos.db.ResultSetHandler: reads a query's ResultSet.
package kd.bos.db;

import java.sql.ResultSet;

public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
