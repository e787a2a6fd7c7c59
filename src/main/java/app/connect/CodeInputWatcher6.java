package app.connect;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The last box: once it holds its digit the code is complete and the keyboard is put away.
 */
public class CodeInputWatcher6 implements TextWatcher {
    public final IdCodeDialog owner;

    public CodeInputWatcher6(IdCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            owner.toggleKeyboard();
        }
    }
}
