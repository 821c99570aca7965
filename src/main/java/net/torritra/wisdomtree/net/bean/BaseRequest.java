/*
 * Common base for JSON requests. Each instance carries the current class, school, child and user
 * ids in curr, app and device details in sa, and flat copies of child id, version and device
 * strings. All of these are read from AppConfig and ScreenUtils at construction, so a request
 * reflects the state at the moment it was created.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;

public abstract class BaseRequest extends RequestCfgBean {
    /**
     * Non-static inner class, so each Curr belongs to its enclosing request; its child_id
     * duplicates the top-level child_id below.
     */
    public class Curr {
        public int class_id = AppConfig.classId;
        public int school_id = AppConfig.schoolId;
        public int child_id = AppConfig.childId;
        public int user_id = AppConfig.userId;
    }

    public Curr curr = new Curr();

    public class SA {
        public String $app_version = AppConfig.versionName;
        public String $model = ScreenUtils.getDeviceModel();
        public String $os = "Android";
        public String $os_version = ScreenUtils.getOsVersion();
        public String $network_type = "";
    }

    public SA sa = new SA();
    /**
     * Read at construction, the same as curr.child_id; both keep the old value if
     * AppConfig.childId changes later.
     */
    public int child_id = AppConfig.childId;
    public int data_ver = 44;

    public int school_app_type = 0;
    public int platform = 2;
    public int version_code = AppConfig.versionCode;
    public String version_no = AppConfig.versionName;
    public String device_no = ScreenUtils.getDeviceModel();
    public String mobile_system = ScreenUtils.getOsVersion();

}
