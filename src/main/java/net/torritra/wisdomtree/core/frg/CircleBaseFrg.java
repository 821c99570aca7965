/*
 * Shows a pull-to-refresh timeline of posts for the signed-in user's class, using an adapter,
 * header view, cache key and timeline type chosen by subclasses. initView builds the list, fills
 * it from the cache, then calls refreshAll, which fetches page 1 through loadTimeLine; pulling up
 * fetches the next page and appends it. Row callbacks from the adapter drive replies, likes, post
 * deletion and comment deletion, each through a helper or a JSON request that reports back to this
 * fragment. A picked avatar or background image arrives in onResult, which previews the file and
 * starts FileUploader; uploadResult then sends the uploaded value with the type stored earlier.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.CircleAdapter;
import net.torritra.wisdomtree.core.adapter.CircleBaseAdapter;
import net.torritra.wisdomtree.core.act.PublishBlogAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.TimeLineActionListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.LikeHelper;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentInputPopup;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.MsgUnreadNumberRequest;
import net.torritra.wisdomtree.net.bean.MsgUnreadNumberResult;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UpdateChildInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Implements the refresh, upload, action and result callbacks itself, so the pull view, uploader,
 * helpers and adapter it creates can all report straight back to this instance.
 */
public abstract class CircleBaseFrg  extends BaseFrg implements PullToRefreshView
        .OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, FileUploader.UploadCallback, ActionCallback, ResultListener, TimeLineActionListener {

    protected PullToRefreshView refreshView;
    protected ListView listView;
    protected CircleBaseAdapter adapter;
    protected CommentInputPopup replyInput;
    protected View replyInputView;
    private View noContentView;
    /**
     * Type code given to onResult (1 for avatar, anything else for background), kept so that
     * uploadResult, which runs after the upload finishes, can put it in the update request.
     */
    private int uploadType;
    private CircleBaseHeadView headView;
    /**
     * Set in initView only when the hosting activity implements UnreadCountListener; otherwise it
     * stays null and loadUnreadCount drops its result.
     */
    private UnreadCountListener unreadListener ;
    private static final String TAG = CircleBaseFrg.class.getSimpleName();
    /**
     * Request code for the publish screen; onActivityResult reloads the timeline when that screen
     * returns RESULT_OK, and hands every other result to the head view's avatar.
     */
    private final int REQUEST_CODE = 99;
    /**
     * Clock time (HH:mm) of the last successful page-1 load, shown by finishRefresh; it is null
     * until the first such load succeeds, and failed loads leave it unchanged.
     */
    private String lastRefreshTime;


    protected abstract void initViews();

    protected abstract boolean shouldLoadUnread();

    /**
     * 1-based number of the last requested page; loadTimeLine resets or advances it, and the
     * success callback reads it to choose between replacing and appending.
     */
    private int page = 1;

    public static interface UnreadCountListener{
        void onUnreadCountChanged(int unreadCount);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public int getClassId() {
        return App.getUserInfo().class_id;
    }

    @Override
    public int contentView() {
        return R.layout.frg_circle;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }


    protected CircleBaseAdapter createAdapter() {
        return new CircleAdapter(App.getUserInfo(), getActivity(), this);
    }


    public abstract int getTimelineType();

    /**
     * Reads the list that saveCache stored under getCacheKey and shows it only if it has at least
     * one entry, so a missing or empty cache leaves the adapter as it is.
     */
    protected void loadCache() {
        ArrayList list = (ArrayList) CacheUtils.read(mContext, getCacheKey(),
                new TypeToken<ArrayList<TimeLineResult.Condition>>() {}.getType());
        if (ListUtils.size(list) >= 1) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    public abstract int getPublishType();

    public abstract String getCacheKey();

    protected String getTimelineUrl() {
        return ApiUrls.TIMELINE_LIST;
    }

    public abstract CircleBaseHeadView createHeadView();

    @Override
    public void initView(Bundle savedInstanceState) {
        initViews();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_time);
        // The adapter is created before the header is added and before setAdapter, because
        // loadCache below writes into it.
        adapter = createAdapter();
        this.headView = createHeadView();
        if (headView != null) {
            // The header goes in before setAdapter; on older Android versions ListView rejects
            // addHeaderView once an adapter is set.
            listView.addHeaderView(headView);
        }
        noContentView = findViewById(R.id.no_content_show);
        listView.setAdapter(adapter);

        // Runs after setAdapter and before refreshAll, so cached posts are on screen while the
        // network load is in flight.
        loadCache();
        replyInputView = findViewById(R.id.reply_input);
        replyInput = new CommentInputPopup(this, getActivity());
        if(getActivity() instanceof UnreadCountListener){
            this.unreadListener = (UnreadCountListener)getActivity();
        }
        refreshAll();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Errors from the unread request or the subclass hook are printed, not rethrown, so
        // resuming the fragment always completes.
        try {
            if (shouldLoadUnread()) {
                loadUnreadCount();
            }
            onAfterResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hook for subclasses, run at the end of each onResume after the unread count request has been
     * started; it does nothing by default.
     */
    public void onAfterResume(){

    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshAll();
        } else if (this.headView != null) {
            // Any result other than a successful publish goes to the head view's avatar, which
            // gets this fragment as its ResultListener.
            try {
                AvatarView avatarView = this.headView.getUser_avatar();
                if(avatarView != null)
                avatarView.onPicResult(requestCode, resultCode, data, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(int type, String path) {
        if (headView != null) {
            // 1: 头像，其他: 背景图
            if (type == 1) {
                try {
                    AvatarView avatarView = this.headView.getUser_avatar();
                    if(avatarView != null)
                    avatarView.setUrl("file:///" + path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ImageView backgroudIV = this.headView.getBackgroudIV();
                    if (backgroudIV != null) {

                        ImageLoaderHelper.displayImage(backgroudIV, "file:///" + path, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable
                                .bg_album_record,
                                new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A null or empty path gives a null list, not an empty one; the uploader is still created
        // and started with it.
        List<String> paths = null;
        if (!TextUtils.isEmpty(path)) {
            paths = new ArrayList<String>();
            paths.add(path);
        }
        this.uploadType = type;
        FileUploader fileUploader = new FileUploader(this, paths, ApiUrls.UPLOAD_FILE, mContext, getFragmentManager());
        fileUploader.upload();
    }

    /**
     * Reloads page 1 and marks the head view as followed; used on start, on pull down and after a
     * successful publish.
     */
    private void refreshAll() {
        loadTimeLine(true);
        if (this.headView != null) {
            try {
                this.headView.setFollowed(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshAll();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTimeLine(false);
    }

    /**
     * 加载成长贴列表
     */
    protected void loadTimeLine(final boolean refresh) {
        // When checkLogin fails, no request is sent and page keeps its value.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (refresh) {
                page = 1;
            } else {
                // Paging moves forward before the request is sent and is rolled back on failure,
                // so a failed footer load asks for that page again on the next pull up. A header
                // refresh resets it to 1.
                page++;
            }
            // The full loading frame appears only when the list is still empty, with nothing from
            // cache or an earlier load; otherwise the pull view's indicator is the only progress
            // shown.
            if (adapter.getCount() == 0) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            String url = getTimelineUrl();
            TimeLineRequest request = new TimeLineRequest();
            // Fixed page size of 20 posts per request.
            request.count = 20;
            request.type = getTimelineType();
            request.page = page;
            request.user_id = App.getUserInfo().user_id;
            request.class_id = getClassId();
            HttpRequester.getInstance().sendJson(getActivity(), url, request, TimeLineResult
                    .class, new ResponseCallback<TimeLineResult>() {
                @Override
                public void onSuccess(TimeLineResult timeLineResult) {
                    dismissLoadingFrame();
                    // page is read when the response arrives: page-1 results replace the list,
                    // update the empty view and overwrite the cache, while later pages are
                    // appended.
                    if (page == 1) {
                        lastRefreshTime = DateUtils.getCurrentTime("HH:mm");
                    }
                    finishRefresh();
                    ArrayList<TimeLineResult.Condition> rows = timeLineResult.statuses;
                    if (page == 1) {
                        if (ListUtils.size(rows) > 0) {
                            noContentView.setVisibility(View.GONE);
                        } else {
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        adapter.setData(rows);
                        saveCache(rows);
                    } else {
                        // Later pages are added in place to the adapter's own list; if that list
                        // is null or empty, the new rows become the list instead.
                        List<TimeLineResult.Condition> lists = adapter.getData();
                        if (lists != null && lists.size() > 0) {
                            lists.addAll(rows);
                        } else {
                            adapter.setData(rows);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Object error) {
                    if (!refresh && page > 1) {
                        page--;
                    }
                    // Success and failure both dismiss the loading frame and end the pull
                    // animation.
                    dismissLoadingFrame();
                    finishRefresh();
                }
            });
        }
    }


    /**
     * Only page-1 rows reach here, so the cache holds at most the first 20 posts.
     */
    private void saveCache(ArrayList<TimeLineResult.Condition> rows) {
        CacheUtils.save(mContext, getCacheKey(), rows);
    }

    /**
     * Runs on both success and failure; after a failed first load, lastRefreshTime is still null
     * when it is passed on.
     */
    private void finishRefresh() {
        refreshView.onRefreshComplete();
        refreshView.setLastUpdated(lastRefreshTime);
    }

    @Override
    public void onUserActionAt(View v, final UserInfo user, final TimeLineResult.Condition condition, final int conditionPosition) {
        // 回复
        // Mode 0 is the reply mode: the hint reads "回复 name". The popup finds the entry through the
        // condition itself, so the row position is not needed.
        replyInput.showCommentInput(replyInputView, user, condition, 0);

    }

    @Override
    public void onUserAction(View v, final UserInfo user, final TimeLineResult.Condition condition) {
        // The clicked view's tag holds a Boolean set by the adapter: true sends a like, false
        // cancels one, and both pass this fragment to LikeHelper for the outcome.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            int userId = App.getUserInfo().user_id;
            // 评论赞操作
            final boolean isLike = (Boolean) v.getTag();
            if (isLike) {
                LikeHelper.getInstance().like(getActivity(), userId, condition, CircleBaseFrg.this);
            } else {
                LikeHelper.getInstance().cancelLike(getActivity(), userId, condition, CircleBaseFrg.this);
            }
        }
    }

    @Override
    public void onConditionAction(View v, final TimeLineResult.Condition condition) {
        // Deletion happens only after the user confirms in the dialog; cancel does nothing.
        YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new OkCancelListener() {
            @Override
            public void ok() {
                //删除成长贴
                NoticeDeleteHelper.getInstance().delete(getActivity(), condition, CircleBaseFrg.this);
            }

            @Override
            public void cancel() {

            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
    }

    @Override
    public void onCommentAction(View v, final int conditionPosition, final int commentPosition, final TimeLineResult
            .Comment comment, final TimeLineResult.Condition condition) {

        // Checks by user type: a teacher (2) is stopped when the post or the comment comes from a
        // principal (3), and a parent (1) is stopped unless they wrote the comment. A principal
        // only gets a log line and goes on to the dialog, as do all other types.
        if (comment != null && condition != null) {
            final UserInfo user = App.getUserInfo();
            // 用户类型 3: 园长，2: 教师，1: 家长
            if (user.type == 3) {
                Logger.d(true, TAG, "不满足删除条件....园长");
            }
            if (user.type == 2 &&
                    (condition.from_user.type == 3
                            || comment.from_user.type == 3)) {
                Logger.d(true, TAG, "不满足删除条件....教师");
                return;
            }
            if (user.type == 1 && comment.from_user.user_id != user.user_id) {
                Logger.d(true, TAG, "不满足删除条件....家长");
                return;
            }


            String content;
            // The dialog quotes at most 10 characters: "abcdefghijkl" (12) becomes
            // "abcdefghij...", while a 10-character text is shown whole.
            if (comment.comment_content.length() > 10) {
                content = comment.comment_content.substring(0, 10) + "...";
            } else {
                content = comment.comment_content;
            }
            YesNoDialogV2.newInstance(null,
                    String.format(getString(R.string.delete_this_weibo_format2), content),
                    new OkCancelListener() {
                        @Override
                        public void ok() {
                            Logger.d(true, TAG, "删除评论id为:" + comment.comment_id);
                            // A comment_id of 0 is treated as a comment not yet posted: the user
                            // sees a toast and no delete request is sent.
                            if (comment.comment_id == 0) {
                                Toast.makeText(mContext, R.string.unpost_comment, Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }

                            CommentDeleteRequest request = new CommentDeleteRequest();
                            request.comment_id = comment.comment_id;
                            request.status_id = condition.id;
                            request.user_id = user.user_id;
                            request.type = condition.type;
                            request.mongo_timeline_id = condition.mongo_timeline_id;
                            request.timeline_school_id = condition.timeline_school_id;
                            HttpRequester.getInstance().sendJson(mContext,
                                    ApiUrls.COMMENT_DELETE,
                                    request, BaseResult.class, new ResponseCallback<BaseResult>
                                            () {
                                        @Override
                                        public void onSuccess(BaseResult baseResult) {
                                            // The positions were captured when the dialog was
                                            // built; both are checked against the current list, so
                                            // if the list has become shorter the removal is
                                            // skipped instead of throwing.
                                            ArrayList<TimeLineResult.Condition> statuses = adapter.getData();
                                            if (ListUtils.size(statuses) > conditionPosition) {
                                                TimeLineResult.Condition con = statuses.get(conditionPosition);

                                                if (con != null && ListUtils.size(con.comment_list) >= 1 && ListUtils
                                                        .size(con.comment_list) > commentPosition) {
                                                    con.comment_list.remove(commentPosition);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int erroCode, Object error) {
                                        }
                                    });
                        }

                        @Override
                        public void cancel() {

                        }
                    }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // btn_right opens the publish screen with REQUEST_CODE, so a RESULT_OK return reloads the
        // timeline through onActivityResult.
        if (v.getId() == R.id.btn_right) {//add
            PublishBlogAct.startFromFragment(getPublishType(), REQUEST_CODE, R.string.circle_parent, this,
                    App.getUserInfo().type);

        }
    }


    @Override
    public void onActionAt(int position) {
        loadTimeLine(true);
    }

    @Override
    public void onAction() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void uploadResult(String depict) {
        // depict, the value the uploader returns, goes in the avatar field for either image type;
        // uploadType, stored by onResult, fills the type field.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            UpdateChildInfoRequest request = new UpdateChildInfoRequest();
            request.avatar = depict;
            request.birthday = null;
            request.user_id = App.getUserInfo().user_id;
            request.child_id = App.getUserInfo().child_id;
            request.type = uploadType;
            HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.UPDATE_CHILD_INFO, request, BaseResult
                    .class, new ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    Toast.makeText(mContext, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int erroCode, Object error) {
                    // On failure no message is shown; the head view is set to followed again.
                    if (CircleBaseFrg.this.headView != null) {
                        CircleBaseFrg.this.headView.setFollowed(true);
                    }
                }
            });
        }
    }

    /**
     * Asks for the user's unread message count and passes it to the hosting activity when it
     * listens; failures are ignored.
     */
    private void loadUnreadCount() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            MsgUnreadNumberRequest request = new MsgUnreadNumberRequest();
            request.user_id= App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.MSG_UNREAD_NUMBER,request, MsgUnreadNumberResult.class , new ResponseCallback<MsgUnreadNumberResult>() {
                @Override
                public void onSuccess(MsgUnreadNumberResult result) {
                    if (CircleBaseFrg.this.unreadListener != null) {
                        CircleBaseFrg.this.unreadListener.onUnreadCountChanged(result.number);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {

                }
            });
        }
    }

}
