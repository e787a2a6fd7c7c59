/*
 * Runs the connection screen for link mode 2 and hands over to the H.264 media screen once the
 * link reports state 259. A LinkClient is built in onCreate, gets this fragment as its listener in
 * onStart, is set to mode 2 in onResume and is disconnected in onStop. Between onStart and onStop
 * its callbacks update the Bluetooth icon, the device name and a ConnectingDialog. initViews fills
 * the inherited tab, menu and list fields along with this screen's own Bluetooth views.
 */
package app.connect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.allerel.client.AllerelClient;
import app.allerel.client.LinkClient;
import app.allerel.client.LinkListener;
import app.connect.ui.skin.SkinManager;
import app.display.StateFormatter;
import com.allerel.car.R;

public class ConnectCarplayFragment extends BaseConnectFragment implements View.OnClickListener, LinkListener {
    private static final String TAG = "Drivelink: ConnectCarplayFragment";
    public ImageView btStateIcon;
    public TextView btNameText;
    public ConnectingDialog connectingDialog;
    public LinkClient connectionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One client per fragment instance, reused across start/stop cycles: connected in onStart
        // and disconnected in onStop.
        connectionManager = new LinkClient();
        // The dialog keeps the activity available at onCreate as its context for every later show.
        connectingDialog = new ConnectingDialog(getActivity());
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
        btStateIcon = (ImageView) findView(R.id.iv_bt_state);
        btNameText = (TextView) findView(R.id.tv_bt_name);
        themeColorView = (ImageView) findView(R.id.iv_theme_color);
        modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
        linkModeList = (ListView) findView(R.id.list_link_mode);
        mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
        // init views
        linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.home_tab_carplay_selector));
        // Starts with the mode menu hidden and the link tab selected, so the link icon shows its
        // selected drawable state.
        modeMenu.setVisibility(View.GONE);
        linkModeView.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_carplay;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Paired with disconnect in onStop, so link callbacks reach this fragment only while it is
        // started.
        connectionManager.connectWithListener(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // The same value 2 is stored as the current and previous connect type and as the client's
        // mode; onLinkStateChanged filters on it and openHelp receives it.
        AllerelClient.getInstance().setConnectType(2);
        AllerelClient.getInstance().savePreviousConnectType(2);
        connectionManager.setMode(2);
        updateMirrorIcon();
        // Name and state are read directly from the client so the views are current on resume even
        // if no change callback follows.
        updateBtName(connectionManager.getConnectorName());
        updateBtState(connectionManager.getLinkState());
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
        connectionManager.disconnect();
        // Hides any connecting dialog still showing so it does not stay over the next screen.
        connectingDialog.setConnectingVisible(false);
    }

    /**
     * Marks the icon selected for states 2, 3 and 5 and unselected for any other value; a call
     * before initViews, while the icon is null, does nothing.
     */
    public final void updateBtState(int state) {
        Log.d(TAG, "updateBtState: state = " + state);
        if (btStateIcon == null) {
            return;
        }

        if (state == 2
                || state == 5
                || state == 3) {
            btStateIcon.setSelected(true);
        } else {
            btStateIcon.setSelected(false);
        }
    }

    public final void updateBtName(String name) {
        if (btNameText != null) {
            // The hint string is used as a format pattern with the name as its only argument.
            String nameHint = getString(R.string.connect_hint_bt_device_en);
            btNameText.setText(String.format(nameHint, name));
        }
    }

    @Override
    public void onClick(View v) {
        // Each id wired in initViews maps to one action; help is opened with 2, the same mode
        // value set in onResume.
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
                openHelp(2);
                break;
        }
    }

    @Override
    public void onLinkStateChanged(int type, int state) {
        Log.d(TAG, "onConnectChanged: linkType = " + type + ", state = " + StateFormatter.format(state));
        // Only type 2 events act: 258 shows the connecting dialog, 261 hides it, and 259 hides it
        // and opens the H.264 media screen; any other state is only logged.
        if (type == 2) {
            switch (state) {
                case 258:
                    connectingDialog.setConnectingVisible(true);
                    break;

                case 261:
                    connectingDialog.setConnectingVisible(false);
                    break;

                case 259:
                    connectingDialog.setConnectingVisible(false);
                    AllerelClient.getInstance().openH264MediaFragment();
                    break;
            }
        }
    }

    @Override
    public void onModeChanged(int linkType) {

    }

    @Override
    public void onPlugChanged(int linkState) {
        // Plug changes reuse the Bluetooth icon rule, so states 2, 3 and 5 light it here too.
        updateBtState(linkState);
    }

    @Override
    public void onNameChanged(String carName) {
        Log.d(TAG, "onCarBtName: name = " + carName);
        updateBtName(carName);
    }

    @Override
    public void onStateChanged(int status) {
        // Status changes are logged and change nothing on screen.
        Log.d(TAG, "onMfiErrorState: state = " + status);
    }
}
