// Stand-in for the platform's kd.bos.dataentity.entity.DataEntityState: per-object entry-row state for appending entry rows.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks only entry row indexes and counts; the platform class also tracks from-database state.
 */
public class DataEntityState {
    private final Map<String, Integer> entryStartRowIndex = new HashMap<>();
    private final Map<String, Integer> entryRowCount = new HashMap<>();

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
