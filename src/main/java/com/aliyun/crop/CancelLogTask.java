/*
 * Pushes a log entry with a null field map and code 8002 to the logger registered under
 * VideoCropper's class name; without that logger it does nothing.
 */
package com.aliyun.crop;

import com.aliyun.log.core.Logger;
import com.aliyun.log.core.LoggerManager;

class CancelLogTask implements Runnable {

    final VideoCropper cropper;

    CancelLogTask(VideoCropper cropper) {
        this.cropper = cropper;
    }

    @Override
    public void run() {
        Logger logger = LoggerManager.getLogger(VideoCropper.class.getName());
        if (logger != null) {
            logger.pushLog(null, "debug", "svideo_pro", "cut", 8002);
        }
    }

}
