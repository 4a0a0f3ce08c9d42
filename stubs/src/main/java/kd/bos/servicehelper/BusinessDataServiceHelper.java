// Stand-in for the platform's kd.bos.servicehelper.BusinessDataServiceHelper: loads whole business objects through the ORM stand-in.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** Whole objects (every field, references, entries), whatever selectProperties names. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return load(entityName, selectProperties, filters, orderBy, 0, -1);
    }

    /** One page (pageIndex 0-based) of whole objects; pageSize <= 0 gives all. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
        int pageIndex, int pageSize) {
        // selectProperties is ignored in this stub, so every field comes back; the platform's load
        // fills only the properties named there.
        return ORM.create().load(entityName, filters, orderBy, pageIndex, pageSize);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return ORM.create().load(pks, type);
    }

    /** The object, or null when there is none with that pk. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] objs = ORM.create().load(new Object[] {pk}, EntityMetadataCache.getDataEntityType(entityName));
        return objs.length == 0 ? null : objs[0];
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    /** A new object with every property's default and empty entry collections; its id is given on save. */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }
}
