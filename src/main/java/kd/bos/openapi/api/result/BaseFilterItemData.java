/*
 * Holds the outcome for one record in BaseFilterResult's result list. An entry with a non-empty
 * errors list is what fetchFirstErrorMessage picks up.
 */
package kd.bos.openapi.api.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outcome for one record of a filter operation.
 */
public class BaseFilterItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private boolean billStatus;
    /**
     * Starts empty and has no setter, so errors are added through getErrors; the first one added
     * is the one fetchFirstErrorMessage can return.
     */
    private List<String> errors = new ArrayList<>();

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

    public boolean isBillStatus() {
        return billStatus;
    }

    public void setBillStatus(boolean billStatus) {
        this.billStatus = billStatus;
    }

    public List<String> getErrors() {
        return errors;
    }
}
