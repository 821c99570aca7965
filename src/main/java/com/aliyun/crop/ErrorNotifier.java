/*
 * Runs on the cropper's handler after a native error: it tells the client callback, if any, then
 * resets state to 0 under the lock even when there is no callback.
 */
package com.aliyun.crop;

class ErrorNotifier implements Runnable {

    final CropTranscodeCallback callback;
    final int errorCode;

    ErrorNotifier(CropTranscodeCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (callback.cropper.callback != null) {
            callback.cropper.callback.onError(errorCode);
        }
        synchronized (callback.cropper.lock) {
            callback.cropper.state = 0;
        }
    }

}
