// Stand-in for the platform's kd.bos.algo.CacheHint: how long a cached DataSet is kept (milliseconds).
package kd.bos.algo;

public class CacheHint {
    private final long timeout = Long.getLong("kd.algo.cache.timeout", 3600_000L);

    public long getTimeout() {
        return timeout;
    }
}
