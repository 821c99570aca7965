/*
 * Request fields for publishing a circle post: text, audio, video, link and picture content, plus
 * tags and target circles. circle_ids allows several circles in one request.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CirclePublishRequest extends BaseRequest {
	public String tags;  //具体格式是JSON数组，如["电视","超级","字节","1234"]，不能包含字母数字 - 下划线以外的其他符号
	public String share_link;
	public String link_url;
	public String link_pic;
	public String link_title;
	public String link_sub_title;
	public int    sync_to_child_circle;//标记是否同步到宝宝圈  0:不同步   1:同步
	
	public String circle_id;
	public String audio_url;
	public String content;
	public int    content_type;
	public int audio_time;
	public String video_url;
	public String topic_id;
	/**
	 * Each PicInfo carries the picture's URLs plus its capture address, time and device model.
	 */
	public ArrayList<PicInfo> pics;

	public ArrayList<String> circle_ids;// 圈id，城市圈传多个

	public static class PicInfo{
		public String addr;
		public String time;
		public String url;
		public String thumb;
		public String url_with_px;
		public String device_model;		 //图片拍摄手机机型
	}
}
