package kd.bos.openapi.base.script;

import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

/**
 * Expression constants of API filters, written as <code>${expr}</code>. Supported: <code>now</code> (the
 * current time), <code>today</code>, <code>today+N</code>, <code>today-N</code> (dates N days away) and
 * <code>data.key</code> (a value of the request data).
 */
public class OpenApiScriptUtil {

    /**
     * Only strings count. The value is trimmed first, so " ${now} " is an expression.
     */
    public static boolean isExprScript(Object value) {
        if (!(value instanceof String)) {
            return false;
        }
        String s = ((String) value).trim();
        return s.startsWith("${") && s.endsWith("}");
    }

    public static Object handleExpr(String expr, Map<String, Object> data) {
        String body = expr.trim();
        // Strips "${", "}" and every space, so "${ today + 3 }" becomes "today+3". Callers check
        // isExprScript first, since the cut assumes that form.
        body = body.substring(2, body.length() - 1).replace(" ", "");
        if ("now".equals(body)) {
            return new Date();
        }
        if (body.startsWith("today")) {
            String offset = body.substring(5);
            // "today-2" parses as -2 and "today+3" as 3. A non-numeric offset throws
            // NumberFormatException.
            return offset.isEmpty() ? LocalDate.now() : LocalDate.now().plusDays(Long.parseLong(offset.replace("+", "")));
        }
        if (body.startsWith("data.")) {
            // Returns null when there is no data or the key is absent.
            return data == null ? null : data.get(body.substring(5));
        }
        throw new IllegalArgumentException("unknown expression: " + expr);
    }
}
