package net.torritra.wisdomtree.net;

import net.torritra.wisdomtree.net.config.AppConfig;

/**
 * 接口地址。所有地址都由 AppConfig 的服务器地址拼出（GeApp.initServerConfig 设置它们），
 * 所以本类要在 initServerConfig 之后才会被加载；改这几个服务器地址即可把全部接口指向别处。
 * 同一接口的多个常量名指向同一地址。
 */
public class ApiUrls {

    // 基础地址
    public static final String baseUrl = AppConfig.serverUrl;
    public static final String gatewayUrl = AppConfig.javaServerUrl;
    public static final String financeUrl = AppConfig.financeServerUrl;
    public static final String BASE_URL = baseUrl;
    public static final String serviceBaseUrl = baseUrl;
    public static final String userServiceUrl = baseUrl + "service/v3/";
    public static final String userBaseUrl = userServiceUrl;
    public static final String ugcBaseUrl = gatewayUrl;

    // 账号 / 登录
    public static final String SECRET_KEY = baseUrl + "service/v3/system/secret_key";
    public static final String secretKeyUrl = SECRET_KEY;
    public static final String getSecretKeyUrl = SECRET_KEY;
    public static final String LOADING = baseUrl + "service/v3/system/loading";
    public static final String CHECK_URL = baseUrl + "service/v3/system/check_url";
    public static final String LOGIN = baseUrl + "service/v3/user/login";
    public static final String loginUrl = LOGIN;
    public static final String PARENT_LOGIN = baseUrl + "service/v3/user/parent_login";
    public static final String USER_LOGIN_BEGIN = baseUrl + "service/v3/user/login_begin";
    public static final String USER_LOGIN_END = baseUrl + "service/v3/user/login_end";
    public static final String IS_ROLL_MACHINE = baseUrl + "service/v3/user/is_roll_machine";
    public static final String SMS_CONFIRM = baseUrl + "service/v3/user/regist/send_sms";
    public static final String sendSmsUrl = SMS_CONFIRM;
    public static final String FIND_PASSWORD_SMS = baseUrl + "service/v3/user/find_password/send_sms";
    public static final String RESET_PASSWORD = baseUrl + "service/v3/user/reset_password";
    public static final String INIT_PASSWORD = baseUrl + "service/v3/user/init_password";
    public static final String UPDATE_USER_INFO = baseUrl + "service/v3/user/update_info";
    public static final String updateUserInfoUrl = UPDATE_USER_INFO;
    public static final String UPDATE_TEACHER_INFO = baseUrl + "service/v3/user/update_teacher_info";
    public static final String UPDATE_MANAGER_INFO = baseUrl + "service/v3/user/update_manager_info";
    public static final String MY_PROFILE = baseUrl + "service/v3/user/profile";
    public static final String MY_TAB_INFO = baseUrl + "service/v3/user/tab_info";
    public static final String ACCOUNT_INFO = financeUrl + "account/info";
    public static final String accountInfoUrl = ACCOUNT_INFO;
    public static final String IS_PARENT = baseUrl + "service/v3/user/is_parent";

    // 孩子 / 家庭 / 邀请
    public static final String CHILDREN = baseUrl + "service/v3/child/children";
    public static final String CHILDREN_LIST = CHILDREN;
    public static final String CHILD_LIST = baseUrl + "service/v3/child/list";
    public static final String GET_CHILD_INFO = baseUrl + "service/v3/child/info";
    public static final String CHILD_DATA_SAVE = baseUrl + "service/v3/child/save";
    public static final String UPDATE_CHILD_INFO = baseUrl + "service/v3/child/update";
    public static final String updateChildInfoUrl = UPDATE_CHILD_INFO;
    public static final String CHILD_NAME_UPDATE = baseUrl + "service/v3/child/update_name";
    public static final String CHILD_PHONE_UPDATE = baseUrl + "service/v3/child/update_phone";
    public static final String scanChildInfoUrl = baseUrl + "service/v3/child/scan_info";
    public static final String surveyStartUrl = baseUrl + "service/v3/child/survey_start";
    public static final String childAssessmentUrl = baseUrl + "service/v3/child/assessment";
    public static final String FAMILY_LIST = baseUrl + "service/v3/family/list";
    public static final String familyListV6Url = FAMILY_LIST;
    public static final String FAMILY_LIST_UNBIND = baseUrl + "service/v3/family/list_unbind";
    public static final String USER_UNBIND = baseUrl + "service/v3/family/unbind";
    public static final String userUnbindUrl = USER_UNBIND;
    public static final String USER_UNBIND_FAIL = baseUrl + "service/v3/family/unbind_fail";
    public static final String EDIT_RELATION = baseUrl + "service/v3/family/edit_relation";
    public static final String DELETE_RELATION = baseUrl + "service/v3/family/delete_relation";
    public static final String PARENT_PICK_LIST = baseUrl + "service/v3/family/pick_list";
    public static final String INVITE_SEND = baseUrl + "service/v3/invite/send";
    public static final String inviteSendUrl = INVITE_SEND;
    public static final String INVITE_FAMILY_MEMBER = baseUrl + "service/v3/invite/family_member";
    public static final String inviteUrl = INVITE_FAMILY_MEMBER;
    public static final String INVITE_CHOOSE_RELATION = baseUrl + "service/v3/invite/choose_relation";
    public static final String inviteChooseRelationUrl = INVITE_CHOOSE_RELATION;
    public static final String confirmViewUrl = baseUrl + "service/v3/invite/confirm_view";

    // 入园
    public static final String IN_PARK_CLASSES = baseUrl + "service/v3/inpark/classes";
    public static final String IN_PARK_STATUS = baseUrl + "service/v3/inpark/status";
    public static final String inParkStatusUrl = IN_PARK_STATUS;
    public static final String inParkConfirmUrl = baseUrl + "service/v3/inpark/confirm";
    public static final String cancelInParkUrl = baseUrl + "service/v3/inpark/cancel";
    public static final String paradiseListUrl = baseUrl + "service/v3/inpark/paradise_list";
    public static final String mySchoolListUrl = paradiseListUrl;
    public static final String avatarUploadUrl = baseUrl + "service/v3/upload/avatar";

    // 上传
    public static final String UPLOAD_FILE = baseUrl + "service/v3/upload/file";
    public static final String uploadFileUrl = UPLOAD_FILE;
    public static final String fileUploadUrl = UPLOAD_FILE;
    public static final String UPLOAD_FILES = UPLOAD_FILE;
    public static final String UPLOAD_IMAGE = baseUrl + "service/v3/upload/image";
    public static final String uploadImageUrl = UPLOAD_IMAGE;
    public static final String UPLOAD_IMAGE_URL = UPLOAD_IMAGE;
    public static final String IMAGE_UPLOAD = UPLOAD_IMAGE;
    public static final String UPLOAD_PIC = UPLOAD_IMAGE;
    public static final String uploadPicUrl = UPLOAD_IMAGE;
    public static final String UPLOAD_PICTURE = UPLOAD_IMAGE;
    public static final String UPLOAD_URL = UPLOAD_IMAGE;
    public static final String CIRCLE_LOGO_UPLOAD = baseUrl + "service/v3/upload/circle_logo";
    public static final String UPLOAD_TOKEN = baseUrl + "service/v3/upload/oss_token";
    public static final String OSS_TOKEN = UPLOAD_TOKEN;
    public static final String ALIOSS_TOKEN = UPLOAD_TOKEN;
    public static final String QINIU_TOKEN = baseUrl + "service/v3/upload/qiniu_token";
    public static final String qiniuTokenUrl = QINIU_TOKEN;

    // 云相册
    public static final String CLOUD_ALBUM_LIST = baseUrl + "service/v3/album/list";
    public static final String CLOUD_ALBUM_DELETE = baseUrl + "service/v3/album/delete";
    public static final String kx = CLOUD_ALBUM_DELETE;
    public static final String ku = baseUrl + "service/v3/album/add_prepare";
    public static final String UPLOAD_CLOUD_ALBUM = baseUrl + "service/v3/album/add";
    public static final String ky = baseUrl + "service/v3/album/save_photo";

    // 班级圈 / 动态
    public static final String TIME_LINE = baseUrl + "service/v3/timeline/list";
    public static final String TIMELINE_LIST = TIME_LINE;
    public static final String CIRCLE_TIMELINE = baseUrl + "service/v3/timeline/circle";
    public static final String USER_TIME_LINE = baseUrl + "service/v3/timeline/user";
    public static final String GET_RECIPES = baseUrl + "service/v3/timeline/recipes";
    public static final String PUBLISH_TIMELINE = baseUrl + "service/v3/timeline/publish";
    public static final String PUBLISH_WEIBO = PUBLISH_TIMELINE;
    public static final String PUBLISH_WEIBO_URL = PUBLISH_TIMELINE;
    public static final String WEIBO_GET = baseUrl + "service/v3/timeline/get";
    public static final String WEIBO_COOK_DELETE = baseUrl + "service/v3/timeline/delete";
    public static final String REVIEW_LIST = baseUrl + "service/v3/timeline/review_list";
    public static final String REVIEW_COMMENT = baseUrl + "service/v3/timeline/comment/add";
    public static final String COMMENT_PUBLISH = REVIEW_COMMENT;
    public static final String COMMENT_DELETE = baseUrl + "service/v3/timeline/comment/delete";
    public static final String DELETE_COMMENT = COMMENT_DELETE;
    public static final String CANCEL_ESSENCE = baseUrl + "service/v3/timeline/cancel_essence";
    public static final String RANGE_LIST = baseUrl + "service/v3/timeline/range_list";
    public static final String CIRCLE_RANGE_URL = RANGE_LIST;
    public static final String classCircleSort = baseUrl + "service/v3/class/circle_sort";
    public static final String PUBLISH_CIRCLE_ARTICLE = baseUrl + "circle_v7/article/add";
    public static final String SM_CIRCLE_HEAD_INFO = baseUrl + "service/v3/circle/head_info";
    public static final String SM_SIGIN = baseUrl + "service/v3/circle/sign";
    public static final String signInUrl = SM_SIGIN;
    public static final String SM_INFO_UPDATE = baseUrl + "service/v3/circle/info_update";
    public static final String MSG_UNREAD_NUMBER = baseUrl + "service/v3/message/unread_number";
    public static final String CLEAN_RED_DOT_URL = baseUrl + "service/v3/message/clean_red_dot";
    public static final String RED_TAG_QUERY = baseUrl + "service/v3/message/red_tag/query";
    public static final String RED_TAG_REPORT = baseUrl + "service/v3/message/red_tag/report";
    public static final String SYSTEM_NOTICE_URL = baseUrl + "h5/system_notice/";
    public static final String systemNoticeUrl = SYSTEM_NOTICE_URL;

    // 班级 / 学校
    public static final String CLASS_LIST_SORT = baseUrl + "service/v3/class/list_sort";
    public static final String CLASS_LIST_ORDER = baseUrl + "service/v3/class/list_order";
    public static final String CLASS_NAME_LIST = baseUrl + "service/v3/class/name_list";
    public static final String SCHOOL_CONTACT_LIST = baseUrl + "service/v3/school/contact_list";
    public static final String SCHOOL_NEWS = baseUrl + "service/v3/school/news";
    public static final String SCHOOL_STUDENT_OPUS = baseUrl + "service/v3/school/student_opus";
    public static final String STUDENT_OPUS_PUBLISH = baseUrl + "service/v3/school/student_opus/publish";
    public static final String DELETE_STUDENT_OPUS = baseUrl + "service/v3/school/student_opus/delete";
    public static final String TEACHER_STYLE_LIST = baseUrl + "service/v3/school/teacher_style";
    public static final String SCHOOL_INTRO_URL = baseUrl + "h5/school_intro/";
    public static final String CLASS_STAR_RANKING = baseUrl + "service/v3/ranking/class_star";
    public static final String classStarUrl = CLASS_STAR_RANKING;
    public static final String CLASS_STAR_RANKING_BROWSE = baseUrl + "service/v3/ranking/class_star_browse";
    public static final String TEACHER_RANKING = baseUrl + "service/v3/ranking/teacher";
    public static final String LEVEL_RANKING = baseUrl + "service/v3/ranking/level";
    public static final String BABY_LOOK = baseUrl + "service/v3/school/baby_look";
    public static final String DIRECTIONAL_FLOW = baseUrl + "service/v3/school/directional_flow";
    public static final String DIRECT_FLOW_USER = baseUrl + "service/v3/school/direct_flow_user";
    public static final String MASTER_MAIL_BOX_REPLY = baseUrl + "service/v3/mailbox/reply";
    public static final String MASTER_MAIL_BOX_REPLY_LIST = baseUrl + "service/v3/mailbox/reply_list";
    public static final String MASTER_MAILBOX_REPLY_LIST = MASTER_MAIL_BOX_REPLY_LIST;
    public static final String MASTER_MAIL_BOX_REPLY_DELETE = baseUrl + "service/v3/mailbox/reply_delete";
    public static final String MASTER_MAILBOX_REPLY_DELETE = MASTER_MAIL_BOX_REPLY_DELETE;
    public static final String VISITORS_RECORD = baseUrl + "service/v3/school/visitors_record";
    public static final String GROWTH_RECORD_SHARE_URL = baseUrl + "service/v3/school/growth_record_share";
    public static final String KINDERGARTEN_SHARE = baseUrl + "service/v3/school/kindergarten_share";
    public static final String ASK_QUESTION = baseUrl + "service/v3/school/ask_question";
    public static final String PROBLEM_INFO = baseUrl + "service/v3/school/problem_info";

    // 园所通知
    public static final String NOTICE_DETAIL = baseUrl + "service/v3/notice/detail";
    public static final String NOTICE_COMMENT_LIST = baseUrl + "service/v3/notice/comment_list";
    public static final String NOTICE_LIKE_LIST = baseUrl + "service/v3/notice/like_list";
    public static final String NOTICE_DELETE_COMMENT = baseUrl + "service/v3/notice/comment_delete";
    public static final String GOVERNMENT_AFFAIRS_LIST = baseUrl + "service/v3/notice/government_affairs";
    public static final String GOVERNMENT_AFFAIRS_READ = baseUrl + "service/v3/notice/government_affairs_read";

    // 食谱 / 周计划
    public static final String COOK_BOOKS = baseUrl + "service/v3/cook/books";
    public static final String COOK_LIST = baseUrl + "service/v3/cook/list";
    public static final String COOK_LINE = baseUrl + "service/v3/cook/line";
    public static final String COPY_COOK_BOOKS = baseUrl + "service/v3/cook/copy";
    public static final String ADD_WEEK_COOKS = baseUrl + "service/v3/cook/add_week";
    public static final String UPDATE_WEEK_COOKS = baseUrl + "service/v3/cook/update_week";
    public static final String UPDATE_WEEK = UPDATE_WEEK_COOKS;
    public static final String CREATE_COOKBOOK = baseUrl + "service/v3/cook/create";
    public static final String UPDATE_COOKBOOK = baseUrl + "service/v3/cook/update";
    public static final String CREATE_DISHES = baseUrl + "service/v3/cook/create_dishes";
    public static final String RECOMMEND_DISHES = baseUrl + "service/v3/cook/recommend_dishes";
    public static final String MEAL_LIST = baseUrl + "service/v3/cook/meal_list";
    public static final String PUBLISH_COOKBOOK_NUM = baseUrl + "service/v3/cook/publish_num";
    public static final String WEEK_PLAY_LIST = baseUrl + "service/v3/week_plan/list";
    public static final String ADD_WEEK_PLAN = baseUrl + "service/v3/week_plan/add";
    public static final String UPDATE_WEEKS = baseUrl + "service/v3/week_plan/update";
    public static final String COPY_WEEK_PLAY = baseUrl + "service/v3/week_plan/copy";
    public static final String DELETE_PLAY_PIC = baseUrl + "service/v3/week_plan/delete_pic";

    // 考勤 / 请假 / 校车
    public static final String ATTENDANCE_MONTH = baseUrl + "service/v3/attendance/month";
    public static final String ATTENDANCE_DAY = baseUrl + "service/v3/attendance/day";
    public static final String ATTENDANCE_DAY_TEMPERATURE = baseUrl + "service/v3/attendance/day_temperature";
    public static final String attendanceTemperature = ATTENDANCE_DAY_TEMPERATURE;
    public static final String ATTENDANCE_RATE = baseUrl + "service/v3/attendance/rate";
    public static final String ATTENDANCE_RATE_STATS = baseUrl + "service/v3/attendance/rate_stats";
    public static final String ATTENDANCE_RATE_CHECK = baseUrl + "service/v3/attendance/rate_check";
    public static final String ATTENDANCE_RATE_CLEAR = baseUrl + "service/v3/attendance/rate_clear";
    public static final String ATTENDANCE_REPLENISH_SIGN = baseUrl + "service/v3/attendance/replenish_sign";
    public static final String REPLENISH_SIGN = ATTENDANCE_REPLENISH_SIGN;
    public static final String CHILDREN_ATTENDANCE_RATE = baseUrl + "service/v3/attendance/children_rate";
    public static final String TEACHER_ATTENDANCE_RATE = baseUrl + "service/v3/attendance/teacher_rate";
    public static final String CLASS_ATTENDANCE_DAY = baseUrl + "service/v3/attendance/class_day";
    public static final String CLASS_ATTENDANCE_SUMMARY = baseUrl + "service/v3/attendance/class_summary";
    public static final String MASTER_CHILD_ATTENDANCE = baseUrl + "service/v3/attendance/master_child";
    public static final String CHILD_ATTENDANCE_BY_DAY = baseUrl + "service/v3/attendance/child_by_day";
    public static final String CHILD_PUNCH_DAY = baseUrl + "service/v3/attendance/punch_day";
    public static final String CHILD_PUNCH_MONTH = baseUrl + "service/v3/attendance/punch_month";
    public static final String CHILD_PUNCH_DAY_LIST = baseUrl + "service/v3/attendance/child_punch_list";
    public static final String PUNCH_DAY_LIST = baseUrl + "service/v3/attendance/teacher_punch_list";
    public static final String PUNCH_CARD_DETAIL = baseUrl + "service/v3/attendance/punch_detail";
    public static final String NO_ATTENDANCE_LIST = baseUrl + "service/v3/attendance/absence_list";
    public static final String LATE_TEACHER_LIST = baseUrl + "service/v3/attendance/late_teachers";
    public static final String LEAVE_EARLY_TEACHER_LIST = baseUrl + "service/v3/attendance/leave_early_teachers";
    public static final String SEARCH_ATTENDANCE_CHILD = baseUrl + "service/v3/attendance/search_child";
    public static final String SEARCH_ATTENDANCE_TEACHER = baseUrl + "service/v3/attendance/search_teacher";
    public static final String MACHINE_LIST = baseUrl + "service/v3/attendance/machines";
    public static final String scanPunchUrl = baseUrl + "service/v3/attendance/scan_punch";
    public static final String ASK_LEAVE = baseUrl + "service/v3/leave/ask";
    public static final String LEAVE_APPLY = baseUrl + "service/v3/leave/apply";
    public static final String LEAVE_DETAIL = baseUrl + "service/v3/leave/detail";
    public static final String LEAVE_LIST = baseUrl + "service/v3/leave/list";
    public static final String LEAVE_LIST_BY_DATE = baseUrl + "service/v3/leave/list_by_date";
    public static final String CHILD_LEAVE_LIST = baseUrl + "service/v3/leave/child_list";
    public static final String LEAVE_REASONS = baseUrl + "service/v3/leave/reasons";
    public static final String LEAVE_REVIEW = baseUrl + "service/v3/leave/review";
    public static final String SCHOOL_BUS_LIST = baseUrl + "service/v3/school_bus/list";
    public static final String SCHOOL_BUS_DETAIL = baseUrl + "service/v3/school_bus/detail";
    public static final String SCHOOL_BUS_CHILDREN = baseUrl + "service/v3/school_bus/children";
    public static final String SCHOOL_BUS_POSITION = baseUrl + "service/v3/school_bus/position";
    public static final String SCHOOL_BUS_MACHINE_IDS = baseUrl + "service/v3/school_bus/machine_ids";

    // 考勤卡
    public static final String ATTEND_CARD_LIST = baseUrl + "service/v3/card/list";
    public static final String TIE_CARD_LIST_V2 = ATTEND_CARD_LIST;
    public static final String ATTEND_BIND_CARD = baseUrl + "service/v3/card/bind";
    public static final String TIE_CARD_BIND = ATTEND_BIND_CARD;
    public static final String BIND_ATTEND_CARD = ATTEND_BIND_CARD;
    public static final String ATTEND_LOSS = baseUrl + "service/v3/card/loss_or_recover";
    public static final String TIE_CARD_LOSS_OR_RECOVER = ATTEND_LOSS;
    public static final String TIE_CARD_UNBIND = baseUrl + "service/v3/card/unbind";
    public static final String UNBIND_ATTEND_CARD = TIE_CARD_UNBIND;
    public static final String GET_CARD_INFO = baseUrl + "service/v3/card/info";
    public static final String CARD_BUY_LIST = baseUrl + "service/v3/card/buy_list";
    public static final String ABOUT_US = baseUrl + "service/v3/card/about_us";

    // 喂药
    public static final String FEED_MEDICINE_LIST = baseUrl + "service/v3/feed_medicine/list";
    public static final String ADD_FEED_MEDICINE = baseUrl + "service/v3/feed_medicine/add";
    public static final String FEED_MEDICINE_DETAIL = baseUrl + "service/v3/feed_medicine/detail";
    public static final String FEED_MEDICINE_REPLY_LIST = baseUrl + "service/v3/feed_medicine/reply_list";
    public static final String FEED_MEDICINE_ADD_REPLY = baseUrl + "service/v3/feed_medicine/add_reply";

    // 智能手表 / 手环
    public static final String GET_MY_WATCH_DEVICE = baseUrl + "service/v3/watch/my_devices";
    public static final String VALIDATE_CID = baseUrl + "service/v3/watch/validate_cid";
    public static final String BIND_SUCCESS = baseUrl + "service/v3/watch/bind_success";
    public static final String GET_WATCH_MANAGE_INFO = baseUrl + "service/v3/watch/manage_info";
    public static final String MODIFY_WATCH_MOBILE = baseUrl + "service/v3/watch/modify_mobile";
    public static final String RESET_WATCH = baseUrl + "service/v3/watch/reset";
    public static final String GET_HOME_PAGE_INFO = baseUrl + "service/v3/watch/home_page";
    public static final String PRODUCT_DESC = baseUrl + "service/v3/watch/product_desc";
    public static final String GET_WHITE_LIST = baseUrl + "service/v3/watch/white_list";
    public static final String whiteListUrl = GET_WHITE_LIST;
    public static final String SAVE_WHITE_LIST = baseUrl + "service/v3/watch/white_list/save";
    public static final String DELETE_WHITE_LIST = baseUrl + "service/v3/watch/white_list/delete";
    public static final String GET_PARENT_LIST = baseUrl + "service/v3/watch/parent_list";
    public static final String IS_BIND = baseUrl + "service/v3/watch/is_bind";
    public static final String LESSON_SILENCE_LIST = baseUrl + "service/v3/watch/lesson_silence/list";
    public static final String ADD_OR_UPDATE_LESSON_SILENCE = baseUrl + "service/v3/watch/lesson_silence/save";
    public static final String DELE_AND_DISABLE_SILENCE = baseUrl + "service/v3/watch/lesson_silence/delete";
    public static final String DELETE_AND_DISABLE_SILENCE = DELE_AND_DISABLE_SILENCE;
    public static final String ERROR_LOG_REPORT = baseUrl + "service/v3/watch/error_log";

    // 即时通讯
    public static final String IM_CONFIG = baseUrl + "service/v3/im/config";
    public static final String IM_GROUP_LIST = baseUrl + "service/v3/im/group_list";
    public static final String imGroupListUrl = IM_GROUP_LIST;
    public static final String IM_UNREAD_MSG = baseUrl + "service/v3/im/unread_msg";
    public static final String IM_ENTER_CHAT = baseUrl + "service/v3/im/enter_chat";
    public static final String IM_CLOSE_CHAT = baseUrl + "service/v3/im/close_chat";
    public static final String IM_SEND_MSG = baseUrl + "service/v3/im/send_msg";
    public static final String IM_USER_UNREGISTERED = baseUrl + "service/v3/im/user_unregistered";
    public static final String GROUP_NO_DISTURBING = baseUrl + "service/v3/im/group_no_disturbing";
    public static final String GROUP_MEMBER_LIST = baseUrl + "service/v3/im/group_members";
    public static final String MUTE_MEMBER = baseUrl + "service/v3/im/mute";
    public static final String UNMUTE_MEMBER = baseUrl + "service/v3/im/unmute";
    public static final String MESSAGE_AISLE = baseUrl + "service/v3/im/message_aisle";
    public static final String MESSAGE_POPUP_SUCCEED = baseUrl + "service/v3/im/message_popup_succeed";
    public static final String MEIQIA_INFO = baseUrl + "service/v3/im/meiqia_info";

    // 资讯 / 学习 / 发现
    public static final String SOPH_TABLOID_DETAIL = baseUrl + "service/v3/tabloid/detail";
    public static final String SOPH_TABLOID_COMMENT_LIST = baseUrl + "service/v3/tabloid/comment_list";
    public static final String SOPH_TABLOID_HOT_REPLY = baseUrl + "service/v3/tabloid/hot_reply";
    public static final String SOPH_TABLOID_REPLY = baseUrl + "service/v3/tabloid/reply";
    public static final String SOPH_TABLOID_DELETE_REPLY = baseUrl + "service/v3/tabloid/reply_delete";
    public static final String SOPH_TABLOID_REPORT_REPLY = baseUrl + "service/v3/tabloid/reply_report";
    public static final String SOPH_TABLOID_IF_COLLECT = baseUrl + "service/v3/tabloid/is_collect";
    public static final String TABLOID_PRAISE = baseUrl + "service/v3/tabloid/praise";
    public static final String TABLOID_PRAISE_CANCEL = baseUrl + "service/v3/tabloid/praise_cancel";
    public static final String ADD_COLLECT = baseUrl + "service/v3/collect/add";
    public static final String COLLECT_ADD = ADD_COLLECT;
    public static final String collectNewsUrl = ADD_COLLECT;
    public static final String CANCEL_COLLECT = baseUrl + "service/v3/collect/cancel";
    public static final String COLLECT_CANCEL = CANCEL_COLLECT;
    public static final String cancelCollectUrl = CANCEL_COLLECT;
    public static final String COLLECT_STATUS = baseUrl + "service/v3/collect/status";
    public static final String ARTICLE_COLLECT_INFO = COLLECT_STATUS;
    public static final String COLLECT_AND_PRAISE = baseUrl + "service/v3/collect/collect_and_praise";
    public static final String collectAndPraiseUrl = COLLECT_AND_PRAISE;
    public static final String praiseNewsUrl = baseUrl + "service/v3/news/praise";
    public static final String cancelPraiseUrl = baseUrl + "service/v3/news/praise_cancel";
    public static final String newsInfoUrl = baseUrl + "service/v3/news/info";
    public static final String ADD_ARTICLE_COMMENT = baseUrl + "service/v3/news/comment/add";
    public static final String DELETE_ARTICLE_COMMENT = baseUrl + "service/v3/news/comment/delete";
    public static final String LEARNING_CATEGORY = baseUrl + "service/v3/study/category";
    public static final String STUDY_LIST = baseUrl + "service/v3/study/list";
    public static final String STUDY_INFO = baseUrl + "service/v3/study/info";
    public static final String STUDY_DETAIL = baseUrl + "service/v3/study/detail";
    public static final String UPDATE_DOWN_COUNT = baseUrl + "service/v3/study/down_count";
    public static final String GROW_LIST = gatewayUrl + "v1/ugc/growUp/list";
    public static final String GROW_HEADER = gatewayUrl + "v1/ugc/growUp/header";
    public static final String HEADER_LINK_CLICK = gatewayUrl + "v1/ugc/growUp/linkClick";
    public static final String ugcAdsUrl = gatewayUrl + "v1/ugc/ads";
    public static final String TOPIC_ACTIVITY = baseUrl + "service/v3/activity/topic";
    public static final String WISDOM_ATTENTION = baseUrl + "service/v3/attention/add";
    public static final String WISDOM_CANCEL_ATTENTION = baseUrl + "service/v3/attention/cancel";
    public static final String MY_ATTENTION_LIST = baseUrl + "service/v3/attention/list";
    public static final String USER_FLOWER = baseUrl + "service/v3/diary/user_flower";
    public static final String HELP_URL = baseUrl + "h5/help";

    // 直播
    public static final String STREAM_LIST = baseUrl + "service/v3/live/stream_list";
    public static final String STREAM_STATUS = baseUrl + "service/v3/live/stream_status";
    public static final String streamStatusUrl = STREAM_STATUS;
    public static final String CREATE_STREAM = baseUrl + "service/v3/live/create_stream";
    public static final String LIVE_INFO = baseUrl + "service/v3/live/info";
    public static final String LIVE_PRAISE = baseUrl + "service/v3/live/praise";
    public static final String LIVE_SAVE_AS = baseUrl + "service/v3/live/save_as";
    public static final String REDUCE_JOIN_NUM = baseUrl + "service/v3/live/reduce_join_num";
    public static final String PLAY_BACK_NUM = baseUrl + "service/v3/live/play_back_num";

    // 智慧号
    public static final String ZHH_HEADER = baseUrl + "service/v3/zhh/header";
    public static final String ZHH_WORK_LIST = baseUrl + "service/v3/zhh/work_list";
    public static final String TRAINING_AUTH = baseUrl + "service/v3/zhh/training/auth";
    public static final String TRAINING_IS_PAY = baseUrl + "service/v3/zhh/training/is_pay";
    public static final String TRAINING_PAY = baseUrl + "service/v3/zhh/training/pay";
    public static final String TRAINING_PAY_QUERY = baseUrl + "service/v3/zhh/training/pay_query";
    public static final String TRAIN_DETAIL = baseUrl + "service/v3/zhh/training/detail";
    public static final String TRAIN_ORDER = baseUrl + "service/v3/zhh/training/order";
    public static final String TRAIN_ORDER_QUERY = baseUrl + "service/v3/zhh/training/order_query";
    public static final String KINDERGARTEN_PAY = baseUrl + "service/v3/zhh/kindergarten/pay";
    public static final String KINDERGARTEN_SERVICE_QUERY = baseUrl + "service/v3/zhh/kindergarten/service_query";

    // 会员 / 智慧豆 / 订单
    public static final String MY_VIP = baseUrl + "service/v3/vip/my";
    public static final String VIP_OPENED_LIST = MY_VIP;
    public static final String VIP_OPENED_URL = MY_VIP;
    public static final String VIP_GIFT_BAG = baseUrl + "service/v3/vip/gift_bag";
    public static final String VIP_GIFT_BAG_URL = VIP_GIFT_BAG;
    public static final String aL = VIP_GIFT_BAG;
    public static final String BUY_OR_RENEWALS = baseUrl + "service/v3/vip/buy_or_renewals";
    public static final String MEMBER_AGREEMENT_URL = baseUrl + "h5/member_agreement";
    public static final String GENERATE_ORDER = baseUrl + "service/v3/order/generate";
    public static final String GENERATE_ORDER_URL = GENERATE_ORDER;
    public static final String aT = GENERATE_ORDER;
    public static final String GENERATE_ORDER_ALT = baseUrl + "service/v3/order/generate_activity";
    public static final String ORDER_PAY_LIST = baseUrl + "service/v3/order/pay_list";
    public static final String ORDER_PAY_WECHAT = baseUrl + "service/v3/order/pay_wechat";
    public static final String ORDER_PAY_ALIPAY = baseUrl + "service/v3/order/pay_alipay";
    public static final String ORDER_PAY_PEAS = baseUrl + "service/v3/order/pay_peas";
    public static final String PAY_WISDOM = baseUrl + "service/v3/wisdom/pay";
    public static final String payWisdomUrl = PAY_WISDOM;
    public static final String GET_ZHD = baseUrl + "service/v3/wisdom/get_dou";
    public static final String WISDOM_DOU_LIST = baseUrl + "service/v3/wisdom/dou_list";
    public static final String WX_PAY = baseUrl + "service/v3/pay/wechat";
    public static final String ALI_PAY = baseUrl + "service/v3/pay/alipay";
    public static final String YBAO_PAY = baseUrl + "service/v3/pay/ybao";
    public static final String YBAO_QUERY = baseUrl + "service/v3/pay/ybao_query";
    public static final String ALIPAY_NOTIFY_URL = baseUrl + "pay/ali/notify_url";
    public static final String PAY_RESULT = baseUrl + "h5/pay/result";
    public static final String PAY_SUCCESS_URL = baseUrl + "h5/pay/result/success";
    public static final String PAY_FAILURE_URL = baseUrl + "h5/pay/result/failure";
    public static final String YEEPAY_PAY_URL = baseUrl + "h5/pay/yeepay";
    public static final String YEEPAY_RESULT_URL = baseUrl + "h5/pay/yeepay/result";
    public static final String YEE_CARD_NOTIFY_URL = baseUrl + "pay/yee/card_notify";
    public static final String YEE_CARD_BACK_URL = baseUrl + "h5/pay/yeepay/card_back";

    // 学费 / 金融
    public static final String tuitionListUrl = financeUrl + "tuition/list";
    public static final String PAY_TUITION_LIST = financeUrl + "tuition/pay_list";
    public static final String TUITION_FEE_DETAIL = financeUrl + "tuition/fee_detail";
    public static final String GE_TUITION_DETAIL = financeUrl + "tuition/detail";
    public static final String GE_TUITION_REMIND = financeUrl + "tuition/remind";
    public static final String GE_TUITION_REMIND_STATUS = financeUrl + "tuition/remind_status";
    public static final String REMIND_OPEN = financeUrl + "account/remind_open";
    public static final String REMIND_STATUS = financeUrl + "account/remind_status";
    public static final String GE_GET_ACCOUNT = financeUrl + "account/get";
    public static final String POST_ACCOUNT = financeUrl + "account/post";
    public static final String GE_JD_OPEN = financeUrl + "account/jd_open";
    public static final String GET_NOTE_CODE = financeUrl + "account/note_code";
    public static final String GET_PROTOCOL = financeUrl + "account/protocol";
    public static final String GE_PAY = financeUrl + "tuition/pay";
}
