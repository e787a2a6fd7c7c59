/*
 * Holds a flag and a private copy of a payload and turns them into the byte frame sent over the
 * data socket. The header is built from the flag and the payload length, then the payload is
 * appended after it.
 */
package com.huawei.managementsdk.datasocket.msgbody;

import com.huawei.managementsdk.common.CommonUtils;
import com.huawei.managementsdk.common.LogUtils;

public class MsgBody {
    public static final int BYTE_INIT_SIZE = 4;
    public static final String TAG = "MsgBody ";

    /**
     * 标志位
     */
    public int mFlag;

    /**
     * 要发送的数据byte
     */
    public byte[] mByteData;

    /**
     * The content is copied, so later changes to the caller's array do not change what gets sent.
     * Null content leaves mByteData null, which makes getMsgBody return the empty packet; a
     * zero-length array still produces a header.
     */
    public MsgBody(int flag, byte[] content) {
        mFlag = flag;
        if (content != null) {
            mByteData = new byte[content.length];
            System.arraycopy(content, 0, mByteData, 0, content.length);
        }
    }

    /**
     * byte化的数据封装方法，最终封装成“标志位四字节+整个byte数据长度四字节+byte”数据。
     *
     * @return byte[] 要发送的数据的byte
     */
    public byte[] getMsgBody() {
        if (mByteData == null) {
            // 没有数据时返回四字节的空包
            return new byte[BYTE_INIT_SIZE];
        }

        byte[] flagBuf = CommonUtils.intToFourByte(mFlag);
        // The length field counts only the payload bytes and leaves out the header. The log line
        // decodes it again with fourByteToInt, so an encoding mismatch shows up as two different
        // numbers.
        byte[] length = CommonUtils.intToFourByte(mByteData.length);
        LogUtils.i(TAG, "length = " + mByteData.length + ", trans length = "
                + CommonUtils.fourByteToInt(length));

        byte[] msgHead = CommonUtils.byteMerger(flagBuf, length, BYTE_INIT_SIZE);
        return CommonUtils.byteMerger(msgHead, mByteData, mByteData.length);
    }
}
