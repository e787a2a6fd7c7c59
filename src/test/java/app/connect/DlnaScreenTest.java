/*
 * Runs the shared connect-screen checks against the DLNA fragment, in English.
 */
package app.connect;

public class DlnaScreenTest extends ConnectScreensTest {
    public DlnaScreenTest() {
        super(6, "en", ConnectDlnaFragment.class, 768, 19);
    }
}
