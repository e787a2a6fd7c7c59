/*
 * Runs ConnectScreensTest for type 5 in Chinese, the only locale whose menu offers it.
 */
package app.connect;

public class CarlifeScreenTest extends ConnectScreensTest {
    public CarlifeScreenTest() {
        super(5, "zh", CarlifeFragment.class, 259, 17);
    }
}
