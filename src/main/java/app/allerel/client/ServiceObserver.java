package app.allerel.client;

/**
 * Told by GlobalServices once the service binder is available.
 */
public interface ServiceObserver {
    /**
     * Called once GlobalServices holds the service binder, so getService can be used from here on.
     */
    void onServerReady();
}
