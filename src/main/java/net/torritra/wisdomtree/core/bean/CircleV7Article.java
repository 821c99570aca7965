/*
 * Describes one circle feed item as parsed from the server, covering ordinary posts, topic posts
 * and promoted entries in one flat Serializable class. Nested types hold the content parts (text,
 * pictures, video, audio, link, check-in), the author, praises, comments, permissions and topic
 * data. Admodel entries in ads are converted by toADBean into the shared banner type, so ad
 * display code can reuse them.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.TargetNativeInfo;

public class CircleV7Article implements Serializable {
    public String circle_id;
    public String circle_name;
    public int circle_type;
    public String article_id; // article的id
    public String id;
    public String name; // 用于话题圈子
    public String title;
    public String picture;
    public Content content;
    public Author author;
    public ArrayList<Praise> praises;
    public ArrayList<Comment> comments;
    public ArrayList<String> keywords;
    public String create_time;
    public String create_time_milli;
    public String http_method; //http请求类型POST GET, 默认GET
    public String click_callback_url; // 圈子推广位的点击监测接口
    public String exposure_url; // 圈子推广位的曝光监测接口
    public String exposure_callback_url; // 圈子推广位的曝光监测接口
    public ArrayList<Region> regions;
    public int jumpType; //0:无跳转，1->H5，2->应用内
    public int is_exposure;
    public int open_type;//1: 应用内，2：浏览器
    public String instructions; // 操作提示
    /**
     * Monitoring URLs grouped under integer keys, each key mapping to an array of URLs. Both maps
     * stay null unless the server sends them.
     */
    public HashMap<Integer, String[]> exposure = null;
    public HashMap<Integer, String[]> click_callback = null;
    public String closeCallBack;

    public int user_role;  // 个人圈，私有字段， 2 ： 管理员
    public TopicInfo topicCircleVo; // 话题信息
    public OperateRole role;  // 操作数据

    public String deepLink;  //深度链接
    public String link;
    public String pic;
    public String linkTitle;
    public String desc;
    public String link_info;

    public String source;
    public int topicId;  // 来源话题id
    public String avatar;  //圈子头像
    public int comments_num;
    public int praises_num;
    public int content_type; // 言记动态额外的属性,0图文 1 广告
    public int type;
    public int adType; // 广告类型，1->白名单,2->黑名单,3->标签
    public String tag_pic; // 标签图标
    public ArrayList<String> tags;  // 用于圈子分享，好事分享新增字段
    public int can_join;            // 是否可加入 0不可加入，1可加入,圈子使用改字段
    public boolean videoFlag;// 视频标签（是否播放视频）
    public boolean share_to_timeline; // 是否需要同步到租户圈（用于圈子）
    public boolean praised;  // 是否已经点赞

	public String recipe_time; // 食谱时间
    /**
     * Starts as an empty list, so an item without ads can be iterated without a null check, though
     * a parsed payload may replace it.
     */
    public List<CircleV7Article.Admodel> ads = new ArrayList<CircleV7Article.Admodel>();

    public int is_essence = 0;// 是否为精华 0:不是; 1:是

    /**
     * An id and name pair held in regions.
     */
    public static class Region implements Serializable {
        public String id;
        public String name;
    }

    /**
     * Permission flags the current user has on this item. Each is false when absent.
     */
    public static class OperateRole implements Serializable {
        public boolean canReply;  // 是否可以评论
        public boolean canDel;    // 是否管理员删除
        public boolean canBlock;  // 是否管理员踢出
        public boolean canTop;    // 是否可以Top
        public boolean canReport; // 是否可以投诉
        public boolean canShare;//是否可以分享
    }

    /**
     * Unlike the other nested types, Admodel is an inner class, so each instance is tied to an
     * enclosing CircleV7Article.
     */
    public class Admodel implements Serializable {
        public boolean videoFlag;// 视频标签（是否播放视频）
        public String id; //广告ID
        public String keyWord; //关键字
        public String link; // 广告链接
        public TargetNativeInfo linkNative; // 应用内
        public String picture; // 广告图片
        public String ownercode; //代码位
        public String point; //点位
        public int countType; //曝光计算方式。 1:播放一次算曝光。2:播放5秒算曝光
        public int is_exposure; //广告点显示时是否需要曝光。1:直接曝光 2:点击时曝光 0:不曝光
        public String videoPath;  // 视频路径
        public String picRatio; // 首图片比例（前端）(w:h):(1:1), (16:9)
        //反应监测
        public HashMap<Integer, String[]> exposure = null; //视频 > 图片
        public HashMap<Integer, String[]> click_callback = null; //点击
        public HashMap<Integer, String[]> playCallback = null;// 视频有效播放

        /**
         * Copies the ad's fields into a new BannerImg: link becomes target, picture becomes url,
         * linkNative becomes targetNative, and title is always empty. The three callback maps are
         * assigned by reference, so the banner and this ad share them.
         */
        public BannerADsResult.BannerImg toADBean() {
            BannerADsResult.BannerImg banner = new BannerADsResult.BannerImg();
            banner.id = this.id;
            banner.target = this.link;
            banner.url = this.picture;
            banner.title = "";
            banner.is_exposure = this.is_exposure;
            banner.exposure = this.exposure;
            banner.click_callback = this.click_callback;
            banner.keyWord = this.keyWord;
            banner.point = this.point;
            banner.ownercode = this.ownercode;
            banner.countType = this.countType;
            banner.videoFlag = this.videoFlag;
            banner.picRatio = this.picRatio;
            banner.playCallback = this.playCallback;
            banner.targetNative = linkNative;

            // videoPath is copied only when set, so an ad without video leaves the banner's own
            // videoPath default in place.
            if(videoPath != null){  // 该广告有视频
                banner.videoPath = videoPath;
            }
            return banner;
        }
    }

    /**
     * Share parameters. The article id appears both as the int articleId and as the string
     * article_id.
     */
    public static class ShareLinkInfo implements Serializable {

        public int commentType;
        public int articleId;
        public String share_title;
        public String share_url;
        public String share_image_url;
        public String share_sub_title;
        public String article_id;
        public String circle_id;
        public String recipe_time;
    }

    /**
     * Content parts of a post or comment, each held in its own field. clock_in holds check-in
     * data.
     */
    public static class Content implements Serializable {
        public String text;
        public ArrayList<Pic> pics;
        public Video video;
        public Audio audio;
        public Link link;
        public String share_link;
        public PunchCard clock_in;
    }

    /**
     * The empty constructor leaves all fields null. The other constructor sets the three URLs and
     * resource_id, with resource_id passed last.
     */
    public static class Pic implements Serializable {
        public String url;
        public String thumb;
        public String url_with_px;
        public String resource_id;

        public Pic() {
        }

        public Pic(String url, String thumb, String url_with_px, String resource_id) {
            this.resource_id = resource_id;
            this.url = url;
            this.thumb = thumb;
            this.url_with_px = url_with_px;
        }
    }

    public static class Video implements Serializable {
        public String bucket;
        public String domain;
        public String url;

        public String getVideoUrl() {
            return "http://" + bucket + "." + domain + url;
        }
    }

    public static class Audio implements Serializable {
        public String url;
        public int audio_time;
    }

    public static class Link implements Serializable {
        public String pic_url;
        public String url;
        public String title;
        public String sub_title;
    }

    public static class Author implements Serializable {
        public int id;
        public int type;
        public String avatar;
        public int sex; // 1男 2女
        public String nick;
        public int is_vip; // 该用户是否是vip用户
    }

    /**
     * One praising user in praises. praises_num holds the count separately.
     */
    public static class Praise implements Serializable {
        public String nick;
        public int user_id;
    }

    /**
     * An entry in the comment list that reuses Content for its body, with optional thumb and pic
     * images.
     */
    public static class Comment implements Serializable {
        public String to_user_nick;
        public String author_nick;
        public int    to_user_id;
        public int    author_id;
        public Content content; // 目前content取其中的text
		public String thumb;
		public String pic;
    }

    /**
     * Topic data referenced by topicCircleVo. topicId and can_join repeat fields that also exist
     * on the article itself.
     */
    public static class TopicInfo implements Serializable {
        public int topicId;
        public int can_join;
        public String id;
        public String name;
        public String topic;
        public int type; // 官方圈子的具体分类
    }

    /**
     * Check-in data held in Content.clock_in: a title, a count and its unit.
     */
    public static class PunchCard implements Serializable {
        public String title;
        public int times;
        public String unit;
    }
}
