package kd.bos.openapi.api.params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Parameter of the save APIs (save, append entry rows, delete entry rows): the request data holds the bill rows.
 */
public class ApiSaveParam<P extends ApiPlugin> extends ApiParam<List<Map<String, Object>>, P> {
    private static final long serialVersionUID = 1L;
    /** "$": the header candidate-key fields; any other key: an entry name and its row key fields. */
    private Map<String, List<String>> keyMap = new HashMap<>();
    /** Operation option variables passed to the save operation. */
    private Map<String, Object> optionVariables = new HashMap<>();
    /** Only new bills: a row that finds a stored bill fails. */
    private boolean onlyNew;
    /** Audited-bill rule: empty = default check, "false" = always refuse, anything else = allow. */
    private String rmStatusControl;
    /**
     * Both flags default to false when the request leaves them unset.
     */
    private boolean mutexIgnoreModify;
    private boolean firePropChanged;

    public Map<String, List<String>> getKeyMap() {
        // Adds "$" with an empty list when it is missing, so callers always find the header key
        // list. This changes the stored map, including one passed to setKeyMap.
        keyMap.putIfAbsent("$", new ArrayList<>());
        return keyMap;
    }

    public void setKeyMap(Map<String, List<String>> keyMap) {
        // Null becomes an empty map. "$" is then added back on the next read.
        this.keyMap = keyMap == null ? new HashMap<>() : keyMap;
    }

    public Map<String, Object> getOptionVariables() {
        return optionVariables;
    }

    public void setOptionVariables(Map<String, Object> optionVariables) {
        this.optionVariables = optionVariables;
    }

    public boolean isOnlyNew() {
        return onlyNew;
    }

    public void setOnlyNew(boolean onlyNew) {
        this.onlyNew = onlyNew;
    }

    public String getRmStatusControl() {
        return rmStatusControl;
    }

    public void setRmStatusControl(String rmStatusControl) {
        this.rmStatusControl = rmStatusControl;
    }

    public boolean isMutexIgnoreModify() {
        return mutexIgnoreModify;
    }

    public void setMutexIgnoreModify(boolean mutexIgnoreModify) {
        this.mutexIgnoreModify = mutexIgnoreModify;
    }

    public boolean isFirePropChanged() {
        return firePropChanged;
    }

    public void setFirePropChanged(boolean firePropChanged) {
        this.firePropChanged = firePropChanged;
    }
}
