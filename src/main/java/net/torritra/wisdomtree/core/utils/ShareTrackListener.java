/*
 * Sends a share analytics event when a share completes. The event is built from the share's point
 * map plus a display label for the platform and a user-type label. Missing point keys are filled
 * with empty strings so that every event carries the same seven fields. The map is turned into
 * JSON through mapToJsonString and goes to SCHelperUtil as a share event. Failed and cancelled
 * shares send nothing.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 分享打点
 */
public class ShareTrackListener implements ShareHelper.ShareCallback {
    @Override
    public void onShareComplete(Context activity, ShareBean info) {
        // Only JSONException is caught; info and info.platform must be non-null, since both are
        // dereferenced.
        try {
            // Fills the map in place, so the caller's ShareBean also sees the added keys.
            if (info.pointsMap != null) {
                if (!info.pointsMap.containsKey("share_classfication")) {
                    info.pointsMap.put("share_classfication", "");
                }
                if (!info.pointsMap.containsKey("post_id")) {
                    info.pointsMap.put("post_id", "");
                }
                if (!info.pointsMap.containsKey("circle_id")) {
                    info.pointsMap.put("circle_id", "");
                }
                if (!info.pointsMap.containsKey("circle_name")) {
                    info.pointsMap.put("circle_name", "");
                }

                if (!info.pointsMap.containsKey("article_title")) {
                    info.pointsMap.put("article_title", "");
                }
                if (!info.pointsMap.containsKey("wisdomID")) {
                    info.pointsMap.put("wisdomID", "");
                }
                if (!info.pointsMap.containsKey("wisdom_name")) {
                    info.pointsMap.put("wisdom_name", "");
                }
            }
            // A null pointsMap starts from an empty object.
            JSONObject jsonObject = info.pointsMap != null
                    ? new JSONObject(mapToJsonString(info.pointsMap)) : new JSONObject();

            // 分享方式打点
            if (info.platform.equals("QQ")) {
                info.platform = "QQ好友";
            } else if (info.platform.equals("QZone")) {
                info.platform = "QQ空间";
            } else if (info.platform.equals("Wechat")) {
                info.platform = "微信好友";
            } else if (info.platform.equals("WechatMoments")) {
                info.platform = "微信朋友圈";
            }
            // info.platform is rewritten on the bean itself; platforms other than the four listed
            // are sent under their own names.
            jsonObject.put("share_mode", info.platform);

            // 用户类型打点
            String userType = "";
            // getCacheSize values 1, 2 and 3 map to the three labels; any other value sends an
            // empty user_type.
            if (App.getCacheSize() == 1) {
                userType = "家长";
            } else if (App.getCacheSize() == 2) {
                userType = "教师";
            } else if (App.getCacheSize() == 3) {
                userType = "园领导";
            }
            jsonObject.put("user_type", userType);

            SCHelperUtil.getInstance().track_JSONObject(activity, SCHelperUtil.SensorsEventType.share.toString(), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareFailed(Context activity, ShareBean info) {
    }

    @Override
    public void onShareCancel(Context activity, ShareBean info) {
    }

    /**
     * Map转打点需要的Json格式
     */
    public static String mapToJsonString(HashMap map) {
        // Writes each entry as 'key':'value' with single quotes, which the org.json parser
        // accepts, so every value becomes a JSON string; {a=1} gives "{'a':'1'}". The last comma
        // is replaced by the closing brace, so the map needs at least one entry; the map that
        // onShareComplete passes has at least seven.
        Set set = map.entrySet();
        Iterator iterator = set.iterator();
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append("'" + entry.getKey() + "':");
            sb.append("'" + entry.getValue() + "',");
        }
        sb = sb.replace(sb.lastIndexOf(","), sb.length(), "}");
        return sb.toString();
    }
}
