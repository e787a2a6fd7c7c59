package com.huawei.dmsdpsdk;

/**
 * Listener handed to setSecureFileListener.
 */
public interface ISecureFileListener
{
}
