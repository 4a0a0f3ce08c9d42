package kd.bos.openapi.common.util;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Conversions of values to the text form used in filters.
 */
public class DataUtil {

    private DataUtil() {
    }

    /**
     * Null stays null; dates become "yyyy-MM-dd HH:mm:ss", decimals plain text.
     */
    public static String s(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            // Formatted in the JVM's default time zone.
            return DateUtil.convertToStr(DateUtil.DATETIME_PATTERN, (Date) value);
        }
        if (value instanceof BigDecimal) {
            // 1.500 becomes "1.5" and 1E+3 becomes "1000", never scientific notation.
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }

    /**
     * As s, and strings are trimmed.
     */
    public static String s3(Object value) {
        String str = s(value);
        return str == null ? null : str.trim();
    }
}
