/*
 * Binds to a remote Android service named by fixed action, package and component strings, and
 * wraps its AIDL interface IDMSDPAdapter behind one shared adapter object. createInstance or
 * getDMSDPAdapter starts the bind. DMSDPServiceConnection.onServiceConnected calls hasInit on the
 * proxy, builds the adapter and hands it, or null, to the caller's DMSDPAdapterCallback. Each
 * int-returning instance method checks the shared state, forwards one request over binder and
 * returns -2 for bad input or no service, -3 for a RemoteException and -4 for an unknown listener.
 * All static state is guarded by DMSDP_LOCK, and releaseInstance or a disconnect tears it down.
 */
package com.huawei.dmsdpsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.dmsdpsdk.util.Util;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DMSDPAdapter
 *
 */
public final class DMSDPAdapter
{
    public static final String TAG = "DMSDPServiceJar";

    /**
     * getFlags uses this flag in place of BIND_IMPORTANT, but only when the caller's package
     * equals SYSTEM_SERVER_PACKAGE_NAME.
     */
    public static final int CONTEXT_BIND_FOREGROUND_SERVICE = 0x04000000;

    public static final String SYSTEM_SERVER_PACKAGE_NAME = "com.huawei.systemserver";

    /**
     * bindAidlService sets the action, the package and an explicit component from these three
     * strings, so the intent can resolve only to that one service class.
     */
    public static final String DMSDP_PACKAGE_NAME = "com.huawei.dmsdpdevice";

    public static final String DMSDP_SERVICE_NAME = "com.huawei.dmsdpdevice.DMSDPService";

    public static final String DMSDP_ACTION_NAME = "com.huawei.dmsdpdevice.DMSDP_DEVICE_SERVICE";

    /**
     * The monitor for every static field below and for the body of almost every method.
     * onServiceConnected and onServiceDisconnected take it too, so a binder callback waits for any
     * request already in flight on another thread.
     */
    public static final Object DMSDP_LOCK = new Object();

    /**
     * The single adapter that callbacks receive. Only onServiceConnected creates it, and only
     * while it is null. unbindAidlService and onServiceDisconnected set it back to null, so a
     * caller holding an old reference gets -2 from its methods.
     */
    public static DMSDPAdapter mDMSDPAdapter;

    /**
     * The binder proxy, or null before a connection, after a disconnect or when hasInit returned
     * false. The two static senders read it without the lock.
     */
    public static IDMSDPAdapter mDMSDPService;

    /**
     * Holds the context that releaseInstance unbinds through. A non-null value with no adapter yet
     * tells createInstance that a bind is already pending.
     */
    public static Context mDMSDPContext;

    /**
     * True from a completed onServiceConnected until an unbind or a disconnect. bindAidlService
     * does nothing while it is true.
     */
    public static boolean mDMSDPBound = false;

    /**
     * A single handler thread shared by every instance. The constructor starts it when it is
     * absent, and unbind or disconnect quits it and sets it to null. Its looper goes into the
     * listener transports.
     */
    public static HandlerThread mThread;

    /**
     * The connection that unbindAidlService passes to unbindService. It is assigned only inside
     * onServiceConnected, so it stays null until a bind has connected.
     */
    public static DMSDPServiceConnection mConnection;

    /**
     * Caches one transport per caller listener, matched by the listener's equals and hashCode.
     * Because of this, stopDiscover passes the service the same transport object that
     * startDiscover registered.
     */
    public final HashMap<DiscoverListener, DiscoverListenerTransport> mDiscoverListenerTransportMap =
            new HashMap<>(0);

    /**
     * Shared by registerDMSDPListener, unRegisterDMSDPListener and takeoverDmsdpPinShow.
     * takeoverDmsdpPinShow only reads it.
     */
    public final HashMap<DMSDPListener, DMSDPListenerTransport> mDMSDPListenerTransportMap = new HashMap<>(0);

    /**
     * Written only by registerDataListener. unRegisterDataListener takes no listener and never
     * removes an entry.
     */
    public final HashMap<DataListener, DataListenerTransport> mDataListenerTransportMap = new HashMap<>(0);

    /**
     * Its transports are built without a looper, unlike the other three maps.
     */
    public final HashMap<DMSDPCarAudioListener, DMSDPCarAudioListenerTransport> mDmsdpCarAudioListenerTransportMap =
            new HashMap<>(0);

    /**
     * sendKeyEvent accepts an action only inside these inclusive bounds, so only 0, 1 and 2 pass.
     * An action of 3 or -1 returns -2.
     */
    public final int KEY_ACTION_MIN = 0;
    public final int KEY_ACTION_MAX = 2;

    private DMSDPAdapter()
    {
        // The thread is static, so a second adapter built after a disconnect starts a new thread
        // only if the old one was quit and set to null.
        if (null == mThread)
        {
            mThread = new HandlerThread("DMSDPAdapter Looper");
            mThread.start();
        }
        HwLog.d(TAG, "DMSDPAdapter init");
    }

    /**
     * getDMSDPAdapter
     *
     * @param context  Context
     * @param callback DMSDPAdapterCallback
     */
    public static void getDMSDPAdapter(Context context, DMSDPAdapterCallback callback)
    {
        HwLog.d(TAG, "getDMSDPAdapter");
        // Unlike createInstance, a null context or null callback is only logged here. The method
        // returns without invoking the callback and without throwing.
        if (context == null)
        {
            HwLog.e(TAG, "context is null and return.");
            return;
        }

        if (callback == null)
        {
            HwLog.e(TAG, "callback is null and return.");
            return;
        }

        synchronized (DMSDP_LOCK)
        {
            // When an adapter exists the callback runs at once on the calling thread with
            // DMSDP_LOCK held. Otherwise it runs later from onServiceConnected, or at once with
            // null when the bind is refused.
            if (mDMSDPAdapter != null)
            {
                callback.onAdapterGet(mDMSDPAdapter);
            }
            else
            {
                bindAidlService(context, callback);
            }

        }
    }

    public static void setDMSDPService(IDMSDPAdapter dmsdpService)
    {
        // A plain assignment with no lock. onServiceConnected and onServiceDisconnected call it
        // while holding DMSDP_LOCK.
        mDMSDPService = dmsdpService;
    }

    private boolean hasNullService()
    {
        // Reads the static proxy, not per-instance state, so every adapter instance gives the same
        // answer.
        return null == mDMSDPService;
    }

    /**
     * createInstance
     * @param context Context
     * @param callback Callback
     */
    public static void createInstance(Context context, DMSDPAdapterCallback callback)
    {
        HwLog.d(TAG, "createInstance start ");
        // Null arguments throw IllegalArgumentException before any lock is taken or any state
        // changes.
        if (null == context || null == callback)
        {
            HwLog.e(TAG, "createInstance context or callback null");
            throw new IllegalArgumentException("createInstance context or callback null");
        }

        synchronized (DMSDP_LOCK)
        {
            if (null != mDMSDPAdapter)
            {
                // With an adapter already present the stored context is replaced; a later
                // releaseInstance still unbinds through its application context, the one that bound.
                mDMSDPContext = context;
                callback.onAdapterGet(mDMSDPAdapter);
                return;
            }
            // The context is non-null while the adapter is still null only when an earlier call
            // set it at the next step and its bind is still pending. This call then returns
            // without ever invoking its own callback, and only the first caller gets a result.
            if (mDMSDPContext != null)
            {
                return;
            }
            // The context is stored before binding so the check above sees it. bindAidlService
            // sets it back to null if the bind is refused.
            mDMSDPContext = context;
            getDMSDPAdapter(context, callback);
        }
    }

    /**
     * releaseInstance
     */
    public static void releaseInstance()
    {
        // The context is set by createInstance or by onServiceConnected. Before either, or after a
        // release, there is nothing to unbind.
        if (null == mDMSDPContext)
        {
            HwLog.e(TAG, "Instance of DMDSPAdapter already released or have not got yet");
            return;
        }

        // unbindAidlService clears the adapter, the proxy, the connection and the thread. Clearing
        // the context afterwards lets the next createInstance bind again.
        unbindAidlService(mDMSDPContext);
        mDMSDPContext = null;
    }

    public Looper getLooper()
    {
        // The looper is null once unbind or disconnect has quit the thread and set it to null. The
        // listener registration methods then return -2.
        synchronized (DMSDP_LOCK)
        {
            if (mThread != null)
            {
                return mThread.getLooper();
            }
            return null;
        }
    }

    public IDMSDPAdapter getDMSDPService()
    {
        synchronized (DMSDP_LOCK)
        {
            return DMSDPAdapter.mDMSDPService;
        }
    }

    /**
     * This method is also called from getDMSDPAdapter while that method holds DMSDP_LOCK. Java
     * monitors are re-entrant, so taking the lock again here does not block.
     */
    public static void bindAidlService(Context context, DMSDPAdapterCallback callback)
    {
        HwLog.d(TAG, "bindAidlService");
        synchronized (DMSDP_LOCK)
        {
            // While already bound, the method returns without touching the callback, so the caller
            // hears nothing.
            if (!mDMSDPBound)
            {
                Intent intent = new Intent();
                intent.setAction(DMSDP_ACTION_NAME);
                intent.setPackage(DMSDP_PACKAGE_NAME);
                intent.setComponent(new ComponentName(DMSDP_PACKAGE_NAME, DMSDP_SERVICE_NAME));
                boolean isBound = false;
                try
                {
                    // The application context binds, the one the connection keeps and unbinds
                    // through. A SecurityException from bindService is logged.
                    isBound = context.getApplicationContext().bindService(intent,
                            new DMSDPServiceConnection(context, callback), getFlags(context));
                }
                catch (SecurityException e)
                {
                    HwLog.e(TAG, "bindAidlService bindService DMSDPServiceConnection ERROR:" + e.getLocalizedMessage());
                }
                if (!isBound)
                {
                    // A refused bind never connects: the callback gets null, and the context is
                    // cleared so a later createInstance binds again.
                    mDMSDPContext = null;
                    callback.onAdapterGet(null);
                }
            }
        }
    }

    public static int getFlags(Context context)
    {
        // For an ordinary app this returns BIND_AUTO_CREATE | BIND_IMPORTANT. When the package
        // name equals SYSTEM_SERVER_PACKAGE_NAME, BIND_IMPORTANT is dropped and
        // CONTEXT_BIND_FOREGROUND_SERVICE is added instead.
        int flags = Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT;
        if (context.getPackageName().equals(SYSTEM_SERVER_PACKAGE_NAME))
        {
            flags = Context.BIND_AUTO_CREATE | CONTEXT_BIND_FOREGROUND_SERVICE;
            HwLog.i(TAG, "bindAidlService for systemserver");
        }
        return flags;
    }

    public static void unbindAidlService(Context context)
    {
        try
        {
            synchronized (DMSDP_LOCK)
            {
                HwLog.d(TAG, "unbindAidlService mDMSDPBound = " + mDMSDPBound);
                // The check passes if either field is set. Because mConnection is assigned
                // together with mDMSDPBound in onServiceConnected, a bind that never connected has
                // nothing to release here.
                if (mDMSDPBound || mConnection != null)
                {
                    // The proxy and adapter are cleared before unbindService, so they are already
                    // null even if that call throws.
                    mDMSDPService = null;
                    mDMSDPAdapter = null;
                    context.getApplicationContext().unbindService(mConnection);
                    mConnection = null;
                    mDMSDPBound = false;
                    if (mThread != null)
                    {
                        // On API 18 and above, quitSafely lets messages already due run before the
                        // looper stops. Older releases fall back to quit, which discards every
                        // pending message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        {
                            mThread.quitSafely();
                        }
                        else
                        {
                            mThread.quit();
                        }
                        // Setting the field to null lets the next DMSDPAdapter constructor start a
                        // fresh thread.
                        mThread = null;
                    }
                }
            }
        }
        catch (SecurityException e)
        {
            // When unbindService throws, the proxy and adapter are already null and mConnection
            // and mThread keep their values. Only the bound flag is reset here.
            HwLog.e(TAG, "error in unbindAidlService mDMSDPService" + e.getLocalizedMessage());
            mDMSDPBound = false;
        }
    }

    public static void callBackNull(Context context, DMSDPAdapterCallback callback)
    {
        // The callback sees null before the unbind runs. onServiceConnected calls this with
        // DMSDP_LOCK held, so the callback runs under the lock too.
        callback.onAdapterGet(null);
        unbindAidlService(context);
    }

    /**
     * registerDMSDPListener
     *
     * @param businessId  businessId
     * @param dmsdpListener DMSDPListener
     * @return int
     */
    public int registerDMSDPListener(int businessId, DMSDPListener dmsdpListener)
    {
        synchronized (DMSDP_LOCK)
        {
            // Every precondition returns -2: a null listener, no adapter, no proxy or no looper.
            // These are checked in that order before any transport is created.
            if (null == dmsdpListener)
            {
                HwLog.e(TAG, "registerDMSDPListener listener null");
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "registerDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            // The service and looper come from the current static adapter. The transport map
            // belongs to the instance this method was called on.
            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "registerDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            Looper looper = mDMSDPAdapter.getLooper();
            if (looper == null)
            {
                HwLog.e(TAG, "registerDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }
            // A transport is created and cached before the remote call and stays cached even if
            // the service rejects it or the call throws. A second registration of the same
            // listener reuses it.
            DMSDPListenerTransport lt = mDMSDPListenerTransportMap.get(dmsdpListener);
            if (lt == null)
            {
                lt = new DMSDPListenerTransport(dmsdpListener, looper);
                mDMSDPListenerTransportMap.put(dmsdpListener, lt);
            }
            try
            {
                // Any value the service returns is passed straight back to the caller.
                return dmsdpService.registerDMSDPListener(businessId, lt);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "registerDMSDPListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * unRegisterDMSDPListener
     *
     * @param businessId businessId
     * @param dmsdpListener dmsdpListener
     * @return DMSDPResultCode
     */
    public int unRegisterDMSDPListener(int businessId, DMSDPListener dmsdpListener)
    {
        synchronized (DMSDP_LOCK)
        {
            if (null == dmsdpListener)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener listener null");
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            // A listener never registered through this instance's map gets -4, and the service is
            // not contacted.
            DMSDPListenerTransport cbTransport = mDMSDPListenerTransportMap.get(dmsdpListener);
            if (cbTransport == null)
            {
                HwLog.d(TAG, "DMSDPListener was not register");
                return -4;
            }
            try
            {
                // The entry is removed before the remote call. If the call throws, -3 is returned
                // with the entry already gone, and a retry then gets -4.
                mDMSDPListenerTransportMap.remove(dmsdpListener);
                return dmsdpService.unRegisterDMSDPListener(businessId, cbTransport);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * startDiscover
     *
     * @param sceneId  sceneId
     * @param protocol protocol
     * @param subDeviceMask subDeviceMask
     * @param adaptationMask adaptationMask
     * @param listener discover listener
     * @return DMSDPResultCode
     */
    public int startDiscover(int sceneId, int protocol, int subDeviceMask, int adaptationMask,
            DiscoverListener listener)
    {
        synchronized (DMSDP_LOCK)
        {
            // The checks run in order: adapter, proxy, looper, then the three numeric ranges. All
            // bounds are inclusive.
            HwLog.i(TAG, "startDiscover start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "startDiscover DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "startDiscover DMSDPService is null, createInstance ERROR");
                return -2;
            }

            Looper looper = mDMSDPAdapter.getLooper();
            if (looper == null)
            {
                HwLog.e(TAG, "startDiscover DMSDPService is null, createInstance ERROR");
                return -2;
            }

            // The protocol must lie in 1 through 1007. The same bounds are checked again in
            // stopDiscover, startScan and stopScan.
            if (protocol < 1 || protocol > 1007)
            {
                HwLog.e(TAG, "startDiscover protocol is not valid");
                return -2;
            }

            // Only 0 through 31 pass, so a mask of 32 or any negative value returns -2.
            if (subDeviceMask < 0 || subDeviceMask > 31)
            {
                HwLog.e(TAG, "startDiscover device filter is not valid");
                return -2;
            }

            // Only 0 through 63 pass, so a mask of 64 returns -2.
            if (adaptationMask < 0 ||
                adaptationMask > 63)
            {
                HwLog.e(TAG, "startDiscover service filter is not valid");
                return -2;
            }

            // The listener is not null-checked. A null key is allowed by HashMap, so a null
            // listener gets a cached transport like any other.
            DiscoverListenerTransport lt = mDiscoverListenerTransportMap.get(listener);
            if (lt == null)
            {
                lt = new DiscoverListenerTransport(listener, looper);
                mDiscoverListenerTransportMap.put(listener, lt);
            }

            try
            {
                return dmsdpService.startDiscover(sceneId, protocol, subDeviceMask, adaptationMask, lt);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "startDiscover ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * stopDiscover
     *
     * @param sceneId sceneId
     * @param protocol protocol
     * @param listener discover listener
     * @return DMSDPResultCode
     */
    public int stopDiscover(int sceneId, int protocol, DiscoverListener listener)
    {
        synchronized (DMSDP_LOCK)
        {
            // Unlike startDiscover, no looper or mask is checked here, only the adapter, the proxy
            // and the protocol range.
            HwLog.i(TAG, "stopDiscover start");
            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "stopDiscover DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "stopDiscover DMSDPService is null, createInstance ERROR");
                return -2;
            }

            if (protocol < 1 || protocol > 1007)
            {
                HwLog.e(TAG, "startDiscover protocol is not valid");
                return -2;
            }

            // Without a cached transport there is nothing to hand back to the service, so -4 is
            // returned. The entry is removed before the remote call, as in
            // unRegisterDMSDPListener.
            DiscoverListenerTransport cbTransport = mDiscoverListenerTransportMap.get(listener);
            if (cbTransport == null)
            {
                HwLog.d(TAG, "DiscoverListener was not register");
                return -4;
            }
            try
            {
                mDiscoverListenerTransportMap.remove(listener);
                return dmsdpService.stopDiscover(sceneId, protocol, cbTransport);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "stopDiscover ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }

    }

    /**
     * startScan
     *
     * @param sceneId  sceneId
     * @param protocol protocol
     * @return DMSDPResultCode
     */
    public int startScan(int sceneId, int protocol)
    {
        synchronized (DMSDP_LOCK)
        {
            // No listener is involved, so only the adapter, the proxy and the protocol range are
            // checked.
            HwLog.i(TAG, "startScan start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "startScan DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "startScan DMSDPService is null, createInstance ERROR");
                return -2;
            }

            if (protocol < 1 || protocol > 1007)
            {
                HwLog.e(TAG, "startDiscover protocol is not valid");
                return -2;
            }

            try
            {
                return dmsdpService.startScan(sceneId, protocol);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "startScan ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }

    }

    /**
     * stopScan
     *
     * @param sceneId  sceneId
     * @param protocol protocol
     * @return DMSDPResultCode
     */
    public int stopScan(int sceneId, int protocol)
    {
        synchronized (DMSDP_LOCK)
        {
            // The checks mirror startScan: the adapter, the proxy and the protocol range 1 through
            // 1007.
            HwLog.i(TAG, "stopScan start");
            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "stopScan DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "stopScan DMSDPService is null, createInstance ERROR");
                return -2;
            }

            if (protocol < 1 || protocol > 1007)
            {
                HwLog.e(TAG, "startDiscover protocol is not valid");
                return -2;
            }

            try
            {
                return dmsdpService.stopScan(sceneId, protocol);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "stopScan ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }

    }

    /**
     * connectDevice
     *
     * @param sceneId  sceneId
     * @param protocol protocol
     * @param device   device
     * @param extra    extra
     * @return DMSDPResultCode
     */
    public int connectDevice(int sceneId, int protocol, DMSDPDevice device, Map<String, Object> extra)
    {
        synchronized (DMSDP_LOCK)
        {
            // Only the adapter and proxy are checked. The protocol, device and extra map go to the
            // service unvalidated, null included.
            HwLog.i(TAG, "connectDevice start.");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "connectDevice DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "connectDevice DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.connectDevice(sceneId, protocol, device, extra);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "connectDevice ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * disconnectDevice
     *
     * @param sceneId  sceneId
     * @param protocol protocol
     * @param device   device
     * @return DMSDPResultCode
     */
    public int disconnectDevice(int sceneId, int protocol, DMSDPDevice device)
    {
        synchronized (DMSDP_LOCK)
        {
            // As with connectDevice, the arguments are not checked on this side.
            HwLog.i(TAG, "disconnectDevice start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "disconnectDevice DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "disconnectDevice DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.disconnectDevice(sceneId, protocol, device);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "disconnectDevice ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * requestDeviceService
     *
     * @param sceneId  sceneId
     * @param device   device
     * @param deviceServiceTypeMask deviceServiceTypeMask
     * @return DMSDPResultCode
     */
    public int requestDeviceService(int sceneId, DMSDPDevice device, int deviceServiceTypeMask)
    {
        synchronized (DMSDP_LOCK)
        {
            // The mask must lie in 1 through 2621439, so 0 or a negative mask returns -2.
            HwLog.i(TAG, "requestDeviceService start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "requestDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "requestDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            if (deviceServiceTypeMask < 1 ||
                deviceServiceTypeMask > 2621439)
            {
                HwLog.e(TAG, "startDiscover protocol is not valid");
                return -2;
            }

            try
            {
                return dmsdpService.requestDeviceService(sceneId, device, deviceServiceTypeMask);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "requestDeviceService ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * requestDeviceServiceByType
     *
     * @param sceneId  sceneId
     * @param device   device
     * @param transmissionType transmissionType
     * @param extra    extra
     * @return DMSDPResultCode
     */
    public int requestDeviceServiceByType(int sceneId, DMSDPDevice device, int transmissionType,
            Map<Integer, String> extra)
    {
        synchronized (DMSDP_LOCK)
        {
            // transmissionType is held to the same 1 through 2621439 bounds that
            // requestDeviceService applies to its mask.
            HwLog.i(TAG, "requestDeviceService start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "requestDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "requestDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            if (transmissionType < 1 ||
            transmissionType > 2621439)
            {
                HwLog.e(TAG, "startDiscover protocol is not valid");
                return -2;
            }

            try
            {
                return dmsdpService.requestDeviceServiceByType(sceneId, device, transmissionType, extra);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "requestDeviceService ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * startDeviceService
     *
     * @param sceneId  sceneId
     * @param service  deviceService
     * @param device   device
     * @param extra    extra
     * @return DMSDPResultCode
     */
    public int startDeviceService(int sceneId, DMSDPDeviceService service, int device, Map<String, Object> extra)
    {
        synchronized (DMSDP_LOCK)
        {
            // The device is an int here rather than a DMSDPDevice. Nothing beyond the adapter and
            // proxy is checked.
            HwLog.i(TAG, "startDeviceService start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "startDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "startDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.startDeviceService(sceneId, service, device, extra);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "startDeviceService ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /** stopDeviceService
     * @param sceneId sceneId
     * @param service deviceService
     * @param device device
     * @return int
     */
    public int stopDeviceService(int sceneId, DMSDPDeviceService service, int device)
    {
        synchronized (DMSDP_LOCK)
        {
            // Checks match startDeviceService: only the adapter and proxy.
            HwLog.i(TAG, "stopDeviceService start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "stopDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "stopDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.stopDeviceService(sceneId, service, device);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "stopDeviceService ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * updateDeviceService
     *
     * @param sceneId  sceneId
     * @param service  DMSDPDeviceService
     * @param action   action
     * @param extra    extra
     * @return DMSDPResultCode
     */
    public int updateDeviceService(int sceneId, DMSDPDeviceService service, int action, Map<String, Object> extra)
    {
        synchronized (DMSDP_LOCK)
        {
            // The action is passed through unchecked, unlike sendKeyEvent.
            HwLog.i(TAG, "updateDeviceService");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "updateDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "updateDeviceService DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.updateDeviceService(sceneId, service, action, extra);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "updateDeviceService ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * registerDataListener
     *
     * @param sceneId    sceneId
     * @param device     device
     * @param adaptationType adaptationType
     * @param dataListener dataListener
     * @return DMSDPResultCode
     */
    public int registerDataListener(int sceneId, DMSDPDevice device, int adaptationType, DataListener dataListener)
    {
        synchronized (DMSDP_LOCK)
        {
            // One transport is cached per listener whatever the scene, device or adaptation type.
            // Registering the same listener for two devices therefore hands the service the same
            // transport both times.
            if (null == dataListener)
            {
                HwLog.e(TAG, "registerDataListener listener null");
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "registerDataListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "registerDataListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            Looper looper = mDMSDPAdapter.getLooper();
            if (looper == null)
            {
                HwLog.e(TAG, "registerDataListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            DataListenerTransport lt = mDataListenerTransportMap.get(dataListener);
            if (lt == null)
            {
                lt = new DataListenerTransport(dataListener, looper);
                mDataListenerTransportMap.put(dataListener, lt);
            }

            try
            {
                return dmsdpService.registerDataListener(sceneId, device, adaptationType, lt);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "registerDMSDPListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * unRegisterDataListener
     *
     * @param sceneId    sceneId
     * @param device     DMSDPDevice
     * @param adaptationType adaptationType
     * @return DMSDPResultCode
     */
    public int unRegisterDataListener(int sceneId, DMSDPDevice device, int adaptationType)
    {
        synchronized (DMSDP_LOCK)
        {
            // No listener is passed, and the cached transports in mDataListenerTransportMap stay
            // in place. A later registerDataListener with the same listener reuses its old
            // transport.
            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.unRegisterDataListener(sceneId, device, adaptationType);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "unRegisterDMSDPListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * sendData
     *
     * @param sceneId    sceneId
     * @param device     DMSDPDevice
     * @param adaptationType adaptationType
     * @param applicationData applicationData
     * @return DMSDPResultCode
     */
    public int sendData(int sceneId, DMSDPDevice device, int adaptationType, byte[] applicationData)
    {
        synchronized (DMSDP_LOCK)
        {
            // applicationData goes to the service as is. Its length and nullness are not checked.
            HwLog.d(TAG, "sendData");
            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "sendData DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "sendData DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.sendData(sceneId, device, adaptationType, applicationData);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "sendData ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * sendKeyEvent
     *
     * @param sceneId sceneId
     * @param keyCode key code
     * @param action  action
     * @return DMSDPResultCode
     */
    public int sendKeyEvent(int sceneId, int keyCode, int action)
    {
        synchronized (DMSDP_LOCK)
        {
            HwLog.i(TAG, "sendKeyEvent start");
            // The action is checked before the service, so an invalid action returns -2 even when
            // no adapter exists.
            if (action < KEY_ACTION_MIN || action > KEY_ACTION_MAX)
            {
                HwLog.e(TAG, "sendKeyEvent invalid action: " + action);
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "sendKeyEvent DMSDPAdapter or DMSDPService is null");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "sendKeyEvent DMSDPAdapter or DMSDPService is null");
                return -2;
            }

            try
            {
                // payload is the key code bytes followed by the action bytes
                byte[] keyCodeBytes = Util.intToByteArray(keyCode);
                byte[] actionBytes = Util.intToByteArray(action);
                // The array length is the sum of the two encoded lengths. The key code bytes start
                // at index 0 and the action bytes start right after them.
                byte[] applicationData = new byte[keyCodeBytes.length + actionBytes.length];
                System.arraycopy(keyCodeBytes, 0, applicationData, 0, keyCodeBytes.length);
                System.arraycopy(actionBytes, 0, applicationData, keyCodeBytes.length, actionBytes.length);
                // Key events go through the same sendData call with a null device and a fixed
                // adaptation type of 3.
                return dmsdpService
                        .sendData(sceneId, null, 3, applicationData);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "sendKeyEvent ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * sendHotWord
     *
     * @param sceneId sceneId
     * @param hotWordStr hot word
     * @return DMSDPResultCode
     */
    public int sendHotWord(int sceneId, String hotWordStr)
    {
        synchronized (DMSDP_LOCK)
        {
            HwLog.i(TAG, "sendHotWord start");

            // A null or empty word returns -2 before the service is checked.
            if (TextUtils.isEmpty(hotWordStr))
            {
                HwLog.e(TAG, "sendHotWord hotWordStr is null or empty");
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "sendHotWord DMSDPAdapter or DMSDPService is null");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "sendHotWord DMSDPAdapter or DMSDPService is null");
                return -2;
            }

            try
            {
                // The word is sent as UTF-8 bytes with adaptation type 2. For example, "é" becomes
                // two bytes.
                return dmsdpService.sendData(sceneId, null, 2,
                        hotWordStr.getBytes(Charset.forName("UTF-8")));
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "sendHotWord ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * setDeviceInfo
     *
     * @param sceneId sceneId
     * @param deviceInfo DeviceInfo
     * @return DMSDPResultCode
     */
    public int setDeviceInfo(int sceneId, DeviceInfo deviceInfo)
    {
        synchronized (DMSDP_LOCK)
        {
            HwLog.i(TAG, "setDeviceInfo start");
            // The null check comes first, so a null deviceInfo returns -2 even when no adapter
            // exists.
            if (null == deviceInfo)
            {
                HwLog.d(TAG, "setDeviceInfo: deviceInfo is null");
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "setDeviceInfo DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "setDeviceInfo DMSDPService is null, createInstance ERROR");
                return -2;
            }

            try
            {
                return dmsdpService.setDeviceInfo(sceneId, deviceInfo);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "collectDeviceInfo ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * getTrustDeviceList
     *
     * @param sceneId sceneId
     * @param devices DMSDPDevice list
     * @return DMSDPResultCode
     */
    public int getTrustDeviceList(int sceneId, List<DMSDPDevice> devices)
    {
        synchronized (DMSDP_LOCK)
        {
            HwLog.i(TAG, "getTrustDeviceList start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "getTrustDeviceList mDMSDPAdapter is null");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "getTrustDeviceList dmsdpService is null");
                return -2;
            }
            // The list is checked after the service. Either failure returns -2, and a non-null
            // list goes to the service as given.
            if (devices == null)
            {
                HwLog.e(TAG, "getTrustDeviceList devices is null");
                return -2;
            }
            try
            {
                return dmsdpService.getTrustDeviceList(sceneId, devices);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "getTrustDeviceList failed");
                return -3;
            }
        }
    }

    /**
     * deleteTrustDevice
     *
     * @param sceneId sceneId
     * @param deviceId DeviceId
     * @return DMSDPResultCode
     */
    public int deleteTrustDevice(int sceneId, String deviceId)
    {
        synchronized (DMSDP_LOCK)
        {
            HwLog.i(TAG, "deleteTrustDevice start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "deleteTrustDevice mDMSDPAdapter is null");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "deleteTrustDevice dmsdpService is null");
                return -2;
            }

            // TextUtils.isEmpty rejects both null and an empty id.
            if (TextUtils.isEmpty(deviceId))
            {
                HwLog.e(TAG, "deleteTrustDevice deviceId is empty");
                return -2;
            }

            try
            {
                return dmsdpService.deleteTrustDevice(sceneId, deviceId);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "deleteTrustDevice failed");
                return -3;
            }
        }
    }

    /**
     * setSecureFileListener
     *
     * @param sceneId sceneId
     * @param listener listener
     */
    public void setSecureFileListener(int sceneId, ISecureFileListener listener)
    {
        synchronized (DMSDP_LOCK)
        {
            // This method returns nothing, so a missing adapter, a missing proxy and a
            // RemoteException are only logged. The listener goes to the service directly, with no
            // transport, and is not null-checked.
            HwLog.i(TAG, "setSecureFileListener start");

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "setSecureFileListener mDMSDPAdapter is null");
                return;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "setSecureFileListener dmsdpService is null");
                return;
            }

            try
            {
                dmsdpService.setSecureFileListener(sceneId, listener);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "setSecureFileListener failed");
                return;
            }
        }
    }

    /**
     * sendHiSightMotionEvent
     *
     * @param motionEvent motionEvent
     * @return int
     */
    public static int sendHiSightMotionEvent(MotionEvent motionEvent)
    {
        HwLog.d(TAG, "sendMotionEvent start");
        // The two HiSight senders take no lock, read mDMSDPService once and use a fixed
        // sceneId of 1. They return -1 both for a missing service or event and for a
        // RemoteException, unlike the -2/-3 codes of the instance methods.
        IDMSDPAdapter dmsdpService = mDMSDPService;
        if (motionEvent != null && dmsdpService != null)
        {
            try
            {
                // The event is turned into bytes by Util.parcelableToByteArray and sent with
                // adaptation type 4. Key events use type 5.
                return dmsdpService.sendData(1, null, 4,
                        Util.parcelableToByteArray(motionEvent));
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "error in sendMotionEvent: " + e.getLocalizedMessage());
                return -1;
            }
        }
        HwLog.e(TAG, "sendMotionEvent event but DMSDPService is null");
        return -1;
    }

    /**
     * sendHiSightKeyEvent
     *
     * @param keyEvent KeyEvent
     * @return int
     */
    public static int sendHiSightKeyEvent(KeyEvent keyEvent)
    {
        HwLog.d(TAG, "sendKeyEvent start");
        // Same shape as sendHiSightMotionEvent: the proxy is read once, a null event or proxy
        // gives -1, and the event is sent with adaptation type 5.
        IDMSDPAdapter dmsdpService = mDMSDPService;
        if (keyEvent != null && dmsdpService != null)
        {
            try
            {
                return dmsdpService.sendData(1, null, 5,
                        Util.parcelableToByteArray(keyEvent));
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "error in sendKeyEvent: " + e.getLocalizedMessage());
                return -1;
            }
        }
        HwLog.e(TAG, "sendKeyEvent event or DMSDPService is null");
        return -1;
    }

    /**
     * Carries one bind request's callback from bindAidlService to the result. It updates only the
     * outer class's static fields, under DMSDP_LOCK.
     */
    private static class DMSDPServiceConnection implements ServiceConnection
    {
        private Context context;

        private DMSDPAdapterCallback callback;

        DMSDPServiceConnection(Context input, DMSDPAdapterCallback callback)
        {
            // The application context is kept, the same one that bindService was called on.
            context = input.getApplicationContext();
            this.callback = callback;
            HwLog.d(TAG, "DMSDPServiceConnection construct");
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            synchronized (DMSDP_LOCK)
            {
                HwLog.d(TAG, "client onServiceConnected  || service " + service);
                setDMSDPService(IDMSDPAdapter.Stub.asInterface(service));
                boolean hasInit = false;
                try
                {
                    // If hasInit throws, hasInit stays false, and the proxy is then treated as
                    // uninitialised.
                    hasInit = mDMSDPService.hasInit();
                }
                catch (RemoteException e)
                {
                    HwLog.e(TAG, "error in onServiceConnected" + e.getLocalizedMessage());
                }
                if (!hasInit)
                {
                    HwLog.d(TAG, "DMSDPService has not init. set mDMSDPService = null");
                    setDMSDPService(null);
                }

                // The adapter is created even when the proxy was just cleared. Its constructor
                // restarts the handler thread if an earlier teardown quit it.
                if (null == mDMSDPAdapter)
                {
                    mDMSDPAdapter = new DMSDPAdapter();
                }

                setDMSDPService(mDMSDPService);
                // mConnection and mDMSDPBound must be set before callBackNull below.
                // unbindAidlService only unbinds when one of them is set, and it passes
                // mConnection to unbindService, so in the other order a failed init would leave
                // the binding in place.
                mConnection = this;
                mDMSDPBound = true;
                // When the bind came through getDMSDPAdapter, no context was stored, so this one
                // is kept and releaseInstance can unbind later.
                if (null == mDMSDPContext)
                {
                    mDMSDPContext = context;
                }

                // The callback is null when onServiceDisconnected has already run on this object.
                // In that case the static state is rebuilt, but no one is notified.
                if (callback != null)
                {
                    if (mDMSDPAdapter.hasNullService())
                    {
                        // callBackNull unbinds, which sets the adapter just created back to null
                        // and quits the thread again.
                        callBackNull(context, callback);
                        return;
                    }
                    callback.onAdapterGet(mDMSDPAdapter);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
            synchronized (DMSDP_LOCK)
            {
                HwLog.d(TAG, "onServiceDisconnected");
                // Clears the shared state much as unbindAidlService does, but makes no
                // unbindService call and leaves mConnection and mDMSDPContext set. Each instance
                // method then returns -2 until a new connection arrives.
                mDMSDPBound = false;
                setDMSDPService(null);
                mDMSDPAdapter = null;
                if (mThread != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    {
                        mThread.quitSafely();
                    }
                    else
                    {
                        mThread.quit();
                    }
                    mThread = null;
                }
                // Dropping the callback means a later onServiceConnected on this same connection
                // object never calls the old caller back.
                callback = null;
                context = null;
            }
        }
    }

    /**
     * getDMSDPLock
     * @return DMSDP_LOCK
     */
    public static final Object getDMSDPLock()
    {
        // Exposes the shared monitor so outside code can hold it across several adapter calls.
        // Those calls stay callable while it is held, because Java locks are re-entrant.
        return DMSDP_LOCK;
    }

    /**
     * reportData
     *
     * @param param report parameters
     *
     */
    public void reportData(Map param)
    {
        // No lock is taken here, so the adapter is read once.
        DMSDPAdapter adapter = mDMSDPAdapter;
        if (param != null && adapter != null)
        {
            // Unlike the other instance methods, a missing adapter, a missing proxy or a
            // RemoteException is only logged. Nothing is returned.
            IDMSDPAdapter dmsdpService = adapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "service error");
                return;
            }

            try
            {
                dmsdpService.reportData(param);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "connectDevice ERROR:" + e.getLocalizedMessage());
            }
            return;
        }
        HwLog.e(TAG, "params or adapter is null");
    }

    /**
     * registerDmsdpCarAudioListener
     *
     * @param sceneId sceneId
     * @param carAudioListener DMSDPCarAudioListener
     * @return int
     */
    public int registerDmsdpCarAudioListener(int sceneId, DMSDPCarAudioListener carAudioListener)
    {
        synchronized (DMSDP_LOCK)
        {
            // No looper is needed, so only the listener, the adapter and the proxy are checked
            // before the transport is cached.
            if (null == carAudioListener)
            {
                HwLog.e(TAG, "registerDmsdpCarAudioListener listener null");
                return -2;
            }
            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "registerDmsdpCarAudioListener DMSDPService is null, createInstance ERROR");
                return -2;
            }
            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "registerDmsdpCarAudioListener DMSDPService is null, createInstance ERROR");
                return -2;
            }
            DMSDPCarAudioListenerTransport lt = mDmsdpCarAudioListenerTransportMap.get(carAudioListener);
            if (lt == null)
            {
                lt = new DMSDPCarAudioListenerTransport(carAudioListener);
                mDmsdpCarAudioListenerTransportMap.put(carAudioListener, lt);
            }
            try
            {
                return dmsdpService.registerDmsdpCarAudioListener(sceneId, lt);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "registerDmsdpCarAudioListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * unRegisterDmsdpCarAudioListener
     *
     * @param sceneId sceneId
     * @param carAudioListener DMSDPCarAudioListener
     * @return DMSDPResultCode
     */
    public int unRegisterDmsdpCarAudioListener(int sceneId, DMSDPCarAudioListener carAudioListener)
    {
        synchronized (DMSDP_LOCK)
        {
            if (null == carAudioListener)
            {
                HwLog.e(TAG, "unRegisterDmsdpCarAudioListener listener null");
                return -2;
            }
            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "unRegisterDmsdpCarAudioListener DMSDPService is null, createInstance ERROR");
                return -2;
            }
            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "unRegisterDmsdpCarAudioListener DMSDPService is null, createInstance ERROR");
                return -2;
            }
            // As with the other unregister methods, -4 means no cached transport, and the entry is
            // removed before the remote call.
            DMSDPCarAudioListenerTransport cbTransport = mDmsdpCarAudioListenerTransportMap.get(carAudioListener);
            if (cbTransport == null)
            {
                HwLog.d(TAG, "DMSDPCarAudioListenerTransport was not register");
                return -4;
            }
            try
            {
                mDmsdpCarAudioListenerTransportMap.remove(carAudioListener);
                return dmsdpService.unRegisterDmsdpCarAudioListener(sceneId, cbTransport);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "unRegisterDmsdpCarAudioListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }

    /**
     * takeoverDmsdpPinShow
     *
     * @param dmsdpListener DMSDPListener
     * @return int
     */
    public int takeoverDmsdpPinShow(DMSDPListener dmsdpListener)
    {
        synchronized (DMSDP_LOCK)
        {
            // The checks mirror registerDMSDPListener: the listener, the adapter, the proxy and
            // the looper, each returning -2.
            if (null == dmsdpListener)
            {
                HwLog.e(TAG, "takeoverDmsdpPinShow listener null");
                return -2;
            }

            if (mDMSDPAdapter == null)
            {
                HwLog.e(TAG, "takeoverDmsdpPinShow DMSDPService is null, createInstance ERROR");
                return -2;
            }

            IDMSDPAdapter dmsdpService = mDMSDPAdapter.getDMSDPService();
            if (dmsdpService == null)
            {
                HwLog.e(TAG, "takeoverDmsdpPinShow DMSDPService is null, createInstance ERROR");
                return -2;
            }

            Looper looper = mDMSDPAdapter.getLooper();
            if (looper == null)
            {
                HwLog.e(TAG, "takeoverDmsdpPinShow DMSDPService is null, createInstance ERROR");
                return -2;
            }
            // This call only reuses a transport cached by an earlier registerDMSDPListener and
            // never creates one. An unregistered listener gets -2 here rather than the -4 used
            // elsewhere.
            DMSDPListenerTransport lt = mDMSDPListenerTransportMap.get(dmsdpListener);
            if (lt == null)
            {
                HwLog.e(TAG, "takeoverDmsdpPinShow transport null");
                return -2;
            }
            try
            {
                return dmsdpService.takeoverDmsdpPinShow(lt);
            }
            catch (RemoteException e)
            {
                HwLog.e(TAG, "registerDMSDPListener ERROR:" + e.getLocalizedMessage());
                return -3;
            }
        }
    }
}
