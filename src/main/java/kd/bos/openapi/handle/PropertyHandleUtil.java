/*
 * Converts loaded objects into nested maps by walking one shared map from path prefix to field
 * names. toMapListRoot sends each object through toMap from the empty path. toMap copies the
 * fields listed for its path, passing each value through plain. It then takes the next segment of
 * every deeper prefix and recurses into that property, once per row when the property is a
 * collection. Keys follow the iteration order of the field sets and of the prefix map.
 */
package kd.bos.openapi.handle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;

/**
 * Turns loaded objects into the maps a query API returns: the root fields, one nested map per
 * referenced object and one list of maps per entry, as the selected field paths ask.
 */
public class PropertyHandleUtil {

    /**
     * @param prefixMap field names by path prefix: rootKey for the root, "org", "entry", "entry.sub"...
     */
    public static List<Map<String, Object>> toMapListRoot(String formId, String rootKey, DynamicObject[] objs,
                                                          Map<String, Set<String>> prefixMap) {
        // A null array gives null rather than an empty list; an empty array gives an empty list.
        if (objs == null) {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>(objs.length);
        for (DynamicObject obj : objs) {
            rows.add(toMap(obj, "", rootKey, prefixMap));
        }
        return rows;
    }

    private static Map<String, Object> toMap(DynamicObject obj, String path, String rootKey, Map<String, Set<String>> prefixMap) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The root's fields are looked up under rootKey, nested ones under their dotted path such
        // as "entry.sub".
        Set<String> fields = prefixMap.get(path.isEmpty() ? rootKey : path);
        if (fields != null) {
            for (String field : fields) {
                map.put(field, plain(obj.get(field)));
            }
        }
        Set<String> children = new LinkedHashSet<>();
        for (String prefix : prefixMap.keySet()) {
            // At the root every prefix but rootKey counts; deeper down only prefixes under "path."
            // do. Example: at path "entry", prefix "entry.sub.x" leaves "sub.x" and yields child
            // "sub".
            if (prefix.equals(rootKey) || !(path.isEmpty() || prefix.startsWith(path + "."))) {
                continue;
            }
            String rest = path.isEmpty() ? prefix : prefix.substring(path.length() + 1);
            // Only the first segment is kept and the set drops repeats, so "entry" and "entry.sub"
            // give one child "entry"; the recursive call handles the deeper part.
            children.add(rest.contains(".") ? rest.substring(0, rest.indexOf('.')) : rest);
        }
        for (String child : children) {
            String childPath = path.isEmpty() ? child : path + "." + child;
            Object value = obj.get(child);
            if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    list.add(toMap(row, childPath, rootKey, prefixMap));
                }
                map.put(child, list);
            } else if (value instanceof DynamicObject) {
                map.put(child, toMap((DynamicObject) value, childPath, rootKey, prefixMap));
            } else {
                map.put(child, null);
            }
        }
        return map;
    }

    /** A plain value: multi-language text as its text, a reference as its pk, multi-select rows as {id} maps. */
    private static Object plain(Object value) {
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof DynamicObjectCollection) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                Map<String, Object> item = new LinkedHashMap<>();
                // The row gives the pk of its fbasedataid reference, or its own pk when that value
                // is not an object.
                Object ref = row.get("fbasedataid");
                item.put("id", ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : row.getPkValue());
                list.add(item);
            }
            return list;
        }
        return value;
    }
}
