// Stand-in for the platform's kd.bos.entity.operate.webapi.ApiServiceLocalCache: JVM-local cache of blank data entities.
package kd.bos.entity.operate.webapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class ApiServiceLocalCache {
    private static final Map<String, DynamicObject> BLANK_DATA_ENTITIES = new ConcurrentHashMap<>();

    public static DynamicObject getBlankDataEntity(String entityName, String orgId, String userId) {
        return BLANK_DATA_ENTITIES.get(entityName + '|' + orgId + '|' + userId);
    }

    public static void putBlankDataEntity(String entityName, String orgId, String userId, DynamicObject blank) {
        BLANK_DATA_ENTITIES.put(entityName + '|' + orgId + '|' + userId, blank);
    }
}
