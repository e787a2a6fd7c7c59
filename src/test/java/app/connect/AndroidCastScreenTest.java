/*
 * Runs ConnectScreensTest for type 4 in English, expecting AndroidCastFragment and media screen
 * 18.
 */
package app.connect;

public class AndroidCastScreenTest extends ConnectScreensTest {
    public AndroidCastScreenTest() {
        super(4, "en", AndroidCastFragment.class, 259, 18);
    }
}
