package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Several fields are filled from device and config values when the object is created; the others
 * start as null or 0 until callers set them.
 */
public class AdSrceenRequest extends BaseRequest {

    public int user_id;// 用户ID

    public int type;// 启动屏类型

    public int school_id;// 学校ID

    public String userType;     //用户类型(家长：1老师：2)

    /**
     * The server requires connt, ip and opr; the others are optional.
     */
    public String connt;    // 登录用户的Conntid	必填
    public String privince;// 省
    public String city;// 市
    public String area;// 地区
    /**
     * uid and mac are copied from AppConfig when the object is constructed, so later changes to
     * AppConfig are not reflected in it.
     */
    public String uid = AppConfig.uid;// xxxxxxx 	当前登录用户ID	非必填
    public String imei;// xxxxxxx 	imei号	非必填
    public String ua;// xxxxxxx 	UA信息	非必填
    public String ip;// xxxxxxx 	公网IP(ipv4或者ipv6)	必填
    public String device = ScreenUtils.getDeviceModel();// xxxxxxx 	设备类型	非必填
    public String brand = ScreenUtils.getBrand();// xxxxxxx 	设备品牌	非必填
    public String andid;// xxxxxxx 	AndroidId	非必填(安卓)
    public String hwd = ScreenUtils.getHardwareId();// xxxxxxx 	设备硬件ID	非必填(安卓,ios)
    public int appType;// xxxxxxx 	应用类型	非必填
    public String os = "Android";// xxxxxxx 	手机系统	非必填(安卓,ios)
    public String density;// xxxxxxx 	屏幕像素密度	非必填
    public String make = ScreenUtils.getManufacturer();// xxxxxxx 	设备制造商	非必填(安卓)
    public String mac = AppConfig.mac;// xxxxxxx 	设备Mac信息(用逗号分开)	非必填(安卓)
    public String lat;// xxxxxxx 	纬度	非必填
    public String lng;// xxxxxxx 	经度	非必填(安卓)
    public String screenSize;// xxxxxxx 	屏幕尺寸	非必填(安卓)
    public String opr = AppConfig.opr;// xxxxxxx 	运营商	必填(安卓,ios)
    public String ratio_type;// 	屏分比例1-1.33 2-1.78 3-1.77
    /**
     * common_ad and special_ad are typed as Object, so Gson writes whatever value is assigned
     * here.
     */
    public Object common_ad;// 	非限定广告
    public Object special_ad;// 	限定广告

    public int is_show_page_type;// 开屏阐述页面来源ID
}
