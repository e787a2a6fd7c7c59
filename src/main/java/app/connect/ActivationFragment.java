/*
 * Runs the activation screen. An ActivationClient presenter is created in onCreate, opened with
 * this fragment as its listener in onStart, released in onStop and set to null in onDestroy. Six
 * dialogs are built in onLayoutReady, one for each step. showAppropriateDialog runs a network
 * check: when it passes, the presenter is asked to finish activation; when it fails, the
 * connect-network prompt appears. The presenter reports progress through onActivationResult, which
 * hides every hint dialog and then shows the one dialog that matches the reported state and
 * method.
 */
package app.connect;

import android.os.Bundle;
import android.util.Log;

import com.allerel.car.R;

import app.allerel.client.ActivationClient;
import app.allerel.client.ActivationListener;
import app.allerel.client.AllerelClient;
import app.layout.LayoutComponent;
import app.tether.NetworkUtils;

public class ActivationFragment extends LayoutComponent implements ActivationListener,
        IdCodeDialog.IdCodeListener,
        ActivationSuccessDialog.ActivationSuccessListener,
        ActivationErrorDialog.ActivationErrorListener {

    /**
     * Lifecycle callbacks and showAppropriateDialog use this field directly, so they assume it is
     * set. Only submitIdCode and retryActivation check it for null.
     */
    public ActivationClient presenter;

    public ConnectNetworkDialog connectNetworkDialog;

    public ActivatingDialog activatingDialog;

    public IdCodeDialog idCodeDialog;

    public QrCodeDialog qrCodeDialog;

    public ActivationSuccessDialog activationSuccessDialog;

    public ActivationErrorDialog activationErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ActivationClient();
    }

    @Override
    public void onLayoutReady() {
        // Every dialog takes the host activity as its context. Three of them also take this
        // fragment as their listener, and they cast it back to ActivationFragment.
        connectNetworkDialog = new ConnectNetworkDialog(getActivity());
        activatingDialog = new ActivatingDialog(getActivity());
        idCodeDialog = new IdCodeDialog(getActivity(), this);
        qrCodeDialog = new QrCodeDialog(getActivity());
        activationSuccessDialog = new ActivationSuccessDialog(getActivity(), this);
        activationErrorDialog = new ActivationErrorDialog(getActivity(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activation;
    }

    @Override
    public void onStart() {
        Log.d("Roadnote: ActivationFragment", "onStart()");
        super.onStart();

        // The session is opened with this fragment as listener before showAppropriateDialog runs,
        // because that method may call finishActivation on the presenter.
        presenter.openSession(this);

        // 显示对应视图
        showAppropriateDialog();
    }

    /**
     * Each resume hides any leftover hints first. An already activated presenter sends the user
     * straight to the main screen. Otherwise the network check runs again, so on a fresh start it
     * runs in both onStart and onResume.
     */
    @Override
    public void onResume() {
        Log.d("Roadnote: ActivationFragment", "onResume()");
        super.onResume();

        // 隐藏无关视图
        hideHintDialogs();

        // 已激活
        if (presenter.isActivated()) {
            // 进入首页
            AllerelClient.getInstance().openMainFragment();
        } else {
            // 显示对应视图
            showAppropriateDialog();
        }
    }

    @Override
    public void onStop() {
        Log.d("Roadnote: ActivationFragment", "onStop()");
        super.onStop();

        // The session closes on every stop and reopens in the next onStart.
        presenter.release();
    }

    @Override
    public void onDestroy() {
        Log.d("Roadnote: ActivationFragment", "onDestroy()");
        super.onDestroy();

        presenter = null;
    }

    /**
     * The switch runs only after every hint dialog is hidden, so at most one dialog stays on
     * screen. For example, state 3 with method 3 shows the QR dialog with info drawn as its code.
     * State 3 with method 2 shows the code-entry dialog. State 3 with any other method leaves
     * everything hidden. Any state not listed shows nothing.
     */
    @Override
    public void onActivationResult(int state, int method, String info) {
        Log.d("Roadnote: ActivationFragment", "onActivationState: state = " + state);

        // 隐藏无关视图
        hideHintDialogs();

        switch (state) {
            case 5:
                // 隐藏无关提示窗口
                hideHintDialogs();
                // The reported method becomes the display mode before the main screen opens.
                AllerelClient.getInstance().setDisplayMode(method);

                // 进入显示首页
                AllerelClient.getInstance().openMainFragment();
                break;

            // The method and info go to the error dialog so it can show them, and only then is the
            // dialog made visible.
            case 0:
                // 显示错误提示
                activationErrorDialog.showError(method, info);
                activationErrorDialog.setDialogVisible(true);
                break;

            case 2:
                if (activatingDialog != null) {
                    activatingDialog.setDialogVisible(true);
                }
                break;

            case 3:
                // 提交验证码
                if (method == 2) {
                    if (idCodeDialog != null) {
                        idCodeDialog.setShowing(true);
                    }
                } else if (method == 3) {
                    if (qrCodeDialog != null) {
                        qrCodeDialog.setShowing(true);
                        // The QR dialog is shown first because setQrCodeInfo reads the image view
                        // that show() looks up. Before that, the view is null.
                        qrCodeDialog.setQrCodeInfo(info);
                    }
                }
                break;

            // Only methods 2 and 3 get the success dialog. That dialog's countdown or OK button
            // later calls onActivateSuccess.
            case 1:
                // 隐藏无关提示窗口
                hideHintDialogs();

                // 显示激活成功提示
                if (method == 2
                        || method == 3) {
                    if (activationSuccessDialog != null) {
                        activationSuccessDialog.setShowing(true);
                    }
                }
                break;

            default:
                // no operation
                break;
        }
    }

    /**
     * 提交激活密码
     */
    public void submitIdCode(String idCode) {
        // IdCodeDialog calls this only after the six fields, joined together, reach at least six
        // characters. The text is passed on unchanged.
        if (presenter != null) {
            presenter.sendCode(idCode);
        }
    }

    /**
     * Called from the success dialog, either when its OK button is pressed or when its countdown
     * reaches zero.
     */
    public void onActivateSuccess() {
        Log.d("Roadnote: ActivationFragment", "onActivateSuccess()");

        if (activatingDialog != null) {
            activatingDialog.setDialogVisible(true);
        }
    }

    /**
     * Asks the presenter to stop activation. Does nothing once onDestroy has cleared the
     * presenter.
     */
    public void retryActivation() {
        if (presenter != null) {
            presenter.stopActivation();
        }
    }

    /**
     * The check depends on mode. While NetworkUtils.isApActive() is true, any available network is
     * enough; otherwise Wi-Fi must be connected. If the check fails before onLayoutReady has built
     * the dialogs, nothing is shown.
     */
    public final void showAppropriateDialog() {
        // 热点模式
        if (NetworkUtils.isApActive()) {
            if (NetworkUtils.isNetworkAvailable()) {
                presenter.finishActivation();
            } else {
                // 提示连接网络
                if (connectNetworkDialog != null) {
                    connectNetworkDialog.setShowing(true);
                }
            }
        } else {
            if (NetworkUtils.isWifiConnected()) {
                presenter.finishActivation();
            } else {
                // 提示连接网络
                if (connectNetworkDialog != null) {
                    connectNetworkDialog.setShowing(true);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly. Each hide is guarded by a null check, since onLayoutReady may not have
     * run yet.
     */
    public final void hideHintDialogs() {
        // Closing the success dialog here also resets its countdown to 3.
        Log.d("Roadnote: ActivationFragment", "hideActivationHintDialog()");

        if (connectNetworkDialog != null) {
            connectNetworkDialog.setShowing(false);
        }

        if (qrCodeDialog != null) {
            qrCodeDialog.setShowing(false);
        }

        if (idCodeDialog != null) {
            idCodeDialog.setShowing(false);
        }

        if (activationErrorDialog != null) {
            activationErrorDialog.setDialogVisible(false);
        }

        if (activatingDialog != null) {
            activatingDialog.setDialogVisible(false);
        }

        if (activationSuccessDialog != null) {
            activationSuccessDialog.setShowing(false);
        }
    }
}
