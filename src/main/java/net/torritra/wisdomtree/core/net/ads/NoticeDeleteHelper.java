package net.torritra.wisdomtree.core.net.ads;

import android.content.Context;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.WeiboCookDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;

/**
 * 删除 / 屏蔽动态和删除园所通知：成功后提示，并回调 onActionAt(2)（调用方据此从列表移除）。
 */
public class NoticeDeleteHelper {
    public static final int ACTION_DELETED = 2;
    public static final String TIMELINE_SHIELD = ApiUrls.baseUrl + "service/v3/timeline/shield";
    public static final String NOTICE_DELETE = ApiUrls.baseUrl + "service/v3/notice/delete";

    private static NoticeDeleteHelper instance = new NoticeDeleteHelper();

    public static NoticeDeleteHelper getInstance() {
        return instance;
    }

    /**
     * 删除一条动态
     */
    public void deleteWeibo(Context context, TimeLineResult.Condition condition, ActionCallback callback) {
        sendTimeline(context, ApiUrls.WEIBO_COOK_DELETE, condition, R.string.delete_suc, callback);
    }

    public void delete(Context context, TimeLineResult.Condition condition, ActionCallback callback) {
        deleteWeibo(context, condition, callback);
    }

    public void deleteCondition(Context context, TimeLineResult.Condition condition, ActionCallback callback) {
        deleteWeibo(context, condition, callback);
    }

    public void deleteNotice(Context context, TimeLineResult.Condition condition, ActionCallback callback) {
        deleteWeibo(context, condition, callback);
    }

    /**
     * 屏蔽一条动态（不再显示给自己）
     */
    public void shieldWeibo(Context context, TimeLineResult.Condition condition, ActionCallback callback) {
        sendTimeline(context, TIMELINE_SHIELD, condition, R.string.shield_suc, callback);
    }

    private void sendTimeline(final Context context, String url, TimeLineResult.Condition condition,
                              final int successText, final ActionCallback callback) {
        WeiboCookDeleteRequest request = new WeiboCookDeleteRequest();
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        HttpRequester.getInstance().sendJson(context, url, request, WeiboDeleteResult.class,
                new ResponseCallback<WeiboDeleteResult>() {
                    @Override
                    public void onSuccess(WeiboDeleteResult result) {
                        Toast.makeText(context, successText, Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onActionAt(ACTION_DELETED);
                        }
                    }
                });
    }

    /**
     * 删除园所通知
     */
    public void deleteNotice(final Context context, GardenNoticeListPullResult.NoticeMsgDetail notice,
                             final ActionCallback callback) {
        NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
        request.noticeId = notice.noticeId;
        request.userId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(context, NOTICE_DELETE, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(context, R.string.delete_suc, Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onActionAt(ACTION_DELETED);
                        }
                    }
                });
    }
}
