package kd.bos.openapi.api.plugin;

/**
 * Plugin of the disable operation API.
 */
public interface ApiDisablePlugin extends ApiFilterPlugin {
}
