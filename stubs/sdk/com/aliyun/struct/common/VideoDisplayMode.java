// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.common): how the preview fills its view.
package com.aliyun.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
