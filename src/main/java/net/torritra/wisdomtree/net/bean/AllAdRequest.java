/*
 * Ad request that stands alone rather than extending BaseRequest. When it is constructed, it fills
 * user, child, class and school ids, uuid and version from AppConfig, and vendor, model and OS
 * version from ScreenUtils.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;


public class AllAdRequest {
    /**
     * Copied from AppConfig when the object is built, so later changes to AppConfig do not reach a
     * request that already exists.
     */
    public int userId = AppConfig.userId;
    public int childId = AppConfig.childId;
    public int classId = AppConfig.classId;
    public int schoolId = AppConfig.schoolId;
    public String uuid = AppConfig.uuid;

    public String version = AppConfig.versionName;
    /**
     * Lowercase here, while the BaseRequest-based ad requests send "Android".
     */
    public String os = "android";
    public String vendor = ScreenUtils.getVendor();
    public String model = ScreenUtils.getDeviceModel();
    public String osv = ScreenUtils.getOsVersion();
    public String ver;

    public int sw;
    public int sh;
    public int pw;
    public int ph;
    public int exposed;

    public String imei;
    public String mac;
    public String nopr;
    public String network;
    public String androidid;
    public String ua;

    public int platform;
    public String posGroup;

}
