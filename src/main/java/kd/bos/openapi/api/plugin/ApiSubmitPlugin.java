package kd.bos.openapi.api.plugin;

/**
 * Plugin of the submit operation API.
 */
public interface ApiSubmitPlugin extends ApiFilterPlugin {
}
