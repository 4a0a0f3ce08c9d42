package kd.bos.openapi.common.util;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ComparatorUtil {

    private ComparatorUtil() {
    }

    /**
     * A new mutable set of the trimmed, non-empty field paths, in the given order.
     */
    public static Set<String> getSelect(Set<String> select) {
        Set<String> result = new LinkedHashSet<>();
        if (select != null) {
            // Filtering both before and after trimming drops blank entries such as "  " and turns
            // " a " into "a". Entries that become equal after trimming collapse into one.
            select.stream().filter(StringUtil::isNotEmpty).map(String::trim).filter(StringUtil::isNotEmpty)
                .forEach(result::add);
        }
        return result;
    }

    /**
     * Orders field paths by depth (root fields first), then by name.
     */
    public static Comparator<String> getStringComparator() {
        // "name", "org.number" and "a.b.c" have depths 0, 1 and 2. Paths of equal depth fall back
        // to string order.
        return Comparator.comparingInt(ComparatorUtil::depth).thenComparing(Comparator.naturalOrder());
    }

    /**
     * Depth is the number of dots, and a null path throws.
     */
    private static int depth(String path) {
        int depth = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '.') {
                depth++;
            }
        }
        return depth;
    }
}
