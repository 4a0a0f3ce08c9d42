/*
 * Maps parameter type names to XML Schema built-in types through one static table, keyed by
 * lower-case names and filled once at class load. getArrayElementType unwraps array and collection
 * types first, and getXsdType then maps the item name.
 */
package kd.bos.openapi.service.webservice.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * 参数类型与 XML Schema 内置类型的对应
 */
public class SchemaGeneratorUtil {

    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    private static final Map<String, String> XSD_TYPES = new HashMap<>();
    static {
        // Each call maps every listed name to its first argument, so integer maps to xs:int while
        // biginteger maps to xs:integer.
        put("string", "string", "char", "character");
        put("int", "int", "integer", "short", "byte");
        put("long", "long");
        put("boolean", "boolean");
        put("double", "double");
        put("float", "float");
        put("decimal", "bigdecimal", "decimal", "number");
        put("integer", "biginteger");
        put("dateTime", "date", "datetime", "timestamp", "localdatetime", "calendar", "instant", "zoneddatetime",
                "offsetdatetime");
        put("date", "localdate");
        put("time", "localtime", "time");
        // byte[] is kept whole as base64Binary, which is why getArrayElementType skips it.
        put("base64Binary", "byte[]");
        put("anyType", "object");
    }

    private static void put(String xsdType, String... names) {
        for (String name : names) {
            XSD_TYPES.put(name, xsdType);
        }
    }

    /**
     * 是否为简单类型（基本类型、包装类、String、BigDecimal、BigInteger、日期类、Object），不再展开其字段
     */
    public static boolean isBaseTypeName(String simpleTypeName) {
        // Unlike getXsdType, this method does not strip a package prefix from the name.
        return simpleTypeName != null && XSD_TYPES.containsKey(simpleTypeName.toLowerCase(Locale.ENGLISH));
    }

    /**
     * 数组类型（array_string、string[]、List&lt;String&gt; 等）的元素类型；不是数组时返回 null
     */
    public static String getArrayElementType(String typeName) {
        if (typeName == null) {
            return null;
        }
        String t = typeName.trim();
        String lower = t.toLowerCase(Locale.ENGLISH);
        // Examples: String[] gives String, List<Long> gives Long, array_string gives string, and
        // byte[] gives null; the original case is kept.
        if (lower.endsWith("[]") && !"byte[]".equals(lower)) {
            return t.substring(0, t.length() - 2);
        }
        for (String prefix : new String[]{"array_", "array<", "list<", "set<"}) {
            if (lower.startsWith(prefix)) {
                return t.substring(prefix.length(), lower.endsWith(">") ? t.length() - 1 : t.length());
            }
        }
        return null;
    }

    /**
     * 简单类型的 XSD 类型名；结构、Map、Entry 等复杂类型返回 null
     */
    public static QName getXsdType(String typeName) {
        // A null or blank name maps to xs:string rather than to null.
        if (typeName == null || typeName.trim().isEmpty()) {
            return new QName(XSD_NS, "string");
        }
        String t = typeName.trim();
        int dot = t.lastIndexOf('.');
        // Example: java.math.BigDecimal becomes bigdecimal and then xs:decimal.
        String xsd = XSD_TYPES.get((dot >= 0 ? t.substring(dot + 1) : t).toLowerCase(Locale.ENGLISH));
        return xsd == null ? null : new QName(XSD_NS, xsd);
    }
}
