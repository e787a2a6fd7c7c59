package com.huawei.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrame;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Decodes one partial refresh frame. Big-endian layout: a 34-byte header (version 1 byte, code
 * type 1, video width 4, video height 4, base time 8, play time 8, payload length 4, rectangle
 * count 4), then per rectangle its left, top, right and bottom (4 bytes each), the image length
 * (4) and the compressed image.
 */
public final class RefreshFrameDecoder {
    public static final String TAG = "RefreshFrameDecoder";

    /**
     * The header is 1 + 1 + 4 + 4 + 8 + 8 + 4 + 4 = 34 bytes before the first rectangle.
     */
    public static final int HEADER_LENGTH = 34;

    private RefreshFrameDecoder() {
    }

    /**
     * Returns null for a frame that is short, fails RefreshFrame.isValid or holds an image that
     * does not decode.
     */
    public static RefreshFrame decodeFrame(byte[] frameData) {
        if (frameData == null || frameData.length < HEADER_LENGTH) {
            HwLog.e(TAG, "decodeFrame: frame too short");
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(frameData);
            // Java evaluates arguments left to right, so these reads take version, code type,
            // width and height in header order.
            RefreshFrame frame = new RefreshFrame(buffer.get(), buffer.get(), buffer.getInt(), buffer.getInt());
            frame.setBaseTime(buffer.getLong());
            frame.setPlayTime(buffer.getLong());
            frame.setPayloadLen(buffer.getInt());
            frame.setRectCount(buffer.getInt());
            if (!frame.isValid(frameData.length)) {
                return null;
            }
            for (int i = 0; i < frame.getRectCount(); i++) {
                Rect rect = new Rect(buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt());
                int imageLength = buffer.getInt();
                // The image is decoded in place from the array. The buffer moves past it only
                // after the decode succeeds.
                Bitmap bitmap = decodeBitmap(frameData, buffer.position(), imageLength);
                if (bitmap == null) {
                    HwLog.e(TAG, "decodeFrame: rect " + i + " does not decode");
                    frame.addBitMapToCache();
                    return null;
                }
                buffer.position(buffer.position() + imageLength);
                frame.addRectData(rect, bitmap);
            }
            return frame;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            HwLog.e(TAG, "decodeFrame: frame truncated");
            return null;
        }
    }

    private static Bitmap decodeBitmap(byte[] data, int offset, int length) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so the reuse size is known before any pixels
        // are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        // This assumes 4 bytes per pixel. For example, 100 x 50 needs 20000 bytes.
        options.inBitmap = BitmapCache.getReusableBitmap(options.outWidth * options.outHeight * 4);
        try {
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (IllegalArgumentException e) {
            // the cached bitmap did not fit this image
            options.inBitmap = null;
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        }
    }
}
