/*
 * Marshals the calls of one binder interface between processes. A caller gets an IBluetoothService
 * from Stub.asInterface. That returns the local object when the binder lives in the same process,
 * and otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a numbered transaction code and decodes the reply. On
 * the receiving side, Stub.onTransact checks the token, reads the arguments in the same order,
 * calls the abstract method and writes an exception header followed by the result. Both sides must
 * agree on codes, argument order and encodings: booleans travel as ints and nullable objects sit
 * behind a 1/0 marker. When a transaction is not handled, a Proxy falls back to the single
 * implementation installed through Stub.setDefaultImpl, for which Default provides false, zero or
 * null answers.
 */
package com.lormelin.framework.bluetooth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ParcelUuid;
import android.os.RemoteException;

import java.util.List;

/**
 * A service implements this by extending Stub, and a client gets a Proxy from Stub.asInterface.
 * Every method declares RemoteException because a Proxy call crosses a process boundary and the
 * binder layer can fail during it, for example with DeadObjectException when the remote process
 * has died.
 */
public interface IBluetoothService extends IInterface {
    /**
     * Sent under code 1 with only the interface token. The reply holds the exception header and
     * one int, and the Proxy reads any non-zero int as true.
     */
    boolean enable() throws RemoteException;

    /**
     * Code 2, no arguments. As with enable, the boolean result travels as an int: a service answer
     * of true is written as 1 and read back as true, and false is written as 0.
     */
    boolean disable() throws RemoteException;

    /**
     * Code 3; a query with the same boolean reply layout as enable and disable, so a reply int of
     * 0 reaches the caller as false.
     */
    boolean isEnabled() throws RemoteException;

    /**
     * Code 4; the int is passed through unchanged in both directions, so its meaning is whatever
     * the implementing service assigns, while Default answers 0.
     */
    int getState() throws RemoteException;

    /**
     * Code 5; the result is carried with writeString and readString, so a null name on the service
     * side reaches the caller as null rather than as an empty string.
     */
    String getName() throws RemoteException;

    /**
     * Code 6; the name is the only argument and is read by the Stub from the position right after
     * the interface token.
     */
    boolean setName(String name) throws RemoteException;

    /**
     * Code 7; the list goes out through writeTypedList and comes back through createTypedArrayList
     * with BTDevice.CREATOR, so each element is rebuilt from its parcelled fields. A null list on
     * the service side arrives as null.
     */
    List<BTDevice> getBondedDevices()throws RemoteException;

    /**
     * Code 8; plain int reply with no arguments, passed through without any range check.
     */
    int getScanMode() throws RemoteException;

    /**
     * Code 9; one int argument and a boolean reply encoded as 1 or 0.
     */
    boolean setScanMode(int mode) throws RemoteException;

    /**
     * Code 10; mode is written before duration and the Stub reads them in that order. Swapping
     * either side's order would swap the values silently, so a call with mode 23 and duration 120
     * would arrive as mode 120 and duration 23.
     */
    boolean setScanModeAndDuration(int mode, int duration) throws RemoteException;

    /**
     * Code 11; int reply with no arguments, passed through as written by the service.
     */
    int getDiscoverableTimeout() throws RemoteException;

    /**
     * Code 12; although void, the call is sent as a two-way transaction with flags 0, so the
     * caller blocks until the service returns, and an exception the service reports is rethrown by
     * readException.
     */
    void setDiscoverableTimeout(int timeout) throws RemoteException;

    /**
     * Code 13; boolean reply encoded as 1 or 0 with no arguments.
     */
    boolean startDiscovery() throws RemoteException;

    /**
     * Code 14; boolean query with the same layout as startDiscovery.
     */
    boolean isDiscovering() throws RemoteException;

    /**
     * Code 15; boolean reply, no arguments.
     */
    boolean cancelDiscovery() throws RemoteException;

    /**
     * Code 16; an int with no arguments, unlike getProfileConnectionState which also sends an
     * address and a profile number.
     */
    int getConnectionState() throws RemoteException;

    /**
     * Code 17; the array comes back through createTypedArray with ParcelUuid.CREATOR, so the
     * caller receives new ParcelUuid objects rather than the service's own instances.
     */
    ParcelUuid[] getUuids() throws RemoteException;

    /**
     * Code 18; the address string is the only argument. The reply puts a 1/0 marker before the
     * device, so a null result is sent as a single 0 and no device fields are read.
     */
    BTDevice getRemoteDevice(String address) throws RemoteException;

    /**
     * Code 19; the pin is sent as a string, so null is allowed on the wire and reaches the service
     * as null.
     */
    boolean setPin(String pin) throws RemoteException;

    /**
     * Code 20; string reply, null carried through as null.
     */
    String getPin() throws RemoteException;

    /**
     * Code 21; the boolean argument is written as int 1 or 0, and the Stub treats any non-zero int
     * as true.
     */
    boolean setAutoConnected(boolean auto) throws RemoteException;

    /**
     * Code 22; boolean reply, no arguments.
     */
    boolean isAutoConnected() throws RemoteException;

    /**
     * Code 23; boolean argument encoded like setAutoConnected, boolean reply.
     */
    boolean setAutoAnswer(boolean auto) throws RemoteException;

    /**
     * Code 24; boolean reply, no arguments.
     */
    boolean isAutoAnswer() throws RemoteException;

    /**
     * Code 25; the address is sent as a plain string, and the boolean reply is encoded as 1 or 0.
     */
    boolean setConnectedBluetoothDevice(String address) throws RemoteException;

    /**
     * Code 26; answers with a String, not a BTDevice, carried with writeString and readString, so
     * a missing value arrives as null.
     */
    String getLastConnectedBluetoothDevice() throws RemoteException;

    /**
     * Code 27; one address string argument, boolean reply.
     */
    boolean startPair(String address) throws RemoteException;

    /**
     * Code 28; one address string argument, boolean reply.
     */
    boolean deletePair(String address) throws RemoteException;

    /**
     * Code 29; the parameter is a String, written with writeString like the address arguments of
     * the other calls.
     */
    boolean connectAll(String device) throws RemoteException;

    /**
     * Code 30; same layout as connectAll: one string in, boolean out.
     */
    boolean disconnectAll(String device) throws RemoteException;

    /**
     * Code 31; the device string is written first and the profile int second, matching the order
     * in which the Stub reads them.
     */
    boolean connectProfile(String device, int profile) throws RemoteException;

    /**
     * Code 32; same argument order as connectProfile: string, then int.
     */
    boolean disconnectProfile(String device, int profile) throws RemoteException;

    /**
     * Code 33; string then int in, boolean out.
     */
    boolean isProfileConnected(String address, int profile) throws RemoteException;

    /**
     * Code 34; string then int in, int out; the int is returned exactly as the service wrote it.
     */
    int getProfileConnectionState(String address, int profile) throws RemoteException;

    /**
     * Code 35; string reply, null carried through as null.
     */
    String getHfpConnectedDeviceAddress() throws RemoteException;

    /**
     * Code 36; list reply encoded like getBondedDevices, with BTDevice elements rebuilt through
     * BTDevice.CREATOR.
     */
    List<BTDevice> getHfpConnectedDevices() throws RemoteException;

    /**
     * Code 37; a single device behind a 1/0 marker, so null is a valid answer.
     */
    BTDevice getHfpConnectedDevice() throws RemoteException;

    /**
     * Code 38; boolean reply, no arguments.
     */
    boolean isHfpConnected() throws RemoteException;

    /**
     * Code 39; one string argument and an int reply passed through unchanged.
     */
    int getHfpConnectionStatus(String device) throws RemoteException;

    /**
     * Code 40; boolean reply, no arguments.
     */
    boolean acceptCall() throws RemoteException;

    /**
     * Code 41; boolean reply, no arguments.
     */
    boolean holdCall() throws RemoteException;

    /**
     * Code 42; boolean reply, no arguments.
     */
    boolean rejectCall() throws RemoteException;

    /**
     * Code 43; boolean reply, no arguments, unlike terminateCallByIndex which sends an index.
     */
    boolean terminateCall() throws RemoteException;

    /**
     * Code 44; the index is a single int argument with no range check on either side.
     */
    boolean terminateCallByIndex(int index) throws RemoteException;

    /**
     * Code 45; the number is sent as a string, so its format is left entirely to the implementing
     * service.
     */
    boolean dial(String number) throws RemoteException;

    /**
     * Code 46; the argument is written with writeByte and read with readByte, so the call can only
     * carry values from -128 to 127.
     */
    boolean sendDTMF(byte code) throws RemoteException;

    /**
     * Code 47; int reply, no arguments.
     */
    int getHfpScoState() throws RemoteException;

    /**
     * Code 48; takes no arguments, boolean reply.
     */
    boolean setHfScoAudioTransfer() throws RemoteException;

    /**
     * Code 49; boolean argument as int 1 or 0, boolean reply.
     */
    boolean setHfScoState(boolean on) throws RemoteException;

    /**
     * Code 50; int reply, no arguments.
     */
    int getHfpState() throws RemoteException;

    /**
     * Code 51; the Bundle sits behind a 1/0 marker and is rebuilt with Bundle.CREATOR, so null is
     * a valid answer and the caller receives its own copy.
     */
    Bundle getCurrentAgEvents() throws RemoteException;

    /**
     * Code 52; same nullable Bundle layout as getCurrentAgEvents.
     */
    Bundle getCurrentAgFeatures() throws RemoteException;

    /**
     * Code 53; the binder goes out through writeStrongBinder and is read with readStrongBinder.
     * Binder keeps object identity within a process, so the same client binder sent later to
     * unregClientBinder arrives as the same object and can be matched.
     */
    boolean registerClientBinder(IBinder binder) throws RemoteException;

    /**
     * Code 54; same binder encoding as registerClientBinder, boolean reply.
     */
    boolean unregClientBinder(IBinder binder) throws RemoteException;

    /**
     * Code 55; void call with one boolean argument encoded as 1 or 0; the reply carries only the
     * exception header.
     */
    void setBTMuicActivited(boolean activited) throws RemoteException;

    /**
     * Code 56; void call with one int argument; the reply carries only the exception header.
     */
    void setAudioFocusState(int state) throws RemoteException;

    /**
     * Code 57; one string argument, int reply passed through unchanged.
     */
    int getA2dpConnectionStatus(String device) throws RemoteException;

    /**
     * Code 58; list of BTDevice encoded like getBondedDevices, null carried as null.
     */
    List<BTDevice> getA2dpConnectedDevices() throws RemoteException;

    /**
     * Code 59; string reply, null carried as null.
     */
    String getA2dpConnectedDeviceAddress() throws RemoteException;

    /**
     * Code 60; single nullable BTDevice behind a 1/0 marker.
     */
    BTDevice getA2dpConnectedDevice() throws RemoteException;

    /**
     * Code 61; boolean reply, no arguments.
     */
    boolean isA2dpConnected() throws RemoteException;

    /**
     * Code 62; int reply, no arguments.
     */
    int getA2dpState() throws RemoteException;

    /**
     * Code 63; int reply, no arguments.
     */
    int getAvrcpState() throws RemoteException;

    /**
     * Code 64; boolean reply, no arguments.
     */
    boolean isAvrcpConnected() throws RemoteException;

    /**
     * Code 65; int reply, no arguments, with the meaning of each value left to the service.
     */
    int getPlayingStatus() throws RemoteException;

    /**
     * Code 66; string reply, null carried as null.
     */
    String getMediaTitle() throws RemoteException;

    /**
     * Code 67; string reply, null carried as null.
     */
    String getMediaArtist() throws RemoteException;

    /**
     * Code 68; string reply, null carried as null.
     */
    String getMediaAlbum() throws RemoteException;

    /**
     * Code 69; int reply; this code fixes no unit, so callers use whatever unit the service
     * writes.
     */
    int getMediaTotalTime() throws RemoteException;

    /**
     * Code 70; int reply in the same unspecified unit as getMediaTotalTime.
     */
    int getMediaPlayingTime() throws RemoteException;

    /**
     * Code 71; void call with a boolean argument encoded as 1 or 0.
     */
    void setA2dpInterrupt(boolean value) throws RemoteException;

    /**
     * Code 72; the device string is written before the type int, and the Stub reads them in that
     * order.
     */
    boolean startDownload(String device, int type) throws RemoteException;

    /**
     * Code 73; same argument layout as startDownload.
     */
    boolean stopDownload(String device, int type) throws RemoteException;

    /**
     * Code 74; int reply, no arguments.
     */
    int getPbapDownloadType() throws RemoteException;

    /**
     * Code 75; string reply, null carried as null.
     */
    String getLocalBluetoothAddress() throws RemoteException;

    /**
     * Code 76; the string is passed through unchanged. The Proxy names the parameter manualCmd,
     * but parameter names play no part on the wire, only position and type.
     */
    boolean sendCustomCommand(String cmd) throws RemoteException;

    /**
     * Binder object that lives in the serving process. A service extends it and fills in the
     * abstract methods, and onTransact turns each incoming parcel back into a call on them.
     */
    public static abstract class Stub extends Binder implements IBluetoothService
    {
        /**
         * Interface token written by every Proxy call and checked by every method case in
         * onTransact; if the two sides carry different strings, enforceInterface throws
         * SecurityException and no method runs.
         */
        public static final String DESCRIPTOR = "com.lormelin.framework.bluetooth.IBluetoothService";
        /**
         * Transaction codes run from 1 to 76 with no gaps, and the Proxy and Stub must use the
         * same number for each method. A peer built with a different numbering would have its
         * calls dispatched to whichever case now holds that number.
         */
        public static final int TRANSACTION_enable = 1;
        public static final int TRANSACTION_disable =  2;
        public static final int TRANSACTION_isEnabled =  3;
        public static final int TRANSACTION_getState =  4;
        public static final int TRANSACTION_getName =  5;
        public static final int TRANSACTION_setName =  6;
        public static final int TRANSACTION_getBondedDevices =  7;
        public static final int TRANSACTION_getScanMode =  8;
        public static final int TRANSACTION_setScanMode =  9;
        public static final int TRANSACTION_setScanModeAndDuration =  10;
        public static final int TRANSACTION_getDiscoverableTimeout =  11;
        public static final int TRANSACTION_setDiscoverableTimeout =  12;
        public static final int TRANSACTION_startDiscovery =  13;
        public static final int TRANSACTION_isDiscovering =  14;
        public static final int TRANSACTION_cancelDiscovery =  15;
        public static final int TRANSACTION_getConnectionState =  16;
        public static final int TRANSACTION_getUuids =  17;
        public static final int TRANSACTION_getRemoteDevice =  18;
        public static final int TRANSACTION_setPin =  19;
        public static final int TRANSACTION_getPin =  20;
        public static final int TRANSACTION_setAutoConnected =  21;
        public static final int TRANSACTION_isAutoConnected =  22;
        public static final int TRANSACTION_setAutoAnswer =  23;
        public static final int TRANSACTION_isAutoAnswer =  24;
        public static final int TRANSACTION_setConnectedBluetoothDevice =  25;
        public static final int TRANSACTION_getLastConnectedBluetoothDevice =  26;
        public static final int TRANSACTION_startPair =  27;
        public static final int TRANSACTION_deletePair =  28;
        public static final int TRANSACTION_connectAll =  29;
        public static final int TRANSACTION_disconnectAll =  30;
        public static final int TRANSACTION_connectProfile =  31;
        public static final int TRANSACTION_disconnectProfile =  32;
        public static final int TRANSACTION_isProfileConnected =  33;
        public static final int TRANSACTION_getProfileConnectionState =  34;
        public static final int TRANSACTION_getHfpConnectedDeviceAddress =  35;
        public static final int TRANSACTION_getHfpConnectedDevices =  36;
        public static final int TRANSACTION_getHfpConnectedDevice =  37;
        public static final int TRANSACTION_isHfpConnected =  38;
        public static final int TRANSACTION_getHfpConnectionStatus =  39;
        public static final int TRANSACTION_acceptCall =  40;
        public static final int TRANSACTION_holdCall =  41;
        public static final int TRANSACTION_rejectCall =  42;
        public static final int TRANSACTION_terminateCall =  43;
        public static final int TRANSACTION_terminateCallByIndex =  44;
        public static final int TRANSACTION_dial =  45;
        public static final int TRANSACTION_sendDTMF =  46;
        public static final int TRANSACTION_getHfpScoState =  47;
        public static final int TRANSACTION_setHfScoAudioTransfer =  48;
        public static final int TRANSACTION_setHfScoState =  49;
        public static final int TRANSACTION_getHfpState =  50;
        public static final int TRANSACTION_getCurrentAgEvents =  51;
        public static final int TRANSACTION_getCurrentAgFeatures =  52;
        public static final int TRANSACTION_registerClientBinder =  53;
        public static final int TRANSACTION_unregClientBinder =  54;
        public static final int TRANSACTION_setBTMuicActivited =  55;
        public static final int TRANSACTION_setAudioFocusState =  56;
        public static final int TRANSACTION_getA2dpConnectionStatus = 57;
        public static final int TRANSACTION_getA2dpConnectedDevices = 58;
        public static final int TRANSACTION_getA2dpConnectedDeviceAddress = 59;
        public static final int TRANSACTION_getA2dpConnectedDevice =  60;
        public static final int TRANSACTION_isA2dpConnected =  61;
        public static final int TRANSACTION_getA2dpState =  62;
        public static final int TRANSACTION_getAvrcpState =  63;
        public static final int TRANSACTION_isAvrcpConnected =  64;
        public static final int TRANSACTION_getPlayingStatus =  65;
        public static final int TRANSACTION_getMediaTitle =  66;
        public static final int TRANSACTION_getMediaArtist =  67;
        public static final int TRANSACTION_getMediaAlbum =  68;
        public static final int TRANSACTION_getMediaTotalTime =  69;
        public static final int TRANSACTION_getMediaPlayingTime =  70;
        public static final int TRANSACTION_setA2dpInterrupt = 71;
        public static final int TRANSACTION_startDownload = 72;
        public static final int TRANSACTION_stopDownload = 73;
        public static final int TRANSACTION_getPbapDownloadType = 74;
        public static final int TRANSACTION_getLocalBluetoothAddress = 75;
        /**
         * Highest code in use; a code added later must not reuse 1 to 76, or a peer still sending
         * the old numbers would reach the wrong case.
         */
        public static final int TRANSACTION_sendCustomCommand = 76;

        public Stub()
        {
            // attachInterface records this object under DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface find it when client and service share a process,
            // so such calls skip parcelling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder was created in
         * this process, and otherwise a new Proxy around the binder. No Proxy is cached, so two
         * calls with the same remote binder give two distinct Proxy objects sharing it.
         */
        public static IBluetoothService asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // For a binder owned by another process this yields null, which sends control to the
            // Proxy branch.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local binder that attached this descriptor but is of
            // another type from being cast and failing with ClassCastException.
            if (((iin != null) && (iin instanceof IBluetoothService))) {
                return ((IBluetoothService)iin);
            }
            return new Proxy(obj);
        }

        /**
         * The Stub is itself the binder, so passing it to another process hands over this object's
         * identity.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Runs in the receiving process on a binder thread, so implementations can be entered from
         * several threads at once. Returning true marks the code as handled, and the reply parcel
         * then goes back to the caller.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                default:
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own codes and returns false for the rest. A false answer makes the caller's
                    // transact return false, which is what starts the Proxy's
                    // default-implementation fallback.
                    return super.onTransact(code, data, reply, flags);

                // The framework sends INTERFACE_TRANSACTION to ask which interface this binder
                // serves, so the reply is only the descriptor, with no exception header and no
                // interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case Stub.TRANSACTION_enable: {
                    // Reads the token the Proxy wrote first; on a mismatch it throws
                    // SecurityException before enable runs, so a parcel meant for another
                    // interface has no effect.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = enable();
                    // The header must precede the result, because the Proxy calls readException
                    // before readInt; writing the result first would make the Proxy take the
                    // result as the header.
                    reply.writeNoException();
                    // A true result is written as 1 and false as 0; the Proxy treats any non-zero
                    // int as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_disable:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = disable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_isEnabled:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getState:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getName:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_setName:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one string the Proxy wrote after the token; readString gives null
                    // when the Proxy wrote null.
                    String _arg0 = data.readString();
                    boolean result = setName(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getBondedDevices:{
                    data.enforceInterface(DESCRIPTOR);
                    List<BTDevice> result = getBondedDevices();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each BTDevice, with null
                    // handled by the list encoding, and the Proxy reads it back with
                    // createTypedArrayList.
                    reply.writeTypedList(result);
                    return true;
                }
                case Stub.TRANSACTION_getScanMode:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getScanMode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_setScanMode:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean result = setScanMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_setScanModeAndDuration:{
                    data.enforceInterface(DESCRIPTOR);
                    // The first int read is mode because the Proxy writes mode first; the two
                    // reads must stay in this order.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean result = setScanModeAndDuration(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getDiscoverableTimeout:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getDiscoverableTimeout();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_setDiscoverableTimeout:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    setDiscoverableTimeout(_arg0);
                    // There is no return value, so the reply ends after the header, and the Proxy
                    // reads nothing more.
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_startDiscovery:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = startDiscovery();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_isDiscovering:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isDiscovering();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_cancelDiscovery:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = cancelDiscovery();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getConnectionState:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getConnectionState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getUuids:{
                    data.enforceInterface(DESCRIPTOR);
                    ParcelUuid[] result = getUuids();
                    reply.writeNoException();
                    // The Proxy reads the array back with createTypedArray, which keeps a null
                    // array as null.
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case Stub.TRANSACTION_getRemoteDevice:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    BTDevice result = getRemoteDevice(_arg0);
                    reply.writeNoException();
                    // A 1 marker followed by the device's own fields, or a lone 0 for null; the
                    // Proxy reads the marker first to choose between the two.
                    if ((result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // return value, the same flag used for every object this switch returns.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case Stub.TRANSACTION_setPin:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean result = setPin(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getPin:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getPin();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_setAutoConnected:{
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int becomes true here, so a Proxy writing 1 for true and 0 for
                    // false is decoded correctly.
                    boolean _arg0 = (0 != data.readInt());
                    boolean result = setAutoConnected(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_isAutoConnected:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isAutoConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_setAutoAnswer:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean result = setAutoAnswer(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_isAutoAnswer:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isAutoAnswer();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_setConnectedBluetoothDevice:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean result = setConnectedBluetoothDevice(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getLastConnectedBluetoothDevice:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getLastConnectedBluetoothDevice();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_startPair:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean result = startPair(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_deletePair:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean result = deletePair(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_connectAll:{
                    data.enforceInterface(DESCRIPTOR);
                    // The parameter is read as a plain string, matching the Proxy's writeString.
                    String _arg0 = data.readString();
                    boolean result = connectAll(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_disconnectAll: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean result = disconnectAll(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_connectProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    // String first, then int, mirroring the Proxy's write order for
                    // connectProfile.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean result = connectProfile(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_disconnectProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean result = disconnectProfile(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_isProfileConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean result = isProfileConnected(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getProfileConnectionState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int result = getProfileConnectionState(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getHfpConnectedDeviceAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getHfpConnectedDeviceAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_getHfpConnectedDevices:{
                    data.enforceInterface(DESCRIPTOR);
                    List<BTDevice> result = getHfpConnectedDevices();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case Stub.TRANSACTION_getHfpConnectedDevice:{
                    data.enforceInterface(DESCRIPTOR);
                    BTDevice result = getHfpConnectedDevice();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case Stub.TRANSACTION_isHfpConnected:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isHfpConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getHfpConnectionStatus:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int result = getHfpConnectionStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_acceptCall:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = acceptCall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_holdCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = holdCall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_rejectCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = rejectCall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_terminateCall:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = terminateCall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_terminateCallByIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean result = terminateCallByIndex(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_dial: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean result = dial(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_sendDTMF:{
                    data.enforceInterface(DESCRIPTOR);
                    // readByte pairs with the Proxy's writeByte; reading an int here instead would
                    // break the pairing with what the Proxy wrote.
                    byte _arg0 = data.readByte();
                    boolean result = sendDTMF(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getHfpScoState:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getHfpScoState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_setHfScoAudioTransfer:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = setHfScoAudioTransfer();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_setHfScoState:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean result = setHfScoState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getHfpState:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getHfpState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getCurrentAgEvents:{
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getCurrentAgEvents();
                    reply.writeNoException();
                    // Bundle results use the same 1/0 marker as BTDevice, so a null Bundle costs
                    // one int in the reply.
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case Stub.TRANSACTION_getCurrentAgFeatures:{
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getCurrentAgFeatures();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case Stub.TRANSACTION_registerClientBinder:{
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder returns the caller's binder as this process sees it: the
                    // same object if the caller is local, or a proxy otherwise.
                    IBinder _arg0 = data.readStrongBinder();
                    boolean result = registerClientBinder(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_unregClientBinder:{
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _arg0 = data.readStrongBinder();
                    boolean result = unregClientBinder(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_setBTMuicActivited:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    // A void call still gets a reply, so the Proxy, which waits on a two-way
                    // transaction, learns whether an exception was reported.
                    setBTMuicActivited(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_setAudioFocusState:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    setAudioFocusState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_getA2dpConnectionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int result = getA2dpConnectionStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case Stub.TRANSACTION_getA2dpConnectedDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<BTDevice> result = getA2dpConnectedDevices();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }

                case Stub.TRANSACTION_getA2dpConnectedDeviceAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getA2dpConnectedDeviceAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case Stub.TRANSACTION_getA2dpConnectedDevice:{
                    data.enforceInterface(DESCRIPTOR);
                    BTDevice result = getA2dpConnectedDevice();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case Stub.TRANSACTION_isA2dpConnected:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isA2dpConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getA2dpState:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getA2dpState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getAvrcpState:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getAvrcpState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_isAvrcpConnected:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isAvrcpConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getPlayingStatus:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayingStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getMediaTitle:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getMediaTitle();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_getMediaArtist:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getMediaArtist();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_getMediaAlbum:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getMediaAlbum();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_getMediaTotalTime:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMediaTotalTime();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getMediaPlayingTime:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMediaPlayingTime();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_setA2dpInterrupt:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    setA2dpInterrupt(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_startDownload:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean result = startDownload(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_stopDownload:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean result = stopDownload(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case Stub.TRANSACTION_getPbapDownloadType:{
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPbapDownloadType();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case Stub.TRANSACTION_getLocalBluetoothAddress:{
                    data.enforceInterface(DESCRIPTOR);
                    String result = getLocalBluetoothAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case Stub.TRANSACTION_sendCustomCommand:{
                    data.enforceInterface(DESCRIPTOR);
                    // The local name differs from the interface's parameter name; only the
                    // string's position in the parcel matters.
                    String manualCmd = data.readString();
                    boolean result = sendCustomCommand(manualCmd);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
        }

        /**
         * Client side of the interface: each method turns a call into a transaction on mRemote and
         * decodes the reply. All of them obtain two parcels, write the token first, send with
         * flags 0 so the caller blocks for the reply, and recycle both parcels in finally.
         */
        private static class Proxy implements IBluetoothService
        {
            /**
             * Static, so one fallback is shared by every Proxy in the process; it is written only
             * through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IBluetoothService sDefaultImpl;
            /**
             * The binder every call is sent through; it is set in the constructor and returned as
             * is by asBinder.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, not the Proxy, so
             * Stub.asInterface(proxy.asBinder()) builds a fresh Proxy on the same binder.
             */
            public IBinder asBinder()
            {
                return this.mRemote;
            }

            /**
             * Answers locally from the constant without a transaction; the remote side answers the
             * same question through the INTERFACE_TRANSACTION case.
             */
            public String getInterfaceDescriptor()
            {
                return IBluetoothService.Stub.DESCRIPTOR;
            }
            public boolean enable() throws RemoteException
            {
                // Parcels come from a pool and must be returned with recycle once the call is
                // done, which the finally block below does on every exit path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because enforceInterface on the Stub side reads it
                    // before any argument.
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    // Flags 0 make this a two-way call that blocks until the reply arrives. A
                    // failure in the binder layer, such as a dead remote process, is thrown here
                    // as RemoteException and skips the fallback check.
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_enable, _data, _reply, 0);
                    // The fallback is used only when transact returns false, meaning the code was
                    // not handled. With no fallback installed, the code goes on to read the reply
                    // as usual.
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().enable();
                    }
                    // If the service reported an exception, readException rethrows it here in the
                    // caller's thread; otherwise it consumes the no-exception header so the result
                    // read starts at the right place.
                    _reply.readException();
                    // A reply int of 1 gives true, 0 gives false, and any other non-zero value
                    // such as 2 also gives true.
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    // Both parcels are recycled whether the method returns a value, returns the
                    // fallback's answer or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 2 with only the token in the data parcel. When the fallback answers, its result
             * is returned and the reply is never read.
             */
            public boolean disable() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_disable, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().disable();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Uses Stub.TRANSACTION_isEnabled, the same constant (3) that the other methods refer
             * to through the fully qualified Stub name.
             */
            public boolean isEnabled() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(Stub.TRANSACTION_isEnabled, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isEnabled();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * The int is returned as read, with no range check, so any value the service writes
             * reaches the caller.
             */
            public int getState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getState();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * readString yields null when the service wrote null, so callers must allow a null
             * name.
             */
            public String getName() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getName, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getName();
                    }
                    _reply.readException();
                   String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * The name is written after the token and before transact, and the fallback receives
             * the same name argument.
             */
            public boolean setName(String name) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(name);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setName, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setName(name);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public List<BTDevice> getBondedDevices() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getBondedDevices, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getBondedDevices();
                    }
                    _reply.readException();
                    // createTypedArrayList builds a new list of new BTDevice objects, so changes
                    // to it never reach the service, and it returns null when the service sent a
                    // null list.
                    List<BTDevice> _result=_reply.createTypedArrayList(BTDevice.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply read with no further decoding.
             */
            public int getScanMode() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getScanMode, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getScanMode();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * The mode is the only argument after the token; the boolean reply is decoded with the
             * non-zero rule.
             */
            public boolean setScanMode(int mode) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(mode);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setScanMode, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setScanMode(mode);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Writes mode then duration; this order must stay in step with the two readInt calls
             * in the Stub's case.
             */
            public boolean setScanModeAndDuration(int mode, int duration) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeInt(duration);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setScanModeAndDuration, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setScanModeAndDuration(mode, duration);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getDiscoverableTimeout() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getDiscoverableTimeout, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getDiscoverableTimeout();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Void, so the fallback branch needs its own return to avoid going on to read the
             * reply.
             */
            public void setDiscoverableTimeout(int timeout) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(timeout);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setDiscoverableTimeout, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        IBluetoothService.Stub.getDefaultImpl().setDiscoverableTimeout(timeout);
                        return;
                    }
                    // readException runs even though no value follows, so an exception the service
                    // reported is still rethrown for a void call.
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply, decoded with the non-zero rule.
             */
            public boolean startDiscovery() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().startDiscovery();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply, decoded with the non-zero rule.
             */
            public boolean isDiscovering() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isDiscovering, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isDiscovering();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply, decoded with the non-zero rule.
             */
            public boolean cancelDiscovery() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_cancelDiscovery, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().cancelDiscovery();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getConnectionState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getConnectionState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getConnectionState();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public ParcelUuid[] getUuids() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getUuids, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getUuids();
                    }
                    _reply.readException();
                    // createTypedArray reads the element count written by writeTypedArray and
                    // rebuilds each element with ParcelUuid.CREATOR.
                    ParcelUuid[] _result=_reply.createTypedArray(ParcelUuid.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Sends the address and returns either a new BTDevice rebuilt from the reply or null.
             */
            public BTDevice getRemoteDevice(String address) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(address);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getRemoteDevice, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getRemoteDevice(address);
                    }
                    _reply.readException();
                    BTDevice _result;
                    // The marker comes first: a 0 means null, and no device fields follow it in
                    // the reply.
                    if ((0 != _reply.readInt()))
                    {
                        // Reads the device's fields in the order its writeToParcel wrote them on
                        // the service side.
                        _result = BTDevice.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Writes the pin as a string; the fallback receives the same pin.
             */
            public boolean setPin(String pin) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(pin);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setPin, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setPin(pin);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String reply; null arrives as null.
             */
            public String getPin() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getPin, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getPin();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public boolean setAutoConnected(boolean auto) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0, matching the Stub's non-zero test.
                    _data.writeInt(auto ? 1 : 0);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setAutoConnected, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setAutoConnected(auto);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean isAutoConnected() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isAutoConnected, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isAutoConnected();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean argument encoded like setAutoConnected, boolean reply.
             */
            public boolean setAutoAnswer(boolean auto) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(auto ? 1 : 0);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setAutoAnswer, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setAutoAnswer(auto);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean isAutoAnswer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isAutoAnswer, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isAutoAnswer();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One address string, boolean reply.
             */
            public boolean setConnectedBluetoothDevice(String address) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(address);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setConnectedBluetoothDevice, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setConnectedBluetoothDevice(address);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String reply; null arrives as null.
             */
            public String getLastConnectedBluetoothDevice() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getLastConnectedBluetoothDevice, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getLastConnectedBluetoothDevice();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One address string, boolean reply.
             */
            public boolean startPair(String address) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(address);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_startPair, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().startPair(address);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One address string, boolean reply.
             */
            public boolean deletePair(String address) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(address);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_deletePair, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().deletePair(address);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One string argument, boolean reply.
             */
            public boolean connectAll(String device) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_connectAll, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().connectAll(device);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One string argument, boolean reply.
             */
            public boolean disconnectAll(String device) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_disconnectAll, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().disconnectAll(device);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Writes the device string and then the profile int, the order the Stub reads them in.
             */
            public boolean connectProfile(String device, int profile) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(profile);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_connectProfile, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().connectProfile(device, profile);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Same string-then-int layout as connectProfile.
             */
            public boolean disconnectProfile(String device, int profile) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(profile);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_disconnectProfile, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().disconnectProfile(device, profile);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String then int, boolean reply.
             */
            public boolean isProfileConnected(String address, int profile) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(address);
                    _data.writeInt(profile);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isProfileConnected, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isProfileConnected(address, profile);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String then int, int reply returned unchanged.
             */
            public int getProfileConnectionState(String address, int profile) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(address);
                    _data.writeInt(profile);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getProfileConnectionState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getProfileConnectionState(address, profile);
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String reply; null arrives as null.
             */
            public String getHfpConnectedDeviceAddress() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getHfpConnectedDeviceAddress, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getHfpConnectedDeviceAddress();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public List<BTDevice> getHfpConnectedDevices() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getHfpConnectedDevices, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getHfpConnectedDevices();
                    }
                    _reply.readException();
                    // A new list of new BTDevice objects, or null when the service sent a null
                    // list.
                    List<BTDevice> _result=_reply.createTypedArrayList(BTDevice.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Nullable single device read behind a 1/0 marker, like getRemoteDevice.
             */
            public BTDevice getHfpConnectedDevice() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getHfpConnectedDevice, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getHfpConnectedDevice();
                    }
                    _reply.readException();
                    BTDevice _result;
                    if ((0 != _reply.readInt()))
                    {
                        _result = BTDevice.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean isHfpConnected() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isHfpConnected, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isHfpConnected();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * One string argument, int reply returned unchanged.
             */
            public int getHfpConnectionStatus(String device) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getHfpConnectionStatus, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getHfpConnectionStatus(device);
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean acceptCall() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_acceptCall, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().acceptCall();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean holdCall() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_holdCall, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().holdCall();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean rejectCall() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_rejectCall, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().rejectCall();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean terminateCall() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_terminateCall, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().terminateCall();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Writes the index as a single int, with no range check before sending.
             */
            public boolean terminateCallByIndex(int index) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(index);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_terminateCallByIndex, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().terminateCallByIndex(index);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Writes the number as a string; the fallback receives the same string.
             */
            public boolean dial(String number) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(number);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_dial, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().dial(number);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public boolean sendDTMF(byte code) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    // writeByte pairs with readByte in the Stub, and the argument cannot leave the
                    // byte range because the parameter is a byte.
                    _data.writeByte(code);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_sendDTMF, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().sendDTMF(code);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getHfpScoState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getHfpScoState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getHfpScoState();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply; the data parcel carries only the token.
             */
            public boolean setHfScoAudioTransfer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setHfScoAudioTransfer, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setHfScoAudioTransfer();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public boolean setHfScoState(boolean on) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    _data.writeInt(on ? 1 : 0);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_setHfScoState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().setHfScoState(on);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getHfpState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getHfpState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getHfpState();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public Bundle getCurrentAgEvents() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getCurrentAgEvents, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getCurrentAgEvents();
                    }
                    _reply.readException();
                    Bundle _result;
                    // A 0 marker gives null; otherwise the Bundle follows and is rebuilt with
                    // Bundle.CREATOR as a new object owned by the caller.
                    if ((0 != _reply.readInt()))
                    {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Nullable Bundle read exactly like getCurrentAgEvents.
             */
            public Bundle getCurrentAgFeatures() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getCurrentAgFeatures, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getCurrentAgFeatures();
                    }
                    _reply.readException();
                    Bundle _result;
                    if ((0 != _reply.readInt()))
                    {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public boolean registerClientBinder(IBinder binder) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    // Writes a reference to the binder, not a copy of any object, so the receiving
                    // process can call back into it.
                    _data.writeStrongBinder(binder);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_registerClientBinder, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().registerClientBinder(binder);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Sends the binder the same way as registerClientBinder, so the service can match it
             * by identity.
             */
            public boolean unregClientBinder(IBinder binder) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeStrongBinder(binder);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_unregClientBinder, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().unregClientBinder(binder);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Void call with a boolean argument. The fallback branch returns early, and
             * readException surfaces any reported exception.
             */
            public void setBTMuicActivited(boolean activited) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(activited ? 1 : 0);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_setBTMuicActivited, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        IBluetoothService.Stub.getDefaultImpl().setBTMuicActivited(activited);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Void call with an int argument, same control flow as setBTMuicActivited.
             */
            public void setAudioFocusState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_setAudioFocusState, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        IBluetoothService.Stub.getDefaultImpl().setAudioFocusState(state);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One string argument, int reply.
             */
            public int getA2dpConnectionStatus(String device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_getA2dpConnectionStatus, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        return IBluetoothService.Stub.getDefaultImpl().getA2dpConnectionStatus(device);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<BTDevice> getA2dpConnectedDevices() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_getA2dpConnectedDevices, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        return IBluetoothService.Stub.getDefaultImpl().getA2dpConnectedDevices();
                    }
                    _reply.readException();
                    // A new list of new BTDevice objects, or null for a null list.
                    List<BTDevice> _result = _reply.createTypedArrayList(BTDevice.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * String reply; null arrives as null.
             */
            public String getA2dpConnectedDeviceAddress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_getA2dpConnectedDeviceAddress, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        return IBluetoothService.Stub.getDefaultImpl().getA2dpConnectedDeviceAddress();
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Nullable single device behind a 1/0 marker.
             */
            public  BTDevice getA2dpConnectedDevice() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getA2dpConnectedDevice, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getA2dpConnectedDevice();
                    }
                    _reply.readException();
                    BTDevice _result;
                    if ((0 != _reply.readInt()))
                    {
                        _result = BTDevice.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean isA2dpConnected() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isA2dpConnected, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isA2dpConnected();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getA2dpState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getA2dpState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getA2dpState();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getAvrcpState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getAvrcpState, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getAvrcpState();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Boolean reply with no arguments.
             */
            public boolean isAvrcpConnected() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_isAvrcpConnected, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().isAvrcpConnected();
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply with no arguments.
             */
            public int getPlayingStatus() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getPlayingStatus, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getPlayingStatus();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String reply; null arrives as null.
             */
            public String getMediaTitle() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getMediaTitle, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getMediaTitle();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String reply; null arrives as null.
             */
            public String getMediaArtist() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getMediaArtist, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getMediaArtist();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * String reply; null arrives as null.
             */
            public String getMediaAlbum() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getMediaAlbum, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getMediaAlbum();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply, returned in whatever unit the service uses.
             */
            public int getMediaTotalTime() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getMediaTotalTime, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getMediaTotalTime();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Int reply, returned in whatever unit the service uses.
             */
            public int getMediaPlayingTime() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getMediaPlayingTime, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getMediaPlayingTime();
                    }
                    _reply.readException();
                    int _result=_reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Void call with a boolean argument; with no return after readException, control
             * leaves through finally, which still recycles both parcels.
             */
            public void setA2dpInterrupt(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeInt(value ? 1 : 0);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_setA2dpInterrupt, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        IBluetoothService.Stub.getDefaultImpl().setA2dpInterrupt(value);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public boolean startDownload(String device, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                // Declared outside try so it can be returned after finally has recycled the
                // parcels; the value is the same as returning inside try.
                boolean _result;
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_startDownload, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        boolean defaultResult = IBluetoothService.Stub.getDefaultImpl().startDownload(device, type);
                        return defaultResult;
                    }

                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // Reached only when the transaction was handled and readException threw nothing.
                return _result;
            }

            /**
             * Same layout and control flow as startDownload, with its own transaction code.
             */
            public boolean stopDownload(String device, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_stopDownload, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        boolean defaultResult = IBluetoothService.Stub.getDefaultImpl().stopDownload(device, type);
                        return defaultResult;
                    }

                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Int reply assigned inside try and returned after the parcels are recycled.
             */
            public int getPbapDownloadType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status = mRemote.transact(IBluetoothService.Stub.TRANSACTION_getPbapDownloadType, _data, _reply, 0);
                    if (!_status && IBluetoothService.Stub.getDefaultImpl() != null) {
                        int defaultResult = IBluetoothService.Stub.getDefaultImpl().getPbapDownloadType();
                        return defaultResult;
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * String reply; null arrives as null.
             */
            public String getLocalBluetoothAddress() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_getLocalBluetoothAddress, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().getLocalBluetoothAddress();
                    }
                    _reply.readException();
                    String _result=_reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Writes the command string unchanged; the fallback receives the same string.
             */
            public boolean sendCustomCommand(String manualCmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBluetoothService.Stub.DESCRIPTOR);
                    _data.writeString(manualCmd);
                    boolean _status=mRemote.transact(IBluetoothService.Stub.TRANSACTION_sendCustomCommand, _data, _reply, 0);
                    if (( !(_status) && (IBluetoothService.Stub.getDefaultImpl() != null)))
                    {
                        return IBluetoothService.Stub.getDefaultImpl().sendCustomCommand(manualCmd);
                    }
                    _reply.readException();
                    boolean _result=(0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback used by every Proxy when a transaction is not
         * handled. It can succeed only once.
         */
        public static boolean setDefaultImpl(IBluetoothService impl) {
            // Any call after a successful one throws, even with null, so the installed fallback
            // cannot be replaced or cleared this way.
            if ((IBluetoothService.Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument returns false and leaves the slot empty, so a later call with a real
            // implementation still succeeds. For example, setDefaultImpl(null) gives false and a
            // following setDefaultImpl(impl) gives true.
            if (impl != null) {
                IBluetoothService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored a non-null implementation; the Proxy checks
         * for null before every use.
         */
        public static IBluetoothService getDefaultImpl() {
            return IBluetoothService.Stub.Proxy.sDefaultImpl;
        }
    }

    /** No-op implementation returning default values. */
    public static class Default implements IBluetoothService
    {
        /**
         * When installed as the fallback, an unhandled enable call reports false to the caller.
         */
        public boolean enable() {
            return false;
        }

        public boolean disable() {
            return false;
        }

        public boolean isEnabled() {
            return false;
        }

        /**
         * Int queries in this class answer 0.
         */
        public int getState() {
            return 0;
        }

        /**
         * String queries in this class answer null, so callers on the fallback path must handle
         * null.
         */
        public String getName() {
            return null;
        }

        public boolean setName(String name) {
            return false;
        }

        /**
         * Answers null, not an empty list, the same shape a caller gets when the service sends a
         * null list.
         */
        public List<BTDevice> getBondedDevices() {
            return null;
        }

        public int getScanMode() {
            return 0;
        }

        public boolean setScanMode(int mode) {
            return false;
        }

        public boolean setScanModeAndDuration(int mode, int duration) {
            return false;
        }

        public int getDiscoverableTimeout() {
            return 0;
        }

        /**
         * Void methods here do nothing and throw nothing.
         */
        public void setDiscoverableTimeout(int timeout) {
        }

        public boolean startDiscovery() {
            return false;
        }

        public boolean isDiscovering() {
            return false;
        }

        public boolean cancelDiscovery() {
            return false;
        }

        public int getConnectionState() {
            return 0;
        }

        /**
         * Null, matching what the Proxy gives when the service sends a null array.
         */
        public ParcelUuid[] getUuids() {
            return null;
        }

        /**
         * Null, the same answer the Proxy gives when the reply marker is 0.
         */
        public BTDevice getRemoteDevice(String address) {
            return null;
        }

        public boolean setPin(String pin) {
            return false;
        }

        public String getPin() {
            return null;
        }

        public boolean setAutoConnected(boolean auto) {
            return false;
        }

        public boolean isAutoConnected() {
            return false;
        }

        public boolean setAutoAnswer(boolean auto) {
            return false;
        }

        public boolean isAutoAnswer() {
            return false;
        }

        public boolean setConnectedBluetoothDevice(String address) {
            return false;
        }

        public String getLastConnectedBluetoothDevice() {
            return null;
        }

        public boolean startPair(String address) {
            return false;
        }

        public boolean deletePair(String address) {
            return false;
        }

        public boolean connectAll(String device) {
            return false;
        }

        public boolean disconnectAll(String device) {
            return false;
        }

        public boolean connectProfile(String device, int profile) {
            return false;
        }

        public boolean disconnectProfile(String device, int profile) {
            return false;
        }

        public boolean isProfileConnected(String address, int profile) {
            return false;
        }

        public int getProfileConnectionState(String address, int profile) {
            return 0;
        }

        public String getHfpConnectedDeviceAddress() {
            return null;
        }

        public List<BTDevice> getHfpConnectedDevices() {
            return null;
        }

        public BTDevice getHfpConnectedDevice() {
            return null;
        }

        public boolean isHfpConnected() {
            return false;
        }

        public int getHfpConnectionStatus(String device) {
            return 0;
        }

        public boolean acceptCall() {
            return false;
        }

        public boolean holdCall() {
            return false;
        }

        public boolean rejectCall() {
            return false;
        }

        public boolean terminateCall() {
            return false;
        }

        public boolean terminateCallByIndex(int index) {
            return false;
        }

        public boolean dial(String number) {
            return false;
        }

        public boolean sendDTMF(byte code) {
            return false;
        }

        public int getHfpScoState() {
            return 0;
        }

        public boolean setHfScoAudioTransfer() {
            return false;
        }

        public boolean setHfScoState(boolean on) {
            return false;
        }

        public int getHfpState() {
            return 0;
        }

        public Bundle getCurrentAgEvents() {
            return null;
        }

        public Bundle getCurrentAgFeatures() {
            return null;
        }

        /**
         * Reports false without keeping the binder, so no callbacks are registered on this path.
         */
        public boolean registerClientBinder(IBinder binder) {
            return false;
        }

        public boolean unregClientBinder(IBinder binder) {
            return false;
        }

        /**
         * Ignores the flag entirely.
         */
        public void setBTMuicActivited(boolean activited) {
        }

        public void setAudioFocusState(int state) {
        }

        public int getA2dpConnectionStatus(String device) {
            return 0;
        }

        public List<BTDevice> getA2dpConnectedDevices() {
            return null;
        }

        public String getA2dpConnectedDeviceAddress() {
            return null;
        }

        /**
         * Null, matching the Proxy's result for a 0 marker.
         */
        public BTDevice getA2dpConnectedDevice() {
            return null;
        }

        public boolean isA2dpConnected() {
            return false;
        }

        public int getA2dpState() {
            return 0;
        }

        public int getAvrcpState() {
            return 0;
        }

        public boolean isAvrcpConnected() {
            return false;
        }

        public int getPlayingStatus() {
            return 0;
        }

        public String getMediaTitle() {
            return null;
        }

        public String getMediaArtist() {
            return null;
        }

        public String getMediaAlbum() {
            return null;
        }

        public int getMediaTotalTime() {
            return 0;
        }

        public int getMediaPlayingTime() {
            return 0;
        }

        public void setA2dpInterrupt(boolean value) {
        }

        /**
         * Reports false without starting anything.
         */
        public boolean startDownload(String device, int type) {
            return false;
        }

        public boolean stopDownload(String device, int type) {
            return false;
        }

        public int getPbapDownloadType() {
            return 0;
        }

        public String getLocalBluetoothAddress() {
            return null;
        }

        /**
         * Ignores the command and reports false.
         */
        public boolean sendCustomCommand(String cmd) {
            return false;
        }

        /**
         * Default is backed by no binder, so asBinder gives null; it cannot be sent to another
         * process or wrapped by Stub.asInterface.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
