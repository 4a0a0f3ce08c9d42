package kd.bos.openapi.api.plugin;

/**
 * Marker of a plugin that serializes API results.
 */
public interface ApiSerializerPlugin {
}
