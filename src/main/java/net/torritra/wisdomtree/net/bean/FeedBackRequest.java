/*
 * Feedback request carrying user id, text and device details on top of BaseRequest's common block.
 */
package net.torritra.wisdomtree.net.bean;

import android.content.Context;

import net.torritra.utils.ScreenUtils;

public class FeedBackRequest extends BaseRequest {
    public int user_id;
    public String content;

    public String imei;
    public String model;
    public String system_version;
    public String app_version;
    public int channel_id;
    /**
     * Fills the device fields from ScreenUtils and resets channel_id to 0. Until it is called,
     * imei, model, system_version and app_version stay null.
     */
    public void init(Context context) {
        this.channel_id = 0;
        this.app_version = ScreenUtils.getAppVersion(context);
        this.imei = ScreenUtils.getImei(context);
        this.model = ScreenUtils.getModel();
        this.system_version = ScreenUtils.getOsVersion();
    }
}
