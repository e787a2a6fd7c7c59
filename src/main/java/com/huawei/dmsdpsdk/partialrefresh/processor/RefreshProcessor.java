package com.huawei.dmsdpsdk.partialrefresh.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The view side of partial refresh: it draws the decoded rectangles into its own picture and
 * redraws the window area they cover.
 */
public interface RefreshProcessor {
    /**
     * Both size pairs are exposed because assemble takes video coordinates and invalidateRect
     * takes window coordinates.
     */
    int getWindowWidth();

    int getWindowHeight();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Drops everything drawn so far.
     */
    void clear();

    /**
     * Draws the bitmap at the rectangle, in video coordinates.
     */
    void assemble(Bitmap bitmap, Rect rect);

    /**
     * Redraws the rectangle, in window coordinates.
     */
    void invalidateRect(Rect rect);
}
