/*
 * Pushes a log entry with code 8003 whose only field, ec, is the error code as a decimal string,
 * e.g. error -5 gives ec="-5"; nothing is sent if no logger is registered under VideoCropper's
 * class name.
 */
package com.aliyun.crop;

import com.aliyun.log.core.Logger;
import com.aliyun.log.core.LoggerManager;

import java.util.HashMap;
import java.util.Map;

class ErrorLogTask implements Runnable {

    final VideoCropper cropper;
    final int errorCode;

    ErrorLogTask(VideoCropper cropper, int errorCode) {
        this.cropper = cropper;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<>();
        map.put("ec", String.valueOf(errorCode));
        Logger logger = LoggerManager.getLogger(VideoCropper.class.getName());
        if (logger != null) {
            logger.pushLog(map, "debug", "svideo_pro", "cut", 8003);
        }
    }

}
