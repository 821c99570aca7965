package net.torritra.apkpatch.utils;

/**
 * 增量更新：用旧 apk 和差分包（bsdiff 格式）合成新 apk。合成由本地库 ApkPatchLibrary 完成。
 */
public class PatchUtils {

    private static boolean loaded;

    private static synchronized boolean loadLibrary() {
        if (!loaded) {
            try {
                System.loadLibrary("ApkPatchLibrary");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return loaded;
    }

    /**
     * @return 0 成功；本地库不可用或合成失败时为非 0
     */
    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        if (!loadLibrary()) {
            return -1;
        }
        return applyPatch(oldApkPath, newApkPath, patchPath);
    }

    private static native int applyPatch(String oldApkPath, String newApkPath, String patchPath);
}
