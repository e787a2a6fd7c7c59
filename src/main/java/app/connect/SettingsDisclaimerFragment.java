/*
 * Shows disclaimer text in a scrollable view, with a back button that returns to one of two pages.
 * onResume reads a result type from the hosting activity's intent, and onClick uses that value to
 * pick which page to request as an inline screen.
 */
package app.connect;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;
import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;

public class SettingsDisclaimerFragment extends LayoutComponent implements View.OnClickListener {
    public TextView contentText;

    /**
     * Stays 0 until onResume reads the intent extra, and also stays 0 when the extra is absent.
     */
    public int mResultType = 0;

    @Override
    public void onLayoutReady() {
        View returnButton = findView(R.id.iv_back);
        returnButton.setOnClickListener(this);

        contentText = (TextView) findView(R.id.tv_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance()); // make the content scrollable
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_privacy_agreement;
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getActivity().getIntent();

        mResultType = intent.getIntExtra(IntentExtras.EXTRA_RESULT_TYPE, 0);

        Log.d("Drivepad: SettingsDisclaimerFragment", "onResume: mResultType = " + mResultType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            Intent intent = new Intent(getActivity(), AllerelActivity.class);

            // Example: a result type of 22 returns to page 22, while 0 or any other value returns
            // to page 14. Both branches add the same inline flag.
            if (mResultType != 22) {
                intent.putExtra(IntentExtras.FRAGMENT_TYPE, 14);
                intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);

                getActivity().startActivity(intent);
            } else {
                intent.putExtra(IntentExtras.FRAGMENT_TYPE, 22);
                intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);

                getActivity().startActivity(intent);
            }
        }
    }
}
