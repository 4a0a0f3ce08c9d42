// Stand-in for the platform's kd.bos.logorm.LogORM: reads log-type bills, one page of whole objects.
package kd.bos.logorm;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class LogORM {

    public static LogORM create() {
        return new LogORM();
    }

    /** pageIndex is 0-based; filters may be null. */
    public DynamicObjectCollection query(String formId, String selectFields, QFilter[] filters, int pageIndex, int pageSize) {
        return new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(formId), null,
            Arrays.asList(ORM.create().load(formId, filters, null, pageIndex, pageSize)));
    }
}
