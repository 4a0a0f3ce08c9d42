package kd.bos.openapi.api.plugin;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Plugin of the append-entry-rows API.
 */
public interface ApiAppendEntryRowsPlugin extends ApiPlugin {
}
