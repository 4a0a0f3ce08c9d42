/*
 * Mutable holder for one page of a query. Rows start as an empty list, the numbers start at zero
 * and lastPage starts at false until a query service fills them in through the setters.
 */
package kd.bos.openapi.api.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of query API rows with the filter used, the total count and whether it is the last page.
 */
public class ApiQueryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The filter kept as a string, in the same form BaseFilterResult holds it.
     */
    private String filter;
    private List<Map<String, Object>> rows = new ArrayList<>();
    /**
     * Held as an int, so a count above Integer.MAX_VALUE cannot be represented.
     */
    private int totalCount;
    private boolean lastPage;
    private int pageNo;
    private int pageSize;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    /**
     * Stores the given list as is; passing null replaces the empty default, and getRows then
     * returns null.
     */
    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
