package kd.bos.openapi.api.plugin;

/**
 * Plugin of the unsubmit operation API.
 */
public interface ApiUnSubmitPlugin extends ApiFilterPlugin {
}
