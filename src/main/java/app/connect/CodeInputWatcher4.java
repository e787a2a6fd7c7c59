package app.connect;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves focus on to box 5 once box 4 holds its digit.
 */
public class CodeInputWatcher4 implements TextWatcher {
    public final IdCodeDialog owner;

    public CodeInputWatcher4(IdCodeDialog owner) {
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
            owner.codeInput5.requestFocus();
        }
    }
}
