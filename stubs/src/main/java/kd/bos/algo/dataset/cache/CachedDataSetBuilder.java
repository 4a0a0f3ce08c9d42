// Stand-in for the platform's kd.bos.algo.dataset.cache.CachedDataSetBuilder: copies rows into the DataSet cache.
package kd.bos.algo.dataset.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class CachedDataSetBuilder {
    private final RowMeta rowMeta;
    private final CacheHint cacheHint;
    private final String name;
    private final List<Row> rows = new ArrayList<>();

    public CachedDataSetBuilder(RowMeta rowMeta, CacheHint cacheHint, String name) {
        this.rowMeta = rowMeta;
        this.cacheHint = cacheHint;
        this.name = name;
    }

    public void append(Iterator<Row> it) {
        while (it.hasNext()) {
            rows.add(it.next());
        }
    }

    public CachedDataSet build() {
        String cacheId = name + "." + UUID.randomUUID().toString().replace("-", "");
        DataSetCacheMeta meta = new DataSetCacheMeta(cacheId, rowMeta, rows.size(),
                System.currentTimeMillis() + cacheHint.getTimeout());
        DataSetCacheSpiFactory.getSpi().put(meta, rows);
        return new CachedDataSet(meta);
    }
}
