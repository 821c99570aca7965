// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming).av.common: preview frame formats.
package com.qiniu.pili.droid.streaming.av.common;

public class PLFourCC {
    public static final int FOURCC_I420 = 1;
    public static final int FOURCC_NV21 = 2;
}
