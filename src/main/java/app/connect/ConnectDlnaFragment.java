/*
 * Runs the connection screen for mode 6, which depends on Wi-Fi. It shows whether Wi-Fi is
 * connected, offers a button to the system Wi-Fi settings and opens the stream media screen when
 * the link reports state 768 for type 6. The LinkClient follows the same lifecycle as in
 * ConnectCarplayFragment: built in onCreate, listener registered in onStart, mode set in onResume,
 * disconnected in onStop. Of the LinkListener callbacks only onLinkStateChanged does anything, and
 * here the mirror tab, not the link tab, is the selected one.
 */
package app.connect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.allerel.client.AllerelClient;
import app.allerel.client.LinkClient;
import app.allerel.client.LinkListener;
import app.connect.ui.skin.SkinManager;
import app.display.StateFormatter;
import app.tether.NetworkUtils;
import com.allerel.car.R;

public class ConnectDlnaFragment extends BaseConnectFragment implements View.OnClickListener, LinkListener {
    private static final String TAG = "Drivelink: ConnectDlnaFragment";
    public ImageView wifiStateIcon;
    public LinkClient connectionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One client per fragment instance; it is connected and disconnected with each start/stop
        // cycle.
        connectionManager = new LinkClient();
    }

    @Override
    public void initViews() {
        // get views
        linkModeView = (ImageView) findView(R.id.iv_link_mode);
        linkModeView.setOnClickListener(this);
        mirrorModeView = (ImageView) findView(R.id.iv_mirror_mode);
        mirrorModeView.setOnClickListener(this);
        findView(R.id.iv_help).setOnClickListener(this);
        findView(R.id.iv_settings).setOnClickListener(this);
        // Extra button on this screen only, handled in onClick by opening the Wi-Fi settings.
        findView(R.id.tv_goto_wifi).setOnClickListener(this);
        wifiStateIcon = (ImageView) findView(R.id.iv_wifi_state);
        themeColorView = (ImageView) findView(R.id.iv_theme_color);
        modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
        linkModeList = (ListView) findView(R.id.list_link_mode);
        mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
        // init views
        mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.home_tab_dlna_selector));
        modeMenu.setVisibility(View.GONE);
        // The mirror tab starts selected, with the DLNA drawable set just above.
        mirrorModeView.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_dlna;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        connectionManager.connectWithListener(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // This screen stores 6 through setDisplayModeValue rather than setConnectType; the same 6
        // goes to savePreviousConnectType and setMode and is the type onLinkStateChanged filters
        // on.
        AllerelClient.getInstance().setDisplayModeValue(6);
        AllerelClient.getInstance().savePreviousConnectType(6);
        connectionManager.setMode(6);
        updateLinkIcon();
        // Wi-Fi state is read only here, so the icon updates on each resume and not while the
        // screen stays in front.
        updateNetworkHint();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        // Stops link callbacks once the screen is no longer started.
        connectionManager.disconnect();
    }

    /**
     * Reads Wi-Fi state once per call; before initViews, with a null icon, it only logs.
     */
    public final void updateNetworkHint() {
        boolean isConnected = NetworkUtils.isWifiConnected();
        Log.d(TAG, "updateNetworkHint: isConnected = " + isConnected);

        if (wifiStateIcon != null) {
            wifiStateIcon.setSelected(isConnected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_link_mode:
                toggleLinkMenu();
                break;
            case R.id.iv_mirror_mode:
                toggleMirrorMenu();
                break;
            case R.id.iv_settings:
                openSettings();
                break;
            case R.id.iv_help:
                openHelp(6);
                break;
            case R.id.tv_goto_wifi:
                // Leaves this screen for the system Wi-Fi settings; onResume rereads Wi-Fi state
                // on return.
                AllerelClient.getInstance().openWifiSettings();
                break;
        }
    }

    @Override
    public void onLinkStateChanged(int type, int state) {
        Log.d(TAG, "onConnectChanged: linkType = " + type + ", state = " + StateFormatter.format(state));
        // Only state 768 for type 6 opens the stream media screen; every other event is only
        // logged.
        if (type == 6) {
            if (state == 768) {
                AllerelClient.getInstance().openStreamMediaFragment();
            }
        }
    }

    @Override
    public void onModeChanged(int linkType) {

    }

    @Override
    public void onPlugChanged(int linkState) {

    }

    @Override
    public void onNameChanged(String carName) {

    }

    @Override
    public void onStateChanged(int status) {

    }
}
