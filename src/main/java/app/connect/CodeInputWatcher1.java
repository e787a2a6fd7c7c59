package app.connect;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Moves focus on to box 2 once box 1 holds its digit; the watchers of boxes 2 to 6 move on the same
 * way, and the last one, with no next box, puts the keyboard away.
 */
public class CodeInputWatcher1 implements TextWatcher {
    public final IdCodeDialog owner;
    public final View nextInput;

    /**
     * owner.codeInput2 is read now, so it must already exist; a null would make box 1 act as the
     * last box.
     */
    public CodeInputWatcher1(IdCodeDialog owner) {
        this(owner, owner.codeInput2);
    }

    public CodeInputWatcher1(IdCodeDialog owner, View nextInput) {
        this.owner = owner;
        this.nextInput = nextInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a filled box moves on; clearing a box leaves focus where it is.
        if (s.length() > 0) {
            if (nextInput != null) {
                nextInput.requestFocus();
            } else {
                owner.toggleKeyboard();
            }
        }
    }
}
