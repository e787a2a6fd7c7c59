package com.huawei.dmsdpsdk.partialrefresh.constant;

/**
 * Compression of the rectangles in a partial refresh frame; only JPEG is supported.
 */
public enum RefreshCompressType {
    JPEG(1);

    /**
     * Each type keeps a fixed number, and JPEG is 1. Keep existing numbers unchanged when adding
     * types.
     */
    private final int code;

    RefreshCompressType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
