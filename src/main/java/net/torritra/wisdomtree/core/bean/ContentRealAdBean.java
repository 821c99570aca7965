package net.torritra.wisdomtree.core.bean;

import net.torritra.utils.ScreenUtils;

/**
 * Ad play report. The device fields are filled in when the object is created.
 */
public class ContentRealAdBean {

	// 公共
	public int ad_id;// 广告id
	public int child_id;// 宝宝id
	public int user_id;// 用户id
	public long timestamp; // 时间戳
	public long duration; // 播放时长
	public String version; // 版本号
	public String network;// 网络状态
	public String element;// 位置信息
	public String dpi; // 设备dpi
	/**
	 * Note the inverted meaning: 0 means playback finished.
	 */
	public int isok;// 媒体是否播放完毕0：完毕，1未完毕
	public String brand = ScreenUtils.getBrand();// 手机品牌
	public String model = ScreenUtils.getModel();// 手机型号
	public String sys_ver = "Android " + ScreenUtils.getSystemVersion();// 系统版本号

}
