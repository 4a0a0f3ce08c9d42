// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject: one data object of an entity type, values by property name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();

    /** A new object holding every property's default: text "", numbers 0, empty typed collections. */
    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            values.put(p.getName(), ((DynamicProperty) p).createDefault(this));
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        return type.getPrimaryKey() == null ? null : get(type.getPrimaryKey().getName());
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    /**
     * The value of a property; "ref_id" gives the id of reference "ref"; a dotted path walks
     * through referenced objects ("appid.bizcloud.name") and gives null past an empty reference.
     */
    public Object get(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            return values.containsKey(p.getName()) ? values.get(p.getName()) : p.createDefault(this);
        }
        DynamicComplexProperty ref = refOfIdAlias(name);
        if (ref != null) {
            DynamicObject o = (DynamicObject) get(ref.getName());
            return o == null ? ref.getRefPkProperty().getDefaultValue() : o.getPkValue();
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
    }

    /** Sets a value; a reference takes a DynamicObject or an id, a collection is copied into the typed one. */
    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            values.put(p.getName(), p.toStoredValue(this, value));
            return;
        }
        DynamicComplexProperty ref = refOfIdAlias(name);
        if (ref != null) {
            values.put(ref.getName(), ref.toStoredValue(this, value));
            return;
        }
        int dot = name.indexOf('.');
        if (dot > 0 && get(name.substring(0, dot)) instanceof DynamicObject) {
            ((DynamicObject) get(name.substring(0, dot))).set(name.substring(dot + 1), value);
            return;
        }
        throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
    }

    private DynamicComplexProperty refOfIdAlias(String name) {
        if (name.endsWith("_id")) {
            DynamicProperty p = type.getProperty(name.substring(0, name.length() - 3));
            if (p instanceof DynamicComplexProperty) {
                return (DynamicComplexProperty) p;
            }
        }
        return null;
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null || v instanceof String) {
            return (String) v;
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        String s = v == null ? "" : v.toString().trim();
        return s.isEmpty() ? 0L : new BigDecimal(s).longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = v == null ? "" : v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public Date getDate(String name) {
        Object v = get(name);
        return v == null || v instanceof Date ? (Date) v : (Date) new DynamicProperty(name, "", "datetime").convert(v);
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v == null || v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString().trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
