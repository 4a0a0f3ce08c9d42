/*
 * Converts loaded records into ordered maps keyed by property name, walking the properties of the
 * given type. Entries become lists of row maps, and references and multi-select rows become maps
 * at the first level and primary keys below that. Locale texts become their current-language
 * value. Unless default values are wanted, null, empty, false and zero values are dropped.
 */
package kd.bos.openapi.base.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

/**
 * Serializes loaded objects by the properties of a (trimmed) entity type: entries as lists of maps,
 * references and multi-select rows as maps of their own fields.
 */
public class DynamicObjectUtil {

    public static List<Map<String, Object>> serializeToMap(DynamicObject[] objs, DynamicObjectType type, boolean serializeDefaultValue) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (objs != null) {
            for (DynamicObject obj : objs) {
                // deep starts as true, so references at the top level expand into maps.
                rows.add(toMap(obj, type, serializeDefaultValue, true));
            }
        }
        return rows;
    }

    private static Map<String, Object> toMap(DynamicObject obj, DynamicObjectType type, boolean serializeDefaultValue, boolean deep) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty property : type.getProperties()) {
            String name = property.getName();
            Object value = obj.get(name);
            if (property instanceof EntryProp) {
                // Inside a referenced object, entry properties are skipped, so entries of
                // referenced records never appear in the output.
                if (!deep) {
                    continue;
                }
                DynamicObjectType rowType = ((EntryProp) property).getDynamicCollectionItemPropertyType();
                List<Map<String, Object>> list = new ArrayList<>();
                // A null entry value is read as an empty collection, which gives an empty list
                // rather than null.
                for (DynamicObject row : value == null ? new DynamicObjectCollection() : (DynamicObjectCollection) value) {
                    list.add(toMap(row, rowType, serializeDefaultValue, true));
                }
                value = list;
            } else if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                // References are serialized with their own full type and deep set to false, so a
                // reference inside a reference yields only its primary key. For example,
                // order.customer gives a map, while customer.group inside it gives just the
                // group's id.
                value = deep ? toMap(ref, ref.getDataEntityType(), serializeDefaultValue, false) : ref.getPkValue();
            } else if (value instanceof DynamicObjectCollection) {
                List<Object> list = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    // Each multi-select row holds the referenced object under fbasedataid; a row
                    // lacking one contributes its own primary key instead.
                    Object ref = row.get("fbasedataid");
                    list.add(ref instanceof DynamicObject
                            ? toMap((DynamicObject) ref, ((DynamicObject) ref).getDataEntityType(), serializeDefaultValue, false)
                            : row.getPkValue());
                }
                value = list;
            } else if (value instanceof OrmLocaleValue) {
                value = ((OrmLocaleValue) value).getLocaleValue();
            }
            // An empty entry list is still kept, because isDefault treats only null, empty text,
            // false, and a zero BigDecimal, Long or Integer as defaults.
            if (serializeDefaultValue || !isDefault(value)) {
                map.put(name, value);
            }
        }
        return map;
    }

    private static boolean isDefault(Object value) {
        return value == null || "".equals(value) || Boolean.FALSE.equals(value)
                || (value instanceof BigDecimal && ((BigDecimal) value).signum() == 0)
                || ((value instanceof Long || value instanceof Integer) && ((Number) value).longValue() == 0L);
    }
}
