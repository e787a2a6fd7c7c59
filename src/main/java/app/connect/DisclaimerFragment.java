/*
 * Shows the settings disclaimer in a scrollable text view, and the back icon leaves by launching
 * AllerelActivity with fragment type 14.
 */
package app.connect;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;

import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;

public class DisclaimerFragment extends LayoutComponent implements View.OnClickListener {
    public TextView disclaimerContentView;

    @Override
    public void onLayoutReady() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        this.disclaimerContentView = (TextView)findViewById(R.id.tv_disclaimer_content);
        // ScrollingMovementMethod lets the TextView scroll long text by itself without a
        // surrounding ScrollView.
        this.disclaimerContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_disclaimer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            Intent intent = new Intent(getActivity(), AllerelActivity.class);
            // The back action starts a new activity instead of popping this fragment, and passes
            // INLINE_FLAG along with the fragment type.
            intent.putExtra(IntentExtras.FRAGMENT_TYPE, 14);
            intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
            getActivity().startActivity(intent);
        }
    }

}
