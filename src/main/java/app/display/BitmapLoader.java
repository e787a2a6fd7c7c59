/*
 * Uses ZXing to encode the text, then converts the module matrix pixel by pixel into an ARGB
 * bitmap of exactly the requested size.
 */
package app.display;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws text as a QR code bitmap of the given size.
 */
public class BitmapLoader {
    public static Bitmap load(String content, int width, int height) {
        return createQrBitmap(content, width, height);
    }

    /**
     * Black modules on white; null when the text cannot be encoded.
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        BitMatrix matrix;
        try {
            // The encoder scales the code to width by height. IllegalArgumentException is caught
            // too, as ZXing throws it for empty content or negative dimensions.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: pixel (x, y) sits at y * width + x, so (3, 2) in a 100-wide code is
        // index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
