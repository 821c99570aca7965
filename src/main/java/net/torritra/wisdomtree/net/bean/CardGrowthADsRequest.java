/*
 * Card growth ad request with the same fields as CardADsRequest plus a userType string. It extends
 * BaseRequest directly, so edits to CardADsRequest do not carry over here.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;

public class CardGrowthADsRequest extends BaseRequest {
    /**
     * Read from AppConfig when the request is built; a request created earlier keeps the value
     * that was current then.
     */
    public String uid= AppConfig.uuid;
    public String opr = AppConfig.operator;
    public String device = ScreenUtils.getDeviceModel();
    public int school_id;
    public int user_id;
    public  String privince;
    public  String city;
    public String os = "Android";
    public String brand = ScreenUtils.getVendor();
    public String hwd = ScreenUtils.getHardware();
    public String ip;
    public String make = ScreenUtils.getManufacturer();
    public String mac = AppConfig.mac;
    public String connt;
    public String area;
    public String lat;
    public String lng;
    public String imei;
    public String andid;
    public String ua;
    public String screenSize;
    public String density;
    public int is_public;


    public int type;
    public String ratio_type;
    public int appType;
    /**
     * A String, while the other type-like fields here are ints.
     */
    public String userType;
}
