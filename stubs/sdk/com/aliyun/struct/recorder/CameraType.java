// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.recorder): which camera records.
package com.aliyun.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
