package app.allerel.client;

/**
 * A display size; sorts from small to large by width, then height. equals is left to identity.
 */
public class ScreenResolution implements Comparable<ScreenResolution> {
    public int width;
    public int height;
    public int orientation;

    public ScreenResolution(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    /**
     * orientation plays no part in the order. Integer.compare avoids the overflow subtraction
     * could give; e.g. 1280x720 sorts before 1920x480.
     */
    @Override
    public int compareTo(ScreenResolution other) {
        if (width != other.width) {
            return Integer.compare(width, other.width);
        }
        return Integer.compare(height, other.height);
    }
}
