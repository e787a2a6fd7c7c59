package com.huawei.hicarsdk;

import android.view.Surface;

import com.huawei.dmsdpsdk.camera.CameraCustomDefine;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * 车机参数信息
 */
public class CarConfig {
    public static final int MIN_BITRATE = 500000; // 500kbps

    public static final int MAX_BITRATE = 20000000; // 20mbps

    public static final int CODEC_TYPE_H264 = 1; // 支持h264 视频编码

    public static final int CODEC_TYPE_H265 = 2; // 支持h265 视频编码

    public static final int ADV_POWER_INVALID = -1000; // 无效样例值ADV_POWER 未设置时的值

    public static final int ADV_POWER_MAX = 127; // 支持的ADV_POWER 最大值

    public static final int ADV_POWER_MIN = -128; // 支持的ADV_POWER 最小值

    public static final int DPI_MIN = 120; // 支持的 DPI 最小值

    public static final int DPI_MAX = 640; // 支持的 DPI 最大值

    public static final int FPS_MIN = 20; // 支持的 FPS 最小值

    public static final int FPS_MAX = 60; // 支持的 FPS 最大值

    public static final int GOP_MIN = 30; // 支持的 GOP 最小值

    public static final int GOP_MAX = 600; // 支持的 GOP 最大值

    /**
     * 默认的编解码器配置标记位 0
     */
    public static final int DEFAULT_CODEC_CONFIGURE_FLAG = 0;

    public String mModelId; // 车机模式号

    public String mBrMac; // 车机BR 的MAC 地址

    public int mSupportWireless; // 是否支持无线连接

    public int mSupportUsb; // 是否支持数据线连接

    public int mSupportReconnect; // 是否支持断点重连

    public CameraCustomDefine mCameraCustomDefine; // 自定义相机配置参数

    public Surface mSurface; // 手机投屏的画面请显示在这个Surface 上

    public int mScreenWidth; // 手机投屏画面显示的区域，以像素为单位表示宽度方向的尺寸参数，可以根据从framework 获取到的宽度值自行设置。

    public int mScreenHeight; // 标记投影画面显示的实际区域的高度，可以根据framework的高度值来设置。

    public float mScreenSize; // 车机屏幕尺寸，单位为寸。

    public int mVideoWidth; // 编码视频流的宽度，可以根据真实屏幕尺寸宽度值设置。

    public int mVideoHeight; // 编码视频流的高度，可以根据真实屏幕尺寸高度值设置。

    public int mPhysicsWidth; // 视频帧的宽度，可以根据VideoWidth的值设置。

    public int mPhysicsHeight; // 视频帧的高度，可以根据VideoPhysicsHeight的值设置。

    public int mDefaultBitrate; // 默认的视频码率

    public int mMaxBitrate; // 最大的视频码率

    public int mMinBitrate; // 最小的视频码率

    public int mDefaultAudioFormat; // 默认的音频格式

    public int mAdvPower; // ADV_POWER 值，范围-128 到+127

    public int mDpi; // 车机屏幕的dpi 值，手机会根据这个dpi
    // 值把界面根据该dpi值投屏，请根据车机框架上的dpi 值设置即可

    public int mFps; // 车机屏幕的fps 值

    public int mGop; // 车机屏幕的gop 值

    public int mCodecType; // 车机屏幕的codec type值

    public int mCodecConfigureFlag; // 车机屏幕的codec 配置值

    public int[] mSupport5gChannels; // 车机支持的5G 信道

    public Map<String, String> mInitialConfig; // 写入的认证专用配置

    public HardwareInfo mHardwareInfo; // 车机获取认证所需要的车机信息

    public boolean mIgnoreAndroidCamera;

    public Map<String, String> mAudioSourceConfig; // 音源配置信息

    /**
     * CarConfig构造函数
     *
     * @param builder builder
     */
    private CarConfig(Builder builder) {
        this.mModelId = builder.mModelId;
        this.mBrMac = builder.mBrMac;
        this.mSupportWireless = builder.mSupportWireless;
        this.mSupportUsb = builder.mSupportUsb;
        this.mSupportReconnect = builder.mSupportReconnect;
        this.mCameraCustomDefine = builder.mCameraCustomDefine;
        this.mSurface = builder.mSurface;
        this.mScreenWidth = builder.mScreenWidth;
        this.mScreenHeight = builder.mScreenHeight;
        this.mScreenSize = builder.mScreenSize;
        this.mVideoWidth = builder.mVideoWidth;
        this.mVideoHeight = builder.mVideoHeight;
        this.mPhysicsWidth = builder.mPhysicsWidth;
        this.mPhysicsHeight = builder.mPhysicsHeight;
        this.mDefaultBitrate = builder.mDefaultBitrate;
        this.mMaxBitrate = builder.mMaxBitrate;
        this.mMinBitrate = builder.mMinBitrate;
        this.mDefaultAudioFormat = builder.mDefaultAudioFormat;
        this.mAdvPower = builder.mAdvPower;
        this.mDpi = builder.mDpi;
        this.mFps = builder.mFps;
        this.mGop = builder.mGop;
        this.mCodecType = builder.mCodecType;
        this.mCodecConfigureFlag = builder.mCodecConfigureFlag;
        // The builder's channel array is copied, so changing the caller's array after build()
        // leaves this config unchanged. The copy never meets null, because the builder starts with
        // an empty array and ignores null.
        this.mSupport5gChannels =
                Arrays.copyOf(builder.mSupport5gChannels, builder.mSupport5gChannels.length);
        // Both maps, the hardware info, the camera definition and the surface are shared by
        // reference, not copied. Changes made through the builder's references show up here too.
        this.mInitialConfig = builder.mInitialConfig;
        this.mHardwareInfo = builder.mHardwareInfo;
        this.mIgnoreAndroidCamera = builder.mIgnoreAndroidCamera;
        this.mAudioSourceConfig = builder.mAudioSourceConfig;
    }

    public String getModelId() {
        return mModelId;
    }

    public String getBrMac() {
        return mBrMac;
    }

    public Map<String, String> getInitialConfig() {
        return mInitialConfig;
    }

    public CameraCustomDefine getCameraCustomDefine() {
        return mCameraCustomDefine;
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * An unset builder value of -1 is not zero, so this returns true when support was never set.
     */
    public boolean isSupportWireless() {
        return mSupportWireless != 0;
    }

    /**
     * As with wireless, an unset value of -1 returns true.
     */
    public boolean isSupportUsb() {
        return mSupportUsb != 0;
    }

    /**
     * Only values above zero count as support. The builder default INVALID_VALUE (-1) therefore
     * reads as false here, while the wireless and USB checks above use != 0 and read -1 as true.
     */
    public boolean isSupportReconnect() {
        return mSupportReconnect > 0;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public float getScreenSize() {
        return mScreenSize;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getPhysicsWidth() {
        return mPhysicsWidth;
    }

    public int getPhysicsHeight() {
        return mPhysicsHeight;
    }

    public int getDefaultBitrate() {
        return mDefaultBitrate;
    }

    public int getMaxBitrate() {
        return mMaxBitrate;
    }

    public int getMinBitrate() {
        return mMinBitrate;
    }

    public int getDefaultAudioFormat() {
        return mDefaultAudioFormat;
    }

    public int getDpi() {
        return mDpi;
    }

    public int getFps() {
        return mFps;
    }

    public int getGop() {
        return mGop;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public int getCodecConfigureFlag() {
        return mCodecConfigureFlag;
    }

    public int getAdvPower() {
        return mAdvPower;
    }

    /**
     * This returns the channel list as a string, for example "[36, 40]", not the array. An empty
     * array gives "[]".
     */
    public String getSupport5gChannels() {
        return Arrays.toString(mSupport5gChannels);
    }

    public HardwareInfo getHardwareInfo() {
        return mHardwareInfo;
    }

    public boolean isIgnoreAndroidCamera() {
        return mIgnoreAndroidCamera;
    }

    public Map<String, String> getAudioSourceConfig() {
        return mAudioSourceConfig;
    }

    /**
     * 更新配置信息
     *
     * @param cameraCustomDefine 自定义相机
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateCameraCustomDefine(CameraCustomDefine cameraCustomDefine) {
        this.mCameraCustomDefine = cameraCustomDefine;
        return this;
    }

    /**
     * 更新Surface
     *
     * @param surface Surface
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateSurface(Surface surface) {
        this.mSurface = surface;
        return this;
    }

    /**
     * 是否支持无线
     *
     * @param supportWireless 无线
     * @return can not be null
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateSupportWireless(boolean supportWireless) {
        this.mSupportWireless = supportWireless ? 1 : 0;
        return this;
    }

    /**
     * 是否支持数据线连接
     *
     * @param supportUsb 数据线连接
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateSupportUsb(boolean supportUsb) {
        this.mSupportUsb = supportUsb ? 1 : 0;
        return this;
    }

    /**
     * 是否支持断点重连
     *
     * @param supportReconnect 断点重连
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateSupportReconnect(boolean supportReconnect) {
        this.mSupportReconnect = supportReconnect ? 1 : 0;
        return this;
    }

    /**
     * 更新视频宽
     *
     * @param videoWidth 视频宽
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateVideoWidth(int videoWidth) {
        // Values of zero or below are ignored silently, and the previous width is kept. The caller
        // gets no signal that nothing changed.
        if (videoWidth > 0) {
            this.mVideoWidth = videoWidth;
        }
        return this;
    }

    /**
     * 更新视频高
     *
     * @param videoHeight 视频高
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateVideoHeight(int videoHeight) {
        if (videoHeight > 0) {
            this.mVideoHeight = videoHeight;
        }
        return this;
    }

    /**
     * 更新默认的视频码率
     *
     * @param defaultBitrate 默认的视频码率
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateDefaultBitrate(int defaultBitrate) {
        // A value outside 500000..20000000 is dropped silently. Unlike the builder, this update
        // path is not checked against mMinBitrate or mMaxBitrate.
        if (defaultBitrate >= MIN_BITRATE && defaultBitrate <= MAX_BITRATE) {
            this.mDefaultBitrate = defaultBitrate;
        }
        return this;
    }

    /**
     * 更新ADV_POWER
     *
     * @param advPower advPower
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateAdvPower(int advPower) {
        // ADV_POWER_INVALID (-1000) falls outside -128..127, so it can never be set through this
        // path.
        if (advPower >= ADV_POWER_MIN && advPower <= ADV_POWER_MAX) {
            this.mAdvPower = advPower;
        }
        return this;
    }

    /**
     * 更新DPI
     *
     * @param dpi dpi
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateDpi(int dpi) {
        if (dpi >= DPI_MIN && dpi <= DPI_MAX) {
            this.mDpi = dpi;
        }
        return this;
    }

    /**
     * 更新FPS
     *
     * @param fps fps
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateFps(int fps) {
        if (fps >= FPS_MIN && fps <= FPS_MAX) {
            this.mFps = fps;
        }
        return this;
    }

    /**
     * 更新GOP
     *
     * @param gop gop
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateGop(int gop) {
        if (gop >= GOP_MIN && gop <= GOP_MAX) {
            this.mGop = gop;
        }
        return this;
    }

    /**
     * 更新CodecType
     *
     * @param codecType codecType
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateCodecType(int codecType) {
        // Only 1 (H264) and 2 (H265) are accepted; any other value leaves the current codec
        // unchanged.
        if ((codecType == CarConfig.CODEC_TYPE_H264) || (codecType == CarConfig.CODEC_TYPE_H265)) {
            this.mCodecType = codecType;
        }
        return this;
    }

    /**
     * 更新CodecConfigureFlag
     *
     * @param codecConfigureFlag codecConfigureFlag
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateCodecConfigureFlag(int codecConfigureFlag) {
        // Zero, which equals DEFAULT_CODEC_CONFIGURE_FLAG, is accepted. Only negative values are
        // rejected.
        if (codecConfigureFlag >= 0) {
            this.mCodecConfigureFlag = codecConfigureFlag;
        }
        return this;
    }

    /**
     * 更新车机支持的5g信道
     *
     * @param support5gChannels 支持的5g信道
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig update5gChannels(int[] support5gChannels) {
        // A null argument keeps the old channels. An empty array replaces them with an empty list.
        if (support5gChannels != null) {
            this.mSupport5gChannels =
                    Arrays.copyOf(support5gChannels, support5gChannels.length);
        }
        return this;
    }

    /**
     * 设置音源配置信息
     *
     * @param audioSourceConfig 静音，播控声
     * @return 車機配置
     */
    @SuppressWarnings("UnusedReturnValue")
    public CarConfig updateAudioSourceConfig(Map<String, String> audioSourceConfig) {
        this.mAudioSourceConfig = audioSourceConfig;
        return this;
    }

    /**
     * The MAC, surface, maps, hardware info and camera definition are left out of this string.
     */
    @Override
    public String toString() {
        return "CarConfig{" +
                "mModelId='" + mModelId + "',"
                + " mSupportWireless=" + mSupportWireless
                + ", mSupportUsb=" + mSupportUsb
                + ", mSupportReconnect=" + mSupportReconnect
                + ", mScreenWidth=" + mScreenWidth
                + ", mScreenHeight=" + mScreenHeight
                + ", mScreenSize=" + mScreenSize
                + ", mVideoWidth=" + mVideoWidth
                + ", mVideoHeight=" + mVideoHeight
                + ", mPhysicsWidth=" + mPhysicsWidth
                + ", mPhysicsHeight=" + mPhysicsHeight
                + ", mDefaultBitrate=" + mDefaultBitrate
                + ", mMaxBitrate=" + mMaxBitrate
                + ", mMinBitrate=" + mMinBitrate
                + ", mDpi=" + mDpi + ", mFps=" + mFps
                + ", mGop=" + mGop
                + ", mCodecType=" + mCodecType
                + ", mCodecConfigureFlag=" + mCodecConfigureFlag
                + ", mDefaultAudioFormat=" + mDefaultAudioFormat
                + ", mAdvPower=" + mAdvPower
                + ", mSupport5gChannel=" + Arrays.toString(mSupport5gChannels) + "}";
    }

    /**
     * Builder of 車機配置
     */
    public static class Builder {
        /**
         * Most int fields start at -1. Any field whose setter was never called, or whose setter
         * rejected the value, reaches CarConfig still holding -1, or -1000 for ADV_POWER.
         */
        public static final int INVALID_VALUE = -1;

        public static final int MAX_STRING_LEN = 256;

        public String mModelId;

        public String mBrMac;

        public int mSupportWireless = INVALID_VALUE;

        public int mSupportUsb = INVALID_VALUE;

        public int mSupportReconnect = INVALID_VALUE;

        public CameraCustomDefine mCameraCustomDefine = null;

        public Surface mSurface = null;

        public int mScreenWidth = INVALID_VALUE;

        public int mScreenHeight = INVALID_VALUE;

        public float mScreenSize = 0.0f;

        public int mVideoWidth = INVALID_VALUE;

        public int mVideoHeight = INVALID_VALUE;

        public int mPhysicsWidth = INVALID_VALUE;

        public int mPhysicsHeight = INVALID_VALUE;

        public int mDefaultBitrate = INVALID_VALUE;

        public int mMaxBitrate = INVALID_VALUE;

        public int mMinBitrate = INVALID_VALUE;

        public int mDefaultAudioFormat = INVALID_VALUE;

        public int mAdvPower = ADV_POWER_INVALID;

        public int mCodecType = INVALID_VALUE;

        public int mDpi = INVALID_VALUE;

        public int mFps = INVALID_VALUE;

        public int mGop = INVALID_VALUE;

        public int mCodecConfigureFlag = INVALID_VALUE;

        public int[] mSupport5gChannels = new int[0];

        public Map<String, String> mInitialConfig = null;

        public HardwareInfo mHardwareInfo = null;

        public boolean mIgnoreAndroidCamera = false;

        public Map<String, String> mAudioSourceConfig = null;

        /**
         * 车机模式号
         *
         * @param modelId modelId
         * @return Builder of 車機配置
         */
        public Builder withModeId(String modelId) {
            // An id that is null or longer than 256 characters is ignored, and the field stays
            // null. Accepted ids are upper-cased with the English locale so the result does not
            // depend on the device locale.
            if (modelId != null && modelId.length() <= MAX_STRING_LEN) {
                mModelId = modelId.toUpperCase(Locale.ENGLISH);
            }
            return this;
        }

        /**
         * 车机BR 的MAC 地址
         *
         * @param brMac Mac Addr
         * @return Builder of 車機配置
         */
        public Builder withBrMac(String brMac) {
            // The MAC is upper-cased so that DeviceId.isBrMacValid, which only accepts A-F, can
            // match lowercase input.
            if (brMac != null && brMac.length() <= MAX_STRING_LEN) {
                mBrMac = brMac.toUpperCase(Locale.ENGLISH);
            }
            return this;
        }

        /**
         * 自定义相机参数
         *
         * @param cameraCustomDefine cameraCustomDefine
         * @return Builder of 車機配置
         */
        public Builder withCameraCustomDefine(CameraCustomDefine cameraCustomDefine) {
            this.mCameraCustomDefine = cameraCustomDefine;
            return this;
        }

        /**
         * 设置Surface
         *
         * @param surface 投影区对应的Surface
         * @return Builder of 車機配置
         */
        public Builder withSurface(Surface surface) {
            this.mSurface = surface;
            return this;
        }

        /**
         * 设置是否支持无线连接
         *
         * @param supportWireless 无线连接
         * @return Builder of 車機配置
         */
        public Builder withSupportWireless(boolean supportWireless) {
            this.mSupportWireless = supportWireless ? 1 : 0;
            return this;
        }

        /**
         * 是否支持数据线连接
         *
         * @param supportUsb Usb连接
         * @return Builder of 車機配置
         */
        public Builder withSupportUsb(boolean supportUsb) {
            this.mSupportUsb = supportUsb ? 1 : 0;
            return this;
        }

        /**
         * 设置是否支持断点重连
         *
         * @param supportReconnect 断点重连
         * @return Builder of 車機配置
         */
        public Builder withSupportReconnect(boolean supportReconnect) {
            this.mSupportReconnect = supportReconnect ? 1 : 0;
            return this;
        }

        /**
         * 设置投射区域宽度，以像素为单位
         *
         * @param screenWidth 投射区域宽度
         * @return Builder of 車機配置
         */
        public Builder withScreenWidth(int screenWidth) {
            if (screenWidth > 0) {
                this.mScreenWidth = screenWidth;
            }
            return this;
        }

        /**
         * 设置投射区域高度，以像素为单位
         *
         * @param screenHeight 投射区域高度
         * @return Builder of 車機配置
         */
        public Builder withScreenHeight(int screenHeight) {
            if (screenHeight > 0) {
                this.mScreenHeight = screenHeight;
            }
            return this;
        }

        /**
         * 设置车机尺寸，以寸为单位
         *
         * @param screenSize 车机尺寸
         * @return Builder of 車機配置
         */
        public Builder withScreenSize(float screenSize) {
            if (screenSize > 0) {
                this.mScreenSize = screenSize;
            }
            return this;
        }

        /**
         * 编码视频流的宽度
         *
         * @param videoWidth 编码视频流的宽度
         * @return Builder of 車機配置
         */
        public Builder withVideoWidth(int videoWidth) {
            if (videoWidth > 0) {
                this.mVideoWidth = videoWidth;
            }
            return this;
        }

        /**
         * 编码视频流高度
         *
         * @param videoHeight 编码视频流高度
         * @return Builder of 車機配置
         */
        public Builder withVideoHeight(int videoHeight) {
            if (videoHeight > 0) {
                this.mVideoHeight = videoHeight;
            }
            return this;
        }

        /**
         * 视频帧的宽度
         *
         * @param physicsWidth 视频帧的宽度
         * @return Builder of 車機配置
         */
        public Builder withPhysicsWidth(int physicsWidth) {
            if (physicsWidth > 0) {
                this.mPhysicsWidth = physicsWidth;
            }
            return this;
        }

        /**
         * 视频帧的高度
         *
         * @param physicsHeight 视频帧的高度
         * @return Builder of 車機配置
         */
        public Builder withPhysicsHeight(int physicsHeight) {
            if (physicsHeight > 0) {
                this.mPhysicsHeight = physicsHeight;
            }
            return this;
        }

        /**
         * 默认的视频码率
         *
         * @param defaultBitrate 默认的视频码率
         * @return Builder of 車機配置
         */
        public Builder withDefaultBitrate(int defaultBitrate) {
            if (defaultBitrate >= MIN_BITRATE && defaultBitrate <= MAX_BITRATE) {
                this.mDefaultBitrate = defaultBitrate;
            }
            return this;
        }

        /**
         * 最大视频码率
         *
         * @param maxBitrate 最大视频码率
         * @return Builder of 車機配置
         */
        public Builder withMaxBitrate(int maxBitrate) {
            if (maxBitrate <= MAX_BITRATE && maxBitrate >= MIN_BITRATE) {
                this.mMaxBitrate = maxBitrate;
            }
            return this;
        }

        /**
         * 最小视频码率
         *
         * @param minBitrate 最小视频码率
         * @return Builder of 車機配置
         */
        public Builder withMinBitrate(int minBitrate) {
            // There is no upper bound here and no check against mMaxBitrate, so a minimum above
            // the maximum is accepted.
            if (minBitrate >= MIN_BITRATE) {
                this.mMinBitrate = minBitrate;
            }
            return this;
        }

        /**
         * 默认的音频格式
         *
         * @param defaultAudioFormat 默认的音频格式
         * @return Builder of 車機配置
         */
        public Builder withDefaultAudioFormat(int defaultAudioFormat) {
            // Only 0 and 1 are accepted; anything else leaves the field at -1.
            if (defaultAudioFormat == 0 || defaultAudioFormat == 1) {
                this.mDefaultAudioFormat = defaultAudioFormat;
            }
            return this;
        }

        /**
         * 设置ADV_POWER
         *
         * @param advPower ADV_POWER
         * @return Builder of 車機配置
         */
        public Builder withAdvPower(int advPower) {
            if (advPower >= ADV_POWER_MIN && advPower <= ADV_POWER_MAX) {
                this.mAdvPower = advPower;
            }
            return this;
        }

        /**
         * 设置屏幕的dpi
         *
         * @param dpi 车机屏幕的dpi 值，手机会根据这个dpi
         *            值把界面根据该dpi值投屏，请根据车机框架上的dpi 值设置即可
         * @return Builder of 車機配置
         */
        public Builder withDpi(int dpi) {
            if (dpi >= DPI_MIN && dpi <= DPI_MAX) {
                this.mDpi = dpi;
            }
            return this;
        }

        /**
         * 进行fps参数配置
         *
         * @param fps 车机屏幕的fps值
         * @return Builder of 車機配置
         */
        public Builder withFps(int fps) {
            if (fps >= FPS_MIN && fps <= FPS_MAX) {
                this.mFps = fps;
            }
            return this;
        }

        /**
         * 进行gop参数配置
         *
         * @param gop 车机屏幕的gop值
         * @return Builder of 車機配置
         */
        public Builder withGop(int gop) {
            if (gop >= GOP_MIN && gop <= GOP_MAX) {
                this.mGop = gop;
            }
            return this;
        }

        /**
         * 进行codecType参数配置
         *
         * @param codecType 车机屏幕的codecType值
         * @return Builder of 車機配置
         */
        public Builder withCodecType(int codecType) {
            if ((codecType == CarConfig.CODEC_TYPE_H264) || (codecType == CarConfig.CODEC_TYPE_H265)) {
                this.mCodecType = codecType;
            }
            return this;
        }

        /**
         * 进行codecConfigure参数配置
         *
         * @param codecConfigureFlag 车机屏幕codecConfigure值
         * @return Builder of 車機配置
         */
        public Builder withCodecConfigureFlag(int codecConfigureFlag) {
            if (codecConfigureFlag >= 0) {
                this.mCodecConfigureFlag = codecConfigureFlag;
            }
            return this;
        }

        /**
         * 设置车机支持的5g信道
         *
         * @param support5gChannels 支持的5g信道
         * @return Builder of 車機配置
         */
        public Builder withSupport5gChannels(int[] support5gChannels) {
            if (support5gChannels != null) {
                this.mSupport5gChannels =
                        Arrays.copyOf(support5gChannels, support5gChannels.length);
            }
            return this;
        }

        /**
         * 设置透传参数
         *
         * @param initialInfo 初始化数据
         * @return Builder of 車機配置
         */
        public Builder withInitialConfig(Map<String, String> initialInfo) {
            this.mInitialConfig = initialInfo;
            return this;
        }

        /**
         * 设置硬件信息
         *
         * @param info 硬件信息
         * @return Builder of 車機配置
         */
        public Builder withHardwareInfo(HardwareInfo info) {
            this.mHardwareInfo = info;
            return this;
        }

        /**
         * 是否忽略安卓相机
         *
         * @param ignore 是否忽略
         * @return Builder of 車機配置
         */
        public Builder withIgnoreAndroidCamera(boolean ignore) {
            this.mIgnoreAndroidCamera = ignore;
            return this;
        }

        /**
         * 设置音源配置信息
         *
         * @param audioSourceConfig 静音，播控声
         * @return Builder of 車機配置
         */
        public Builder withAudioSourceConfig(Map<String, String> audioSourceConfig) {
            this.mAudioSourceConfig = audioSourceConfig;
            return this;
        }

        /**
         * 构建車機配置
         *
         * @return CarConfig
         */
        public CarConfig build() {
            return new CarConfig(this);
        }
    }
}
