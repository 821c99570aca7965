package net.torritra.qupai.sdk.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/**
 * 草稿箱：工程目录下的 .json 工程文件
 */
public class ProjectStore {

    /**
     * @return 草稿工程文件路径，按文件名排序；目录不存在时为空集合
     */
    public static Set<String> getDraftFilePaths(Context context) {
        Set<String> paths = new TreeSet<>();
        File[] files = ProjectManager.getInstance().getProjectDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".json")) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static String readFileContent(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
