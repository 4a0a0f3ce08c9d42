/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads.
 */
package kd.bos.openapi.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateUtil() {
    }

    public static String convertToStr(String pattern, Date date) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when the text fits none.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        // A 'T' separator and slash-separated dates are normalized to the space and dash form
        // before the patterns are tried.
        String str = text.trim().replace('T', ' ').replace('/', '-');
        for (String pattern : new String[] {DATETIME_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN}) {
            // The pattern is chosen by text length alone: 19, 16 or 10 characters. A failed parse
            // returns null without trying the other patterns.
            if (str.length() == pattern.length()) {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                format.setLenient(false);
                try {
                    return format.parse(str);
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
