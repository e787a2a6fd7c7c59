/*
 * Runs ConnectScreensTest for type 3 in English, expecting ConnectAndroidAutoFragment and media
 * screen 17.
 */
package app.connect;

public class AndroidAutoScreenTest extends ConnectScreensTest {
    public AndroidAutoScreenTest() {
        super(3, "en", ConnectAndroidAutoFragment.class, 259, 17);
    }
}
