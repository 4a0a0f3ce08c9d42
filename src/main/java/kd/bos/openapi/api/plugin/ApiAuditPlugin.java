package kd.bos.openapi.api.plugin;

/**
 * Plugin of the audit operation API.
 */
public interface ApiAuditPlugin extends ApiFilterPlugin {
}
