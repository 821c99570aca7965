/*
 * Sets up and launches the video recorder through static state. init loads the native libraries,
 * points the output directory at videoDir and initializes the project manager. startRecording
 * reads and clears a stored flag, writes recording settings into the static fields of OutputPaths
 * when needed, then opens VideoRecorderAct for a result with request code 10002. The output
 * directory is set only in init, not in startRecording.
 */
package net.torritra.utils.media.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;

import net.torritra.qupai.sdk.common.OutputPaths;
import net.torritra.qupai.sdk.common.ProjectManager;
import net.torritra.qupai.sdk.recorder.VideoRecorderAct;
import net.torritra.utils.FileUtils2;

public class VideoRecorder {
    /**
     * Relative directory handed to FileUtils2.getDirectory in init.
     */
    public static String videoDir = "/TorveTia/Video/";

    /**
     * Values are in milliseconds: 10 s, 180 s and 3 s.
     */
    public static int minDuration = 10 * 1000;
    public static int maxDuration = 180 * 1000;
    public static int defaultDuration = 3 * 1000;

    /**
     * Starts at -1 so that the first startRecording call applies settings for any type.
     */
    private static int currentType = -1;
    private static int recordFrom = 0;

    public static void init(Context con, int from) {
        recordFrom = from;
        // Any failure, a missing native library included, is printed and the remaining init steps
        // are skipped.
        try {
            QupaiHttpFinal.getInstance().initOkHttpFinal();
            System.loadLibrary("openh264");
            System.loadLibrary("encoder");
            System.loadLibrary("QuCore-ThirdParty");
            System.loadLibrary("QuCore");
            OutputPaths.outputDir = FileUtils2.getDirectory(con, videoDir).getAbsolutePath();
            ProjectManager.getInstance().init(con);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void startRecording(Activity activity, int type) {
        RecorderPrefs util = new RecorderPrefs(activity);

        // The flag defaults to true when absent. The first call sees true and stores false, so
        // later calls get false.
        Boolean cloudEnable = util.getBoolean("Torvetia_has_video_exist_in_user_list_pref", true);
        if (cloudEnable) {
            util.putBoolean("Torvetia_has_video_exist_in_user_list_pref", false);
        }

        OutputPaths.cloudEnable = cloudEnable;

        // Settings are rewritten only when the type changes or OutputPaths.minDuration is still 0.
        // Type 1 gets a 180 s maximum, filter on, beauty off and LD quality. Any other type gets a
        // 10 s maximum with beauty on and EPD quality. Both use the 3 s minimum.
        if (currentType != type || OutputPaths.minDuration == 0) {
            int duration;
            boolean filter = false;
            boolean beauty = true;
            VideoQuality quality = VideoQuality.EPD;
            if (type == 1) {
                duration = maxDuration;
                filter = true;
                beauty = false;
                quality = VideoQuality.LD;
            } else {
                duration = minDuration;
            }

            OutputPaths.beauty = beauty;//美颜
            OutputPaths.filter = filter;//滤镜
            OutputPaths.minDuration = defaultDuration;//最短时间
            OutputPaths.maxDuration = duration;//最长时间
            OutputPaths.mirror = true;//镜像
            // cloudEnable is also assigned above this block, so it is updated on every call even
            // when the settings are skipped.
            OutputPaths.cloudEnable = cloudEnable;
            OutputPaths.quality = 80;//质量
            OutputPaths.cameraType = CameraType.BACK;//摄像头
            OutputPaths.videoQuality = quality;//视频分辨率

            currentType = type;
        }

        openRecorder(activity, 10002);
    }

    public static void openRecorder(Context con, int requestCode) {
        // The context is cast to Activity to start it for a result, so callers must pass an
        // Activity.
        Intent intent = new Intent(con, VideoRecorderAct.class);
        ((Activity) con).startActivityForResult(intent, requestCode);
    }
}
