/*
 * Runs ConnectScreensTest for type 2, the default screen, in English, expecting media screen 17.
 */
package app.connect;

public class CarplayScreenTest extends ConnectScreensTest {
    public CarplayScreenTest() {
        super(2, "en", ConnectCarplayFragment.class, 259, 17);
    }
}
