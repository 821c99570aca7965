/*
 * Banner ad request that adds uid, operator and mac from AppConfig and device strings from
 * ScreenUtils to BaseRequest's common block, all read when the object is constructed. Location,
 * network, screen and identity fields start null or 0 and must be set by the caller before
 * sending.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;

public class BannerADsRequest extends BaseRequest {

    public String uid= AppConfig.uuid;
    public String opr = AppConfig.operator;
    public String device = ScreenUtils.getDeviceModel();
    /**
     * Separate from curr.school_id inherited from BaseRequest; it stays 0 unless the caller
     * assigns it.
     */
    public int school_id;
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

    public int user_id;
    public int type;
    public String ratio_type;
}
