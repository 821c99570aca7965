// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.common): output quality levels.
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
