/*
 * Request body for fetching a circle's article list. It carries circle_id, type, size,
 * create_time_milli and user fields, plus device details. Fields with initializers are read from
 * AppConfig and ScreenUtils when the object is created; the rest stay null or 0 until the caller
 * sets them.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleArticleListRequest extends BaseRequest {
    public String circle_id;
    /**
     * Takes the value AppConfig.imei holds when this object is created.
     */
    public String uid = AppConfig.imei;
    public int type;
    //分辨率
    public String hwd = ScreenUtils.getResolution();
    //型号
    public String make = ScreenUtils.getModel();
    //系统版本
    public String mac = AppConfig.osVersion;
    public String opr = AppConfig.deviceModel;
    //品牌
    public String brand = ScreenUtils.getBrand();

    public String density;   //密度

    public String andid;

    public String imei;

    public String area;    // 地区编码

    public String privince;

    public String city;  //市

    public String lng; // 经纬度
    public String lat;

    public String ratio_type;

    public String connt; //网络类型
    public String screenSize; //屏幕尺寸

    public int user_id;

    public int size;

    public int appType;

    public String userType;

    public String create_time_milli;
}
