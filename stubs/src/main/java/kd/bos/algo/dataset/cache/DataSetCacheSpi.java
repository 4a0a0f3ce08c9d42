// Stand-in for the platform's kd.bos.algo.dataset.cache.DataSetCacheSpi: the store that holds cached DataSets.
package kd.bos.algo.dataset.cache;

import java.util.List;

import kd.bos.algo.Row;

public interface DataSetCacheSpi {

    void put(DataSetCacheMeta meta, List<Row> rows);

    /** The meta of a live cache entry; KDException when the id is unknown, released or expired. */
    DataSetCacheMeta getMeta(String cacheId);

    /** Up to count rows from index start (0-based). */
    List<Row> getList(DataSetCacheMeta meta, int start, int count);

    void delete(DataSetCacheMeta meta);
}
