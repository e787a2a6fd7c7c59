/*
 * Collects an activation code typed into six EditText fields inside a full-screen, non-cancelable
 * dialog. show() rebuilds the dialog, looks up the fields and attaches a text watcher to each
 * field, plus this class as key listener. setShowing(true) then clears any earlier text and error.
 * Pressing OK joins the fields in order. A result shorter than six characters resets the fields
 * and shows an error hint; otherwise the code is handed to the listener, which must be an
 * ActivationFragment. Pressing delete in an empty field moves focus back one field.
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

/**
 * 输入验证码
 */
public class IdCodeDialog implements View.OnKeyListener, View.OnClickListener {

    public Context context;

    public Dialog dialog;

    public TextView hintView;

    /**
     * getCode reads the six fields in order 1 to 6, and delete moves focus from field n to field
     * n-1.
     */
    public EditText codeInput1;

    public EditText codeInput2;

    public EditText codeInput3;

    public EditText codeInput4;

    public EditText codeInput5;

    public EditText codeInput6;

    /**
     * This listener is cast to ActivationFragment on submit, so any other implementation fails at
     * that cast.
     */
    public IdCodeListener listener;

    public IdCodeDialog(Context context, IdCodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void show() {
        // The previous window is dismissed and dropped so that each show() starts with new fields.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }

        dialog = new Dialog(context, R.style.pub_dialog);

        int uiFlags = 5894;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_activation_idcode);
        dialog.setContentView(layoutId);

        hintView = dialog.findViewById(R.id.tv_input_hint);

        codeInput1 = dialog.findViewById(R.id.et_input_code_1);
        codeInput2 = dialog.findViewById(R.id.et_input_code_2);
        codeInput3 = dialog.findViewById(R.id.et_input_code_3);
        codeInput4 = dialog.findViewById(R.id.et_input_code_4);
        codeInput5 = dialog.findViewById(R.id.et_input_code_5);
        codeInput6 = dialog.findViewById(R.id.et_input_code_6);

        // Each show() creates new EditText instances, so the watchers and key listener must be
        // attached again on every show.
        bindTextWatchers();
        // Entry starts in field 1.
        codeInput1.requestFocus();

        View btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示、隐藏对话框
     *
     * @param showing 显示（true）或隐藏（false）
     */
    public void setShowing(boolean showing) {
        if (showing) {
            show();

            // Runs after show(), because it touches the hint and the fields that show() looks up.
            clearInputs();

        } else {
            if (dialog != null) {
                dialog.dismiss();

                // Unlike the network and success dialogs, this one drops its reference after
                // dismissal.
                dialog = null;
            }
        }
    }

    public final void bindTextWatchers() {
        codeInput1.addTextChangedListener(new CodeInputWatcher1(this));
        codeInput2.addTextChangedListener(new CodeInputWatcher2(this));
        codeInput3.addTextChangedListener(new CodeInputWatcher3(this));
        codeInput4.addTextChangedListener(new CodeInputWatcher4(this));
        codeInput5.addTextChangedListener(new CodeInputWatcher5(this));
        codeInput6.addTextChangedListener(new CodeInputWatcher6(this));

        codeInput1.setOnKeyListener(this);
        codeInput2.setOnKeyListener(this);
        codeInput3.setOnKeyListener(this);
        codeInput4.setOnKeyListener(this);
        codeInput5.setOnKeyListener(this);
        codeInput6.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_ok) {
            // Each field adds whatever text it holds. For example, fields holding 1, 2, 3, 4, 5
            // and an empty sixth give the five-character string 12345. That string is rejected:
            // every field is emptied and focus returns to field 1.
            String code = getCode();
            if (code.length() < 6) {
                hintView.setText(R.string.settings_input_code_six_activation);
                hintView.setTextColor(context.getColor(R.color.color_activite_error));

                // 删除验证码
                codeInput1.setText("");
                codeInput2.setText("");
                codeInput3.setText("");
                codeInput4.setText("");
                codeInput5.setText("");
                codeInput6.setText("");

                codeInput1.requestFocus();

            } else {
                // Only null is checked here. A listener of any other type would fail at the cast
                // below.
                if (listener != null) {
                    ((ActivationFragment) listener).submitIdCode(code);
                }
            }
        }
    }

    /**
     * Empties the hint and all six fields and puts focus back on field 1, so every showing starts
     * from a blank entry.
     */
    public final void clearInputs() {
        hintView.setText("");
        // White resets the error color.
        hintView.setTextColor(Color.WHITE);

        // 删除验证码
        codeInput1.setText("");
        codeInput2.setText("");
        codeInput3.setText("");
        codeInput4.setText("");
        codeInput5.setText("");
        codeInput6.setText("");

        codeInput1.requestFocus();
    }

    /**
     * Joins the text of fields 1 to 6. Before the first show() the fields are null, so only
     * codeInput1 is checked and the result is the empty string.
     */
    public final String getCode() {
        String code = "";

        if (codeInput1 != null) {
            code += (codeInput1.getText());
            code += (codeInput2.getText());
            code += (codeInput3.getText());
            code += (codeInput4.getText());
            code += (codeInput5.getText());
            code += (codeInput6.getText());
        }

        return code;
    }

    public final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 验证码录入回调
     */
    public interface IdCodeListener {

    }

    /**
     * Reacts only to delete presses that are not key-up. For example, delete in an empty field 4
     * moves focus to field 3, while in a non-empty field focus stays put. The method always
     * returns false, so the field still handles the key itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 向前删除键
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        switch (v.getId()) {
            // 当输入框为空，则移动光标
            case R.id.et_input_code_2:
                if (TextUtils.isEmpty(codeInput2.getText())) {
                    codeInput1.requestFocus();
                }
                break;

            case R.id.et_input_code_3:
                if (TextUtils.isEmpty(codeInput3.getText())) {
                    codeInput2.requestFocus();
                }
                break;

            case R.id.et_input_code_4:
                if (TextUtils.isEmpty(codeInput4.getText())) {
                    codeInput3.requestFocus();
                }
                break;

            case R.id.et_input_code_5:
                if (TextUtils.isEmpty(codeInput5.getText())) {
                    codeInput4.requestFocus();
                }
                break;

            case R.id.et_input_code_6:
                if (TextUtils.isEmpty(codeInput6.getText())) {
                    codeInput5.requestFocus();
                }
                break;

            // Field 1 has no earlier field, so delete there never moves focus.
            default:
                // no operation
                break;
        }

        return false;
    }
}
