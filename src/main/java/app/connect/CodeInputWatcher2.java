package app.connect;

/**
 * Moves focus on to box 3 once box 2 holds its digit.
 */
public class CodeInputWatcher2 extends CodeInputWatcher1 {
    /**
     * owner.codeInput3 is read here, so it must exist first.
     */
    public CodeInputWatcher2(IdCodeDialog owner) {
        super(owner, owner.codeInput3);
    }
}
