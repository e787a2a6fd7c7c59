package com.huawei.managementsdk.datachannel;

import com.huawei.dmsdpsdk.DataListener;

/**
 * dataListener interface
 */
public interface IDataListenerManager {
    /**
     * produceDataListener
     * @return data listener
     */
    DataListener produceDataListener();
}
