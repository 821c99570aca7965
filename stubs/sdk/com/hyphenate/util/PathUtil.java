// Stand-in for the Hyphenate IM SDK (com.hyphenate).util: where IM images are kept (the app's files dir after EMClient.init, else java.io.tmpdir).
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File imagePath = new File(System.getProperty("java.io.tmpdir"), "hyphenate/image");

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(Context context) {
        imagePath = new File(context.getFilesDir(), "hyphenate/image");
    }

    public File getImagePath() {
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return imagePath;
    }
}
