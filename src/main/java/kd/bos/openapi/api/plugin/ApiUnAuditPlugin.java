package kd.bos.openapi.api.plugin;

/**
 * Plugin of the unaudit operation API.
 */
public interface ApiUnAuditPlugin extends ApiFilterPlugin {
}
