// Stand-in for the platform's kd.bos.algo.dataset.cache.DataSetCacheMeta: id, columns and size of a cached DataSet.
package kd.bos.algo.dataset.cache;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

public class DataSetCacheMeta implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String cacheId;
    private final RowMeta rowMeta;
    private final int rowCount;
    private final long expireTime;

    public DataSetCacheMeta(String cacheId, RowMeta rowMeta, int rowCount, long expireTime) {
        this.cacheId = cacheId;
        this.rowMeta = rowMeta;
        this.rowCount = rowCount;
        this.expireTime = expireTime;
    }

    public String getCacheId() {
        return cacheId;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public int getRowCount() {
        return rowCount;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
