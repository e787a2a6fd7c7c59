/*
 * Stand-in for the platform's HiTrace (the device's hiview tracing library), not the real one.
 * It keeps the current trace id of each thread.
 */
package com.huawei.hiview;

public final class HiTrace {
    private static final ThreadLocal<HiTraceId> CURRENT_ID = new ThreadLocal<>();

    private HiTrace() {
    }

    /**
     * The calling thread's trace id; an id with chain id 0 when none is set.
     */
    public static HiTraceId getId() {
        HiTraceId id = CURRENT_ID.get();
        return id != null ? id : new HiTraceId();
    }

    public static void setId(HiTraceId id) {
        CURRENT_ID.set(id);
    }

    public static void clearId() {
        CURRENT_ID.remove();
    }
}
