/*
 * Callback receiving activation state, error code and reason from ActivationClient.
 */
package app.allerel.client;

public interface ActivationListener {
    void onActivationResult(int type, int code, String reason);
}
