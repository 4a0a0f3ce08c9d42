package kd.bos.openapi.api.plugin;

/**
 * Plugin of the common operation API.
 */
public interface ApiCommonPlugin extends ApiFilterPlugin {
}
