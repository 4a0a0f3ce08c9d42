/*
 * Groups the body rows by parent id, then builds nested ordered maps from the top level down and
 * writes them as JSON text. The whole tree is built in one recursive pass, starting from parent id
 * 0.
 */
package kd.bos.openapi.base.util;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.openapi.common.util.JacksonUtil;
import kd.bos.openapi.common.util.StringUtil;

/**
 * JSON request example of a stored API, built from its request parameter rows (bodyentryentity): rows
 * hang under the row whose id is their pid (0 = top level); a row with children is an object, a
 * multi-value row a one-element list, a leaf its example converted to its parameter type.
 */
public class OpenApiParamsExampleUtil {

    public static String getRequestExample(DynamicObject apiRow) {
        DynamicObjectCollection rows = apiRow.getDynamicObjectCollection("bodyentryentity");
        if (rows == null || rows.isEmpty()) {
            return "{}";
        }
        Map<Long, List<DynamicObject>> byParent = rows.stream()
                .collect(Collectors.groupingBy(row -> row.getLong("pid"), LinkedHashMap::new, Collectors.toList()));
        return JacksonUtil.writeValueAsString(build(byParent, 0L));
    }

    private static Map<String, Object> build(Map<Long, List<DynamicObject>> byParent, long pid) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (DynamicObject row : byParent.getOrDefault(pid, Collections.emptyList())) {
            // The key is the parameter name, or the object property name when that is empty; rows
            // with equal names overwrite earlier ones.
            String name = StringUtil.isNotEmpty(row.getString("paramname")) ? row.getString("paramname") : row.getString("objpropname");
            long id = row.getLong("id");
            // The id != pid check keeps a row that is its own parent from recursing forever; such
            // a row is read as a leaf instead.
            Object value = id != pid && byParent.containsKey(id) ? build(byParent, id)
                    : toValue(row.getString("example"), row.getString("paramtype"));
            String mul = row.getString("is_req_mul_value");
            // Both '1' and 'true', in any case, mark a multi-value row; a null value is not
            // wrapped.
            boolean isMul = "1".equals(mul) || Boolean.parseBoolean(mul);
            object.put(name, isMul && value != null ? Collections.singletonList(value) : value);
        }
        return object;
    }

    private static Object toValue(String example, String paramType) {
        if (StringUtil.isEmpty(example)) {
            return null;
        }
        String type = paramType == null ? "" : paramType.toLowerCase(Locale.ROOT);
        String text = example.trim();
        try {
            // Types are matched by substring: 'bigint' or 'Long' give Long.parseLong("12") = 12,
            // 'decimal' gives a BigDecimal, and 'boolean' accepts 'true' or '1'.
            if (type.contains("int") || type.contains("long")) {
                return Long.parseLong(text);
            } else if (type.contains("decimal") || type.contains("double") || type.contains("float")) {
                return new BigDecimal(text);
            } else if (type.contains("bool")) {
                return Boolean.parseBoolean(text) || "1".equals(text);
            }
        } catch (NumberFormatException e) {
            // Text that does not parse as the type is returned unchanged, so the example still
            // shows the raw text.
            return example;
        }
        return example;
    }
}
