/*
 * Hosts a full-screen activity whose central container shows one screen at a time, chosen by
 * intents delivered to onNewIntent. onCreate hides the system bars, sets the layout and builds
 * every screen fragment once, showing the welcome screen first. onNewIntent maps a numeric screen
 * type to one of those fragments and, alongside it, shows the advert panel for connection screens
 * and removes it for settings and media screens. Fragment switches commit immediately, so
 * getCurrentFragment reflects a switch as soon as replaceFragment returns.
 */
package com.allerel.car.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.allerel.client.AllerelClient;
import app.link.core.config.SystemConfig;
import app.connect.ActivationFragment;
import app.connect.AdvertiseFragment;
import app.connect.AndroidCastFragment;
import app.connect.CarlifeFragment;
import app.connect.CarlinkFragment;
import app.connect.ConnectAirplayFragment;
import app.connect.ConnectAndroidAutoFragment;
import app.connect.ConnectCarplayFragment;
import app.connect.ConnectDlnaFragment;
import app.connect.ConnectHiCarFragment;
import app.connect.DisclaimerFragment;
import app.connect.H264MediaFragment;
import app.connect.HiCarMediaFragment;
import app.connect.LoginFragment;
import app.connect.MirrorMediaFragment;
import app.connect.SettingsAboutFragment;
import app.connect.SettingsDisclaimerFragment;
import app.connect.SettingsFragment;
import app.connect.SettingsHelpFragment;
import app.connect.SettingsThemeFragment;
import app.connect.StreamMediaFragment;
import app.connect.WelcomeFragment;
import app.allerel.core.intent.IntentExtras;

import com.allerel.car.R;

public class AllerelActivity extends Activity {

    /**
     * Each field holds the single instance of its screen for the life of the activity, so
     * switching back to a screen reuses the same fragment object; all stay null until
     * initFragments runs.
     */
    public WelcomeFragment initialFragment;

    public ConnectCarplayFragment carplayFragment;
    public ConnectAndroidAutoFragment androidAutoFragment;
    public AndroidCastFragment androidCastFragment;
    public CarlifeFragment carlifeFragment;
    public ConnectDlnaFragment dlnaFragment;
    public ConnectHiCarFragment hiCarFragment;
    public CarlinkFragment carlinkFragment;
    public SettingsFragment settingsFragment;
    public SettingsHelpFragment settingsHelpFragment;
    public SettingsThemeFragment settingsThemeFragment;
    public SettingsAboutFragment settingsAboutFragment;
    public DisclaimerFragment disclaimerFragment;
    public H264MediaFragment h264MediaFragment;
    public MirrorMediaFragment mirrorMediaFragment;
    public StreamMediaFragment streamMediaFragment;
    public ActivationFragment activationFragment;
    public ConnectAirplayFragment airplayFragment;
    public SettingsDisclaimerFragment settingsDisclaimerFragment;
    public LoginFragment loginFragment;

    /**
     * Shown in the separate advert container, not the main one, by setAdvertiseShown.
     */
    public AdvertiseFragment advertiseFragment;
    public HiCarMediaFragment hiCarMediaFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Allerel: AllerelActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_allerel);
        // Must come after setContentView, since the fragment transactions need the fl_connect_mode
        // container from that layout.
        initFragments();
    }

    public final void initFragments() {
        initialFragment = new WelcomeFragment();
        activationFragment = new ActivationFragment();
        advertiseFragment = new AdvertiseFragment();

        loginFragment = new LoginFragment();

        carplayFragment = new ConnectCarplayFragment();
        carlifeFragment = new CarlifeFragment();
        androidAutoFragment = new ConnectAndroidAutoFragment();
        hiCarFragment = new ConnectHiCarFragment();
        carlinkFragment = new CarlinkFragment();
        airplayFragment = new ConnectAirplayFragment();
        dlnaFragment = new ConnectDlnaFragment();
        androidCastFragment = new AndroidCastFragment();
        h264MediaFragment = new H264MediaFragment();
        mirrorMediaFragment = new MirrorMediaFragment();
        streamMediaFragment = new StreamMediaFragment();

        settingsFragment = new SettingsFragment();
        settingsHelpFragment = new SettingsHelpFragment();
        settingsThemeFragment = new SettingsThemeFragment();
        settingsAboutFragment = new SettingsAboutFragment();
        disclaimerFragment = new DisclaimerFragment();

        settingsDisclaimerFragment = new SettingsDisclaimerFragment();

        hiCarMediaFragment = new HiCarMediaFragment();

        // Only the welcome screen is attached here; the others wait until onNewIntent selects
        // them.
        replaceFragment(initialFragment);
    }

    public final void hideSystemUi() {
        View decor = this.getWindow().getDecorView();
        // Layout flags let content extend under the status and navigation bars, the hide flags
        // remove both, and immersive sticky makes bars the user swipes in hide again on their own.
        int hidingOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(hidingOption);
    }

    /**
     * Swaps the main container's content for newFragment; commitNow applies it synchronously
     * instead of queueing it, and failures such as committing after the state has been saved are
     * only logged.
     */
    public final void replaceFragment(Fragment newFragment) {
        if (newFragment == null) return;
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fl_connect_mode, newFragment);
            fragmentTransaction.commitNow();
        } catch (Exception e) {
            Log.d("Allerel: AllerelActivity", "replaceFragment: e = " + e.getMessage());
        }
    }

    public final Fragment getCurrentFragment() {
        // Returns whatever fragment currently occupies the main container, or null if none.
        return getFragmentManager().findFragmentById(R.id.fl_connect_mode);
    }

    /**
     * Shows or removes the advert panel; does nothing before initFragments or when config
     * LOAD_ADVERTISE is "false", with a missing key treated as "true" so adverts load by default.
     */
    public final void setAdvertiseShown (boolean shown) {
        if (advertiseFragment == null) return;
        if (SystemConfig.getInstance().getString("LOAD_ADVERTISE", "true").equals("false")) return;
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (shown) {
                fragmentTransaction.replace(R.id.fl_advertise, advertiseFragment);
            } else {
                // Removes whatever occupies the advert container, so hiding when nothing is shown
                // just commits an empty transaction.
                Fragment fragment = fragmentManager.findFragmentById(R.id.fl_advertise);
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commitNow();
        } catch (Exception e) {
            Log.d("Allerel: AllerelActivity", "replaceFragment: e = " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity, since super is not called; it only asks the client to
        // go home.
        AllerelClient.getInstance().goHome();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing type defaults to 0, which matches no case.
        int fragmentType = intent.getIntExtra(IntentExtras.FRAGMENT_TYPE, 0);
        String inlineFlag = intent.getStringExtra(IntentExtras.INLINE_FLAG);
        // Stores the new intent so later getIntent calls see it rather than the one that started
        // the activity.
        setIntent(intent);
        Log.d("Allerel: AllerelActivity", "onNewIntent: fragmentType = " + fragmentType);
        Log.d("Allerel: AllerelActivity", "onNewIntent: inlineFlag = " + inlineFlag);
        // Only intents carrying the inline flag with the expected value select a screen; all
        // others go to handleExternalCall.
        if (!TextUtils.isEmpty(inlineFlag) && inlineFlag.equals(IntentExtras.INLINE_VALUE)) {
            switch (fragmentType) {
                // Types 1 to 8 are connection screens and show the advert panel beside them.
                case 1:
                    setAdvertiseShown(true);
                    replaceFragment(airplayFragment);
                    break;
                case 2:
                    setAdvertiseShown(true);
                    replaceFragment(carplayFragment);
                    break;
                case 3:
                    setAdvertiseShown(true);
                    replaceFragment(androidAutoFragment);
                    break;
                case 4:
                    setAdvertiseShown(true);
                    replaceFragment(androidCastFragment);
                    break;
                case 5:
                    setAdvertiseShown(true);
                    replaceFragment(carlifeFragment);
                    break;
                case 6:
                    setAdvertiseShown(true);
                    replaceFragment(dlnaFragment);
                    break;
                case 7:
                    setAdvertiseShown(true);
                    replaceFragment(hiCarFragment);
                    break;
                case 8:
                    setAdvertiseShown(true);
                    replaceFragment(carlinkFragment);
                    break;
                case 9:
                    // From 9 upward the screens are settings, activation, login, disclaimer and
                    // media views, all shown without the advert panel.
                    setAdvertiseShown(false);
                    replaceFragment(settingsFragment);
                    break;
                case 10:
                    setAdvertiseShown(false);
                    replaceFragment(settingsHelpFragment);
                    break;
                case 13:
                    setAdvertiseShown(false);
                    replaceFragment(settingsThemeFragment);
                    break;
                case 14:
                    setAdvertiseShown(false);
                    replaceFragment(settingsAboutFragment);
                    break;
                case 21:
                    setAdvertiseShown(false);
                    replaceFragment(settingsDisclaimerFragment);
                    break;
                case 15:
                    setAdvertiseShown(false);
                    replaceFragment(disclaimerFragment);
                    break;
                case 20:
                    setAdvertiseShown(false);
                    replaceFragment(activationFragment);
                    break;
                case 22:
                    setAdvertiseShown(false);
                    replaceFragment(loginFragment);
                    break;
                case 23:
                    setAdvertiseShown(false);
                    replaceFragment(hiCarMediaFragment);
                    break;
                case 17:
                    setAdvertiseShown(false);
                    replaceFragment(h264MediaFragment);
                    break;
                case 18:
                    setAdvertiseShown(false);
                    // Mirror and stream screens are only replaced when not already current, so a
                    // repeated intent doesn't detach and reattach the running fragment.
                    if (getCurrentFragment() != mirrorMediaFragment) {
                        replaceFragment(mirrorMediaFragment);
                    }
                    break;
                case 19:
                    setAdvertiseShown(false);
                    if (getCurrentFragment() != streamMediaFragment) {
                        replaceFragment(streamMediaFragment);
                    }
                    break;
                // Unlisted types such as 0, 11, 12 and 16 change nothing, neither the advert panel
                // nor the screen.
                default:
                    break;
            }
            return;
        }

        // handle external calls
        handleExternalCall(intent);
    }

    /**
     * Receives every new intent lacking the inline flag; it only logs.
     */
    public final void handleExternalCall(Intent intent) {
        Log.d("Allerel: AllerelActivity", "handleExternalCall()");
    }

    @Override
    public void onStart() {
        Log.d("Allerel: AllerelActivity", "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("Allerel: AllerelActivity", "onResume()");
        super.onResume();
        // Refreshes the client's valid modules each time the activity returns to the foreground.
        AllerelClient.getInstance().updateValidModules();
    }

    @Override
    public void onStop() {
        Log.d("Allerel: AllerelActivity", "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("Allerel: AllerelActivity", "onDestroy()");
        super.onDestroy();
    }
}
