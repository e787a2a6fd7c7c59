/*
 * A connect screen for link mode 3 that marks the link tab as current and shows a Bluetooth
 * indicator and device name. Its lifecycle matches the other connect screens: the LinkClient is
 * created in onCreate, connected in onStart with this fragment as listener, and disconnected in
 * onStop. Each resume writes mode 3 and pulls the current connector name and link state into the
 * views. Link-state events for type 3 drive an AndroidAutoHelper: it is switched on at 258, off at
 * 261, and off at 259, which also opens the H264 media screen. Name and plug callbacks refresh the
 * Bluetooth label and icon.
 */
package app.connect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.car.R;

import app.allerel.client.AllerelClient;
import app.allerel.client.LinkClient;
import app.allerel.client.LinkListener;
import app.connect.ui.skin.SkinManager;
import app.display.StateFormatter;

public class ConnectAndroidAutoFragment extends BaseConnectFragment implements View.OnClickListener, LinkListener {
    public static final String LOGTAG = "DriveLink: ConnectAndroidAutoFragment";

    public LinkClient linkManager;
    public AndroidAutoHelper androidAutoHelper;

    public ImageView btStateIcon;
    public TextView btNameText;


    @Override
    public void initViews() {
        Log.d(LOGTAG, "initView()");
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

        // The link tab shows the skin's android auto selector and starts selected; the mode menu
        // starts hidden.
        linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.home_tab_android_auto_selector));
        modeMenu.setVisibility(View.GONE);
        linkModeView.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_android_auto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkManager = new LinkClient();
        // The helper is bound to the hosting activity, which is available once onCreate runs.
        androidAutoHelper = new AndroidAutoHelper(getActivity());
    }

    @Override
    public void onStart() {
        Log.d(LOGTAG, "onStart()");
        super.onStart();
        linkManager.connectWithListener(this);
    }

    @Override
    public void onResume() {
        Log.d(LOGTAG, "onResume()");
        super.onResume();
        // Connect type 3 is reapplied on every resume, so returning here restores it before the
        // views refresh.
        AllerelClient.getInstance().setConnectType(3);
        AllerelClient.getInstance().savePreviousConnectType(3);
        linkManager.setMode(3);
        updateMirrorIcon();
        // The current name and state are read directly from the client, so the views are correct
        // on resume even before any callback arrives after reconnecting.
        updateBtName(linkManager.getConnectorName());
        updateBtState(linkManager.getLinkState());
    }

    @Override
    public void onPause() {
        Log.d(LOGTAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(LOGTAG, "onStop()");
        super.onStop();
        linkManager.disconnect();
        // The helper is switched off here because, once the listener is disconnected, no 261 or
        // 259 event can arrive to switch it off.
        androidAutoHelper.setActive(false);
    }

    /**
     * update bt icon
     */
    public final void updateBtState(int state) {
        Log.d(LOGTAG, "updateBtState: state = " + state);
        if(btStateIcon == null){
            return ;
        }
        // States 2, 3 and 5 select the icon; any other value, for example 0 or 4, deselects it.
        // The check above skips all of this before initViews has run.
        switch (state) {
            case 2:
            case 5:
            case 3:
                btStateIcon.setSelected(true);
                break;
            default:
                btStateIcon.setSelected(false);
                break;
        }
    }
    /**
     * update bt name
     */
    public final void updateBtName(String btName) {
        Log.d(LOGTAG, "updateBtName()");
        if (btNameText != null) {
            // The template is read through SkinManager so a loaded skin can replace it. The device
            // name is substituted into it with String.format, and the result replaces the
            // parameter before it is shown.
            String fmt = SkinManager.getInstance().getText(R.string.connect_hint_bt_device_en).toString();
            btName = String.format(fmt, btName);
            btNameText.setText(btName);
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
            case R.id.iv_help:
                // The help page number matches this screen's mode, 3, just as the airplay screen
                // passes 1.
                openHelp(3);
                break;
            case R.id.iv_settings:
                openSettings();
                break;


            default:
                break;
        }
    }

    @Override
    public void onLinkStateChanged(int linkType, int state) {
        Log.d(LOGTAG, "onConnectChanged: linkType = " + linkType + ", state = " + StateFormatter.format(state));
        // Only type 3 events matter here; 258, 261 and 259 are the only states acted on, and all
        // others are ignored.
        if (linkType == 3) {
            switch (state) {
                case 258:
                    androidAutoHelper.setActive(true);
                    break;
                case 261:
                    androidAutoHelper.setActive(false);
                    break;
                // The helper is switched off before the H264 media screen opens.
                case 259:
                    androidAutoHelper.setActive(false);
                    AllerelClient.getInstance().openH264MediaFragment();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNameChanged(String name) {
        Log.d(LOGTAG, "onCarBtName: name = " + name);
        updateBtName(name);
    }

    @Override
    public void onModeChanged(int mode) {

    }

    @Override
    public void onPlugChanged(int plug) {
        // The plug value goes straight into updateBtState, so plug codes 2, 3 and 5 select the
        // Bluetooth icon and all others clear it.
        updateBtState(plug);
    }

    @Override
    public void onStateChanged(int state) {

    }
}
