/*
 * Hosts the HiSightSurfaceView for projected content and ties it to the shared HiCarManager. The
 * view is inflated once and reused, while connectService is requested on every onCreateView.
 * Between onStart and onStop the fragment is registered as a HiCarListener, so device and service
 * events reach it only while it is started. Those events call openHiCarFragment or goHome on
 * AllerelClient, pass a device key to checkDevice, or start, pause and stop projection through the
 * manager.
 */
package app.connect;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.allerel.car.R;
import com.huawei.hicarsdk.HiSightSurfaceView;

import app.allerel.client.AllerelClient;
import app.allerel.client.HiCarListener;
import app.allerel.client.HiCarManager;

public class HiCarMediaFragment extends Fragment implements HiCarListener {
    private static final String TAG = "Roadlet: HiCarMediaFragment";

    public Context context;
    public View rootView;

    public HiSightSurfaceView surfaceView;

    public HiCarManager projectionManager = HiCarManager.getInstance();
    
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new MediaLayoutListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.projectionManager.connectService();

        // rootView is kept across view recreations, so inflation and the layout listener
        // registration happen only the first time.
        if (rootView == null) {
            context = getActivity();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_hicar_media, null);
            initSurfaceView();
        }

        return rootView;
    }

    public final void initSurfaceView() {
        this.surfaceView = rootView.findViewById(R.id.hicar_surface);

        if (this.surfaceView != null) {
            // The listener is built with a reference to this fragment and is called on each global
            // layout pass of the surface's view tree.
            this.surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        this.projectionManager.addListener(this);

        // If the manager reports no connection when the fragment starts, openHiCarFragment is
        // requested through the client.
        if (!this.projectionManager.isConnected()) {
            AllerelClient.getInstance().openHiCarFragment();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        this.projectionManager.removeListener(this);
    }

    public final void startProjection() {
        Log.i(TAG, "startProjection");

        // Each of the three projection helpers only logs when projectionManager is null instead of
        // calling it.
        if (this.projectionManager != null) {
            this.projectionManager.startProjection();
        } else {
            Log.i(TAG, "startProjection Service is null");
        }
    }

    public final void pauseProjection() {
        Log.i(TAG, "pauseProjection");

        if (this.projectionManager != null) {
            this.projectionManager.pauseProjection();
        } else {
            Log.i(TAG, "pauseProjection Service is null");
        }
    }

    public final void stopProjection() {
        Log.i(TAG, "stopProjection");

        if (this.projectionManager != null) {
            this.projectionManager.stopProjection();
        } else {
            Log.i(TAG, "stopProjection Service is null");
        }
    }

    @Override
    public void onDeviceChange(String key, int event, int subEvent) {
        Log.d(TAG, "onDeviceChange,   key=" + key + ",    event=" + event);
        // Event 102 calls openHiCarFragment, event 105 passes the device key to checkDevice, and
        // any other event is only logged.
        if (event == 102) {
            AllerelClient.getInstance().openHiCarFragment();
        } else if (event == 105) {
            this.projectionManager.checkDevice(key);
        }
    }

    @Override
    public void onDeviceServiceChange(String serviceName, int event) {
        Log.d(TAG,
            "onDeviceServiceChange,   serviceId=" + serviceName + ",    event=" + event);

        // Events 203 and 204 both start projection, 202 pauses it and calls goHome, 205 stops it;
        // other events are only logged.
        if (event == 202) {
            pauseProjection();
            AllerelClient.getInstance().goHome();
        } else if (event == 203) {
            startProjection();
        } else if (event == 204) {
            startProjection();
        } else if (event == 205) {
            stopProjection();
        }
    }

    @Override
    public void onPinCode(String pinCode) {
    }

    @Override
    public void onBinderDied() {
        // A dead binder calls openHiCarFragment, the same call onStart makes when the manager is
        // not connected.
        AllerelClient.getInstance().openHiCarFragment();
    }
}
