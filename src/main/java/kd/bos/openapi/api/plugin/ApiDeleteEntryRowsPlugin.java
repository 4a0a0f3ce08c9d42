package kd.bos.openapi.api.plugin;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Plugin of the delete-entry-rows API.
 */
public interface ApiDeleteEntryRowsPlugin extends ApiPlugin {
}
