package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.AppConfig;

/**
 * Timeline and ad request; several fields are read from AppConfig and ScreenUtils when the object
 * is built, so later changes to AppConfig are not seen.
 */
public class TimeLineRequest extends BaseRequest {
    public String uid = AppConfig.uid;//UID
    public String connt;//连接类型
    public String density;//像素密度
    /**
     * Fixed at "Android" for every instance.
     */
    public String os = "Android";//操作系统
    public String mac = AppConfig.mac;//MAC
    public String opr = AppConfig.operator;
    public String make = ScreenUtils.getManufacturer();//制造厂商
    public String andid;//andid
    public String brand = ScreenUtils.getBrand();//品牌
    public String imei;//IMEI
    public String lat;//纬度
    public String lng;//经度
    public int type;//类型，1：新发布；2：往期
    /**
     * page starts at 1 and count defaults to 10 per the field notes; both are 0 in Java unless
     * set.
     */
    public int page;//页码(默认：1)
    public int count;//每页数量(默认：10)
    public int myuser_id;//用户id
    public int user_id;//用户id
    public int school_id;
    public int class_id;
    public int is_show;//是否显示园所和班级：0：否；1：是 (默认:0)
    public int is_public;//是否加载广告条：0：否；1：是 (默认:0)
    /**
     * city, privince and area use -1 as their default meaning unset, per the field notes.
     */
    public String city;//城市id (默认:-1)
    public String ip;//用户ip地址
    public String privince;//省份id (默认:-1)
    /**
     * Ratio types are sent as strings such as "1", not ints.
     */
    public String banner_ratio_type;//广告条规格 "0": 壁纸类型(1:1/2:3/3:16/4:2/5:10/6:附加)，"1": 资讯经验类型，"2": 帖子栏目  (默认:1)
    public String native_ratio_type;//原生类型 "0": 壁纸类型(1:1/2:3/3:16/4:2/5:10/6:附加)，"1": 资讯经验类型，"2": 帖子栏目 (默认:1)
    public String area;//区域id (默认:-1)
    public String screenSize;
    public String device = ScreenUtils.getDevice();
    public String ua;
    public String hwd = ScreenUtils.getHardware();
}
