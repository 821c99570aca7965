package net.torritra.qupai.sdk.common;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;

/**
 * 短视频模块的全局设置：输出目录、录制参数、导入时的时长限制
 */
public class OutputPaths {
    /** 导入视频最短时长（毫秒） */
    public static final int DEFAULT_MIN_DURATION = 2000;
    /** 导入视频最长时长（毫秒） */
    public static final int DEFAULT_MAX_DURATION = 180 * 1000;
    /** 只显示草稿、不显示系统视频 */
    public static boolean DRAFT_ONLY = false;
    /** 本地视频列表中排除的路径（自己的输出目录） */
    public static final String EXCLUDED_PATH_PART = "/TorveTia/Video/";

    /** 合成和录制的输出目录 */
    public static String outputDir;

    // 录制参数
    public static boolean cloudEnable;
    public static int minDuration;
    public static int maxDuration;
    public static boolean beauty;
    public static boolean filter;
    public static boolean mirror;
    public static int quality;
    public static CameraType cameraType;
    public static VideoQuality videoQuality;
}
