package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.CirclePublishRequest;
import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发表评论（文字、语音或图片）
 */
public class CircleV7CommentPublishRequest extends BaseRequest {

    public String circle_id;
    public String article_id;
    public String parent_id;        // 回复的一级评论
    public String to_comment_id;
    public int to_user_id;
    public String content;
    public String audio_url;
    public int audio_time;          // 秒
    public ArrayList<CirclePublishRequest.PicInfo> pics;
}
