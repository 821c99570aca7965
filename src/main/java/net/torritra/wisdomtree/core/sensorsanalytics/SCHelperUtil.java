/*
 * Wraps the Sensors Analytics SDK. sharedInstance(Context) configures the SDK with the server URL,
 * the configure URL and the debug mode, and every other method fetches the SDK instance by
 * context. Most track methods start from the shared properties built in
 * set_click_publicProperties, which reads App.getUserInfo() and App.getClientType(). They add
 * event-specific keys and send the result under an event name taken from SensorsEventType. JSON
 * errors are caught and printed, so a failing event is dropped without reaching the caller.
 * publicProperties and profileSet register user-level data, and the flush variants push queued
 * events out right after tracking.
 */
package net.torritra.wisdomtree.core.sensorsanalytics;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.smtt.sdk.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SCHelperUtil {
    static final String SA_SERVER_URL = "http://sa-api.example/sa?project=production";
    public final String SA_CONFIGURE_URL = "http://sa-api.example//config/?project=production";
    public static final String TAG = "Sensors_Analytics";// 神策统计
    /**
     * DEBUG_OFF is passed to the SDK at initialization.
     */
    public final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;// debug模式开关
    /**
     * Created lazily in getInstance. The constructor is public, so other instances can also exist.
     */
    private static SCHelperUtil scHelperUtil = null;

    public SCHelperUtil() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SCHelperUtil getInstance() {
        if (scHelperUtil == null) {
            scHelperUtil = new SCHelperUtil();
        }
        return scHelperUtil;
    }


    /**
     * 初始化神策 SDK
     */
    public void sharedInstance(Context context) {
        // Must run before the other methods, because they all look the SDK up through
        // sharedInstance(context).
        SensorsDataAPI.sharedInstance(context, SA_SERVER_URL, SA_CONFIGURE_URL, SA_DEBUG_MODE);
    }

    /**
     * registerSuperProperties 公共事件属性，发送的事件都会带上这些属性
     */
    public void registerSuperProperties(android.content.Context context) {
        // The properties are computed once, here. They reflect the user and client type at the
        // moment of this call, not at the time of later events.
        JSONObject properties = set_click_publicProperties();
        SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
    }

    /**
     * enableAutoTrack 全埋点
     * <p>
     * 开启全埋点，AutoTrackEventType 提供常用的相关事件枚举。
     */
    public void enableAutoTrack(android.content.Context context) {
        // Four automatic event types are enabled: app start, app end, screen view and click.
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<SensorsDataAPI.AutoTrackEventType>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);// 支持 $AppStart
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);// 支持  $AppEnd
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);// 支持 $AppViewScreen
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);// 支持 $AppClick
        SensorsDataAPI.sharedInstance(context).enableAutoTrack(eventTypeList);

    }

    /**
     * enableEditingVTrack 点击图：
     * <p>
     * 开启可视化全埋点
     */

    public void enableEditingVTrack(android.content.Context context) {
        SensorsDataAPI.sharedInstance(context).enableEditingVTrack();
    }

    /**
     * login 登录
     */
    public void login(android.content.Context context, String loginId) {
        SensorsDataAPI.sharedInstance(context).login(loginId);
    }

    /**
     * track 根据JSNO格式字符串
     * eventName 自定义事件名称
     * JSNOString 发送事件属性
     * 发送事件事件
     */
    public void track_JSNOString(android.content.Context context, String eventName, String JSNOString) {
        // A null or empty string sends nothing. Malformed JSON prints the exception and sends no
        // event.
        if (!TextUtils.isEmpty(JSNOString)) {
            try {
                JSONObject properties = new JSONObject(JSNOString);
                SensorsDataAPI.sharedInstance(context).track(eventName, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * track 根据JSNOObject格式字符串
     * eventName 自定义事件名称
     * properties 发送事件属性
     * 发送事件事件
     */
    public void track_JSONObject(android.content.Context context, String eventName, JSONObject properties) {
        // A null properties object sends no event, and no common properties are added.
        if (properties != null) {
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        }
    }

    /**
     * 元素点击
     * eventName 自定义事件名称
     * elementContent 元素内容
     * pageName 页面名称
     */
    public void track_click(android.content.Context context, String eventName, String elementContent, String pageName) {
        // Starts from the common properties, so element_content and page_name travel with
        // platform, user_type, object_id and the others.
        JSONObject properties = set_click_publicProperties();
        try {
            properties.put("element_content", elementContent);
            properties.put("page_name", pageName);
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 浏览
     */
    public void track_app_browse(android.content.Context context, String titleName, String titleType, String circleName, String wisdomID, String wisdomName) {
        JSONObject properties = set_click_publicProperties();
        try {
            properties.put("title_name", titleName);
            properties.put("title_type", titleType);
            properties.put("circle_name", circleName);
            properties.put("wisdomID", wisdomID);
            properties.put("wisdom_name", wisdomName);
            // The event name is the enum constant's name, here "app_browse".
            String eventName = SensorsEventType.app_browse.toString();
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线聊天
     */
    public void track_chat(android.content.Context context, String getMessageUserType, String messageType, String chatType) {
        JSONObject properties = set_click_publicProperties();
        try {
            properties.put("getmessage_usertype", getMessageUserType);
            properties.put("message_type", messageType);
            properties.put("chat_type", chatType);
            // Client type 1 maps to parent, 2 to teacher and 3 to kindergarten leader. Any other
            // value leaves user_type as an empty string.
            String userType = "";
            if (App.getClientType() == 1) {
                userType = "家长";
            } else if (App.getClientType() == 2) {
                userType = "教师";
            } else if (App.getClientType() == 3) {
                userType = "园领导";
            }
            properties.put("user_type", userType);
            // Without user info both IDs are sent as empty strings. Otherwise the numbers are
            // turned into strings by concatenation; for example, 42 becomes "42".
            if (App.getUserInfo() == null) {
                properties.put("class_id", "");
                properties.put("school_id", "");
            } else {
                properties.put("class_id", App.getUserInfo().class_id + ""); // 班级 ID
                // 幼儿园 ID
                properties.put("school_id", App.getUserInfo().school_id + "");
            }
            String eventName = SensorsEventType.chat.toString();
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停留
     */
    public void track_stay(android.content.Context context, String stayType, String stayNumber, String pageNumber) {
        // Uses the same user_type mapping as track_chat but adds no class or school ID.
        JSONObject properties = set_click_publicProperties();
        try {
            properties.put("stay_type", stayType);
            properties.put("stay_number", stayNumber);
            properties.put("page_number", pageNumber);
            String userType = "";
            if (App.getClientType() == 1) {
                userType = "家长";
            } else if (App.getClientType() == 2) {
                userType = "教师";
            } else if (App.getClientType() == 3) {
                userType = "园领导";
            }
            properties.put("user_type", userType);
            String eventName = SensorsEventType.stay.toString();
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频播放
     */
    public void track_video_play(android.content.Context context, String video_type, String video_id, String video_name, boolean is_pay, String wisdomID, String wisdom_name, String album_id, String album_name, String video_classify) {
        // Starts from an empty object, not from the common properties, so platform, object_id and
        // user_type are not part of this event. A null or empty argument is sent as "".
        JSONObject properties = new JSONObject();
        try {
            // 视频类型
            properties.put("video_type", TextUtils.isEmpty(video_type) ? "" : video_type);
            //视频ID
            properties.put("video_id", TextUtils.isEmpty(video_id) ? "" : video_id);
            // 视频名称
            properties.put("video_name", TextUtils.isEmpty(video_name) ? "" : video_name);
            // 是否是付费用户
            properties.put("is_pay", is_pay);
            // 季ID
            properties.put("wisdomID", TextUtils.isEmpty(wisdomID) ? "" : wisdomID);
            // 季名称
            properties.put("wisdom_name", TextUtils.isEmpty(wisdom_name) ? "" : wisdom_name);
            // 专辑ID
            properties.put("album_id", TextUtils.isEmpty(album_id) ? "" : album_id);
            // 专辑名称
            properties.put("album_name", TextUtils.isEmpty(album_name) ? "" : album_name);
            // 视频分类
            properties.put("video_classify", TextUtils.isEmpty(video_classify) ? "" : video_classify);
            String eventName = SensorsEventType.video_play.toString();
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告
     * ismember是否是付费用户
     * advert_id推广相关ID
     */
    public void track_advert(android.content.Context context, String advert_id, String advert_name, String advert_address, String advert_type, String advert_form, String advert_operation, boolean ismember, String page_name) {
        // Like track_video_play, this uses only its own arguments; null or empty strings become
        // "".
        JSONObject properties = new JSONObject();
        try {
            // 广告id
            properties.put("advert_id", TextUtils.isEmpty(advert_id) ? "" : advert_id);
            // 广告名称
            properties.put("advert_name", TextUtils.isEmpty(advert_name) ? "" : advert_name);
            // 广告位置
            properties.put("advert_address", TextUtils.isEmpty(advert_address) ? "" : advert_address);
            // 广告类型
            properties.put("advert_type", TextUtils.isEmpty(advert_type) ? "" : advert_type);
            // 广告形式
            properties.put("advert_form", TextUtils.isEmpty(advert_form) ? "" : advert_form);
            // 广告操作
            properties.put("advert_operation", TextUtils.isEmpty(advert_operation) ? "" : advert_operation);
            // 是否是付费用户
            properties.put("ismember", ismember);
            // 页面名称
            properties.put("page_name", TextUtils.isEmpty(page_name) ? "" : page_name);
            String eventName = SensorsEventType.advert.toString();
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 用户行为事件类型
     */
    public static enum SensorsEventType {
        /**
         * The constant names double as event names through toString. For example, video_play is
         * sent as "video_play".
         */
        element_click, share, app_browse, chat, video_play, stay, advert;
    }


    /**
     * registerSuperProperties JSNOString格式公共事件属性
     * JSNOString 属性
     */
    public void registerSuperProperties_JSNOString(android.content.Context context, String JSNOString) {
        // Parses the string and registers the result; a null, empty or malformed string registers
        // nothing.
        if (!TextUtils.isEmpty(JSNOString)) {
            try {
                JSONObject properties = new JSONObject(JSNOString);
                SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * registerSuperProperties JSNOObje格式公共事件属性
     * properties 属性
     */
    public void registerSuperProperties_JSONObject(android.content.Context context, JSONObject properties) {
        // A null object is ignored.
        if (properties != null) {
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
        }
    }

    /**
     * track 根据JSNO格式字符串
     * eventName 自定义事件名称
     * JSNOString 发送事件属性
     * 发送事件事件
     */
    public void flush_track_JSNOString(android.content.Context context, String eventName, String JSNOString) {
        // Flush runs whenever the string is non-empty, even when parsing failed and nothing was
        // tracked. It sends queued events at once instead of leaving them for the SDK's own
        // batching.
        if (!TextUtils.isEmpty(JSNOString)) {
            try {
                JSONObject properties = new JSONObject(JSNOString);
                SensorsDataAPI.sharedInstance(context).track(eventName, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAPI.sharedInstance(context).flush();
        }
    }

    /**
     * track 根据JSONObject格式属性
     * eventName 自定义事件名称
     * properties 发送事件属性
     * 发送事件事件
     */
    public void flush_track_JSONObject(android.content.Context context, String eventName, JSONObject properties) {
        // Tracks the event and then flushes; a null properties object skips both steps.
        if (properties != null) {
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
            SensorsDataAPI.sharedInstance(context).flush();
        }
    }

    /**
     * 用户公共属性
     */
    public void publicProperties(android.content.Context context, UserInfo user) {
        // 判断用户公共属性是否已设置
        if (!CacheUtils.getBoolean(context, "publicproperties_set")) {
            // Guarded by the cached flag "publicproperties_set". The flag is written only after
            // registration succeeds, so once it is true later calls do nothing, even for a
            // different user. The user is dereferenced without a check, so callers must pass a
            // non-null one.
            try {
                JSONObject properties = new JSONObject();
                // 用户的账号
                properties.put("maintype", user.call);
                // 用户的身份
                properties.put("isinvited", user.is_invite + "");
                // 是否是付费用户
                properties.put("memberstatus", user.is_vip);
                // 性别
                String sex = "未知";
                // Sex code 1 maps to male, 2 to female, and anything else to unknown.
                if (user.sex == 1) {
                    sex = "男";
                } else if (user.sex == 2) {
                    sex = "女";
                }
                properties.put("child_sex", sex);
                // 目标宝宝的年级 状态
                properties.put("child_status", "");
                // 目标宝宝的年龄
                properties.put("child_age", "");
                //用户对象ID
                properties.put("object_id", user.child_id);
                //用户对象名称
                properties.put("object_name", user.name);
                // 平台来源
                properties.put("platform", "android");
                // 幼儿园/机构 ID
                properties.put("org_id", user.school_id);
                // 幼儿园/机构 类型
                properties.put("org_type", "");
                // These keys are merged into the SDK's super properties, so every later event
                // carries them.
                registerSuperProperties_JSONObject(context, properties);
                // 设置保存成功
                CacheUtils.putBoolean(context, "publicproperties_set", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 注册登录用户信息
     */
    public void profileSet(android.content.Context context, UserInfo user) {
        // A null user sends no profile.
        if (user != null) {
            try {

                JSONObject properties = new JSONObject();
                // 用户中心ID
                properties.put("zhsuser_id", user.user_id + "");
                // 用户类型，家长、教师、园领导
                String userType = "";
                if (App.getClientType() == 1) {
                    userType = "家长";
                } else if (App.getClientType() == 2) {
                    userType = "教师";
                } else if (App.getClientType() == 3) {
                    userType = "园领导";
                }
                properties.put("user_type", userType);
                // 用户昵称
                properties.put("nick_name", user.nickname);
                // 用户姓名与性别
                String sex = "未知";
                if (App.getClientType() == 1) {
                    // For parents, the name is put as null, which Android's JSONObject treats as
                    // removing the key, so user_name is absent. Sex comes from the string
                    // parent_sex ("1" or "2"), not from the numeric sex field.
                    properties.put("user_name", null);
                    if ("1".equals(user.parent_sex)) {
                        sex = "男";
                    } else if ("2".equals(user.parent_sex)) {
                        sex = "女";
                    }
                } else {
                    properties.put("user_name", user.name);
                    if (user.sex == 1) {
                        sex = "男";
                    } else if (user.sex == 2) {
                        sex = "女";
                    }
                }

                properties.put("user_sex", sex);
                // 出生日期
                if (!TextUtils.isEmpty(user.birthday)) {
                    try {
                        // The all-zero placeholder values, with or without a time part, are
                        // skipped, so no user_birthday is sent.
                        if ("0000-00-00 00:00:00".equals(user.birthday) || "0000-00-00".equals(user.birthday)) {
                            // 	无效日期，不上报
                        } else {
                            // The length chooses the pattern. A value longer than 10 characters
                            // (date plus time) uses "yyyy-MM-dd HH:mm:ss", and a 10-character date
                            // uses "yyyy-MM-dd". A parse failure drops only the birthday, and the
                            // rest of the profile is still sent.
                            SimpleDateFormat s = user.birthday.length() > 10 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") : new SimpleDateFormat("yyyy-MM-dd");
                            properties.put("user_birthday", s.parse(user.birthday));
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // 机构id
                properties.put("school_id", user.school_id + "");
                // 数据来源
                properties.put("data_sources", "android_login");
                // Writes these values to the user's profile, not as an event.
                SensorsDataAPI.sharedInstance(context).profileSet(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * x5内核 WebView 使用该方法
     * 给x5的webView 传入 webview 调用js
     */
    public void showUpWebView(android.content.Context context, WebView webView) {
        // Any exception is caught, so failing to attach to the X5 WebView never reaches the
        // caller.
        try {
            SensorsDataAPI.sharedInstance(context).showUpX5WebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面浏览事件，带公共属性和页面标题
     */
    public void trackViewScreen(android.content.Context context, String title) {
        try {
            // Adds "$title" to the common properties and passes a null URL to trackViewScreen.
            JSONObject properties = set_click_publicProperties();
            properties.put("$title", title);
            SensorsDataAPI.sharedInstance(context).trackViewScreen(null, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有事件公共属性
     */
    public JSONObject set_click_publicProperties() {
        // A new object is built on each call, so callers can add keys without affecting other
        // events.
        JSONObject openPushJsonObjet = new JSONObject();
        try {
            // 平台来源
            openPushJsonObjet.put("platform", "Android");
            // 所属用户
            String userID = "";
            // Without user info, call and invited_type are empty and ismember is false. object_id
            // stays "", because userID is never filled.
            if (App.getUserInfo() == null) {
                openPushJsonObjet.put("call", "");
                openPushJsonObjet.put("invited_type", "");
                openPushJsonObjet.put("ismember", false);
            } else {
                openPushJsonObjet.put("call", App.getUserInfo().call);
                String invited_type = "";
                // invited_type is set only for parents: is_invite true gives the secondary-account
                // label, and false gives the main-account label. Teachers and leaders get "".
                if (App.getClientType() == 1) {//家长
                    if (App.getUserInfo().is_invite) {
                        invited_type = "从账号";// 是否是从账号
                    } else {
                        invited_type = "主账号";// 是否是主账号
                    }
                }
                openPushJsonObjet.put("invited_type", invited_type);
                // True only when is_member is exactly 1. Any other value, such as 0 or 2, gives
                // false.
                openPushJsonObjet.put("ismember", App.getUserInfo().is_member == 1); //是否是付费用户
                // object_id depends on the client type: the child ID for parents, the class ID for
                // teachers, and the school ID for leaders.
                if (App.getClientType() == 1) {
                    userID = App.getUserInfo().child_id + "";
                } else if (App.getClientType() == 2) {
                    userID = App.getUserInfo().class_id + "";
                } else if (App.getClientType() == 3) {
                    userID = App.getUserInfo().school_id + "";
                }
            }

            // user_type is derived from the client type alone, so it is filled even when there is
            // no user info.
            String userType = "";
            if (App.getClientType() == 1) {
                userType = "家长";
            } else if (App.getClientType() == 2) {
                userType = "教师";
            } else if (App.getClientType() == 3) {
                userType = "园领导";
            }
            // 用户/班级/园ID
            openPushJsonObjet.put("object_id", userID);
            // 用户类型，家长、教师、园领导
            openPushJsonObjet.put("user_type", userType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return openPushJsonObjet;
    }
}
