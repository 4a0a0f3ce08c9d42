// Stand-in for the platform's kd.bos.query.QueryResult: the answer of a cached query (row count, cache id).
package kd.bos.query;

import java.io.Serializable;

public class QueryResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int rows;
    private String cacheId;
    private boolean success;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
