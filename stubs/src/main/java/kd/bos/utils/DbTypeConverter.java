// Stand-in for the platform's kd.bos.utils.DbTypeConverter: converts a value to the Java type of a java.sql.Types code.
package kd.bos.utils;

import java.math.BigDecimal;
import java.sql.Types;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DbTypeConverter {
    /**
     * Converts, or returns the value unchanged when it does not fit. Numeric types give Long for
     * integral text and BigDecimal otherwise (FLOAT too, so ids compare exactly with bigint columns).
     */
    public static Object safeConvert(int sqlType, Object value) {
        if (value == null) {
            return null;
        }
        try {
            switch (sqlType) {
                case Types.BIGINT: case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                case Types.FLOAT: case Types.DOUBLE: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC:
                    BigDecimal d = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
                    if (sqlType == Types.INTEGER || sqlType == Types.SMALLINT || sqlType == Types.TINYINT) {
                        return d.intValueExact();
                    }
                    return d.scale() <= 0 || d.stripTrailingZeros().scale() <= 0 ? (Object) d.longValueExact() : d;
                case Types.DATE: case Types.TIMESTAMP:
                    return new DynamicProperty("value", "", "datetime").convert(value);
                case Types.BOOLEAN: case Types.BIT:
                    return new DynamicProperty("value", "", "boolean").convert(value);
                case Types.CHAR: case Types.VARCHAR: case Types.NVARCHAR: case Types.LONGVARCHAR:
                    return value.toString();
                default:
                    return value;
            }
        } catch (RuntimeException e) {
            return value;
        }
    }
}
