package com.huawei.dmsdpsdk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Byte helpers for the payloads sent through the DMSDP service. Ints are 4 bytes, most
 * significant byte first.
 */
public final class Util
{
    public static final int INT_LENGTH = 4;

    private Util()
    {
    }

    public static byte[] intToByteArray(int value)
    {
        // This is big-endian: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}. Each cast keeps the low
        // 8 bits of its shift.
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Reads the first 4 bytes; a shorter or null array gives 0.
     */
    public static int byteArrayToInt(byte[] bytes)
    {
        if (bytes == null || bytes.length < INT_LENGTH)
        {
            return 0;
        }
        // Masking with 0xFF stops sign extension. Without it, a byte such as 0x80 would set all
        // the upper bits.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }

    /**
     * System.arraycopy that copies nothing when an array is null or a range falls outside it.
     */
    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length)
    {
        if (src == null || dest == null || srcPos < 0 || destPos < 0 || length < 0
                || srcPos + length > src.length || destPos + length > dest.length)
        {
            return;
        }
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * The object's parcel form, as Parcelable.writeToParcel writes it.
     */
    public static byte[] parcelableToByteArray(Parcelable parcelable)
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            // Flags 0 writes the plain form. The bytes are taken by marshall before the finally
            // recycles the parcel.
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        }
        finally
        {
            parcel.recycle();
        }
    }
}
