package com.huawei.dmsdpsdk.partialrefresh.constant;

/**
 * States of the partial refresh frame processing.
 */
public enum RefreshStatus {
    STATUS_STOP(0),
    STATUS_START(1),
    STATUS_PAUSE(2),
    STATUS_WAIT_BASE(3);

    /**
     * Codes 0 to 3 must stay distinct, because getStatus(int) returns the first constant whose
     * code matches.
     */
    private final int status;

    RefreshStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * An unknown value counts as stopped.
     */
    public static RefreshStatus getStatus(int status) {
        for (RefreshStatus refreshStatus : values()) {
            if (refreshStatus.status == status) {
                return refreshStatus;
            }
        }
        return STATUS_STOP;
    }
}
