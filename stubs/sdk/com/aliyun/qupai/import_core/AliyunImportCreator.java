// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.import_core): makes an importer (the in-tree ProjectImporter).
package com.aliyun.qupai.import_core;

import android.content.Context;

public class AliyunImportCreator {
    public static AliyunIImport getImportInstance(Context context) {
        return new ProjectImporter(context);
    }
}
