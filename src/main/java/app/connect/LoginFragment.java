/*
 * Login screen that lets the user reach the main screen only when the network is available and the
 * privacy-agreement box is checked. A CountdownHandler bound to the main looper shares this
 * fragment's public countdown, getCodeButton and handler fields, so tapping the get-code button
 * starts a 60-second countdown that the handler runs. A NoNetworkDialog created in onCreate is
 * shown when login is tapped offline and dismissed in onStop. Tapping the agreement text opens the
 * privacy agreement screen through AllerelActivity.
 */
package app.connect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;

import app.allerel.client.AllerelClient;
import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;
import app.tether.NetworkUtils;

public class LoginFragment extends LayoutComponent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Roadlet: LoginFragment";

    /**
     * Seconds left on the code button; CountdownHandler lowers it by one each tick and sets it
     * back to 60 when it reaches zero.
     */
    public int countdown = 60;

    public TextView getCodeButton;
    public CheckBox agreeCheckBox;
    public TextView privacyAgreementView;

    /**
     * Bound to the main looper, so handleMessage can change the button views directly.
     */
    public Handler handler = new CountdownHandler(this, Looper.getMainLooper());

    public NoNetworkDialog noNetworkDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.noNetworkDialog = new NoNetworkDialog(getActivity());
    }

    @Override
    public void onLayoutReady() {
        EditText phoneNumberEdit = (EditText)findViewById(R.id.et_login_phone_number);
        EditText verificationCodeEdit = (EditText)findViewById(R.id.et_login_verification_code);

        this.getCodeButton = (TextView)findViewById(R.id.tv_get_verification_code);
        this.getCodeButton.setOnClickListener(this);

        this.agreeCheckBox = (CheckBox)findViewById(R.id.cb_agree_privacy_agreement);
        this.agreeCheckBox.setOnCheckedChangeListener(this);

        this.privacyAgreementView = (TextView)findViewById(R.id.tv_privacy_agreement);
        String text = this.privacyAgreementView.getText().toString();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.color_account_privacy_agreement));
        // Colours the text from 7 characters before the end up to, but not including, the last
        // character; text shorter than 7 characters makes the start negative and setSpan throws.
        spannableStringBuilder.setSpan(
                foregroundColorSpan, text.length() - 7, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.privacyAgreementView.setText(spannableStringBuilder);
        this.privacyAgreementView.setOnClickListener(this);

        View loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_login;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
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
        // Dismissing on stop keeps the no-network dialog from staying on screen after the fragment
        // leaves.
        this.noNetworkDialog.toggleDialog(false);
    }

    public final void openPrivacyAgreement() {
        Intent intent = new Intent(getActivity(), AllerelActivity.class);
        // Fragment type 21 is the same value SettingsAboutFragment sends for its privacy agreement
        // row; this path also passes result type 22.
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 21);
        intent.putExtra(IntentExtras.EXTRA_RESULT_TYPE, 22);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Network is checked before the checkbox, so offline users get the dialog even if
                // they have not agreed yet.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!this.agreeCheckBox.isChecked()) {
                        Toast.makeText(getActivity(),
                            R.string.account_login_hint_agree_privacy_agreement, Toast.LENGTH_SHORT).show();
                    } else {
                        AllerelClient.getInstance().openMainFragment();
                    }
                } else {
                    this.noNetworkDialog.toggleDialog(true);
                }
                break;
            case R.id.tv_get_verification_code:
                // The button stays disabled until CountdownHandler reaches zero and re-enables it,
                // so a second tap cannot restart the count.
                this.getCodeButton.setEnabled(false);
                // Removing pending ticks before sending one at once means 60 shows right away and
                // only one one-second chain runs.
                this.handler.removeMessages(1048577);
                this.handler.sendEmptyMessage(1048577);
                break;
            case R.id.tv_privacy_agreement:
                openPrivacyAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
