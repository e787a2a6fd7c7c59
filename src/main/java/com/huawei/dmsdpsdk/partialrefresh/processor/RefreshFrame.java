/*
 * Holds one partial-refresh frame: its header fields (version, compression type, video size,
 * payload length, rectangle count), two timestamps, and the list of rectangles with their bitmaps.
 * setBaseTime and setPlayTime scale each timestamp to 90 kHz ticks, cut it to 33 bits through a
 * PES-style five-byte round trip, and scale it back, so the stored values lose sub-tick precision.
 * isValid checks the header against the total data length and against RefreshFrameProcessor's
 * current base time. addBitMapToCache hands each non-null rectangle bitmap to BitmapCache.
 */
package com.huawei.dmsdpsdk.partialrefresh.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.constant.RefreshCompressType;
import com.huawei.dmsdpsdk.partialrefresh.decoder.BitmapCache;
import com.huawei.dmsdpsdk.partialrefresh.decoder.RefreshFrameDecoder;

import java.util.ArrayList;
import java.util.List;

public class RefreshFrame {

    public static final String TAG = "RefreshFrame";

    public static final int BYTE_TO_INT_MASK = 0xFF;

    public static final int BYTE_TO_INT_OFFSET1 = 1;

    public static final int BYTE_TO_INT_OFFSET2 = 2;

    public static final int BYTE_TO_INT_OFFSET3 = 3;

    public static final int BYTE_TO_INT_OFFSET4 = 4;

    /**
     * Five bytes carry a 33-bit timestamp plus marker bits, in the layout built and read back in
     * convertTimeStamp.
     */
    public static final int PES_TIMESTAMP_LENGTH = 5;

    /**
     * These shifts and masks split the 33-bit value into fields of 3, 8, 7, 8 and 7 bits, and each
     * 7-bit field sits one bit left of a marker bit.
     */
    public static final int PTS_CONVERT_POS1 = 0x07;

    public static final int PTS_CONVERT_POS2 = 0x7F;

    public static final int PTS_CONVERT_POS3 = 0x20;

    public static final int PTS_CONVERT_OFFSET1 = 7;

    public static final int PTS_CONVERT_OFFSET2 = 15;

    public static final int PTS_CONVERT_OFFSET3 = 22;

    public static final int PTS_CONVERT_OFFSET4 = 30;

    public static final int PTS_DECONVERT_POS1 = 0xFE;

    public static final int PTS_DECONVERT_POS2 = 0x0E;

    public static final int PTS_DECONVERT_OFFSET1 = 1;

    public static final int PTS_DECONVERT_OFFSET2 = 7;

    public static final int PTS_DECONVERT_OFFSET3 = 14;

    public static final int PTS_DECONVERT_OFFSET4 = 22;

    public static final int PTS_DECONVERT_OFFSET5 = 29;

    /**
     * 90kHz时间戳转换系数
     */
    public static final double TIMESTAMP_FIX_90_KHZ = 0.09;

    /**
     * 用于时间戳还原，先 * 100，再 / 9，使用long型运算代替除以0.09
     */
    public static final long TIMESTAMP_DEFIX_90KHZ1 = 100;

    public static final long TIMESTAMP_DEFIX_90KHZ2 = 9;

    public int version;

    public int codeType;

    public int videoWidth;

    public int videoHeight;

    public long baseTime;

    public long playTime;

    public int payloadLen;

    public int rectCount;

    /**
     * Filled by addRectData; rectCount is set separately, and isValid checks rectCount, not this
     * list's size.
     */
    public List<RectData> rectDataList = new ArrayList<>();

    public RefreshFrame(int version, int code, int width, int height) {
        this.version = version;
        this.codeType = code;
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = convertTimeStamp(baseTime);
    }

    public void setPlayTime(long playTime) {
        this.playTime = convertTimeStamp(playTime);
    }

    public long getBaseTime() {
        return this.baseTime;
    }

    public long getPlayTime() {
        return this.playTime;
    }

    public int getCodeType() {
        return this.codeType;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getPayloadLen() {
        return payloadLen;
    }

    public int getRectCount() {
        return rectCount;
    }

    public void setRectCount(int rectCount) {
        this.rectCount = rectCount;
    }

    public void setPayloadLen(int payloadLen) {
        this.payloadLen = payloadLen;
    }

    public List<RectData> getRectDataList() {
        return rectDataList;
    }

    public void addRectData(Rect rect, Bitmap bitmap) {
        rectDataList.add(new RectData(rect, bitmap));
    }

    /**
     * Returns false at the first failing check. The payload check requires payloadLen to equal
     * totalLen minus the decoder's header length, so header and payload together account for every
     * received byte. The time checks compare the converted fields, which stay 0 if the setters
     * never ran.
     */
    public boolean isValid(int totalLen) {
        if (codeType != RefreshCompressType.JPEG.getCode()) {
            HwLog.e(TAG, "unsupport codeType " + codeType);
            return false;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            HwLog.e(TAG, "invlid videoWidth " + videoWidth + " ,videoHeight " + videoHeight);
            return false;
        }

        if (playTime < baseTime || baseTime < RefreshFrameProcessor.getInstance().getCurrentbaseTime()) {
            HwLog.e(TAG, "time invalid: baseTime " + baseTime + " ,playTime " + playTime
                    + " ,CurrentbaseTime " + RefreshFrameProcessor.getInstance().getCurrentbaseTime());
            return false;
        }

        if (payloadLen <= 0 || payloadLen != totalLen - RefreshFrameDecoder.HEADER_LENGTH) {
            HwLog.e(TAG, "data invalid: totalLen " + totalLen + ",payloadLen " + payloadLen);
            return false;
        }

        if (rectCount <= 0) {
            HwLog.e(TAG, "data invalid: rectCount " + rectCount);
            return false;
        }

        return true;
    }

    /**
     * 时间戳由pes头中传递过来的，由9个0bit和33bit组成，该接口是将这33bit转换为long类型的时间戳
     *
     * @param timeStamp 时间戳
     */
    private long convertTimeStamp(long timeStamp) {
        // Scaling by 0.09 gives 90 kHz ticks, and the cast truncates: 1001 becomes 90.09 and then
        // 90.
        long pts = (long) (timeStamp * TIMESTAMP_FIX_90_KHZ);
        byte[] pes = new byte[PES_TIMESTAMP_LENGTH];
        // Packs pts like a PES timestamp. Bits 30-32 go to bits 1-3 of pes[0] with marker bits
        // 0x21, bits 22-29 to pes[1], bits 15-21 to pes[2] above a marker 1, bits 7-14 to pes[3],
        // and bits 0-6 to pes[4] above a marker 1.
        pes[0] = (byte) (0x21 | ((pts >> PTS_CONVERT_OFFSET4) & PTS_CONVERT_POS1) << 1);
        pes[1] = (byte) (pts >> PTS_CONVERT_OFFSET3 & BYTE_TO_INT_MASK);
        pes[2] = (byte) ((pts >> PTS_CONVERT_OFFSET2 & PTS_CONVERT_POS2) << 1 | 1);
        pes[3] = (byte) (pts >> PTS_CONVERT_OFFSET1 & BYTE_TO_INT_MASK);
        pes[4] = (byte) ((pts & PTS_CONVERT_POS2) << 1 | 1);
        // Unpacking masks off the marker bits with 0x0E and 0xFE and shifts each field back, so
        // value equals pts cut to its low 33 bits; anything above bit 32 is dropped.
        long value = (long) (pes[0] & PTS_DECONVERT_POS2) << PTS_DECONVERT_OFFSET5;
        value = value | (long) (pes[1] & BYTE_TO_INT_MASK) << PTS_CONVERT_OFFSET3;
        value = value | (long) (pes[2] & PTS_DECONVERT_POS1) << PTS_DECONVERT_OFFSET3;
        value = value | (long) (pes[3] & BYTE_TO_INT_MASK) << PTS_CONVERT_OFFSET1;
        value = value | (long) (pes[4] & PTS_DECONVERT_POS1) >> PTS_DECONVERT_OFFSET1;

        // Multiplying by 100 before dividing by 9 keeps the math in long and undoes the 0.09
        // scaling: 1000 becomes 90 ticks and comes back as 1000, while 1001 also comes back as
        // 1000.
        value = value * TIMESTAMP_DEFIX_90KHZ1 / TIMESTAMP_DEFIX_90KHZ2;
        HwLog.d(TAG, "convertTimeStamp " + timeStamp + " to " + value);
        return value;
    }

    /**
     * Null bitmaps are skipped, and rectDataList keeps its entries after caching.
     */
    public void addBitMapToCache() {
        if (rectDataList.isEmpty()) {
            return;
        }
        for (RectData rectData : rectDataList) {
            if (rectData.getBitmap() == null) {
                continue;
            }
            // 将局刷图像矩形保存到Bitmap缓存中
            BitmapCache.addBitMapToCache(rectData.getBitmap());
        }
    }

    @Override
    public String toString() {
        return "RefreshFrame{" + "version=" + version + "codeType=" + codeType + ", videoWidth=" + videoWidth
                + ", videoHeight=" + videoHeight + ", baseTime=" + baseTime + ", playTime=" + playTime + ", payloadLen="
                + payloadLen + ", rectDataList=" + rectDataList + "}";
    }

    /**
     * Pairs a screen rectangle with the bitmap that belongs to it.
     */
    static class RectData {
        public Rect rect;

        public Bitmap bitmap;

        public RectData(Rect rect, Bitmap bitmap) {
            this.rect = rect;
            this.bitmap = bitmap;
        }

        public Rect getRect() {
            return rect;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public String toString() {
            return "RectData{" + "rect=" + rect + ", bitmapLen=" + bitmap.getAllocationByteCount() + "}";
        }
    }
}
