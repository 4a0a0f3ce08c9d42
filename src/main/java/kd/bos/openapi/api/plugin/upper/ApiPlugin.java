package kd.bos.openapi.api.plugin.upper;

/**
 * Marker of every API plugin interface.
 */
public interface ApiPlugin {
}
