/*
 * Startup screen that waits for global services and then decides which screen comes next. onStart
 * registers this fragment as the GlobalServices observer. onServerReady then opens an activation
 * session and binds the presenter's service, unless the stored ACCOUNT_TYPE is LOGIN, in which
 * case it goes to account login and releases the presenter at once. After that, activation results
 * pick the screen: state 4 opens activation when the presenter is not yet activated, and state 5
 * applies the display mode and opens the main screen once activated.
 */
package app.connect;

import android.os.Bundle;
import android.util.Log;

import com.allerel.car.R;

import app.allerel.client.ActivationClient;
import app.allerel.client.ActivationListener;
import app.allerel.client.AllerelClient;
import app.allerel.client.GlobalServices;
import app.allerel.client.ServiceObserver;
import app.link.core.config.SystemConfig;
import app.layout.LayoutComponent;

public class WelcomeFragment extends LayoutComponent implements ServiceObserver, ActivationListener {

    public ActivationClient presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ActivationClient();
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    public void onStart() {
        Log.d("Roadnote: WelcomeFragment", "onStart()");
        super.onStart();

        GlobalServices.setObserver(this);
    }

    @Override
    public void onResume() {
        Log.d("Roadnote: WelcomeFragment", "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("Roadnote: WelcomeFragment", "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("Roadnote: WelcomeFragment", "onStop()");
        super.onStop();

        // Undoes both things set up while started: the global observer and the presenter session.
        GlobalServices.clearObserver();

        presenter.release();
    }

    @Override
    public void onDestroy() {
        Log.d("Roadnote: WelcomeFragment", "onDestroy()");
        super.onDestroy();

        presenter = null;
    }

    public void onServerReady() {
        Log.d("Roadnote: WelcomeFragment", "onServerInitialized()");

        // The session must be open with this fragment as listener before bindService, so results
        // can reach onActivationResult.
        presenter.openSession(this);
        presenter.bindService();

        // 直接用账号登录
        SystemConfig config = SystemConfig.getInstance();
        // A missing key falls back to DEFAULT, which keeps the activation path.
        String accountType = config.getString("ACCOUNT_TYPE", "DEFAULT");
        if ("LOGIN".equals(accountType)) {
            AllerelClient.getInstance().openAccountLoginFragment();

            presenter.release();
        }
    }

    @Override
    public void onActivationResult(int state, int method, String info) {
        Log.d("Roadnote: WelcomeFragment", "onActivationState: state = " + state + ", type = " + method);

        // Any state other than 4 or 5 is only logged.
        if (state == 4) {
            // 未激活，进入激活流程
            if (!presenter.isActivated()) {
                AllerelClient.getInstance().openActivationFragment();
            }
        } else if (state == 5) {
            AllerelClient.getInstance().setDisplayMode(method);

            if (presenter.isActivated()) {
                AllerelClient.getInstance().openMainFragment();
            }
        }
    }
}
