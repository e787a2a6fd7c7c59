package app.connect;

/**
 * The last box: once it holds its digit the code is complete and the keyboard is put away.
 */
public class CodeInputWatcher6 extends CodeInputWatcher1 {
    /**
     * With no next box, afterTextChanged calls toggleKeyboard instead of moving focus.
     */
    public CodeInputWatcher6(IdCodeDialog owner) {
        super(owner, null);
    }
}
