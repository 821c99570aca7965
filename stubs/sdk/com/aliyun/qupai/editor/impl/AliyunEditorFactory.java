// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor.impl.AliyunEditorFactory): an editor for a project file.
package com.aliyun.qupai.editor.impl;

import android.net.Uri;

import com.aliyun.qupai.editor.AliyunIEditor;

public class AliyunEditorFactory {
    public static AliyunIEditor creatAliyunEditor(Uri projectUri) {
        return new AliyunEditor(ProjectSource.read(projectUri != null ? projectUri.getPath() : null));
    }
}
