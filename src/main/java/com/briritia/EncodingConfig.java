/*
 * Groups the integer codes used for an encoder configuration: quality levels, configuration keys,
 * and audio and video encoder ids. Each enum keeps its code in a package-visible field and returns
 * it through getValue, so callers pass plain ints rather than enum objects. Codes run from zero in
 * declaration order, so each currently equals the constant's ordinal, but only getValue returns
 * the explicit number.
 */
package com.briritia;

public class EncodingConfig {

    /**视频编码质量级别*/
    public static enum QualityLevel {
        /**
         * Codes run from 0 for Super to 5 for ExtraPoor, one step per level.
         */
        Super(0),
        High(1),
        Meidan(2),
        Low(3),
        Poor(4),
        ExtraPoor(5);

        int level;
        QualityLevel(int level) {
            this.level = level;
        }
        public int getValue() {
            return this.level;
        }
    }

    /**编码配置字段key*/
    public static enum ConfigKey {
        /**
         * Keys 0 to 10 cover video settings and 11 to 15 cover audio settings. The codec id keys
         * take the values of the VideoCodec and AudioCodec enums below.
         */
        VideoCodecIdKey(0),                 //视频编码器id，参考{@class VideoCodec}
        VideoWidthKey(1),                   //视频帧宽度
        VideoHeightKey(2),                  //视频帧高度
        VideoFormatKey(3),                  //视频帧格式
        VideoStrategyKey(4),                //视频编码策略
        VideoQualityKey(5),                 //视频编码质量
        VideoGopSizeKey(6),                 //视频编码gop单帧数目
        VideoBpsKey(7),                     //视频编码平均bps
        VideoFpsKey(8),                     //视频编码fps
        VideoAlignKey(9),                   //视频帧大小字节对齐
        VideoRotateKey(10),                 //视频帧旋转角度
        AudioCodecIdKey(11),                //音频编码器id，参考{@class AudioCodec}
        AudioSampleRateKey(12),             //音频采样率
        AudioChannelsKey(13),               //音频通道
        AudioFormatKey(14),                 //音频格式
        AudioBitRateKey(15);                //音频编码bit rate
        /**
         * Not final, so code in this package could change the code of a shared constant.
         */
        int value;
        ConfigKey (int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    /**音频编码器*/
    public static enum AudioCodec {
        /**
         * Values are the ids stored under AudioCodecIdKey.
         */
        SoftAAC(0),         //软件aac编码器
        HardwareAAC(1),     //硬件编码器
        PCM(2);             //pcm编码器
        int value;
        AudioCodec(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    /**视频编码器*/
    public static enum VideoCodec {
        /**
         * Values are the ids stored under VideoCodecIdKey.
         */
        SoftH264Codec(0),           //软件h264编码器
        HardwareH264Codec(1),       //硬件h264编码器
        AlivcH264Codec(2);          //阿里云h264编码器
        int value;
        VideoCodec(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }
}
