// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: one field of an entity, with its column and value type.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicProperty implements IDataEntityProperty {
    protected String name;
    protected String alias;
    /** string | long | int | decimal | boolean | date | datetime */
    protected String valueType = "string";
    protected Object defaultValue;
    protected IDataEntityType parent;
    protected LocaleString displayName;

    public DynamicProperty() {
    }

    public DynamicProperty(String name, String alias, String valueType) {
        this.name = name;
        this.alias = alias;
        if (valueType != null) {
            this.valueType = valueType;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The DB column; empty means not persisted. */
    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isDbIgnore() {
        return alias == null || alias.isEmpty();
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName != null ? displayName : new LocaleString(name);
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    /** The default converted to the property type; text "", numbers 0, flags false, dates null. */
    public Object getDefaultValue() {
        if (defaultValue != null) {
            return convert(defaultValue);
        }
        switch (valueType) {
            case "long": return 0L;
            case "int": return 0;
            case "decimal": return BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            case "date": case "datetime": return null;
            default: return "";
        }
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The value a new object holds for this property. */
    public Object createDefault(DynamicObject owner) {
        return getDefaultValue();
    }

    /** The value kept when {@code value} is set on {@code owner}; plain properties keep it as given. */
    public Object toStoredValue(DynamicObject owner, Object value) {
        return value;
    }

    @Override
    public Class<?> getPropertyType() {
        switch (valueType) {
            case "long": return Long.class;
            case "int": return Integer.class;
            case "decimal": return BigDecimal.class;
            case "boolean": return Boolean.class;
            case "date": case "datetime": return Date.class;
            default: return String.class;
        }
    }

    @Override
    public Object getValue(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }

    public Object getValueFast(Object dataEntity) {
        return getValue(dataEntity);
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(name, value);
    }

    /**
     * Converts a value (text, number, date, flag) to this property's Java type. Throws
     * IllegalArgumentException when the text does not fit; null and "" (for non-text) give null.
     */
    public Object convert(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof LocaleString && !"string".equals(valueType)) {
            v = v.toString();
        }
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        String s = v.toString().trim();
        try {
            switch (valueType) {
                case "long":
                    return v instanceof Number ? ((Number) v).longValue() : s.isEmpty() ? null : new BigDecimal(s).longValueExact();
                case "int":
                    return v instanceof Number ? ((Number) v).intValue() : s.isEmpty() ? null : new BigDecimal(s).intValueExact();
                case "decimal":
                    return v instanceof BigDecimal ? v : s.isEmpty() ? null : new BigDecimal(s);
                case "boolean":
                    if (v instanceof Boolean) {
                        return v;
                    }
                    if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
                        return Boolean.TRUE;
                    }
                    if ("0".equals(s) || "false".equalsIgnoreCase(s) || s.isEmpty()) {
                        return Boolean.FALSE;
                    }
                    throw new IllegalArgumentException(s);
                case "date": case "datetime":
                    return toDate(v, s);
                default:
                    if (v instanceof Boolean) {
                        return (Boolean) v ? "1" : "0";
                    }
                    return v instanceof String ? v : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
            }
        } catch (ArithmeticException | NumberFormatException | ParseException e) {
            throw new IllegalArgumentException("value '" + s + "' does not fit field " + name + " (" + valueType + ")");
        }
    }

    private static Date toDate(Object v, String s) throws ParseException {
        if (v instanceof Timestamp) {
            return new Date(((Timestamp) v).getTime());
        }
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        if (s.isEmpty()) {
            return null;
        }
        if (v instanceof java.time.LocalDateTime) {
            return Timestamp.valueOf((java.time.LocalDateTime) v);
        }
        if (v instanceof java.time.LocalDate) {
            return java.sql.Date.valueOf((java.time.LocalDate) v);
        }
        String t = s.replace('T', ' ');
        String pattern = t.length() <= 10 ? "yyyy-MM-dd" : t.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        return f.parse(t.length() > 19 ? t.substring(0, 19) : t);
    }

    @Override
    public String toString() {
        return name;
    }
}
