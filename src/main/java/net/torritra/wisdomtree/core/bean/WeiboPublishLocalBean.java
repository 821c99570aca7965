/*
 * Holds one locally queued post while it is being published: local picture paths, uploaded URLs,
 * content fields, where it came from and its progress state. It implements Serializable so the
 * record can go through Java serialization.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.VideoDraftInfo;

public class WeiboPublishLocalBean implements Serializable {
    public String localId;//item唯一标识,用来删除
    public String status; //发布状态:0正在发布 1 已发布
    public String failReason;    //发布失败原因
    public String failDate;    //发布失败日期

    /**
     * Device file paths before upload; remotePicUrls holds URLs afterwards, and nothing here keeps
     * the two lists aligned by index.
     */
    public ArrayList<String> localPicPaths;
    public ArrayList<String> remotePicUrls;
    public String remoteAudioUrl;

    public int type;
    public int audio_time;
    public int source;
    public int content_type;
    public int maintype;
    public String audio_url;
    public String pics;
    public String link_title;
    public String link_sub_title;
    public String link_pic;
    public String link_url;
    public String link_info;
    public String topic_id;
    public String userKey;
    public boolean isSecret = false;//是否为隐私微博 仅省心网
    public int sync;//是否同步到空间儿0:不同步;1:同步
    public ArrayList<String> circle_ids; //关联成长圈集合 供空间儿请求
    public int circle_type;         // 微博所属类型0普通微博/1关联成长圈/2班级成长志/3班级指定成员成长志
    public String class_id;         //班级id 供成长志请求
    public String range; //传给动态 成长志等普通微博的参数，判断是哪个地方发布的微博
    public PublishFrom publishFrom;
    public String recipe_time;
    /**
     * Filled only for recipe posts, one RecipeBean per meal.
     */
    public List<RecipeBean> recipe;//"[{"meal":"菜品类型","dishs":"菜品列表"}]"
    public String video_name;
    public String video__thumb_pic;
    public VideoDraftInfo draftInfo;

    public String circle_name;

    /**
     * Every new instance starts in CREATE; the enum below lists CREATE, START, INPROGRESS, FAIL
     * and SUC.
     */
    public PushlishState state = PushlishState.CREATE;
    public int client_type;
    public String timeline_school_id;
    public String autho_name;
    public String keyword;
    /**
     * Starts as an empty string rather than null.
     */
    public String circle_id = "";

    public enum PublishFrom {
        DYNAMIC,//动态
        GROWTH,//成长志
        CIRCLE,//关联成长圈(断点续传>2M微博)
        COOK//今日食谱
    }

    public enum PushlishState {
        CREATE,//未开始
        START,//开始发布
        INPROGRESS,//正在发布
        FAIL,//发布失败
        SUC//发布成功
    }

    public int user_id;
    public String mongo_timeline_id;
}
