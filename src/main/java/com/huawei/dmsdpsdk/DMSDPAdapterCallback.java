package com.huawei.dmsdpsdk;

/**
 * Result of DMSDPAdapter.createInstance; a null adapter means the service could not be used.
 */
public interface DMSDPAdapterCallback
{
    void onAdapterGet(DMSDPAdapter adapter);

    /**
     * Reports that the link to the service is lost.
     */
    void onBinderDied();
}
