// Stand-in for the platform's kd.bos.id.IDGenner: a snowflake-style generator (time, worker id, sequence).
package kd.bos.id;

public class IDGenner {

    public static final int default_max_worker_id = 1023;
    private static final int WORKER_BITS = 10;
    private static final int SEQ_BITS = 12;
    private static final long SEQ_MASK = (1L << SEQ_BITS) - 1;

    private final long workerId;
    private final long epoch;
    private long lastTime = -1L;
    private long sequence;

    public IDGenner(long workerId, long epochMillis) {
        this.workerId = workerId & default_max_worker_id;
        this.epoch = epochMillis;
    }

    public synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now < lastTime) {
            now = lastTime;
        }
        if (now == lastTime) {
            sequence = (sequence + 1) & SEQ_MASK;
            if (sequence == 0) {
                now = lastTime + 1;
            }
        } else {
            sequence = 0;
        }
        lastTime = now;
        return ((now - epoch) << (WORKER_BITS + SEQ_BITS)) | (workerId << SEQ_BITS) | sequence;
    }
}
