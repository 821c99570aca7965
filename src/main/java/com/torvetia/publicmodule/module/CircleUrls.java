/*
 * Holds the endpoint addresses used for requests (RecommendCircleAdapter, for one, posts to
 * joinCircleUrl through HttpRequester). Each is a public static final String built by appending a
 * relative path to a base URL from ApiUrls. Most paths hang off ApiUrls.baseUrl; openRegisterUrl
 * and CHILDREN_LIST_URL use ApiUrls.userBaseUrl, the two growUp entries and sendSmsUrl use
 * ApiUrls.ugcBaseUrl, messageEntranceDelUrl uses ApiUrls.serviceBaseUrl, and ffxyPageUrl is an
 * absolute address. Every value is computed once, when the class is first initialized, from
 * whatever the ApiUrls fields hold at that moment. The block at the end adds second names for
 * existing entries rather than new paths.
 */
package com.torvetia.publicmodule.module;

import net.torritra.wisdomtree.net.ApiUrls;

/**
 * Static-only holder whose fields are read as CircleUrls.name. Initializers run top to bottom
 * during class initialization, so ffxyPageUrl calls System.currentTimeMillis() exactly once. If
 * the class loads at 1000 ms, every read for the life of the process ends in r=1000, not a fresh
 * value per request. circleCommentAddAltUrl, circleDetailShareAltUrl and circleSignAltUrl repeat
 * the path of an earlier field as a separate literal, so editing one of the pair leaves the other
 * unchanged and both must be edited to move that endpoint.
 */
public class CircleUrls {
    //创建朋友圈的默认图片接口
    public static final String circleDefaultGraphicUrl = ApiUrls.baseUrl + "circle/create_circle/getCircleDefaultGraphic";
    //创建朋友圈的分类
    public static final String circleCategoryUrl = ApiUrls.baseUrl + "circle/create_circle/getCircleCategory";
    //创建朋友圈
    public static final String newCircleUrl = ApiUrls.baseUrl + "circle/create_circle/newCircle";
    //用户自建圈子列表接口
    public static final String userCircleListUrl = ApiUrls.baseUrl + "circle/user_circle/getUserCircleList";
    //用户推荐圈子列表
    public static final String userIndexCircleUrl = ApiUrls.baseUrl + "circle/user_circle/getUserIndexCircle";
    //圈子推荐列表
    public static final String recomCircleListUrl = ApiUrls.baseUrl + "circle/rec_circle/cGetRecomCircleList";
    //退出朋友圈
    public static final String exitCircleUrl = ApiUrls.baseUrl + "circle/friend_circle/exitCircle";
    //全部圈子列表
    public static final String allCircleListUrl = ApiUrls.baseUrl + "circle/search/cGetAllCircleList";
    //加入圈子
    public static final String joinCircleUrl = ApiUrls.baseUrl + "circle/friend_circle/joinCircle";
    //发送动态
    public static final String sendCircleDynamicUrl = ApiUrls.baseUrl + "circle/circles/sendCircleDynamic";
    //朋友圈详情接口
    public static final String circleDetailUrl = ApiUrls.baseUrl + "circle/circle_detail";
    //朋友圈签到
    public static final String circleSignUrl = ApiUrls.baseUrl + "circle/circles/sign";
    //点赞
    public static final String circlePraiseUrl = ApiUrls.baseUrl + "circle/circle_comment/praise";
    //朋友圈详情分享
    public static final String circleDetailShareUrl = ApiUrls.baseUrl + "circle/circle_detail_share";
    //朋友圈话题分享
    public static final String circleSubjectDetailShareUrl = ApiUrls.baseUrl + "circle/circle_subject_detail_share";
    //朋友圈话题详情
    public static final String circleSubjectDetailUrl = ApiUrls.baseUrl + "circle/circle_subject_detail";
    //朋友圈评论
    public static final String circleCommentAddUrl = ApiUrls.baseUrl + "circle/circle_comment/add";
    //收藏
    public static final String circleCollectUrl = ApiUrls.baseUrl + "circle/circles/collect";
    //删除
    public static final String circleDeleteUrl = ApiUrls.baseUrl + "circle/circles/delete";
    //查看家园信息
    public static final String circleInfoUrl = ApiUrls.baseUrl + "circle/create_circle/getCircleInfo";
    //文章置顶
    public static final String circleTopUrl = ApiUrls.baseUrl + "circle/circles/top";
    //修改家园信息
    public static final String modifyCircleInfoUrl = ApiUrls.baseUrl + "circle/create_circle/modifyCircleInfo";
    //修改家园logo
    public static final String modifyCircleLogoUrl = ApiUrls.baseUrl + "circle/create_circle/modifyCircleLogo";
    //家园举报
    public static final String circleReportUrl = ApiUrls.baseUrl + "circle/circle_report/report";
    //查询圈子成员列表
    public static final String friendCircleUserUrl = ApiUrls.baseUrl + "circle/friend_circle/getCircleUser";
    //踢出圈子
    public static final String removeCircleUserUrl = ApiUrls.baseUrl + "circle/friend_circle/removeCircleUser";
    //家园删除评论
    public static final String circleCommentDeleteUrl = ApiUrls.baseUrl + "circle/circle_comment/delete";
    //我的收藏
    public static final String myCollectionUrl = ApiUrls.baseUrl + "circle/paradise_list/MyCollection";
    //修改密码
    public static final String resetPwdUrl = ApiUrls.baseUrl + "circle/resetpwd/cResetPwd";
    //请求邀请码接口
    public static final String inviteSetUrl = ApiUrls.baseUrl + "user/login_v5/invite_set";
    //完善信息
    public static final String perfectInformationUrl = ApiUrls.baseUrl + "circle/paradise_list/PerfectInformation";
    //获取个人昵称
    public static final String nicknameUrl = ApiUrls.baseUrl + "circle/paradise_list/GetNickname";
    //修改完善信息
    public static final String updatePerfectInformationUrl = ApiUrls.baseUrl + "circle/paradise_list/UpdtaPerfectInformation";
    //园区列表
    public static final String kindergartenListUrl = ApiUrls.baseUrl + "circle/kindergarten_list";
    //朋友日志列表
    public static final String friendJournalUrl = ApiUrls.baseUrl + "diary/journal/friend_journal";
    //周边家长
    public static final String nearbyParentsUrl = ApiUrls.baseUrl + "circle/nearby/cNearbyParents";
    //周边学校
    public static final String nearbySchoolUrl = ApiUrls.baseUrl + "circle/nearby/cNearbySchool";
    //查找朋友
    public static final String friendFindUrl = ApiUrls.baseUrl + "circle/friend_operation/find";
    //邀请通讯录已安装用户加入成长村
    public static final String inviteMobileUserUrl = ApiUrls.baseUrl + "circle/friend_operation/inviteMobileTorvetiaUser";
    //通讯录列表
    public static final String mobileNumberListUrl = ApiUrls.baseUrl + "circle/friend_operation/getMobileNumberList";
    //我的好友列表
    public static final String friendListUrl = ApiUrls.baseUrl + "circle/friend_operation/getFriendList";
    //收到的邀请列表
    public static final String invitedFriendsListUrl = ApiUrls.baseUrl + "circle/friend_operation/getInvitedFriendsList";
    //接受或拒绝加入朋友圈的邀请
    public static final String acceptOrRefuseInvitionUrl = ApiUrls.baseUrl + "circle/friend_operation/acceptOrRefuseFriendInvition";
    //删除邀请
    public static final String removeInventorUrl = ApiUrls.baseUrl + "circle/friend_operation/removeInventor";
    //星标好友列表
    public static final String listFavoriteUrl = ApiUrls.baseUrl + "circle/friend_operation/listFavorite";
    //设置或取消星标好友
    public static final String setOrCancelFavoriteUrl = ApiUrls.baseUrl + "circle/friend_operation/setOrCancelFavorite";
    //设置好友备注名
    public static final String setFriendRemarksUrl = ApiUrls.baseUrl + "circle/friend_operation/setFriendRemarks";
    //孩子进入日志更新孩子
    public static final String updateChildInfoUrl = ApiUrls.baseUrl + "diary/change_child_info/update";
    //日志列表
    public static final String journalUrl = ApiUrls.baseUrl + "diary/journal";
    //日志发布
    public static final String statusesUpdateUrl = ApiUrls.baseUrl + "statuses/update";
    //日志头部接口
    public static final String journalHeadUrl = ApiUrls.baseUrl + "diary/journal/journal_head";
    //日志评论
    public static final String journalCommentSaveUrl = ApiUrls.baseUrl + "diary/journal_comment/save";
    //日志评论删除
    public static final String deleteCommentUrl = ApiUrls.baseUrl + "diary/journal_comment/delete";
    //日志点赞
    public static final String savePraiseUrl = ApiUrls.baseUrl + "diary/journal_praise/save_praise";
    //日志删除赞
    public static final String cancelPraiseUrl = ApiUrls.baseUrl + "diary/journal_praise/del_praise";
    // 日志详情
    public static final String journalDetailUrl = ApiUrls.baseUrl + "diary/journal/journal_detail";
    // 删除日志
    public static final String deleteDiaryUrl = ApiUrls.baseUrl + "diary/journal/journal_del";
    // 日志设为私密/隐私
    public static final String diarySecretUrl = ApiUrls.baseUrl + "diary/journal/journal_secret";
    //保存添加孩子性状接口
    public static final String addChildGrowthUrl = ApiUrls.baseUrl + "circle/set_child_growth/add_child_growth";
    //单个孩子性状保存接口
    public static final String saveChildGrowthUrl = ApiUrls.baseUrl + "circle/set_child_growth/save_child_growth";
    //展示孩子性状接口
    public static final String GROWTH_RECORDS_URL = ApiUrls.baseUrl + "circle/set_child_growth/get_child_growth";
    //删除孩子性状接口
    public static final String delChildGrowthUrl = ApiUrls.baseUrl + "circle/set_child_growth/del_child_growth";
    //性状分享
    public static final String shareGrowthUrl = ApiUrls.baseUrl + "circle/growth_share/cShareGrowth";
    //家长圈子话题
    public static final String parentsCircleSubjectUrl = ApiUrls.baseUrl + "circle/parents_home_page/cGetParentsCircleSubject";
    //删除取消关注
    public static final String delUserFollowUrl = ApiUrls.baseUrl + "circle/friend_circle/del_user_follow";
    //动态更新孩子信息接口
    public static final String CHILDREN_LIST_URL = ApiUrls.userBaseUrl + "user/children_in_journal";
    //家园消息提醒列表
    public static final String circleMessageRemindListsUrl = ApiUrls.baseUrl + "circle/circle_message_remind/lists";
    //家园消息提醒删除
    public static final String circleMessageRemindDeleteUrl = ApiUrls.baseUrl + "circle/circle_message_remind/delete";
    //按圈子ID或名称搜索
    public static final String searchCircleByIdOrNameUrl = ApiUrls.baseUrl + "circle/search/cSearchCircleByIdORName";
    //朋友圈
    public static final String friCircleListUrl = ApiUrls.baseUrl + "circle/fri_circle/cGetFriCircleList";
    //评论
    public static final String circleCommentAddAltUrl = ApiUrls.baseUrl + "circle/circle_comment/add";
    //分享
    public static final String circleDetailShareAltUrl = ApiUrls.baseUrl + "circle/circle_detail_share";
    //家园消息提醒接口
    public static final String circleMessageRemindAddUrl = ApiUrls.baseUrl + "circle/circle_message_remind/add";
    //朋友圈签到
    public static final String circleSignAltUrl = ApiUrls.baseUrl + "circle/circles/sign";
    //注册
    public static final String registerUrl = ApiUrls.baseUrl + "user/register";
    //开放注册
    public static final String openRegisterUrl = ApiUrls.userBaseUrl + "user/open_register";
    //开启会员
    public static final String openingOfTheMemberUrl = ApiUrls.baseUrl + "circle/paradise_list/OpeninGofTheMember";
    //获取十张图片
    public static final String tenPicUrl = ApiUrls.baseUrl + "circle/paradise_list/GetTenPic";
    //推荐给朋友
    public static final String recommendToFriendUrl = ApiUrls.baseUrl + "circle/paradise_list/RecommendToFriend";
    //广告
    public static final String circleAdsUrl = ApiUrls.baseUrl + "circle/circle_ads/get_circle_ads";
    //须知页面
    public static final String ffxyPageUrl = "https://s0.growth.example/5.0/ffxy.html?r=" + System.currentTimeMillis() ;
    //邀请朋友圈好友
    public static final String inviteCircleFriendUrl = ApiUrls.baseUrl + "circle/friend_operation/inviteCircleFriend";
    //成长足迹接口
    //设置成长足迹
    public static final String setSchoolFinishUrl = ApiUrls.baseUrl + "school/school_finish/setSchoolFinish";
    //删除成长足迹
    public static final String delSchoolFinishUrl = ApiUrls.baseUrl + "school/school_finish/delSchoolFinish";
    //客服
    public static final String meiqiaUrl = ApiUrls.baseUrl + "meiqia";
    //发布动态接口
    public static final String releaseDynamicUrl = ApiUrls.baseUrl + "circle/paradise_list/IReleaseTheDynamic";

    // 获取用户孩子列表
    public static final String userChildUrl = ApiUrls.baseUrl + "child/child_list/getUserChild";
    
    // 我收到的赞、评论
    public static final String userFlowerUrl = ApiUrls.baseUrl + "circle/user_flower";
    /*新成长乐园接口*/
    //获取孩子信息
    public static final String growUpChildInfoUrl= ApiUrls.ugcBaseUrl + "v1/ugc/growUp/getChildInfo";
    //推荐页面
    public static final String growUpRecommendListUrl= ApiUrls.ugcBaseUrl + "v1/ugc/growUp/getRecommendList";
    //发送注册短信
    public static final String sendSmsUrl = ApiUrls.ugcBaseUrl + "service/v3/user/regist/send_sms";
    //删除消息入口
    public static final String messageEntranceDelUrl = ApiUrls.serviceBaseUrl + "service/v3/message/entrance/del";

    // 同一接口的其他叫法
    public static final String dynamicPraiseUrl = circlePraiseUrl;
    /**
     * Each alias copies the value of the field named on the right. Aliases must stay below their
     * targets, because Java rejects an initializer that names a later static field by its simple
     * name as an illegal forward reference. This one resolves to circle/circles/delete under
     * baseUrl.
     */
    public static final String deleteDynamicUrl = circleDeleteUrl;
    /**
     * Same string as circleCollectUrl, the circle/circles/collect endpoint.
     */
    public static final String collectDynamicUrl = circleCollectUrl;
    /**
     * Same string as circleReportUrl, circle/circle_report/report under baseUrl.
     */
    public static final String reportDynamicUrl = circleReportUrl;
    /**
     * Resolves to the diary path diary/journal_comment/save, not the circle comment endpoint. The
     * circle comment alias is on the next line, and choosing the wrong one sends the comment to
     * the other path.
     */
    public static final String addCommentUrl = journalCommentSaveUrl;
    /**
     * Reaches circle/circle_comment/add through circleCommentAddAltUrl, whose text matches
     * circleCommentAddUrl, so this alias and circleCommentAddUrl are equal by equals() though
     * declared separately.
     */
    public static final String addCircleCommentUrl = circleCommentAddAltUrl;
    /**
     * Circle comment delete (circle/circle_comment/delete); the diary comment delete is
     * deleteCommentUrl, a different path under diary/journal_comment.
     */
    public static final String deleteDynamicCommentUrl = circleCommentDeleteUrl;
    /**
     * Same string as recommendToFriendUrl, circle/paradise_list/RecommendToFriend.
     */
    public static final String shareFriendUrl = recommendToFriendUrl;
    /**
     * Alias for journalUrl, the bare diary/journal path. journalHeadUrl, journalDetailUrl,
     * deleteDiaryUrl, diarySecretUrl and friendJournalUrl all extend that same prefix with a
     * further segment.
     */
    public static final String DIARY_LIST_URL = journalUrl;
    /**
     * Maps to diary/journal/journal_head, the same value as journalHeadUrl.
     */
    public static final String GROW_INFO_URL = journalHeadUrl;
    /**
     * Maps to circle/friend_operation/getFriendList, the same value as friendListUrl.
     */
    public static final String MY_FRIENDS_URL = friendListUrl;
}
