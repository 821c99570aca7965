package net.torritra.wisdomtree.core.net.ads;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.LikeRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态和园所通知的点赞 / 取消点赞：成功后改本地数据，再回调 onAction 刷新界面。
 */
public class LikeHelper {
    public static final String TIMELINE_PRAISE = ApiUrls.baseUrl + "service/v3/timeline/praise";
    public static final String TIMELINE_PRAISE_CANCEL = ApiUrls.baseUrl + "service/v3/timeline/praise_cancel";
    public static final String NOTICE_PRAISE = ApiUrls.baseUrl + "service/v3/notice/praise";
    public static final String NOTICE_PRAISE_CANCEL = ApiUrls.baseUrl + "service/v3/notice/praise_cancel";

    private static LikeHelper instance = new LikeHelper();

    public static LikeHelper getInstance() {
        return instance;
    }

    public void like(Context context, int userId, TimeLineResult.Condition condition, ActionCallback callback) {
        sendTimelinePraise(context, TIMELINE_PRAISE, userId, condition, true, callback);
    }

    public void cancelLike(Context context, int userId, TimeLineResult.Condition condition, ActionCallback callback) {
        sendTimelinePraise(context, TIMELINE_PRAISE_CANCEL, userId, condition, false, callback);
    }

    public void praise(Context context, int userId, TimeLineResult.Condition condition, ActionCallback callback) {
        like(context, userId, condition, callback);
    }

    public void cancelPraise(Context context, int userId, TimeLineResult.Condition condition, ActionCallback callback) {
        cancelLike(context, userId, condition, callback);
    }

    private void sendTimelinePraise(Context context, String url, final int userId,
                                    final TimeLineResult.Condition condition, final boolean like,
                                    final ActionCallback callback) {
        LikeRequest request = new LikeRequest();
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        request.status_id = condition.id;
        request.type = condition.type;
        request.user_id = userId;
        HttpRequester.getInstance().sendJson(context, url, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (condition.praise_user == null) {
                    condition.praise_user = new ArrayList<UserInfo>();
                }
                removeUser(condition.praise_user, userId);
                if (like) {
                    condition.praise_user.add(App.getUserInfo());
                    condition.praise_count = condition.praise_count + 1;
                } else if (condition.praise_count > 0) {
                    condition.praise_count = condition.praise_count - 1;
                }
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    private static void removeUser(ArrayList<UserInfo> users, int userId) {
        Iterator<UserInfo> it = users.iterator();
        while (it.hasNext()) {
            UserInfo user = it.next();
            if (user != null && user.user_id == userId) {
                it.remove();
            }
        }
    }

    /**
     * 通知点赞：图标换成已赞，下次点击为取消
     */
    public void like(Context context, ImageView likeIcon,
                     ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList,
                     GardenNoticeListPullResult.NoticeMsgDetail notice, ActionCallback callback) {
        sendNoticePraise(context, NOTICE_PRAISE, likeIcon, likeList, notice, true, callback);
    }

    public void unlike(Context context, ImageView likeIcon,
                       ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList,
                       GardenNoticeListPullResult.NoticeMsgDetail notice, ActionCallback callback) {
        sendNoticePraise(context, NOTICE_PRAISE_CANCEL, likeIcon, likeList, notice, false, callback);
    }

    private void sendNoticePraise(Context context, String url, final ImageView likeIcon,
                                  final ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList,
                                  final GardenNoticeListPullResult.NoticeMsgDetail notice, final boolean like,
                                  final ActionCallback callback) {
        final int userId = App.getUserInfo().user_id;
        NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
        request.noticeId = notice.noticeId;
        request.userId = userId;
        HttpRequester.getInstance().sendJson(context, url, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (likeList != null) {
                    Iterator<NoticeDetailCommenLikeResult.DetailCommentLike> it = likeList.iterator();
                    while (it.hasNext()) {
                        if (it.next().userId == userId) {
                            it.remove();
                        }
                    }
                }
                if (like) {
                    notice.praised = 1;
                    notice.praises_num = notice.praises_num + 1;
                    likeIcon.setTag(false);
                    likeIcon.setImageResource(R.drawable.icon_circledetails_like_on);
                } else {
                    notice.praised = 0;
                    notice.praises_num = Math.max(0, notice.praises_num - 1);
                    likeIcon.setTag(true);
                    likeIcon.setImageResource(R.drawable.icon_circledetails_like);
                }
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }
}
