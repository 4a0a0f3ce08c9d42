package kd.bos.openapi.api.plugin;

/**
 * Marker of a plugin that deserializes API requests.
 */
public interface ApiDeserializerPlugin {
}
