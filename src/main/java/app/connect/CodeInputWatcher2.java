package app.connect;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves focus on to box 3 once box 2 holds its digit.
 */
public class CodeInputWatcher2 implements TextWatcher {
    public final IdCodeDialog owner;

    public CodeInputWatcher2(IdCodeDialog owner) {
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
            owner.codeInput3.requestFocus();
        }
    }
}
