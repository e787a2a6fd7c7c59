/*
 * Launches system screens and AllerelActivity pages, and stores connect type and display mode in
 * PreferenceStore. Each AllerelActivity launch passes a fragment number plus the same inline flag
 * extra. The class also keeps an in-memory module bit mask built from SystemConfig menu options
 * and the device language, and unpersisted connect type and display mode values. Every launch uses
 * the application context captured when the singleton is constructed.
 */
package app.allerel.client;

import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.link.core.config.SystemConfig;
import app.display.PreferenceStore;
import app.allerel.core.intent.IntentExtras;

import com.allerel.car.app.AllerelApplication;
import com.allerel.car.ui.AllerelActivity;

import java.util.Locale;

/**
 * Process-wide singleton that launches AllerelActivity pages and keeps connect and display
 * settings. getInstance is not synchronized, so first use should come from one thread.
 */
public class AllerelClient {
    /**
     * Created lazily by getInstance and never cleared afterwards.
     */
    public static AllerelClient instance;
    /**
     * Bit mask of enabled modules, starting at 1 and replaced whenever updateValidModules runs.
     */
    public int validModules = 1;

    public int connectType = 0;
    public int displayMode = 0;

    /**
     * Read once at construction, so AllerelApplication.getInstance() must already return the
     * application when getInstance is first called.
     */
    public Context context = AllerelApplication.getInstance();

    public static AllerelClient getInstance() {
        if (instance == null) {
            instance = new AllerelClient();
        }
        return instance;
    }

    /**
     * Opens the system Wi-Fi settings screen through the stored application context.
     */
    public void openWifiSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    public void goHome() {
        Log.d("Allerel: AllerelClient", "startHome()");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_MAIN with CATEGORY_HOME resolves to the device's home launcher.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    public String getLanguage() {
        // Takes the first locale of the default LocaleList and returns only its language code, so
        // zh-CN and zh-TW both give zh; updateValidModules compares against that exact value.
        Locale locale = LocaleList.getDefault().get(0);
        return locale.getLanguage();
    }

    public void savePreviousConnectType(int mode) {
        Log.d("Allerel: AllerelClient", "savePreviousConnectType: mode = " + mode);
        PreferenceStore.getInstance().put(IntentExtras.CONNECT_TYPE_KEY, mode);
    }

    public int getSavedConnectType() {
        // Defaults to 2 when nothing has been saved, which openMainFragment then opens as fragment
        // 2.
        return PreferenceStore.getInstance().get(IntentExtras.CONNECT_TYPE_KEY, 2);
    }

    /**
     * Maps saved connect types 1 to 8 one to one onto fragment numbers; any other value opens
     * fragment 2.
     */
    public void openMainFragment() {
        Log.d("Allerel: AllerelClient", "updateFragmentFromMode()");
        int fragmentType = 2;
        int mode = getSavedConnectType();
        switch (mode) {
            case 1:
                fragmentType = 1;
                break;
            case 2:
                fragmentType = 2;
                break;
            case 3:
                fragmentType = 3;
                break;
            case 4:
                fragmentType = 4;
                break;
            case 5:
                fragmentType = 5;
                break;
            case 6:
                fragmentType = 6;
                break;
            case 7:
                fragmentType = 7;
                break;
            case 8:
                fragmentType = 8;
                break;
            default:
                break;
        }

        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, fragmentType);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openActivationFragment() {
        Log.d("Allerel: AllerelClient", "startActivationFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        // Fragment numbers passed in FRAGMENT_TYPE are read by AllerelActivity and must match
        // its table; 20 is the activation page.
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 20);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openAccountLoginFragment() {
        Log.d("Allerel: AllerelClient", "startAccountLoginFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 22);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openH264MediaFragment() {
        Log.d("Allerel: AllerelClient", "startH264MediaFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 17);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openMirrorMediaFragment() {
        Log.d("Allerel: AllerelClient", "startMirrorMediaFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 18);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openStreamMediaFragment() {
        Log.d("Allerel: AllerelClient", "startStreamMediaFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 19);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openDlnaFragment() {
        Log.d("Allerel: AllerelClient", "startDlnaFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 6);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openHiCarFragment(){
        Log.d("Allerel: AllerelClient","startHiCarFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(),AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE,7);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    public void openHiCarMediaFragment(){
        Log.d("Allerel: AllerelClient","startHiCarMediaFragment()");
        Intent intent = new Intent(AllerelApplication.getInstance(),AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE,23);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }


    public int loadDisplayMode() {
        // Persisted display mode, defaulting to 0; saveDisplayMode writes the same key, and
        // neither touches the in-memory displayMode field.
        return PreferenceStore.getInstance().get(IntentExtras.DISPLAY_MODE_KEY,
                0);
    }

    public void saveDisplayMode(int mode) {
        PreferenceStore.getInstance().put(IntentExtras.DISPLAY_MODE_KEY, mode);
    }

    public void setDisplayMode(int mode) {
        validModules = mode;
        updateValidModules();
    }

    public void updateValidModules() {
        // bit mask of the modules enabled by the menu option config
        int modulesConfig = 0;
        String value = SystemConfig.getInstance().getString("LINK_MENU_OPTION_CONFIG", "");
        Log.d("Allerel: AllerelClient", "updateValidModule: value = " + value);
        // Matching is by substring, so any config text containing CARPLAY anywhere sets bit 1.
        if (value.contains("CARPLAY")) {
            modulesConfig |= 1;
        }

        // Bit 2 is set only for a non-zh language, while bits 4, 8 and 0x10 are set only when the
        // language is zh; the CARPLAY bit ignores language.
        if (value.contains("AUTO") && !getLanguage().equals("zh")) {
            modulesConfig |= 2;
        }

        if (getLanguage().equals("zh")) {
            if (value.contains("CARLIFE")) {
                modulesConfig |= 4;
            }

            if (value.contains("HICAR")) {
                modulesConfig |= 8;
            }

            if (value.contains("CARLINK")) {
                modulesConfig |= 0x10;
            }
        }

        // The mirror options set higher bits. For example, a zh device with link config
        // CARPLAY,HICAR and mirror config DLNA builds 1 | 8 | 0x20000 = 0x20009.
        value = SystemConfig.getInstance().getString("MIRROR_MENU_OPTION_CONFIG", "");
        if (value.contains("AIRPLAY")) {
            modulesConfig |= 0x8000;
        }

        if (value.contains("DLNA")) {
            modulesConfig |= 0x20000;
        }

        if (value.contains("ANDROID_CAST")) {
            modulesConfig |= 0x40000;
        }

        // Only the mirror config is tested here: when it is empty, the whole mask becomes 3 (bits
        // 1 and 2), whatever link options matched above.
        if(TextUtils.isEmpty(value)){
            modulesConfig = 3;
        }
        if (this.validModules != 0) {
            this.validModules &= modulesConfig;
        }
        this.validModules = modulesConfig;
    }

    public int getValidModules() {
        return validModules;
    }

    /**
     * Kept in memory only; unlike savePreviousConnectType it does not reach PreferenceStore and is
     * lost with the process.
     */
    public void setConnectType(int type) {
        connectType = type;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * In-memory value, independent of the persisted mode handled by saveDisplayMode and
     * loadDisplayMode.
     */
    public void setDisplayModeValue(int mode) {
        displayMode = mode;
    }

    public int getDisplayModeValue() {
        return displayMode;
    }
}
