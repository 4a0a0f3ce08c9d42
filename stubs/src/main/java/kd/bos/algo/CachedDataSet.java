// Stand-in for the platform's kd.bos.algo.CachedDataSet: a DataSet copied into the cache, found by its cache id.
package kd.bos.algo;

import kd.bos.algo.dataset.cache.DataSetCacheMeta;

public class CachedDataSet {
    private final DataSetCacheMeta meta;

    public CachedDataSet(DataSetCacheMeta meta) {
        this.meta = meta;
    }

    public String getCacheId() {
        return meta.getCacheId();
    }

    public int getRowCount() {
        return meta.getRowCount();
    }
}
