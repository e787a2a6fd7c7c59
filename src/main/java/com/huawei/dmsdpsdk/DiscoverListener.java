package com.huawei.dmsdpsdk;

/**
 * Listener handed to startDiscover and stopDiscover.
 */
public interface DiscoverListener
{
}
