package com.huawei.hicarsdk;

/**
 * Hands the result of an asynchronous step to a thread that waits for it.
 */
public interface ResultListener {
    void onExecutionResult(boolean result);

    void waitingNotify(int time);

    boolean getExecutionResult();

    /**
     * Clears the stored result so a later step does not read an earlier one.
     */
    void resetResult();
}
