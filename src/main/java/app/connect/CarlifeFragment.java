/*
 * Connect screen for link mode 5, the id BaseConnectFragment gives the home_tab_carlife_selector
 * entry. A LinkClient is attached with this fragment as listener in onStart and disconnected in
 * onStop. onResume records 5 as connect type and previous connect type, then refreshes the mirror
 * icon and the Wi-Fi hint. A ConnectingDialog is shown when link-state 258 arrives for mode 5. It
 * is hidden on 259, which also opens the H264 media fragment, on 261, and in onStop.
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

public class CarlifeFragment extends BaseConnectFragment
implements View.OnClickListener, LinkListener {

	private static final String TAG = "Drivelink: ConnectCarlifeFragment";
	public ImageView wifiStateView;
	public LinkClient linkController;
	public ConnectingDialog connectingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linkController = new LinkClient();
		// Built once with the activity in onCreate, so the hide call in onStop always has a dialog
		// to act on.
		connectingDialog = new ConnectingDialog(getActivity());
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
		themeColorView = (ImageView) findView(R.id.iv_theme_color);
		modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
		linkModeList = (ListView) findView(R.id.list_link_mode);
		mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
		// The link tab starts on this screen's own icon and selected state; the mirror tab icon is
		// set later by updateMirrorIcon in onResume.
		linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(
				R.drawable.home_tab_carlife_selector));
		modeMenu.setVisibility(View.GONE);
		linkModeView.setSelected(true);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_connect_carlife;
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
		// Must precede updateMirrorIcon, whose resolveLinkIcon step reads the connect type.
		AllerelClient.getInstance().setConnectType(5);
		AllerelClient.getInstance().savePreviousConnectType(5);
		linkController.setMode(5);
		updateMirrorIcon();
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
		linkController.disconnect();
		// Hides the dialog so a connection still in progress when the screen stops does not leave
		// it showing.
		connectingDialog.setConnectingVisible(false);
	}

	/*
	 * UI
	 */
	public final void updateNetworkHint() {
		boolean isConnected = NetworkUtils.isWifiConnected();
		Log.d(TAG, "updateNetworkHint: isConnected = " + isConnected);
		// The view is null until initViews runs, so an earlier call only logs.
		if (wifiStateView != null) {
			wifiStateView.setSelected(isConnected);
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
			// Help is opened with this screen's mode, 5.
			openHelp(5);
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
		// empty 
	}

	@Override
	public void onLinkStateChanged(int mode, int state) {
		Log.d(TAG, "onConnectChanged: linkType = " + mode 
				+ ", state = " + StateFormatter.format(state));
		// Events for any other link type are dropped, so only mode 5 can move the dialog.
		if (mode != 5) return;
		
		switch(state) {
		// 258 shows the dialog, 259 hides it and opens the H264 media screen, and 261 hides it;
		// any other state leaves it as it is.
		case 258:
			connectingDialog.setConnectingVisible(true);
			break;
		case 259:
			connectingDialog.setConnectingVisible(false);
			AllerelClient.getInstance().openH264MediaFragment();
			break;
		case 261:
			connectingDialog.setConnectingVisible(false);
			break;
		}
	}

	@Override
	public void onNameChanged(String name) {
		// empty
	}

}
