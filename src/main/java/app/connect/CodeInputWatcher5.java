package app.connect;

/**
 * Moves focus on to box 6 once box 5 holds its digit.
 */
public class CodeInputWatcher5 extends CodeInputWatcher1 {
    /**
     * owner.codeInput6 must exist before construction, or box 5 acts last.
     */
    public CodeInputWatcher5(IdCodeDialog owner) {
        super(owner, owner.codeInput6);
    }
}
