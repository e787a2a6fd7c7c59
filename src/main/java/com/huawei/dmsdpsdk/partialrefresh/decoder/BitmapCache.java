package com.huawei.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bitmaps whose rectangles have been drawn, kept so the decoder can decode into them again.
 */
public final class BitmapCache {
    /**
     * Bitmaps beyond this cap are not kept. Their memory is left to the garbage collector.
     */
    public static final int MAX_CACHE_SIZE = 10;

    private static final List<Bitmap> CACHE = new ArrayList<>();

    private BitmapCache() {
    }

    public static void addBitMapToCache(Bitmap bitmap) {
        // Only a mutable bitmap that is not recycled can be decoded into again through inBitmap,
        // so other bitmaps are not cached.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        synchronized (CACHE) {
            if (CACHE.size() < MAX_CACHE_SIZE && !CACHE.contains(bitmap)) {
                CACHE.add(bitmap);
            }
        }
    }

    /**
     * Takes out a cached bitmap that can hold byteCount bytes, or returns null.
     */
    public static Bitmap getReusableBitmap(int byteCount) {
        synchronized (CACHE) {
            Iterator<Bitmap> iterator = CACHE.iterator();
            while (iterator.hasNext()) {
                Bitmap bitmap = iterator.next();
                if (bitmap.getAllocationByteCount() >= byteCount) {
                    iterator.remove();
                    return bitmap;
                }
            }
        }
        return null;
    }
}
