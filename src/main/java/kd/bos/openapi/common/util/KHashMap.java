package kd.bos.openapi.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A String-keyed map that can be filled in one chained call.
 */
public class KHashMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts a chain such as create().setAll(a).setAll(b), where later maps overwrite equal keys.
     */
    public static KHashMap create() {
        return new KHashMap();
    }

    /**
     * Copies all entries of map; a null map adds nothing.
     */
    public KHashMap setAll(Map<String, ?> map) {
        if (map != null) {
            putAll(map);
        }
        return this;
    }
}
