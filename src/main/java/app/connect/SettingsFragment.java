/*
 * Runs the settings screen. It binds the account panel and two settings lists, then shows either
 * the account panel with the regular list or only the fullscreen list, depending on the
 * ACCOUNT_TYPE config value. Row clicks open dialogs, send inline page requests to the host
 * activity, or go to the soft update presenter. The presenter is attached and the link client
 * connected in onStart, and both are released in onStop, which also closes every dialog. Presenter
 * results arrive in onStateChanged, which closes all dialogs before opening the one that matches
 * the new state.
 */
package app.connect;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;
import app.allerel.client.AllerelClient;
import app.allerel.client.ClientMarker;
import app.allerel.client.LinkClient;
import app.allerel.client.SoftUpdatePresenter;
import app.link.core.config.SystemConfig;
import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;
import app.settings.SettingsHelper;
import app.tether.NetworkUtils;

public class SettingsFragment extends LayoutComponent implements View.OnClickListener,
        LogoutDialog.LogoutListener, ClientMarker, UpgradeFoundDialog.UpgradeFoundListener,
        UpgradeCompletedDialog.UpgradeListener {
    private static final String TAG = "SettingsFragment";

    /**
     * All dialogs are created in onCreate. The hide and show helpers check each one for null, so
     * calling them early does nothing instead of failing.
     */
    public LogoutDialog logoutDialog;
    public PaymentDialog subscriptionDialog;
    public NoNetworkDialog noNetworkDialog;

    public UpgradeFoundDialog upgradeFoundDialog;
    public UpgradeCompletedDialog upgradeCompletedDialog;
    public UpgradeFailureDialog upgradeFailureDialog;
    public UpgradeLatestDialog upgradeLatestDialog;
    public UpgradeUpdatingDialog upgradeUpdatingDialog;

    /**
     * Created in onCreate, attached in onStart, detached in onStop, and set to null in onDestroy.
     * The click and update paths check it for null before use.
     */
    public SoftUpdatePresenter softUpdatePresenter;
    /**
     * Connected in onStart and disconnected in onStop. Its mode is set to 0 on every resume.
     */
    public LinkClient subscriptionPresenter;

    public ImageView newVersionIcon;
    public ImageView newVersionFullIcon;

    /**
     * The regular and fullscreen lists each have their own auto boot icon and new-version marker.
     * onResume and updateNewVersionIcon write both copies, but an auto boot click only updates the
     * copy in the clicked list; the other copy catches up on the next onResume.
     */
    public ImageView autoBootIcon;
    public ImageView autoBootFullIcon;

    public RelativeLayout autoBootLayout;
    public RelativeLayout autoBootFullLayout;

    public RelativeLayout accountLayout; //account_layout

    public TextView accountIdText;       //account id textview
    public TextView remainingPeriodText; //subscription valid days remaining textview

    public LinearLayout monthlyLayout;   //monthly subscription
    public TextView monthlyUnitText;     //monthly price
    public TextView monthlyOriginalText; //original monthly price
    public LinearLayout yearlyLayout;    //yearly subscription
    public TextView yearlyUnitText;      //yearly price
    public TextView yearlyOriginalText;  //original yearly price

    public RelativeLayout settingsLayout;       //settings list layout
    public RelativeLayout fullscreenSettingsLayout; //fullscreen settings list layout

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment itself is the logout listener, and the dialog's confirm path depends on
        // that to reach openAccountLogin.
        logoutDialog = new LogoutDialog(getActivity(), this);
        subscriptionDialog = new PaymentDialog(getActivity());

        noNetworkDialog = new NoNetworkDialog(getActivity());

        // The found and completed dialogs also report back to this fragment through their listener
        // interfaces.
        upgradeFoundDialog = new UpgradeFoundDialog(getActivity(), this);
        upgradeCompletedDialog = new UpgradeCompletedDialog(getActivity(), this);
        upgradeFailureDialog = new UpgradeFailureDialog(getActivity());
        upgradeLatestDialog = new UpgradeLatestDialog(getActivity());
        upgradeUpdatingDialog = new UpgradeUpdatingDialog(getActivity());

        softUpdatePresenter = new SoftUpdatePresenter();

        subscriptionPresenter = new LinkClient();
    }

    @Override
    public void onLayoutReady() {
        //return button
        View returnButton = findView(R.id.iv_back);
        returnButton.setOnClickListener(this);

        //account info layout
        accountLayout = (RelativeLayout) findView(R.id.rl_account);
        //account avatar
        ImageView accountIcon = accountLayout.findViewById(R.id.iv_avatar);
        //account id text
        accountIdText = accountLayout.findViewById(R.id.tv_account_id);
        //subscription valid days remaining
        remainingPeriodText = accountLayout.findViewById(R.id.tv_remaining_subscription_period);

        //monthly subscriptions
        monthlyLayout = accountLayout.findViewById(R.id.ll_monthly_subscription);
        monthlyLayout.setOnClickListener(this);
        monthlyUnitText = accountLayout.findViewById(R.id.tv_monthly_subscription_unit);
        monthlyOriginalText = accountLayout.findViewById(R.id.tv_monthly_subscription_original);
        //yearly subscriptions
        yearlyLayout = accountLayout.findViewById(R.id.ll_yearly_subscription);
        yearlyLayout.setOnClickListener(this);
        yearlyUnitText = accountLayout.findViewById(R.id.tv_yearly_subscription_unit);
        yearlyOriginalText = accountLayout.findViewById(R.id.tv_yearly_subscription_original);

        //logout button
        View logoffText = accountLayout.findViewById(R.id.tv_login_out);
        logoffText.setOnClickListener(this);

        //settings list layout
        settingsLayout = (RelativeLayout) findView(R.id.rl_settings);
        fullscreenSettingsLayout = (RelativeLayout) findView(R.id.rl_settings_fullscreen);

        //auto boot icon
        autoBootIcon = settingsLayout.findViewById(R.id.iv_allow_auto_boot);
        //auto boot
        autoBootLayout = settingsLayout.findViewById(R.id.rl_allow_auto_boot);
        autoBootLayout.setOnClickListener(this);

        //full screen auto boot icon
        autoBootFullIcon =  fullscreenSettingsLayout.findViewById(R.id.iv_allow_auto_boot_full);
        //auto boot
        autoBootFullLayout = fullscreenSettingsLayout.findViewById(R.id.rl_allow_auto_boot_full);
        autoBootFullLayout.setOnClickListener(this);

        //theme color
        View themeLayout = settingsLayout.findViewById(R.id.rl_theme_color);
        themeLayout.setOnClickListener(this);
        View themeFullLayout = fullscreenSettingsLayout.findViewById(R.id.rl_theme_color_full);
        themeFullLayout.setOnClickListener(this);

        //software update
        View updateLayout = settingsLayout.findViewById(R.id.rl_soft_update);
        updateLayout.setOnClickListener(this);
        View updateFullLayout = fullscreenSettingsLayout.findViewById(R.id.rl_soft_update_full);
        updateFullLayout.setOnClickListener(this);

        //about
        View aboutLayout = settingsLayout.findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(this);
        View aboutFullLayout = fullscreenSettingsLayout.findViewById(R.id.rl_about_full);
        aboutFullLayout.setOnClickListener(this);

        newVersionIcon = settingsLayout.findViewById(R.id.iv_new_version);
        newVersionFullIcon = fullscreenSettingsLayout.findViewById(R.id.iv_new_version_full);

        //new version markers start hidden
        updateNewVersionIcon(false);

        // ACCOUNT_TYPE falls back to "DEFAULT", so a missing value acts like any value other than
        // LOGIN: the account panel and regular list are hidden and the fullscreen list is shown.
        SystemConfig appConfig = SystemConfig.getInstance();
        String accountType = appConfig.getString("ACCOUNT_TYPE", "DEFAULT");
        if ("LOGIN".equals(accountType)) {
            accountLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
            fullscreenSettingsLayout.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            fullscreenSettingsLayout.setVisibility(View.VISIBLE);
        }

        //auto boot rows are only shown when module 1 or module 2 is active
        AllerelClient appClient = AllerelClient.getInstance();
        // Example: a mask of 2 (binary 10) passes the second test and shows both auto boot rows,
        // while a mask of 4 (binary 100) fails both tests and hides them. The condition is the
        // same as (validModules & 3) != 0.
        int validModules = appClient.getValidModules();
        if ((validModules & 1) > 0 ||
                (validModules & 2) > 0) {
            autoBootLayout.setVisibility(View.VISIBLE);
            autoBootFullLayout.setVisibility(View.VISIBLE);
        } else {
            autoBootLayout.setVisibility(View.GONE);
            autoBootFullLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Paired with detach and disconnect in onStop, so each start re-attaches this fragment and
        // reconnects the link client.
        softUpdatePresenter.attach(this);
        subscriptionPresenter.connect();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // A selected icon means off, and it is selected only when both SettingsHelper checks
        // report disabled. If just one option is disabled, both icons show on. Because this is
        // reread on every resume, the two icon copies are resynced here.
        if(SettingsHelper.getInstance().isAutoBootCarplayDisabled(getActivity())
                && SettingsHelper.getInstance().isAutoBootAndroidAutoDisabled(getActivity()) ){//all auto boot is set off,show autoboot set off
            autoBootIcon.setSelected(true);
            autoBootFullIcon.setSelected(true);
        } else {
            autoBootIcon.setSelected(false);
            autoBootFullIcon.setSelected(false);
        }

        //fixed sample account and subscription values
        setAccountId("12300000000");
        setRemainingDays(256);
        // Price arguments are floats, so the setters render 10 as "10.0", 1 as "1.0", 120 as
        // "120.0" and 9.9 as "9.9". The int values 256, 30 and 365 appear unchanged.
        setMonthlyOriginalPrice(10);
        setMonthlyPrice(1, 30);
        setYearlyOriginalPrice(120);
        setYearlyPrice(9.9f, 365);

        // The link client mode is reset to 0 every time the screen resumes.
        subscriptionPresenter.setMode(0);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        softUpdatePresenter.detach();
        subscriptionPresenter.disconnect();
        // Every dialog field is set hidden when the fragment stops.
        hideAllDialogs();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // After this point, the null checks in onClick, startUpdateCheck and cancelUpdateCheck
        // skip the presenter.
        softUpdatePresenter = null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                AllerelClient.getInstance().openMainFragment();
                break;
            case R.id.ll_monthly_subscription:
                // The fixed amounts 1 and 9.9 match the monthly and yearly prices set in onResume.
                // The first argument is passed as is.
                subscriptionDialog.updatePayment("drivepad pay url test", 1);
                subscriptionDialog.setDialogVisible(true);
                break;
            case R.id.ll_yearly_subscription:
                subscriptionDialog.updatePayment("drivepad pay url test", 9.9f);
                subscriptionDialog.setDialogVisible(true);
                break;
            // Both auto boot options are always written together with the same value, 1 or 0, so
            // they stay in step even if they started out different.
            case R.id.rl_allow_auto_boot_full:
                if(autoBootFullIcon.isSelected()){//auto boot is set off, and click will set on and show auto boot 'on'
                    SettingsHelper.getInstance().setAutoBootCarplay(getActivity(), 1);
                    SettingsHelper.getInstance().setAutoBootAndroidAuto(getActivity(), 1);
                    autoBootFullIcon.setSelected(false);
                } else {//auto boot is set on, and click will set off and show auto boot 'off'
                    SettingsHelper.getInstance().setAutoBootCarplay(getActivity(), 0);
                    SettingsHelper.getInstance().setAutoBootAndroidAuto(getActivity(), 0);
                    autoBootFullIcon.setSelected(true);
                }
                break;
            case R.id.rl_allow_auto_boot:
                if(autoBootIcon.isSelected()){//auto boot is set off, and click will set on and show auto boot 'on'
                    SettingsHelper.getInstance().setAutoBootCarplay(getActivity(), 1);
                    SettingsHelper.getInstance().setAutoBootAndroidAuto(getActivity(), 1);
                    autoBootIcon.setSelected(false);
                } else {//auto boot is set on, and click will set off and show auto boot 'off'
                    SettingsHelper.getInstance().setAutoBootCarplay(getActivity(), 0);
                    SettingsHelper.getInstance().setAutoBootAndroidAuto(getActivity(), 0);
                    autoBootIcon.setSelected(true);
                }
                break;

            case R.id.rl_theme_color:
            case R.id.rl_theme_color_full:
                // Theme and about pages open the host activity with a page number (13 here, 14 for
                // about) as an inline screen request.
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra(IntentExtras.FRAGMENT_TYPE, 13);
                intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
                startActivity(intent);
                break;

            case R.id.rl_soft_update:
            case R.id.rl_soft_update_full:
                // The network check comes first. With no network, only the no-network dialog opens
                // and the presenter is not asked to check.
                if (!NetworkUtils.isNetworkAvailable()) {
                    noNetworkDialog.toggleDialog(true);
                } else {
                    if (softUpdatePresenter != null) {
                        softUpdatePresenter.checkUpdate();
                    }
                }
                break;

            case R.id.rl_about:
            case R.id.rl_about_full:
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra(IntentExtras.FRAGMENT_TYPE, 14);
                intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
                startActivity(intent);
                break;

            case R.id.tv_login_out:
                logoutDialog.setDialogVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens page 22, the account login, as an inline screen request. It is called from the logout
     * dialog's confirm button.
     */
    public void openAccountLogin() {
        Intent intent = new Intent(getActivity(), AllerelActivity.class);
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 22);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        startActivity(intent);
    }

    //state reported by the soft update presenter
    public void onStateChanged(int state, String info) {
        // Closing everything first leaves at most one dialog open. For example, state 2 after
        // state 1 closes the found dialog and opens the updating dialog. State 1 shows the
        // new-version markers and state 0 hides them; other states leave the markers alone. An
        // unknown state only closes the dialogs.
        hideAllDialogs();
        switch (state) {
            case 3:
                showUpgradeCompletedDialog();
                break;
            case 0:
                showUpgradeLatestDialog();
                updateNewVersionIcon(false);
                break;
            case 2:
                showUpgradeUpdatingDialog();
                break;
            case 1:
                if (upgradeFoundDialog != null) {
                    upgradeFoundDialog.setShowing(true);
                }
                updateNewVersionIcon(true);
                break;
            case -1:
                showUpgradeFailure(info);
                break;
            default:
                break;
        }
    }

    /**
     * The info text is set before the dialog is made visible. Nothing happens if the dialog is
     * null.
     */
    public final void showUpgradeFailure(String info) {
        if (upgradeFailureDialog != null) {
            upgradeFailureDialog.setInfo(info);
            upgradeFailureDialog.setDialogVisible(true);
        }
    }

    /**
     * Each show helper checks its dialog for null first. The failure and completed dialogs use
     * setDialogVisible, while the latest, updating and found dialogs use setShowing.
     */
    public final void showUpgradeLatestDialog() {
        if (upgradeLatestDialog != null) {
            upgradeLatestDialog.setShowing(true);
        }
    }

    public final void showUpgradeUpdatingDialog() {
        if (upgradeUpdatingDialog != null) {
            upgradeUpdatingDialog.setShowing(true);
        }
    }

    public final void showUpgradeCompletedDialog() {
        if (upgradeCompletedDialog != null) {
            upgradeCompletedDialog.setDialogVisible(true);
        }
    }

    /**
     * Calls the presenter's download(). Does nothing once onDestroy has cleared the presenter.
     */
    public void startUpdateCheck() {
        if (softUpdatePresenter != null) {
            softUpdatePresenter.download();
        }
    }

    /**
     * Calls the presenter's install(), with the same null guard as startUpdateCheck.
     */
    public void cancelUpdateCheck() {
        if (softUpdatePresenter != null) {
            softUpdatePresenter.install();
        }
    }

    public final void updateNewVersionIcon(boolean isVisible) {
        if (newVersionIcon != null) {
            // INVISIBLE keeps the marker's space in the row, unlike GONE, so the row does not
            // shift when the marker appears. The null checks allow calls before the icons are
            // bound.
            newVersionIcon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (newVersionFullIcon != null) {
            newVersionFullIcon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    //settings account updates

    public final void setAccountId(String id) {
        if (accountIdText != null) {
            // Example: "12300000000" has 11 characters, so it becomes "123****0000". Null or empty
            // clears the text, and any other length is shown unmasked.
            if (TextUtils.isEmpty(id)) {
                accountIdText.setText("");
            } else if (id.length() == 11) {
                // With length 11, the tail substring covers indexes 7 to 10, which are the last
                // four characters.
                id = id.substring(0, 3) + "****" + id.substring(id.length() - 4, id.length());
                accountIdText.setText(id);
            } else {
                accountIdText.setText(id);
            }
        }
    }

    public final void setRemainingDays(int days) {
        if (remainingPeriodText != null) {
            String text = getString(R.string.settings_account_subscription_remaining);
            // days + "" turns the int into a string for the template, so 256 gives "256".
            text = String.format(text, days + "");
            remainingPeriodText.setText(text);
        }
    }

    public final void setMonthlyPrice(float price, int duration) {
        if (monthlyUnitText != null) {
            String text = getString(R.string.settings_account_subscription_unit);
            // The same unit template serves both the monthly and yearly rows. price + "" uses
            // float formatting, so 1 becomes "1.0", and duration 30 becomes "30".
            text = String.format(text, price + "", duration + "");
            monthlyUnitText.setText(text);
        }
    }

    public final void setMonthlyOriginalPrice(float price) {
        if (monthlyOriginalText != null) {
            String text = getString(R.string.settings_account_subscription_original);
            text = String.format(text, price + "");
            SpannableString spannableString = new SpannableString(text);
            // The strikethrough covers the whole formatted text, from 0 to its length. The span is
            // exclusive at both ends, so text inserted at either edge is not struck through.
            spannableString.setSpan(new StrikethroughSpan(), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            monthlyOriginalText.setText(spannableString);
        }
    }

    public final void setYearlyPrice(float price, int duration) {
        if (yearlyUnitText != null) {
            String text = getString(R.string.settings_account_subscription_unit);
            text = String.format(text, price + "", duration + "");
            yearlyUnitText.setText(text);
        }
    }

    public final void setYearlyOriginalPrice(float price) {
        if (yearlyOriginalText != null) {
            String text = getString(R.string.settings_account_subscription_original);
            text = String.format(text, price + "");
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StrikethroughSpan(), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yearlyOriginalText.setText(spannableString);
        }
    }

    /**
     * Hides each of the eight dialog fields and skips any that are null. It runs on stop and
     * before every presenter state change.
     */
    public final void hideAllDialogs() {
        if (logoutDialog != null) {
            logoutDialog.setDialogVisible(false);
        }

        if (subscriptionDialog != null) {
            subscriptionDialog.setDialogVisible(false);
        }

        if (noNetworkDialog != null) {
            noNetworkDialog.toggleDialog(false);
        }

        if (upgradeFoundDialog != null) {
            upgradeFoundDialog.setShowing(false);
        }

        if (upgradeCompletedDialog != null) {
            upgradeCompletedDialog.setDialogVisible(false);
        }

        if (upgradeFailureDialog != null) {
            upgradeFailureDialog.setDialogVisible(false);
        }

        if (upgradeLatestDialog != null) {
            upgradeLatestDialog.setShowing(false);
        }

        if (upgradeUpdatingDialog != null) {
            upgradeUpdatingDialog.setShowing(false);
        }
    }
}
