// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.common): how an imported clip fills the canvas.
package com.aliyun.struct.common;

public enum AliyunDisplayMode {
    DEFAULT, FILL
}
