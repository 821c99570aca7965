/*
 * Finishes a transcode for the client: it releases the cropper's transcoder, then under the
 * cropper's lock turns state 1 or 2 into onComplete or onCancelComplete and resets state to 0.
 */
package com.aliyun.crop;

class CompleteNotifier implements Runnable {

    final CropTranscodeCallback callback;
    final long exitCode;

    CompleteNotifier(CropTranscodeCallback callback, long exitCode) {
        this.callback = callback;
        this.exitCode = exitCode;
    }

    @Override
    public void run() {
        // Release runs before the lock is taken and whatever the state is.
        callback.cropper.transcoder.release();
        // With no client callback neither branch runs, so state is left as it was.
        synchronized (callback.cropper.lock) {
            // State 1 means a normal run finished, state 2 means it was cancelled.
            if (callback.cropper.callback != null && callback.cropper.state == 1) {
                callback.cropper.state = 0;
                callback.cropper.callback.onComplete(exitCode);
            } else if (callback.cropper.callback != null && callback.cropper.state == 2) {
                callback.cropper.state = 0;
                callback.cropper.callback.onCancelComplete();
            }
        }
    }

}
