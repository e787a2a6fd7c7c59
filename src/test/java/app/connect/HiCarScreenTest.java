package app.connect;

/** The HiCar screen's phone (PIN, connect, media screen) is app.hicar.HiCarProjectionTest's. */
public class HiCarScreenTest extends ConnectScreensTest {
    public HiCarScreenTest() {
        // Screen type 7 in Chinese. It passes zeros where DlnaScreenTest passes 768 and 19.
        super(7, "zh", ConnectHiCarFragment.class, 0, 0);
    }
}
