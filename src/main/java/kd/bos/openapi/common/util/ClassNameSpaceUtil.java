/*
 * Builds a namespace URI from a class's package, preferring the package reported by the loaded
 * class and falling back to the text of the class name.
 */
package kd.bos.openapi.common.util;

/**
 * 由类名生成命名空间：包名倒序，如 kd.bos.demo.Foo -> http://demo.bos.kd；无类名或无包名时为空串
 */
public class ClassNameSpaceUtil {

    public static String genNameSpace(String className, ClassLoader classLoader) {
        String pkg = "";
        if (className != null) {
            try {
                // Passing false loads the class without running its static initializers; the given
                // loader decides where the class is looked up.
                Package p = Class.forName(className, false, classLoader).getPackage();
                pkg = p == null ? "" : p.getName();
            } catch (ClassNotFoundException | LinkageError e) {
                // If the class cannot be loaded, the package is the text before the last dot, so
                // "a.b.C" gives "a.b" and a name with no dot gives "".
                int dot = className.lastIndexOf('.');
                pkg = dot > 0 ? className.substring(0, dot) : "";
            }
        }
        if (pkg.isEmpty()) {
            return "";
        }
        String[] parts = pkg.split("\\.");
        StringBuilder sb = new StringBuilder("http://");
        for (int i = parts.length - 1; i >= 0; i--) {
            sb.append(parts[i]);
            if (i > 0) {
                sb.append('.');
            }
        }
        return sb.toString();
    }
}
