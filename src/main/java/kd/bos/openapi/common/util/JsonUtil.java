package kd.bos.openapi.common.util;

import java.lang.reflect.Type;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Binds value to the (generic) type: JSON text is parsed, plain text is cast (numbers, dates,
     * enums), maps, lists and scalars are bound through their JSON form.
     */
    public static Object parseObject(Object value, Type type) {
        if (value == null || type == Object.class) {
            return value;
        }
        if (value instanceof String) {
            String str = ((String) value).trim();
            // For a String target the original, untrimmed text is returned.
            if (type == String.class) {
                return value;
            }
            // Only text that starts with { or [ after trimming is parsed as JSON, so "5" goes to
            // the cast.
            if (str.startsWith("{") || str.startsWith("[")) {
                return JSON.parseObject(str, type);
            }
            return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
        }
        // A value already of the raw target class is returned as the same instance.
        if (type instanceof Class && ((Class<?>) type).isInstance(value)) {
            return value;
        }
        // Other values round-trip through JSON text, e.g. a Map bound to a bean.
        return JSON.parseObject(JSON.toJSONString(value), type);
    }
}
