/*
 * Holds one row's outcome, tied back to its request row by billIndex. ApiSaveResult.of orders rows
 * by that index and counts billStatus true as a success and false as a failure.
 */
package kd.bos.openapi.api.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of one request row of the save APIs.
 */
public class ApiSaveItemData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * ApiSaveResult.of sorts on this value; List.sort is stable, so rows with equal indexes keep
     * their insertion order, inserts before updates.
     */
    private int billIndex;
    private boolean billStatus;
    private String id;
    private String number;
    /**
     * LinkedHashMap keeps the key fields in insertion order; there is no setter, so callers fill
     * the map through getKeys.
     */
    private Map<String, String> keys = new LinkedHashMap<>();
    /**
     * Starts empty and has no setter; errors are appended through getErrors.
     */
    private List<String> errors = new ArrayList<>();

    public int getBillIndex() {
        return billIndex;
    }

    public void setBillIndex(int billIndex) {
        this.billIndex = billIndex;
    }

    public boolean isBillStatus() {
        return billStatus;
    }

    public void setBillStatus(boolean billStatus) {
        this.billStatus = billStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public List<String> getErrors() {
        return errors;
    }
}
