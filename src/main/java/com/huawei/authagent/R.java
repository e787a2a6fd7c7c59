package com.huawei.authagent;

/**
 * R
 */
public final class R {
}
