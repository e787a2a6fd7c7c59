package app.display;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Puts a blurred halo of the given colour and radius behind a bitmap's shape; the bitmap itself
 * stays sharp on top.
 */
public class BitmapBlurer {
    public static Bitmap blur(Bitmap source, int color, int radius) {
        // A null source, or a radius of 0 or less, returns the source itself, not a copy.
        if (source == null || radius <= 0) {
            return source;
        }
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        // offset receives where the source sits inside the larger blurred shape (negative values)
        int[] offset = new int[2];
        // The mask grows by the blur on each side; offset receives its top-left relative to the
        // source, e.g. (-10, -10).
        Bitmap halo = source.extractAlpha(blurPaint, offset);
        Bitmap out = Bitmap.createBitmap(halo.getWidth(), halo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint haloPaint = new Paint();
        haloPaint.setColor(color);
        // An alpha-only bitmap is drawn in the paint's colour, which tints the halo.
        canvas.drawBitmap(halo, 0, 0, haloPaint);
        // Negating the offset puts the source back inside the halo, e.g. offset (-10, -10) draws
        // it at (10, 10).
        canvas.drawBitmap(source, -offset[0], -offset[1], null);
        // Only the temporary halo is recycled; source stays with the caller.
        halo.recycle();
        return out;
    }
}
