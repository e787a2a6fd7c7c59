/*
 * Connect screen whose mirror tab is fixed to mode 4, the id BaseConnectFragment gives the
 * home_tab_android_cast_selector entry. A LinkClient is created in onCreate, attached with this
 * fragment as listener in onStart and disconnected in onStop. onResume records 4 as both display
 * mode value and previous connect type, then refreshes the tab icons, the Wi-Fi hint and the
 * Bluetooth indicator. Plug callbacks drive the Bluetooth indicator, and a link-state 259 for mode
 * 4 opens the mirror media fragment.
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

public class AndroidCastFragment extends BaseConnectFragment
implements View.OnClickListener, LinkListener {

	private static final String TAG = "Drivelink: ConnectAndroidCastFragment";
	public ImageView wifiStateView;
	public ImageView btStateView;
	public LinkClient linkController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment, so onStart and onStop work on the same client across every
		// start/stop cycle.
		linkController = new LinkClient();
	}

	@Override
	public void initViews() {
		linkModeView = (ImageView) findView(R.id.iv_link_mode);
		linkModeView.setOnClickListener(this);
		mirrorModeView = (ImageView) findView(R.id.iv_mirror_mode);
		mirrorModeView.setOnClickListener(this);
		findView(R.id.iv_help).setOnClickListener(this);
		findView(R.id.iv_settings).setOnClickListener(this);
		findView(R.id.tv_goto_wifi).setOnClickListener(this);
		wifiStateView = (ImageView) findView(R.id.iv_wifi_state);
		btStateView = (ImageView) findView(R.id.iv_bt_state);
		themeColorView = (ImageView) findView(R.id.iv_theme_color);
		modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
		linkModeList = (ListView) findView(R.id.list_link_mode);
		mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
		// The mirror tab starts on this screen's own icon and selected state; the popup menu stays
		// hidden until a tab is tapped.
		mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(
				R.drawable.home_tab_android_cast_selector));
		modeMenu.setVisibility(View.GONE);
		mirrorModeView.setSelected(true);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_connect_android_cast;
	}

	/*
	 * 生命周期
	 */
	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
		linkController.connectWithListener(this);
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// Must precede updateLinkIcon, whose resolveMirrorIcon step reads the display mode value
		// to choose the mirror icon.
		AllerelClient.getInstance().setDisplayModeValue(4);
		AllerelClient.getInstance().savePreviousConnectType(4);
		linkController.setMode(4);
		updateLinkIcon();
		updateNetworkHint();
		// Seeds the indicator from the client's current state so it is right before any
		// onPlugChanged callback arrives.
		updateBtState(linkController.getLinkState());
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
		// Pairs with connectWithListener in onStart, so each start is matched by one disconnect.
		linkController.disconnect();
	}

	/*
	 * UI
	 */
	public final void updateNetworkHint() {
		boolean isConnected = NetworkUtils.isWifiConnected();
		Log.d(TAG, "updateNetworkHint: isConnected = " + isConnected);
		// The view is null until initViews runs; a call before setup leaves the indicator
		// untouched.
		if (wifiStateView != null) {
			wifiStateView.setSelected(isConnected);
		}
	}
	
	public final void updateBtState(int state) {
		Log.d(TAG, "updateBtState: state = " + state);
		if (null == btStateView) return;
		
		// Only state 2 selects the indicator; every other value, including any plug value, clears
		// it.
		if (state == 2) {
			btStateView.setSelected(true);
		} else {
			btStateView.setSelected(false);
		}
	}

	/*
	 * OnClickListener
	 */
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
			openHelp(4);
			break;
		case R.id.tv_goto_wifi:
			AllerelClient.getInstance().openWifiSettings();
			break;
		default:
			break;
		}
	}

	/*
	 * LinkListener
	 */
	@Override
	public void onModeChanged(int mode) {
		// empty 
	}

	@Override
	public void onStateChanged(int state) {
		// empty 
	}

	@Override
	public void onPlugChanged(int value) {
		// Plug values go straight into updateBtState, so a value of 2 marks Bluetooth as
		// connected.
		updateBtState(value);
	}

	@Override
	public void onLinkStateChanged(int mode, int state) {
		Log.d(TAG, "onConnectChanged: linkType = " + mode 
				+ ", state = " + StateFormatter.format(state));
		// Events for any other link type are dropped, so this screen reacts only to mode 4.
		if (mode != 4) return;
		
		switch(state) {
		// 258 is accepted but changes nothing here; 259 hands over to the mirror media screen.
		case 258:
			break;
		case 259:
			AllerelClient.getInstance().openMirrorMediaFragment();
			break;
		}
	}

	@Override
	public void onNameChanged(String name) {
		// empty
	}

}
