/*
 * Filled through setters by a filter-operation service. The three counts are stored independently,
 * so nothing here keeps successCount plus failCount equal to totalCount or to the number of items.
 * fetchFirstErrorMessage walks the items in list order and falls back to the message.
 */
package kd.bos.openapi.api.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of an operation on the records a filter matched: counts, the filter and one item per
 * record.
 */
public class BaseFilterResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int successCount;
    private int failCount;
    private int totalCount;
    private String filter;
    private String message;
    private List<BaseFilterItemData> result = new ArrayList<>();

    /**
     * The first error of the first item that has one, else the message.
     */
    public String fetchFirstErrorMessage() {
        // setResult may have stored null, hence the check. With null, or with no item that has an
        // error, the message is returned, and that may itself be null.
        if (result != null) {
            for (BaseFilterItemData item : result) {
                // An item with an empty errors list is skipped even if its billStatus is false.
                // Items [ok, fail with "x" and "y", fail with "z"] return "x".
                if (!item.getErrors().isEmpty()) {
                    return item.getErrors().get(0);
                }
            }
        }
        return message;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<BaseFilterItemData> getResult() {
        return result;
    }

    public void setResult(List<BaseFilterItemData> result) {
        this.result = result;
    }
}
