// Stand-in for the platform's kd.bos.dataentity.entity.DataEntityState: per-object load state.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DataEntityState {
    private boolean fromDatabase;
    private final Map<String, Integer> entryStartRowIndex = new HashMap<>();
    private final Map<String, Integer> entryRowCount = new HashMap<>();

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    public void setEntryStartRowIndex(String entryName, int index) {
        entryStartRowIndex.put(entryName, index);
    }

    public int getEntryStartRowIndex(String entryName) {
        return entryStartRowIndex.getOrDefault(entryName, 0);
    }

    public void setEntryRowCount(String entryName, int count) {
        entryRowCount.put(entryName, count);
    }
}
