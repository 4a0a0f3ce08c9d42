/*
 * Splits a namespace setting into a prefix and a URI using one anchored regular expression over
 * the trimmed text.
 */
package kd.bos.openapi.common.wsdl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.openapi.common.util.Pair;

/**
 * SOAP 命名空间工具
 */
public class SoapUtil {

    private static final Pattern XMLNS = Pattern.compile("^xmlns(?::([\\w.-]+))?\\s*=\\s*[\"']?([^\"']*)[\"']?$");

    /**
     * 解析命名空间配置：可为 URI，或 xmlns:prefix="URI" 形式；返回 (前缀, URI)，无前缀时前缀为空串
     */
    public static Pair<String, String> getNamespace(String ns) {
        String text = ns == null ? "" : ns.trim();
        Matcher m = XMLNS.matcher(text);
        // Quotes are optional, so xmlns:p="urn:demo" gives ("p", "urn:demo"). A plain "urn:demo"
        // fails the pattern and becomes ("", "urn:demo"), and null gives ("", "").
        if (m.matches()) {
            return new Pair<>(m.group(1) == null ? "" : m.group(1), m.group(2).trim());
        }
        return new Pair<>("", text);
    }
}
