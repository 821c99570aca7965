/*
 * Recommendation list response. data holds a count and a list of Recomment entries, each
 * describing an article, link, video or live stream with its stream URLs, cover images, pricing
 * and counters.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GrowListResult extends BaseResult {

	public ReData data;

	public class ReData {

		public int count;
		public ArrayList<Recomment> list;

		public class Recomment implements Serializable{

			public int id;
			public String name;
			public String title;
			public String introduction;
			/**
			 * goodNum is kept as a string, while praiseNum is an int.
			 */
			public String goodNum;
			public String type;
			public String createdAt;
			public String updatedAt;
			public String streamId;
			public String stream;
			public String hub;
			public String rtmpPublishUrl;
			public String playbackUrl;
			public String status;
			public String headSculptureUrl;
			public boolean disabled;
			public int isVideo;
			public int isTop;
			public String linkUrl;
			public int postType;// 1=链接,2=文章
			/**
			 * picUrl is an array of picture URLs, read together with picType.
			 */
			public String[] picUrl;
			public int cat_id;
			public String recommendType;//1:动画 2：机构推荐
			public int payModule;//0:可以看  1：需要付费解锁
			public int wisdomnumber;//智慧数额
			public String sourceFrom;//文章来源
			public int wisdomQuantity;//智慧币
			public int joinNum;//推荐人数
			public int picType;//图片格式：1:大图 2:三图
			/**
			 * chatRoomInfo, roomTitle and stick arrive as JSON text inside strings and must be
			 * parsed separately before use.
			 */
			public String chatRoomInfo;//聊天室信息 json 格式
			public String roomTitle;// 直播标题 json 格式
			public String stick;//标签配色  json 格式
			public String liveRtmpUrl;//直播流
			public String snapShotImageUrl;//视频封面
			public String liveCover;//直播封面

			public int praiseNum;
		}
	}

}
