/*
 * Shows the help page with a back button whose destination comes from the hosting activity's
 * intent. onResume stores the result type extra, and onClick sends an inline page request whose
 * page number equals that type, for values 1 through 9.
 */
package app.connect;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;
import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;

public class SettingsHelpFragment extends LayoutComponent implements View.OnClickListener {
    /**
     * Reread on every resume from getActivity().getIntent(), so it follows whatever intent the
     * activity holds at that point. It is 0 when the extra is absent.
     */
    public int mResultType = 0;

    @Override
    public void onLayoutReady() {
        View returnButton = findView(R.id.iv_back);
        returnButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_help;
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getActivity().getIntent();

        mResultType = intent.getIntExtra(IntentExtras.EXTRA_RESULT_TYPE, 0);

        Log.d("Drivepad: SettingsHelpFragment", "onResume: mResultType = " + mResultType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            Intent intent = new Intent(getActivity(), AllerelActivity.class);
            // The inline flag is added before the switch, so each case only adds the page number.
            // Example: a result type of 4 produces FRAGMENT_TYPE 4.
            intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);

            // The result type maps directly to the page number. Type 0, or any unlisted value,
            // leaves the back button doing nothing.
            switch (mResultType) {
                case 1:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 1);
                    getActivity().startActivity(intent);
                    break;

                case 2:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 2);
                    getActivity().startActivity(intent);
                    break;

                case 3:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 3);
                    getActivity().startActivity(intent);
                    break;

                case 4:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 4);
                    getActivity().startActivity(intent);
                    break;

                case 5:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 5);
                    getActivity().startActivity(intent);
                    break;

                case 6:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 6);
                    getActivity().startActivity(intent);
                    break;

                case 7:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 7);
                    getActivity().startActivity(intent);
                    break;

                case 8:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 8);
                    getActivity().startActivity(intent);
                    break;

                case 9:
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 9);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }
}
