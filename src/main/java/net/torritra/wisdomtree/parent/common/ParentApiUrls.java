/*
 * Holds the endpoint addresses used by the parent side of the app. Each address is built once, at
 * class initialization, by appending a path to one of several roots. ApiUrls.baseUrl serves the
 * v2/v3 message-center and configure routes. ApiUrls.gatewayUrl serves most business, user,
 * content and childrobot routes. ApiUrls.userServiceUrl serves the user/ routes, and the local
 * circleBaseUrl serves the circle_v7 routes. Static initializers run in declaration order, so the
 * base fields are set before the constants that read them, and the final four fields repeat
 * existing addresses under other names.
 */
package net.torritra.wisdomtree.parent.common;

import net.torritra.wisdomtree.net.ApiUrls;

/**
 * All members are static, and circleBaseUrl and publicBaseUrl are the only non-final fields.
 * Reassigning circleBaseUrl after class initialization changes none of the circle constants below,
 * because each was concatenated once from the value it had at that time.
 */
public class ParentApiUrls {
    /**
     * 圈子接口地址
     */
    public static String circleBaseUrl = ApiUrls.gatewayUrl + "circle_v7/";

    /**
     * Public 接口地址
     */
    public static String publicBaseUrl = ApiUrls.gatewayUrl + "public/";

    /**
     * 消息中心-我的邀请
     */
    public static final String inviteListUrl = ApiUrls.baseUrl + "service/v3/message/invite/list";

    /**
     * 消息中心-我的邀请同意
     */
    public static final String inviteConfirmUrl = ApiUrls.baseUrl + "service/v3/message/invite/confirm";
    /**
     * 消息中心-我的邀请拒绝
     */
    public static final String inviteRefuseUrl = ApiUrls.baseUrl + "service/v3/message/invite/refuse";
    /**
     * 消息中心-我的邀请删除
     */
    public static final String inviteDelUrl = ApiUrls.baseUrl + "service/v3/message/invite/del";
    /**
     * 消息中心-我的邀请详情
     */
    public static final String inviteInfoUrl = ApiUrls.baseUrl + "service/v3/message/invite/info";

    /**
     * 消息中心-我的入园
     */
    public static final String entranceListUrl = ApiUrls.baseUrl + "service/v3/message/entrance/list";
    /**
     * 消息中心-我的入园（全部）
     */
    public static final String entranceAllUrl = ApiUrls.baseUrl + "service/v3/message/entrance/all";
    /**
     * 消息中心-我的入园审核通过
     */
    public static final String entranceConfirmUrl = ApiUrls.baseUrl + "service/v3/message/entrance/confirm";
    /**
     * 消息中心-我的入园审核拒绝
     */
    public static final String entranceRefuseUrl = ApiUrls.baseUrl + "service/v3/message/entrance/refuse";
    /**
     * 消息中心-我的入园审核删除
     */
    public static final String entranceDelUrl = ApiUrls.baseUrl + "service/v3/message/entrance/del";
    /**
     * 消息中心-我的入园详情
     */
    public static final String entranceInfoUrl = ApiUrls.baseUrl + "service/v3/message/entrance/info";
    /**
     * 认证
     */
    public static final String parentAuthUrl = ApiUrls.gatewayUrl + "v1/business/parent/auth";
    /**
     * 活动推送信息
     */
    public static final String activityPushInfoUrl = ApiUrls.gatewayUrl + "v1/business/parent/getActivityPushInfo";
    /**
     * 订单详情
     */
    public static final String orderInfoUrl = ApiUrls.gatewayUrl + "v1/business/parent/getOrderInfo";
    /**
     * 订单管理---参加活动
     */
    public static final String activityEnteredUrl = ApiUrls.gatewayUrl + "v1/business/parent/enteredForActivity";
    /**
     * 订单管理---评论活动
     */
    public static final String activityEvaluateUrl = ApiUrls.gatewayUrl + "v1/business/parent/evaluateActivity";
    /**
     * 添加订单
     */
    public static final String addOrderUrl = ApiUrls.gatewayUrl + "v1/business/parent/addOrder";
    /**
     * 支付订单
     */
    public static final String payOrderUrl = ApiUrls.gatewayUrl + "v1/business/parent/payOrder";
    /**
     * 获取订单
     */
    public static final String getOrderUrl = ApiUrls.gatewayUrl + "v1/business/parent/getOrder";
    /**
     * 运营管理--分享活动
     */
    public static final String shareActivityUrl = ApiUrls.gatewayUrl + "v1/business/parent/shareActivity";
    /**
     * 活动列表
     */
    public static final String activityListUrl = ApiUrls.gatewayUrl + "v1/business/parent/getActivityList";
    /**
     * 活动类型
     */
    public static final String activityTypeUrl = ApiUrls.gatewayUrl + "v1/business/parent/activityType";
    /**
     * 评论列表
     */
    public static final String evaluationListUrl = ApiUrls.gatewayUrl + "v1/business/parent/getEvaluationList";
    /**
     * 家长端：绑定设备时验证能否连接网络
     */
    public static final String SMART_NET_STATUS = ApiUrls.gatewayUrl + "childrobot/smartfunny/v1/device/validateConnectNetWork";

    /**
     * Child lookup in the same childrobot/smartfunny/v1 gateway route family as SMART_NET_STATUS,
     * under the child/ segment instead of device/.
     */
    public static final String SMART_CHILD_INFO = ApiUrls.gatewayUrl + "childrobot/smartfunny/v1/child/get";

    /**
     * 家长端 获取首页列表
     */
    public static final String SMART_ALBUM_LIST = ApiUrls.gatewayUrl + "childrobot/smartfunny/v1/home/getList";

    /**
     * 设备绑定
     */
    public static final String deviceBindUrl = ApiUrls.gatewayUrl + "childrobot/smartfunny/v1/device/bind";

    /**
     * Binding check on the child/ segment. SMART_BIND_DEVICE below runs the same validateBind
     * action on the device/ segment, so these are two separate endpoints despite the shared action
     * name.
     */
    public static final String SMART_BIND_STATUS = ApiUrls.gatewayUrl + "childrobot/smartfunny/v1/child/validateBind";

    /**
     * Device-side counterpart of SMART_BIND_STATUS; the bind request itself goes to deviceBindUrl,
     * which shares the device/ segment.
     */
    public static final String SMART_BIND_DEVICE = ApiUrls.gatewayUrl + "childrobot/smartfunny/v1/device/validateBind";

    /**
     * 版本配置信息入口
     */
    public static final String configureEntryUrl = ApiUrls.baseUrl + "service/v2/configure/entry";

    /**
     * 我的班级信息
     */
    public static final String myClassInfoUrl = ApiUrls.baseUrl + "service/v2/configure/myclassinfo";

    /**
     * 成长看点
     */
    public static final String growUpLookInfoUrl = ApiUrls.gatewayUrl + "v1/ugc/growUp/getLookInfo";

    /**
     * Companion of growUpLookInfoUrl under the same v1/ugc/growUp gateway path, requesting
     * getContentLink instead of getLookInfo.
     */
    public static final String growUpContentLinkUrl = ApiUrls.gatewayUrl + "v1/ugc/growUp/getContentLink";

    /**
     * Registration routes from here through registSetUserInfoUrl share the gateway prefix
     * service/v3/user/regist/. The exception is isBindThirdAccountUrl, which sits directly under
     * service/v3/user/.
     */
    public static final String registOpenUrl = ApiUrls.gatewayUrl + "service/v3/user/regist/open";

    public static final String isBindThirdAccountUrl = ApiUrls.gatewayUrl + "service/v3/user/is_bind_third_account";

    /**
     * Mobile check step; CHECK_MOBILE_CODE below is a separate check_mobile_code route under the
     * same regist/ prefix.
     */
    public static final String registCheckMobileUrl = ApiUrls.gatewayUrl + "service/v3/user/regist/check_mobile";

    public static final String CHECK_MOBILE_CODE = ApiUrls.gatewayUrl + "service/v3/user/regist/check_mobile_code";

    /**
     * 创建用户
     */
    public static final String registCreateUserUrl = ApiUrls.gatewayUrl + "service/v3/user/regist/create_user";
    /**
     * 设置用户信息
     */
    public static final String registSetUserInfoUrl = ApiUrls.gatewayUrl + "service/v3/user/regist/set_userinfo";

    /**
     * Account-setting routes from here through resetPasswordUrl share the gateway prefix
     * service/v3/user/setting/. GE_V7_BIND at the end of the class holds the same address as
     * bindUrl.
     */
    public static final String thirdAccountListUrl = ApiUrls.gatewayUrl + "service/v3/user/setting/third_account_list";

    public static final String unbindUrl = ApiUrls.gatewayUrl + "service/v3/user/setting/unbind";

    public static final String bindUrl = ApiUrls.gatewayUrl + "service/v3/user/setting/bind";
    /**
     * 重置登录密码
     */
    public static final String resetPasswordUrl = ApiUrls.gatewayUrl + "service/v3/user/setting/reset_password";
    /**
     * 邀请支持列表
     */
    public static final String userSubtypesUrl = ApiUrls.gatewayUrl + "service/v3/user/subtypes";
    /**
     * 获取邀请H5链接
     */
    public static final String inviteH5LinkUrl = ApiUrls.gatewayUrl + "service/v3/user/invite/h5_link";
    /**
     * 邀请/入园进度列表
     */
    public static final String inviteProcessingsUrl = ApiUrls.gatewayUrl + "service/v3/user/invite/processings";
    /**
     * 同意入园邀请
     */
    public static final String userInviteConfirmUrl = ApiUrls.gatewayUrl + "service/v3/user/invite/confirm";
    /**
     * 添加更多孩子
     */
    public static final String ADD_CHILD_INFO = ApiUrls.gatewayUrl + "service/v3/user/child/add";

    /**
     * Routes from here through refreshCacheUrl are built on ApiUrls.userServiceUrl instead of the
     * gateway, with paths starting at user/.
     */
    public static final String inviteNewCancelUrl = ApiUrls.userServiceUrl + "user/invite_new/cannel";

    /**
     * Reject, again and the cancel route above are three actions under the same user/invite_new/
     * path.
     */
    public static final String inviteNewRejectUrl = ApiUrls.userServiceUrl + "user/invite_new/reject";

    public static final String inviteNewAgainUrl = ApiUrls.userServiceUrl + "user/invite_new/again";

    public static final String editUserSubtypeUrl = ApiUrls.userServiceUrl + "user/edit_user_subtype";

    public static final String invitationMembersUrl = ApiUrls.userServiceUrl + "user/invitation/members";

    /**
     * REFRESH_USER_CACHE at the end of the class holds this same address.
     */
    public static final String refreshCacheUrl = ApiUrls.userServiceUrl + "user/refresh_cache";

    /**
     * Back on the gateway root: the first-login class route under service/v3/user/first/login/.
     */
    public static final String firstLoginClassUrl = ApiUrls.gatewayUrl + "service/v3/user/first/login/class";

    /**
     * Unlike the message/invite routes near the top, which are built on ApiUrls.baseUrl, remove
     * and pass are built on the gateway root.
     */
    public static final String inviteRemoveUrl = ApiUrls.gatewayUrl + "service/v3/message/invite/remove";

    public static final String invitePassUrl = ApiUrls.gatewayUrl + "service/v3/message/invite/pass";

    /**
     * Circle routes from here through articleAllowClockInUrl are appended to circleBaseUrl, so
     * each resolves to gatewayUrl + circle_v7/ + path. Most continue with circle/, while
     * user/list, invite/share, invite/add and article/allow_clock_in branch off directly.
     */
    public static final String circleMyListUrl = circleBaseUrl + "circle/my/list";

    public static final String circleSearchListUrl = circleBaseUrl + "circle/front/search/list";

    public static final String circleRecommendListUrl = circleBaseUrl + "circle/recommend/list";

    public static final String circleInfoAltUrl = circleBaseUrl + "circle/info ";

    public static final String circleJoinUrl = circleBaseUrl + "circle/join";

    public static final String circleMenuAppListUrl = circleBaseUrl + "circle/menu/app/list";

    public static final String circleMemberStatusUrl = circleBaseUrl + "circle/member/status";

    public static final String circleInfoUrl = circleBaseUrl + "circle/info";

    public static final String circleUpdateNameUrl = circleBaseUrl + "circle/user/circle/update/name";

    public static final String circleLeaveUrl = circleBaseUrl + "circle/leave";

    public static final String circleLeaveUserUrl = circleBaseUrl + "/circle/leave/user";

    public static final String circleUserListUrl = circleBaseUrl + "user/list";

    public static final String circleShareUrl = circleBaseUrl + "circle/share";

    public static final String inviteShareUrl = circleBaseUrl + "invite/share";

    public static final String circleMyFamilyUrl = circleBaseUrl + "circle/my/family";

    /**
     * inviteAddUrl and inviteShareUrl address circle_v7/invite/, which is separate from the
     * service/v3 invite routes defined above.
     */
    public static final String inviteAddUrl = circleBaseUrl + "invite/add";

    public static final String articleAllowClockInUrl = circleBaseUrl + "article/allow_clock_in";


    /**
     * 成长看点（最新版）
     */
    public static final String growUpLookNewInfoUrl = ApiUrls.gatewayUrl + "v1/ugc/growUp/getLookNewInfo";


    /**
     * Both myself routes sit under the gateway's content/ path rather than service/.
     */
    public static final String myselfUserInfoUrl = ApiUrls.gatewayUrl + "content/myself/getUserInfo";

    public static final String myselfLinkUrl = ApiUrls.gatewayUrl + "content/myself/getMyselfLink";

    /**
     * 家庭成员列表
     */
    public static final String familyListUrl = ApiUrls.gatewayUrl + "service/v3/user/family/list";

    /**
     * 家长端：孩子列表展示
     */
    public static final String childInfoUrl = ApiUrls.gatewayUrl + "service/v3/user/child_info";

    /**
     * 家长端：新消息数
     */
    public static final String noReadAvatarNumsUrl = ApiUrls.gatewayUrl + "public/bizmsg/noreadavatarnums";

    /*************报名相关********************start*/
    /**
     * 选择身份的步骤一
     */
    public static final String chooseRelationUrl = ApiUrls.gatewayUrl + "inschool/v1/apply/chooseRelation";

    /**
     * 报名的步骤二  校验电话
     */
    public static final String checkMainPhoneUrl = ApiUrls.gatewayUrl + "inschool/v1/apply/checkMainPhone";

    /*************报名相关********************end*/

    /**
     * 广告接口
     */
    public static final String adInfoDirectUrl = ApiUrls.gatewayUrl + "/ad/v1/infoDirect";

    // 同一接口的其他叫法
    public static final String CREATE_USER_INFO = registCreateUserUrl;

    /**
     * Declared after bindUrl, so it is assigned from an already initialized value and equals the
     * gateway's service/v3/user/setting/bind.
     */
    public static final String GE_V7_BIND = bindUrl;

    /**
     * Equal to refreshCacheUrl, so it targets ApiUrls.userServiceUrl, not the gateway.
     */
    public static final String REFRESH_USER_CACHE = refreshCacheUrl;

    /**
     * Equal to configureEntryUrl, which is built on ApiUrls.baseUrl rather than the gateway.
     */
    public static final String CIRCLE_FUNCTIONS = configureEntryUrl;
}
