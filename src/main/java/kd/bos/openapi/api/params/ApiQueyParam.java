/*
 * Query parameter with paging defaults of page 1 and size 10. No setter here checks its value, so
 * zero or negative page numbers and sizes pass through exactly as set, and setSelectSet(null)
 * leaves no field set at all.
 */
package kd.bos.openapi.api.params;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.openapi.api.plugin.ApiQueryPlugin;

/**
 * Parameter of the query API: the request data holds "data" (the filter values); the fields to
 * return, the order and the page (pageNo from 1).
 */
public class ApiQueyParam extends ApiParam<Map<String, Object>, ApiQueryPlugin> {

    private static final long serialVersionUID = 1L;

    /**
     * A single string that this class does not parse or split.
     */
    private String orderBys;
    /**
     * LinkedHashSet keeps the fields in the order they were added and drops duplicates.
     */
    private Set<String> selectSet = new LinkedHashSet<>();
    private int pageNo = 1;
    private int pageSize = 10;
    private boolean dyObjResult;

    public String getOrderBys() {
        return orderBys;
    }

    public void setOrderBys(String orderBys) {
        this.orderBys = orderBys;
    }

    public Set<String> getSelectSet() {
        return selectSet;
    }

    /**
     * Stores the given set as is, so passing a plain HashSet loses the insertion order.
     */
    public void setSelectSet(Set<String> selectSet) {
        this.selectSet = selectSet;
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

    public boolean isDyObjResult() {
        return dyObjResult;
    }

    public void setDyObjResult(boolean dyObjResult) {
        this.dyObjResult = dyObjResult;
    }
}
