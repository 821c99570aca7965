/*
 * Runnable queued by ProjectImporter after a video is added; if the logger registered under the
 * importer's class name exists, it pushes a debug import event coded 9001.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerManager;

class AddVideoLogTask implements Runnable {
    final ProjectImporter importer;

    AddVideoLogTask(final ProjectImporter importer) {
        this.importer = importer;
    }

    @Override
    public void run() {
        AliyunLogger log = LoggerManager.getLogger(ProjectImporter.class.getName());
        if (log != null) {
            log.pushLog(null, "debug", "svideo_pro", "import", 9001);
        }
    }
}
