// Stand-in for the platform's kd.bos.dataentity.utils.ObjectUtils.
package kd.bos.dataentity.utils;

import java.util.Collection;

public class ObjectUtils {
    /** Null, or an empty collection. */
    public static boolean isEmpty(Object o) {
        return o == null || o instanceof Collection && ((Collection<?>) o).isEmpty();
    }
}
