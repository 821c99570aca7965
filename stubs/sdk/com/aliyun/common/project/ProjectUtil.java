// Stand-in for the Aliyun short-video SDK (com.aliyun.common.project.ProjectUtil): project folders under the app's files dir and the project JSON file.
package com.aliyun.common.project;

import android.content.Context;
import android.util.Log;

import com.aliyun.jasonparse.JSONSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProjectUtil {
    public static String newWorkspace(Context context) {
        File dir = new File(context.getFilesDir(), "aliyun_projects");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Project newProject(String workspace) {
        File dir = new File(workspace, String.valueOf(System.currentTimeMillis()));
        if (!dir.mkdirs() && !dir.isDirectory()) {
            return null;
        }
        return new Project(new File(dir, "project.json").getAbsolutePath());
    }

    public static boolean writeProject(Project project, File file, JSONSupport json) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.toJson(project).getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException e) {
            Log.e("AliYunLog", "cannot write " + file, e);
            return false;
        }
    }

    // null when the file is missing or not a project.
    public static Project readProject(File file, JSONSupport json) {
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int n = in.read(buf);
            in.close();
            return json.fromJson(new String(buf, 0, Math.max(n, 0), "UTF-8"), Project.class);
        } catch (Exception e) {
            return null;
        }
    }
}
