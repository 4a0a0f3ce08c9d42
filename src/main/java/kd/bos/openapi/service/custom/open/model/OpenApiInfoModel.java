/*
 * One page of an API listing: pageSize and pageNo describe the page, total is a count, and rows
 * holds that page's RowsModel entries. total is kept separately from rows, so it need not equal
 * rows.size().
 */
package kd.bos.openapi.service.custom.open.model;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class OpenApiInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("分页大小")
    private Integer pageSize;

    @ApiParam("页号")
    private Integer pageNo;

    /**
     * Primitive int, so an unset total reads 0 while unset pageSize and pageNo stay null.
     */
    @ApiParam("总数")
    private int total;

    @ApiParam("API列表")
    private List<RowsModel> rows;

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsModel> getRows() {
        return rows;
    }

    public void setRows(List<RowsModel> rows) {
        this.rows = rows;
    }
}
