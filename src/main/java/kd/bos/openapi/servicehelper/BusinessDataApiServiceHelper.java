package kd.bos.openapi.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Single-object loads for the open API, through the platform's cache; null when not found.
 */
public class BusinessDataApiServiceHelper {

    /**
     * A null pk returns null without calling the platform.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectFields) {
        return pk == null ? null : BusinessDataServiceHelper.loadSingleFromCache(pk, entityName, selectFields);
    }

    public static DynamicObject loadSingleFromCache(Object pk, DynamicObjectType type) {
        // Only the type's name is used. type must be non-null whenever pk is.
        return pk == null ? null : BusinessDataServiceHelper.loadSingleFromCache(pk, type.getName());
    }
}
