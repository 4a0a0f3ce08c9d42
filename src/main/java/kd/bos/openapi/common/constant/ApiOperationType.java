/*
 * Maps each operation an operation-type API can run to its operation key and to a plugin interface
 * bounded by ApiPlugin. getTypeByOp resolves a key by scanning values() in declaration order. Any
 * unmatched key falls back to COMMONOP, so callers never receive null.
 */
package kd.bos.openapi.common.constant;

import kd.bos.openapi.api.plugin.ApiAppendEntryRowsPlugin;
import kd.bos.openapi.api.plugin.ApiAuditPlugin;
import kd.bos.openapi.api.plugin.ApiCommonPlugin;
import kd.bos.openapi.api.plugin.ApiDeleteEntryRowsPlugin;
import kd.bos.openapi.api.plugin.ApiDisablePlugin;
import kd.bos.openapi.api.plugin.ApiEnablePlugin;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.openapi.api.plugin.ApiSavePlugin;
import kd.bos.openapi.api.plugin.ApiSubmitPlugin;
import kd.bos.openapi.api.plugin.ApiUnAuditPlugin;
import kd.bos.openapi.api.plugin.ApiUnSubmitPlugin;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Operations an operation-type API can run, with the operation key and the plugin interface of
 * each.
 */
public enum ApiOperationType {

    QUERY("query", ApiQueryPlugin.class),
    SAVE("save", ApiSavePlugin.class),
    SUBMIT("submit", ApiSubmitPlugin.class),
    UNSUBMIT("unsubmit", ApiUnSubmitPlugin.class),
    AUDIT("audit", ApiAuditPlugin.class),
    UNAUDIT("unaudit", ApiUnAuditPlugin.class),
    ENABLE("enable", ApiEnablePlugin.class),
    DISABLE("disable", ApiDisablePlugin.class),
    COMMONOP("commonop", ApiCommonPlugin.class),
    APPENDENTRYROWS("appendentryrows", ApiAppendEntryRowsPlugin.class),
    DELETEENTRYROWS("deleteentryrows", ApiDeleteEntryRowsPlugin.class);

    private final String op;
    private final Class<? extends ApiPlugin> pluginClass;

    ApiOperationType(String op, Class<? extends ApiPlugin> pluginClass) {
        this.op = op;
        this.pluginClass = pluginClass;
    }

    public String getOp() {
        return op;
    }

    public Class<? extends ApiPlugin> getPluginClass() {
        return pluginClass;
    }

    /**
     * The type whose operation key equals op, ignoring case; any other key is COMMONOP.
     */
    public static ApiOperationType getTypeByOp(String op) {
        for (ApiOperationType type : values()) {
            // equalsIgnoreCase is called on the constant's own key, so a null op matches nothing
            // instead of throwing, and "SAVE" or "save" both give SAVE.
            if (type.op.equalsIgnoreCase(op)) {
                return type;
            }
        }
        // An unknown key such as "close", or null, is run as a common operation with
        // ApiCommonPlugin.
        return COMMONOP;
    }
}
