/*
 * Stand-in for the platform's HiTraceId (a trace chain id, from the device's hiview tracing
 * library), not the real one. The id bytes are read as one big-endian number; no bytes means no
 * trace (chain id 0).
 */
package com.huawei.hiview;

public class HiTraceId {
    private final long chainId;

    public HiTraceId() {
        this.chainId = 0;
    }

    public HiTraceId(byte[] idBytes) {
        long id = 0;
        if (idBytes != null) {
            for (int i = 0; i < idBytes.length && i < Long.BYTES; i++) {
                id = (id << 8) | (idBytes[i] & 0xFF);
            }
        }
        this.chainId = id;
    }

    public long getChainId() {
        return chainId;
    }
}
