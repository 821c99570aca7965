package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.config.AppConfig;

/**
 * 内存中的接口日志（最多约 50 条，见 HttpRequester.addLog），环境切换页显示它。
 * 创建实例即打开记录。
 */
public class LogUtils {

    public static List<LogBean> logList = new ArrayList<>();

    public LogUtils() {
        AppConfig.logEnabled = true;
    }
}
