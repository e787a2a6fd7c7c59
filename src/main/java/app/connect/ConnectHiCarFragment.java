/*
 * Runs the pairing screen for mode 7: a six-character pin spread over six text views, a Bluetooth
 * icon and a refresh button. Two sources feed it. A LinkClient, registered in onStart and
 * disconnected in onStop, drives the Bluetooth icon through plug changes. The shared HiCarManager
 * connects its service in onCreate and holds this fragment as a listener from onStart to onStop.
 * It delivers new pins through onPinCode and device events through onDeviceChange, where state 101
 * opens the HiCar media screen. Of the LinkListener callbacks only onPlugChanged does anything.
 */
package app.connect;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.allerel.client.AllerelClient;
import app.allerel.client.HiCarListener;
import app.allerel.client.HiCarManager;
import app.allerel.client.LinkClient;
import app.allerel.client.LinkListener;
import app.connect.ui.skin.SkinManager;
import com.allerel.car.R;

public class ConnectHiCarFragment extends BaseConnectFragment implements View.OnClickListener, LinkListener, HiCarListener {
    private static final String TAG = "Drivelink: ConnectHiCarFragment";
    public ImageView btStateIcon;
    public TextView pinDigit1;
    public TextView pinDigit2;
    public TextView pinDigit3;
    public TextView pinDigit4;
    public TextView pinDigit5;
    public TextView pinDigit6;
    public LinkClient connectionManager;
    /**
     * Taken from the singleton when the fragment is constructed, so every instance uses the same
     * manager.
     */
    public HiCarManager hiCarManager = HiCarManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager's service is connected before the link client is built, once per fragment
        // instance.
        hiCarManager.connectService();
        connectionManager = new LinkClient();
        new ConnectingDialog(getActivity());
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
        // The refresh button, handled in onClick by restarting advertising.
        findView(R.id.tv_flush).setOnClickListener(this);
        btStateIcon = (ImageView) findView(R.id.iv_bt_state);
        themeColorView = (ImageView) findView(R.id.iv_theme_color);
        // These six views receive the pin one character each, in this order, through
        // updatePinCode.
        pinDigit1 = (TextView) findView(R.id.tv_input_code_1);
        pinDigit2 = (TextView) findView(R.id.tv_input_code_2);
        pinDigit3 = (TextView) findView(R.id.tv_input_code_3);
        pinDigit4 = (TextView) findView(R.id.tv_input_code_4);
        pinDigit5 = (TextView) findView(R.id.tv_input_code_5);
        pinDigit6 = (TextView) findView(R.id.tv_input_code_6);
        modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
        linkModeList = (ListView) findView(R.id.list_link_mode);
        mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
        // init views
        linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.home_tab_hicar_selector));
        modeMenu.setVisibility(View.GONE);
        // The link tab starts selected, with the HiCar drawable set just above.
        linkModeView.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_hicar;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        connectionManager.connectWithListener(this);
        // Removed again in onStop, so pin and device callbacks reach only a started fragment.
        hiCarManager.addListener(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        AllerelClient.getInstance().setConnectType(7);
        AllerelClient.getInstance().savePreviousConnectType(7);
        // The same value 7 is passed to openHelp in onClick.
        connectionManager.setMode(7);
        updateMirrorIcon();
        // The current pin is drawn on resume; later pins arrive through onPinCode.
        updatePinCode(hiCarManager.getPinCode());
        // Sets the icon from the client's current state, as a plug change would.
        updateBtState(connectionManager.getLinkState());
        // Started on resume and stopped in onPause, so advertising runs only while the screen is in
        // front.
        hiCarManager.startAdvertising();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        // Mirrors startAdvertising in onResume; advertising left running would keep going with no
        // visible screen.
        hiCarManager.stopAdvertising();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        connectionManager.disconnect();
        hiCarManager.removeListener(this);
    }

    /**
     * Only state 2 selects the icon; every other value clears it.
     */
    public final void updateBtState(int state) {
        Log.d(TAG, "updateBtState: state = " + state);
        if (btStateIcon == null) {
            return;
        }

        if (state == 2) {
            btStateIcon.setSelected(true);
        } else {
            btStateIcon.setSelected(false);
        }
    }

    /**
     * A null, empty or shorter-than-six code is ignored and the old digits stay; a longer code
     * shows only its first six characters, e.g. "12345678" shows 1 to 6. Only the first view is
     * null-checked, on the basis that initViews assigns all six together.
     */
    public final void updatePinCode(String code) {
        Log.d(TAG, "updateConnectCode()");
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return;
        }

        if (pinDigit1 == null) {
            return;
        }

        // substring(i, i + 1) takes the single character at index i.
        pinDigit1.setText(code.substring(0, 1));
        pinDigit2.setText(code.substring(1, 2));
        pinDigit3.setText(code.substring(2, 3));
        pinDigit4.setText(code.substring(3, 4));
        pinDigit5.setText(code.substring(4, 5));
        pinDigit6.setText(code.substring(5, 6));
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
                openHelp(7);
                break;
            case R.id.tv_flush:
                // The refresh button restarts advertising, which yields a new pin through
                // onPinCode.
                hiCarManager.startAdvertising();
                break;
        }
    }

    @Override
    public void onLinkStateChanged(int type, int state) {

    }

    @Override
    public void onModeChanged(int linkType) {

    }

    @Override
    public void onPlugChanged(int linkState) {
        // Plug changes drive the Bluetooth icon through the same state-2 rule.
        updateBtState(linkState);
    }

    @Override
    public void onNameChanged(String carName) {

    }

    @Override
    public void onStateChanged(int status) {

    }

    @Override
    public void onDeviceChange(String deviceId, int state, int error) {
        Log.d(TAG, "onDeviceChange: key = " + deviceId + ", event = " + state + ", errorCode = " + error);
        // Only state 101 opens the HiCar media screen; other events and the error code are only
        // logged.
        if (state == 101) {
            AllerelClient.getInstance().openHiCarMediaFragment();
        }
    }

    @Override
    public void onDeviceServiceChange(String deviceId, int state) {
        // Service changes are logged and change nothing on screen.
        Log.d(TAG, "onDeviceServiceChange: serviceId = " + deviceId + ", event = " + state);
    }

    @Override
    public void onBinderDied() {

    }

    @Override
    public void onPinCode(String pinCode) {
        // Each pin pushed by the manager goes through the same length check as the pin read on
        // resume.
        Log.d(TAG, "onPinCode: code = " + pinCode);
        updatePinCode(pinCode);
    }
}
