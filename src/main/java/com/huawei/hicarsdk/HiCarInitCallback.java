package com.huawei.hicarsdk;

/**
 * Result of HiCarAdapter.init.
 */
public interface HiCarInitCallback {
    void onInitSuccess(HiCarAdapter hiCarAdapter);

    /**
     * result is the failure code. No adapter is handed over on this path.
     */
    void onInitFail(int result);

    /**
     * The DMSDP service died; the SDK needs a new init.
     */
    void onBinderDied();
}
