// Stand-in for the platform's kd.bos.servicehelper.QueryServiceHelper: flat-row queries, primary keys and existence checks.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /** Flat rows keyed by the selected names ("entry.qty" and "ref.name" kept as keys, "x as y" gives y). */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return ORM.create().query(entityName, selectFields, filters);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
        String orderBys) {
        return ORM.create().queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1, null);
    }

    /** Header pks of the matching rows, each once; top < 0 gives all. */
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int top) {
        return ORM.create().queryPrimaryKeys(entityName, filters, orderBys, top);
    }

    public static boolean exists(String entityName, Object pk) {
        return ORM.create().exists(entityName, pk);
    }
}
