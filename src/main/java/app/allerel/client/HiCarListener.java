/*
 * Receives HiCar device, service, PIN code and binder-death events from HiCarEventHandler.
 */
package app.allerel.client;

public interface HiCarListener {

    void onDeviceChange(String devId, int configCode, int errorCode);

    void onDeviceServiceChange(String serviceId, int statusCode);

    void onPinCode(String code);

    void onBinderDied();

}
