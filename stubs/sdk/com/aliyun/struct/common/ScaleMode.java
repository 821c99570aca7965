// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.common): letterbox (LB) or crop to fill (PS).
package com.aliyun.struct.common;

public enum ScaleMode {
    LB, PS
}
