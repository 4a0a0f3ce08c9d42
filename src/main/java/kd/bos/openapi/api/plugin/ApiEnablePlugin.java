package kd.bos.openapi.api.plugin;

/**
 * Plugin of the enable operation API.
 */
public interface ApiEnablePlugin extends ApiFilterPlugin {
}
