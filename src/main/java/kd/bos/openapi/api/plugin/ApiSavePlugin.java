package kd.bos.openapi.api.plugin;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Plugin of the save API.
 */
public interface ApiSavePlugin extends ApiPlugin {
}
