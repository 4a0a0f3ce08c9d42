/*
 * Lists the parameter types an API can declare, each with a lowercase type code and a default
 * value. getByType turns a stored code into a constant, and validator checks a runtime value
 * against a constant, signalling a mismatch by throwing. The array types pass each element to the
 * matching scalar type through each. defaultValue builds a fresh map for FLEX on every call, while
 * the other types return the value given to the constructor.
 */
package kd.bos.openapi.common.constant;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.DateUtil;

/**
 * Types of API request and response parameters; the stored "paramtype" holds the type code.
 */
public enum DataType {

    STRING("string", ""),
    /**
     * INTEGER, LONG and BOOLEAN default to boxed zero or false. DATE and the structured and array
     * types default to null.
     */
    INTEGER("integer", 0),
    LONG("long", 0L),
    BOOLEAN("boolean", false),
    DATE("date", null),
    STRUCT("struct", null),
    ENTRIES("entries", null),
    FLEX("flex", null),
    ARRAY_STRING("array_string", null),
    ARRAY_INTEGER("array_integer", null),
    ARRAY_LONG("array_long", null),
    ARRAY_DATE("array_date", null);

    private final String type;
    private final Object defaultValue;

    DataType(String type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String type() {
        return type;
    }

    /**
     * For FLEX the shape of a flex value: the flex row id and one basedata reference by number.
     */
    public Object defaultValue() {
        // A new map is built on every call, so a caller that fills in the FLEX default cannot
        // change what later callers receive.
        if (this == FLEX) {
            Map<String, Object> flex = new LinkedHashMap<>();
            flex.put("id", 0L);
            Map<String, String> ref = new LinkedHashMap<>();
            ref.put("number", "");
            flex.put("value", ref);
            return flex;
        }
        return defaultValue;
    }

    /**
     * An empty code means STRING; an unknown code is a bad request.
     */
    public static DataType getByType(String type) {
        // Null and "" both give STRING. Matching ignores case, so "Integer" gives INTEGER.
        if (type == null || type.isEmpty()) {
            return STRING;
        }
        for (DataType dataType : values()) {
            if (dataType.type.equalsIgnoreCase(type)) {
                return dataType;
            }
        }
        throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, "不支持参数类型： %s。", type);
    }

    /**
     * Throws IllegalArgumentException when value does not fit this type; null always fits.
     */
    public void validator(Object value) {
        // Null fits every type, so this check never rejects a missing value.
        if (value == null) {
            return;
        }
        switch (this) {
            case STRUCT:
            case FLEX:
                // FLEX is only checked for being a map, not for the id/value shape that
                // defaultValue builds.
                check(value instanceof Map, value);
                break;
            case ENTRIES:
                check(value instanceof Collection, value);
                break;
            case ARRAY_STRING:
                each(value, STRING);
                break;
            case ARRAY_INTEGER:
                each(value, INTEGER);
                break;
            case ARRAY_LONG:
                each(value, LONG);
                break;
            case ARRAY_DATE:
                each(value, DATE);
                break;
            case STRING:
                // STRING accepts any scalar, numbers and booleans included, and rejects only maps
                // and collections.
                check(!(value instanceof Map) && !(value instanceof Collection), value);
                break;
            case INTEGER:
                // NumberFormatException is an IllegalArgumentException, so "12a" fails the same
                // way the explicit checks do. Blanks are trimmed first, so " 12 " passes.
                Integer.parseInt(value.toString().trim());
                break;
            case LONG:
                Long.parseLong(value.toString().trim());
                break;
            case BOOLEAN:
                String flag = value.toString();
                // Accepts a Boolean, "true" or "false" in any case, or exactly "1" or "0"; "yes"
                // or "2" fail.
                check(value instanceof Boolean || "true".equalsIgnoreCase(flag) || "false".equalsIgnoreCase(flag)
                    || "1".equals(flag) || "0".equals(flag), value);
                break;
            case DATE:
                // Text must fit one of DateUtil.parse's layouts, since parse returns null
                // otherwise and the check then fails.
                check(value instanceof Date || DateUtil.parse(value.toString()) != null, value);
                break;
            default:
        }
    }

    /**
     * A value that is not a collection is checked as a single element, so ARRAY_LONG accepts 5 as
     * well as [5, 6].
     */
    private void each(Object value, DataType itemType) {
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                // A nested list is allowed one level deep, as FilterUtil takes its first item.
                if (item instanceof Collection) {
                    each(item, itemType);
                } else {
                    itemType.validator(item);
                }
            }
        } else {
            itemType.validator(value);
        }
    }

    private void check(boolean fits, Object value) {
        if (!fits) {
            throw new IllegalArgumentException(value + " is not of type " + type);
        }
    }
}
