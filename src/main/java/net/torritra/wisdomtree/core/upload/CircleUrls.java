/*
 * Collects endpoint URLs for circle articles, comments, likes, reports, sharing and the message
 * center as string constants. Most join ApiUrls.baseUrl with a path, while circleShare uses
 * ApiUrls.gatewayUrl. The values are static final and computed when this class is initialised, so
 * a later change to those ApiUrls fields does not reach them.
 */
package net.torritra.wisdomtree.core.upload;

import net.torritra.wisdomtree.net.ApiUrls;

public class CircleUrls {
    // 文章列表
    public static final String articleList = ApiUrls.baseUrl + "circle_v7/article/list";
    // 置顶文章接口
    public static final String articleTop = ApiUrls.baseUrl + "circle_v7/article/top";
    // 置顶文章列表
    public static final String articleTopList = ApiUrls.baseUrl + "circle_v7/article/top/list";

    // 屏蔽文章评论
    public static final String shieldComment = ApiUrls.baseUrl + "circle_v7/article_comment/app/shield";

    // 删除评论
    public static final String deleteComment = ApiUrls.baseUrl + "circle_v7/comment/delete";
    /**
     * A separate endpoint from deleteComment: this path is under article_comment, that one under
     * comment.
     */
    public static final String deleteArticleComment = ApiUrls.baseUrl + "circle_v7/article_comment/del"; // 删除文章评论

    // 点赞
    public static final String praiseArticle = ApiUrls.baseUrl + "circle_v7/article/praise";
    // 取消点赞
    public static final String cancelPraise = ApiUrls.baseUrl + "circle_v7/article/praise/cancel";

    // 成长圈发布微博限制
    public static final String articleAddLimit = ApiUrls.baseUrl + "circle_v7/article/add/limit";
    // 评论微博发送限制
    public static final String commentAddLimit = ApiUrls.baseUrl + "circle_v7/comment/add/limit";
    // 评论微博列表
    public static final String commentList = ApiUrls.baseUrl + "circle_v7/comment/list";

    /**
     * Lists the praises of an article, next to praiseArticle and cancelPraise above.
     */
    public static final String praiseList = ApiUrls.baseUrl + "circle_v7/article/praise/list";

    //文章详情
    public static final String articleView = ApiUrls.baseUrl + "circle_v7/article/view";
    // 增加评论
    public static final String addComment = ApiUrls.baseUrl + "circle_v7/comment/add";

    // 举报文章评论
    public static final String reportComment = ApiUrls.baseUrl + "circle_v7/article_comment/report";

    // 获取举报理由列表
    public static final String reportReasonList = ApiUrls.baseUrl + "circle_v7/report/reason/list";
    //获取所有消息中心各消息未读的条数
    public static final String noReadNum = ApiUrls.baseUrl + "public/bizmsg/noreadnum";
    /**
     * Plural counterpart of noReadNum, at its own path.
     */
    public static final String noReadNums = ApiUrls.baseUrl + "public/bizmsg/noreadnums";
    //获取消息中心列表
    public static final String bizMsgList = ApiUrls.baseUrl + "public/bizmsg/list";
    // 成长圈信息
    public static final String circleInfo = ApiUrls.baseUrl + "circle_v7/circle/info ";
    // 圈子文章分享信息
    public static final String articleShare = ApiUrls.baseUrl + "circle_v7/article/share";
    // 圈子分享信息
    public static final String circleShare = ApiUrls.gatewayUrl + "circle_v7/circle/share";
    // 班级圈列表（排序用）
    public static final String classCircleList = ApiUrls.baseUrl + "circle_v7/class/circle_list";
}
