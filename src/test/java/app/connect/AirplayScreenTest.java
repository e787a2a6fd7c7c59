/*
 * Runs ConnectScreensTest for type 1 in English, expecting ConnectAirplayFragment and media screen
 * 18.
 */
package app.connect;

public class AirplayScreenTest extends ConnectScreensTest {
    public AirplayScreenTest() {
        super(1, "en", ConnectAirplayFragment.class, 259, 18);
    }
}
