/*
 * An IntentService subclass: the platform queues each intent sent to it and hands them one at a
 * time to onHandleIntent on a background worker thread.
 */
package com.torvetia.publicmodule.diary.imp;

import android.app.IntentService;
import android.content.Intent;

public class DiaryUploadVideoService extends IntentService {
    protected DiaryUploadVideoService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
