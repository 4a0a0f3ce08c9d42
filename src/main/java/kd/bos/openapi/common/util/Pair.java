/*
 * Immutable holder of two values: its fields are final, but the key and value objects may
 * themselves be mutable. Serialization succeeds only if both values are serializable.
 */
package kd.bos.openapi.common.util;

import java.io.Serializable;

public class Pair<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
