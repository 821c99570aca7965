/*
 * Runnable queued by ProjectImporter each time a project configuration is generated; if the logger
 * registered under the importer's class name exists, it pushes a debug import event coded 9003.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerManager;

class GenerateConfigLogTask implements Runnable {
    final ProjectImporter importer;

    GenerateConfigLogTask(final ProjectImporter importer) {
        this.importer = importer;
    }


    @Override
    public void run() {
        // report to log here
        AliyunLogger log = LoggerManager.getLogger(ProjectImporter.class.getName());
        if (log != null) {
            log.pushLog(null, "debug", "svideo_pro", "import", 9003);
        }
    }
}
