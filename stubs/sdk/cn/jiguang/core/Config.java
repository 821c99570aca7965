// Stand-in for the JCore SDK (cn.jiguang.core): process-wide switches the in-tree code reads and sets.
package cn.jiguang.core;

public class Config {
    public static final String sdkTag = "JCore";
    public static boolean jobSchedulerAvailable;
    public static boolean serviceInAppProcess;
    public static String appPackage;
    public static String reportTag;
}
