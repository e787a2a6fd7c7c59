package app.connect;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;

import app.link.core.config.SystemConfig;
import app.connect.ui.skin.SkinManager;
import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;

public class SettingsAboutFragment extends LayoutComponent implements View.OnClickListener {
    private static final String TAG = "Roadlet: SettingsAboutFragment";

    public TextView versionView;

    @Override
    public void onLayoutReady() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_disclaimer).setOnClickListener(this);
        findViewById(R.id.tv_user_privacy_agreement).setOnClickListener(this);
        this.versionView = (TextView)findViewById(R.id.tv_settings_version);
        updateVersion();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_about;
    }

    public final void updateVersion() {
        // Stays null if the package lookup fails, which leaves the version view with its layout
        // text.
        String version = null;
        String customerPlatform = "";

        try {
            // Flag 0 requests only the basic PackageInfo, which includes versionName.
            version = getActivity().
                getPackageManager().getPackageInfo("com.allerel.car", 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        Log.d(TAG, "updateVersion: version = " + version);

        if (version != null && !TextUtils.isEmpty(version)) {
            customerPlatform = 
                SystemConfig.getInstance().getString("CUSTOMER_PLATFORM", "");
            // Example: CUSTOMER_PLATFORM set to PX and version 2.1 give the format arguments PX2.1
            // and 2.1.
            customerPlatform += version;

            // The format string comes from SkinManager rather than the fragment's resources and
            // receives the two arguments in that order.
            String format = SkinManager.getInstance().getText(R.string.settings_about_copyright_information).toString();
            this.versionView.setText(String.format(format, customerPlatform, version));
        }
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
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        // Any view other than the three registered ones returns without starting anything.
        if (id != R.id.iv_back) {
            if (id != R.id.tv_disclaimer && id != R.id.tv_user_privacy_agreement) {
                return;
            }

            if (id == R.id.tv_disclaimer) {
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra(IntentExtras.FRAGMENT_TYPE, 15);
                intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
                startActivity(intent);
            } else {
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra(IntentExtras.FRAGMENT_TYPE, 21);
                intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
                startActivity(intent);
            }
        } else {
            // Back starts a new activity with fragment type 9 instead of closing this one.
            intent = new Intent(getActivity(), AllerelActivity.class);
            intent.putExtra(IntentExtras.FRAGMENT_TYPE, 9);
            intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
            startActivity(intent);
        }
    }
}
