package app.connect;

/**
 * Moves focus on to box 5 once box 4 holds its digit.
 */
public class CodeInputWatcher4 extends CodeInputWatcher1 {
    /**
     * owner.codeInput5 is taken at construction; null would end the code early.
     */
    public CodeInputWatcher4(IdCodeDialog owner) {
        super(owner, owner.codeInput5);
    }
}
