/*
 * Connect screen for link mode 8, the id BaseConnectFragment gives the home_tab_carlink_selector
 * entry. It shows a six-digit code in six text fields and a Bluetooth indicator. A LinkClient is
 * attached with this fragment as listener in onStart and disconnected in onStop. onResume records
 * 8 as connect type and previous connect type, refreshes the mirror icon, writes the digits 6 6 6
 * 6 6 6 into the code fields and seeds the indicator from the link state. Later plug callbacks
 * keep the indicator current; link-state callbacks change nothing here.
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

import com.allerel.car.R;

public class CarlinkFragment extends BaseConnectFragment
implements View.OnClickListener, LinkListener {

	private static final String TAG = "Drivelink: ConnectCarlinkFragment";
	public ImageView btStateView;
	public TextView inputCode1;
	public TextView inputCode2;
	public TextView inputCode3;
	public TextView inputCode4;
	public TextView inputCode5;
	public TextView inputCode6;
	
	public LinkClient linkController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linkController = new LinkClient();
		new ConnectingDialog(getActivity());
	}

	@Override
	public void initViews() {
		linkModeView = (ImageView) findView(R.id.iv_link_mode);
		linkModeView.setOnClickListener(this);
		mirrorModeView = (ImageView) findView(R.id.iv_mirror_mode);
		mirrorModeView.setOnClickListener(this);
		findView(R.id.iv_help).setOnClickListener(this);
		findView(R.id.iv_settings).setOnClickListener(this);
		// Unlike the other connect screens, this layout has no Wi-Fi views, and onClick has no
		// Wi-Fi case.
		btStateView = (ImageView) findView(R.id.iv_bt_state);
		themeColorView = (ImageView) findView(R.id.iv_theme_color);
		// The six fields are filled left to right by updateConnectCode's arguments.
		inputCode1 = (TextView) findView(R.id.tv_input_code_1);
		inputCode2 = (TextView) findView(R.id.tv_input_code_2);
		inputCode3 = (TextView) findView(R.id.tv_input_code_3);
		inputCode4 = (TextView) findView(R.id.tv_input_code_4);
		inputCode5 = (TextView) findView(R.id.tv_input_code_5);
		inputCode6 = (TextView) findView(R.id.tv_input_code_6);
		modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
		linkModeList = (ListView) findView(R.id.list_link_mode);
		mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
		// The link tab starts on this screen's own icon and selected state; the mirror tab icon is
		// set later in onResume.
		linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(
				R.drawable.home_tab_carlink_selector));
		modeMenu.setVisibility(View.GONE);
		linkModeView.setSelected(true);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_connect_carlink;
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
		AllerelClient.getInstance().setConnectType(8);
		AllerelClient.getInstance().savePreviousConnectType(8);
		linkController.setMode(8);
		updateMirrorIcon();
		// Each argument fills one field in order; here every field shows "6".
		updateConnectCode(6, 6, 6, 6, 6, 6);
		// Seeds the indicator from the client's current state so it is right before any plug
		// callback arrives.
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
		linkController.disconnect();
	}

	/*
	 * UI
	 */
	public final void updateBtState(int state) {
		Log.d(TAG, "updateBtState: state = " + state);
		if (null == btStateView) return;
		
		// Only state 2 selects the indicator; every other value clears it.
		if (state == 2) {
			btStateView.setSelected(true);
		} else {
			btStateView.setSelected(false);
		}
	}

	public final void updateConnectCode(int code1, int code2, int code3, 
			int code4, int code5, int code6) {
		Log.d(TAG, "updateConnectCode()");
		// Checking the first field stands for all six, since initViews assigns them together.
		if (null == inputCode1) return;
		
		// String concatenation renders the int in decimal, so 6 shows as "6" and a negative value
		// keeps its minus sign.
		inputCode1.setText("" + code1);
		inputCode2.setText("" + code2);
		inputCode3.setText("" + code3);
		inputCode4.setText("" + code4);
		inputCode5.setText("" + code5);
		inputCode6.setText("" + code6);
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
			// Help is opened with this screen's mode, 8.
			openHelp(8);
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
		// empty
	}

	@Override
	public void onNameChanged(String name) {
		// empty
	}

}
