package com.allerel.car;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.allerel.car.service.AllerelService;
import com.allerel.car.ui.AllerelActivity;
import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPService;
import com.linksdk.aidl.AssistantLinkService;
import com.linksdk.aidl.LinkSdkDaemon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import standin.device.BluetoothServiceStandIn;
import standin.server.ActivationStandIn;
import standin.server.UpgradeStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the head unit's part around the app in Robolectric: the device's services, the service
 * the application starts and binds, the boot broadcast and the launcher.
 */
public class AppHost {
    /**
     * Given to the default adapter in boot; the SDK is initialised once it is reported.
     */
    public static final String CAR_BT_ADDRESS = "00:1A:7D:DA:71:13";
    /**
     * Static: both servers are started once per JVM and shared by every test in it.
     */
    public static ActivationStandIn activationServer;
    public static UpgradeStandIn upgradeServer;
    public Application app;
    public LinkSdkDaemon linkSdk;
    public DMSDPService dmsdp;
    public AllerelService service;
    public ActivityController<AllerelActivity> activity;
    /** What the app started that is not AllerelActivity (home, settings), in order. */
    public final List<Intent> startedElsewhere = new ArrayList<>();

    /** Brings up the device's services and the app's service, then boots. */
    public static AppHost boot() {
        AppHost host = new AppHost();
        host.app = RuntimeEnvironment.getApplication();
        // Null when the property is unset; HotspotTest sets it before booting.
        host.linkSdk = new LinkSdkDaemon(System.getProperty("linksdk.bt.api.type"));
        // Lookups of "LinkSDKService" return this object.
        ShadowServiceManager.addBinderService("LinkSDKService", AssistantLinkService.class, host.linkSdk);
        host.dmsdp = new DMSDPService();
        ComponentName dmsdpName = new ComponentName(DMSDPAdapter.DMSDP_PACKAGE_NAME, DMSDPAdapter.DMSDP_SERVICE_NAME);
        Intent dmsdpIntent = new Intent(DMSDPAdapter.DMSDP_ACTION_NAME).setPackage(DMSDPAdapter.DMSDP_PACKAGE_NAME).setComponent(dmsdpName);
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(dmsdpIntent, dmsdpName, host.dmsdp);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setAddress(CAR_BT_ADDRESS);
        // Reflection swaps the adapter's internal service; this relies on the field being named
        // mService.
        ReflectionHelpers.setField(adapter, "mService", new BluetoothServiceStandIn());
        // the head unit's shared storage has its Download folder
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        startServers();
        // AllerelApplication.onCreate has started and bound the service: create it and hand its
        // binder to every connection the app had bound by then.
        idle();
        // A copy: the bound connections are read once, before the service exists.
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(host.app).getBoundServiceConnections());
        Intent intent = new Intent(host.app, AllerelService.class).setAction("com.allerel.car.action.AllerelService");
        // Created and started with flags 0 and start id 1 before its binder is handed out.
        host.service = Robolectric.buildService(AllerelService.class, intent).create().startCommand(0, 1).get();
        IBinder binder = host.service.onBind(intent);
        for (ServiceConnection connection : bound) {
            connection.onServiceConnected(new ComponentName(host.app, AllerelService.class), binder);
        }
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        return host;
    }

    /** Boots, then opens the app from the launcher. */
    public static AppHost start() {
        AppHost host = boot();
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.activity = Robolectric.buildActivity(AllerelActivity.class, launcher).setup();
        // The car's Bluetooth address, and with it the SDK's init and uuid, follows 2 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.deliverStartedActivities();
        return host;
    }

    /** Hands an intent the app started for AllerelActivity to it, as the singleTask launch does. */
    public void deliverStartedActivities() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // A null component, as for an implicit intent such as home, or another class goes to
            // startedElsewhere.
            if (next.getComponent() == null || !next.getComponent().getClassName().equals(AllerelActivity.class.getName())) {
                startedElsewhere.add(next);
                continue;
            }
            activity.newIntent(next);
            // Each intent is handled before the next is taken, as separate launches would be.
            idle();
        }
    }

    /** The screen the activity shows. */
    public Fragment screen() {
        return activity.get().getFragmentManager().findFragmentById(R.id.fl_connect_mode);
    }

    /** The activation and upgrade servers' stand-ins, once for the whole run. */
    static synchronized void startServers() {
        // Runs once per JVM; synchronized so two callers cannot start the servers twice.
        if (activationServer != null) {
            return;
        }
        try {
            Path apk = Files.createTempFile("latest", ".apk");
            // The ZIP signature "PK\3\4"; UpgradeInstallTest expects exactly these bytes in the
            // downloaded file.
            Files.write(apk, new byte[] {'P', 'K', 3, 4});
            // port 443 is shared by every test JVM on this machine: wait for it
            for (int tries = 0; activationServer == null; tries++) {
                ActivationStandIn activation = new ActivationStandIn();
                try {
                    // Two loopback addresses let both servers listen on the same port.
                    activation.start("127.0.0.1");
                    upgradeServer = new UpgradeStandIn("cms.autodash.example", "1.1", apk);
                    upgradeServer.start("127.0.0.2");
                    activationServer = activation;
                } catch (java.net.BindException busy) {
                    // Releases the activation server, which may hold the port while the upgrade
                    // server could not bind.
                    activation.stop();
                    // 600 retries at 200 ms each: about two minutes before giving up.
                    if (tries == 600) {
                        throw busy;
                    }
                    Thread.sleep(200);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while the app's threads work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A real-time limit; idle() runs only tasks already due and never moves the looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the clock in 100 ms steps while the app's threads work, until the condition holds (10 s at most). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails once 10 s of real time have passed; each pass moves the looper clock 100 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
