package app.connect;

/**
 * Moves focus on to box 4 once box 3 holds its digit.
 */
public class CodeInputWatcher3 extends CodeInputWatcher1 {
    /**
     * owner.codeInput4 must be set before this watcher is built.
     */
    public CodeInputWatcher3(IdCodeDialog owner) {
        super(owner, owner.codeInput4);
    }
}
