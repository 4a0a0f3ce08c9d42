// Stand-in for the platform's kd.bos.algo.dataset.cache.DataSetCacheSpiFactory: DataSet caches kept in the database.
package kd.bos.algo.dataset.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * Cached rows live in t_algo_cache_meta / t_algo_cache_row (serialized), so a cache id stays
 * readable from later processes on the same database until it is released or expires.
 */
public class DataSetCacheSpiFactory {
    private static final DataSetCacheSpi SPI = new DbCacheSpi();

    public static DataSetCacheSpi getSpi() {
        return SPI;
    }

    static class DbCacheSpi implements DataSetCacheSpi {
        private volatile boolean ready;

        private void ensureTables() {
            if (!ready) {
                DB.execute(DBRoute.base, "create table if not exists t_algo_cache_meta (fcacheid varchar(100) primary key, fmeta blob)");
                DB.execute(DBRoute.base, "create table if not exists t_algo_cache_row (fcacheid varchar(100), fseq int, fdata blob)");
                ready = true;
            }
        }

        @Override
        public void put(DataSetCacheMeta meta, List<Row> rows) {
            ensureTables();
            DB.execute(DBRoute.base, "insert into t_algo_cache_meta (fcacheid, fmeta) values (?, ?)",
                    new Object[]{meta.getCacheId(), SerializationUtils.serialize(meta)});
            List<Object[]> params = new ArrayList<>(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                params.add(new Object[]{meta.getCacheId(), i, SerializationUtils.serialize((Serializable) rows.get(i).values())});
            }
            DB.executeBatch(DBRoute.base, "insert into t_algo_cache_row (fcacheid, fseq, fdata) values (?, ?, ?)", params);
        }

        @Override
        public DataSetCacheMeta getMeta(String cacheId) {
            ensureTables();
            DataSetCacheMeta meta = DB.query(DBRoute.base, "select fmeta from t_algo_cache_meta where fcacheid = ?",
                    new Object[]{cacheId}, rs -> rs.next() ? (DataSetCacheMeta) SerializationUtils.deserialize(rs.getBytes(1)) : null);
            if (meta != null && meta.getExpireTime() < System.currentTimeMillis()) {
                delete(meta);
                meta = null;
            }
            if (meta == null) {
                throw new KDException(new ErrorCode("algo.cache.notfound", "DataSet cache not found: %s"), cacheId);
            }
            return meta;
        }

        @Override
        public List<Row> getList(DataSetCacheMeta meta, int start, int count) {
            getMeta(meta.getCacheId());
            return DB.query(DBRoute.base, "select fdata from t_algo_cache_row where fcacheid = ? and fseq >= ? and fseq < ? order by fseq",
                    new Object[]{meta.getCacheId(), start, start + count}, rs -> {
                        List<Row> rows = new ArrayList<>();
                        while (rs.next()) {
                            rows.add(new Row(meta.getRowMeta(), (Object[]) SerializationUtils.deserialize(rs.getBytes(1))));
                        }
                        return rows;
                    });
        }

        @Override
        public void delete(DataSetCacheMeta meta) {
            ensureTables();
            DB.execute(DBRoute.base, "delete from t_algo_cache_row where fcacheid = ?", new Object[]{meta.getCacheId()});
            DB.execute(DBRoute.base, "delete from t_algo_cache_meta where fcacheid = ?", new Object[]{meta.getCacheId()});
        }
    }
}
