/*
 * A connect screen for link mode 1 that marks the mirror tab as current. onCreate builds a
 * LinkClient, onStart connects it with this fragment as listener, and onStop disconnects it, so
 * link callbacks arrive only between start and stop. Each resume writes mode 1 into AllerelClient
 * and the LinkClient, then refreshes the link icon and the Wi-Fi indicator. When link type 1
 * reports state 259, AllerelClient is asked to open the mirror media screen. Clicks toggle the
 * mode menus or open help, settings or the system Wi-Fi settings.
 */
package app.connect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allerel.car.R;

import app.allerel.client.AllerelClient;
import app.allerel.client.LinkClient;
import app.allerel.client.LinkListener;
import app.connect.ui.skin.SkinManager;
import app.display.StateFormatter;
import app.tether.NetworkUtils;

public class ConnectAirplayFragment extends BaseConnectFragment implements View.OnClickListener, LinkListener {
	public static final String LOGTAG = "DriveLink: ConnectAirplayFragment";

	public ImageView wifiStateIcon;
	public LinkClient linkManager;
	
	@Override
	public void initViews() {
		// Both mode tabs and the help, settings and Wi-Fi shortcuts send their clicks to this
		// fragment's onClick; the theme view, menu and lists are only assigned to inherited
		// fields.
		linkModeView = (ImageView) findView(R.id.iv_link_mode);
		linkModeView.setOnClickListener(this);
		mirrorModeView = (ImageView) findView(R.id.iv_mirror_mode);
		mirrorModeView.setOnClickListener(this);
		
		findView(R.id.iv_help).setOnClickListener(this);
		findView(R.id.iv_settings).setOnClickListener(this);
		findView(R.id.tv_goto_wifi).setOnClickListener(this);
		wifiStateIcon = (ImageView) findView(R.id.iv_wifi_state);
		
		themeColorView = (ImageView) findView(R.id.iv_theme_color);
		
		modeMenu = (LinearLayout) findView(R.id.ll_mode_menu);
		linkModeList = (ListView) findView(R.id.list_link_mode);
		mirrorModeList = (ListView) findView(R.id.list_mirror_mode);
		
		// The mirror tab shows the skin's airplay selector and starts selected, marking this
		// screen's mode, while the mode menu starts hidden.
		mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.home_tab_airplay_selector));
		modeMenu.setVisibility(View.GONE);
		mirrorModeView.setSelected(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_connect_airplay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One client serves the fragment's whole life: it is created here, before onStart first
		// connects it, and is reconnected and disconnected on each start and stop.
		linkManager = new LinkClient();
	}

	@Override
	public void onStart() {
		Log.d(LOGTAG, "onStart()");
		super.onStart();
		linkManager.connectWithListener(this);
	}

	@Override
	public void onPause() {
		Log.d(LOGTAG, "onPause()");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d(LOGTAG, "onResume()");
		super.onResume();
		// Mode 1 is reapplied on every resume, so coming back from another screen restores it in
		// both clients before the icons are refreshed.
		AllerelClient.getInstance().setDisplayModeValue(1);
		AllerelClient.getInstance().savePreviousConnectType(1);
		linkManager.setMode(1);
		updateLinkIcon();
		updateWifiState();
	}

	@Override
	public void onStop() {
		Log.d(LOGTAG, "onStop()");
		super.onStop();
		linkManager.disconnect();
	}
	
	public final void updateWifiState(){
		boolean isConnected = NetworkUtils.isWifiConnected();
		Log.d(LOGTAG, "updateNetworkHint: isConnected = " + isConnected);
		// Guards against a call made before initViews has assigned the icon.
		if(wifiStateIcon != null){
			wifiStateIcon.setSelected(isConnected);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_link_mode:
			toggleLinkMenu();
			break;
		case R.id.iv_mirror_mode:
			toggleMirrorMenu();
			break;
		case R.id.iv_help:
			openHelp(1);
			break;
		case R.id.iv_settings:
			openSettings();
			break;
		case R.id.tv_goto_wifi:
			AllerelClient.getInstance().openWifiSettings();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onLinkStateChanged(int linkType, int state) {
		Log.d(LOGTAG, "onConnectChanged: linkType = " + linkType + ", state = " + StateFormatter.format(state));
		// Events for other link types are ignored; for type 1, only state 259 leads anywhere,
		// opening the mirror media screen.
		if(linkType == 1){
			switch (state) {
			case 259:
				AllerelClient.getInstance().openMirrorMediaFragment();
				break;
			default:
				break;
			}
		}
        
	}

	@Override
	public void onNameChanged(String name) {
		
	}

	@Override
	public void onModeChanged(int mode) {
		
	}

	@Override
	public void onPlugChanged(int plug) {
		
	}

	@Override
	public void onStateChanged(int state) {
	}
}
