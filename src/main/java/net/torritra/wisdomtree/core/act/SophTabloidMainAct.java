/*
 * Shows one article in the inherited web view, with a comment entry and a collect toggle below it.
 * onCreate reads the article id and, unless App.getCacheSize() is 1, also the title and two url
 * level values. It binds the views through showVipActivityDialog, then fires two independent
 * requests: saveImage fetches the content url and comment count, and loadCollectState fetches
 * whether the user has collected the article. Each request attaches the click listener for its own
 * layout only on success, so onClick never runs against state that has not arrived. addCollect and
 * cancelCollect flip collectState and the collect label once the server confirms.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.utils.TagConfig;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CollectionCancelRequest;
import net.torritra.wisdomtree.net.bean.SophTabLoidAddCollectRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidCommentRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidCommentResult;
import net.torritra.wisdomtree.net.bean.SophTabloidIfCollectRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidIfCollectResult;

/**
 * 智慧教育主界面
 */
public class SophTabloidMainAct extends BaseWebViewDetailAct {
    /**
     * Article id passed in as the "id" param; it is sent to the detail and collect-state requests
     * and passed to the comment list screen.
     */
    private int timelineId; // 文章id
    private LinearLayout parentLayout, collectLayout, commentLayout;  // 整体，收藏 ,评论的layout
    private TextView collectText, commentText; // 收藏 ,评论的textview
    private String titleStr; // 顶部标题、

    @Override
    public int contentView() {
        return R.layout.soph_tabloid_main;
    }

    @Override
    public boolean useWebTitle() {
        // Web page titles are used only when App.getCacheSize() returns 1; for any other value the
        // title from the "title" param is kept.
        return App.getCacheSize() != 1 ? false : super.useWebTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timelineId = params.getIntParam("id");
        // When App.getCacheSize() is 1, a fixed title is shown, and urlLevelOne and urlLevelTwo
        // stay 0 and are never sent. Otherwise the passed title is used (an empty string when
        // missing), and the level values are read for the detail request.
        if (App.getCacheSize() == 1) {
            initTitleBar(getString(R.string.baby_education), true);
        } else {
            titleStr = params.getStrParam("title");
            urlLevelOne = params.getIntParam("urlLevelOne");
            urlLevelTwo = params.getIntParam("urlLevelTwo");
            initTitleBar(TextUtils.isEmpty(titleStr) ? "" : titleStr, true, 175);
        }
        // Views must be bound before the requests below, because their callbacks write to
        // commentText and collectText.
        showVipActivityDialog();
        // 加载数据
        saveImage();
        loadCollectState();

        if (App.getCacheSize() == 2) {
            StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-P", "load");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // TagConfig.requestAudioFocus is called only once the web view exists.
        if (webView != null) {
            TagConfig.requestAudioFocus(mContext);
        }

    }

    @Override
    public void onUrlLoaded(String url) {
    }

    /**
     * Id returned by the detail request; addCollect and cancelCollect send this value, not
     * timelineId.
     */
    private int commentTimelineId; // 文章评论id
    /**
     * "0" for not collected, "1" for collected; null until loadCollectState succeeds.
     */
    private String collectState; // 收藏状态
    private String contentUrl;

    /**
     * 初始化控件
     */
    public void showVipActivityDialog() {
        parentLayout = (LinearLayout) findViewById(R.id.linear_parent);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        commentText = (TextView) findViewById(R.id.tv_comment);
        collectText = (TextView) findViewById(R.id.tv_collect);
    }


    private int urlLevelOne; // 一级地址
    private int urlLevelTwo; // 二级地址
    private final int enabledFlag = 1;
    private final int disabledFlag = 0;

    // 加载文章内容和评论数
    public void saveImage() {
        // Does nothing if checkLogin fails, leaving the web view empty and the comment layout
        // without a listener.
        if (!UserSessionManager.getInstance().checkLogin(mContext))
            return;
        showLoadingFrame(LOADING_FRAME_LOADING);
        SophTabloidCommentRequest request = new SophTabloidCommentRequest();
        request.userId = App.getUserInfo().user_id;
        request.id = timelineId;
        // The level values go into the request only in the same case where onCreate read them.
        if (App.getCacheSize() != 1) {
            request.urlLevelOne = urlLevelOne;
            request.urlLevelTwo = urlLevelTwo;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SOPH_TABLOID_DETAIL, request, SophTabloidCommentResult.class, new ResponseCallback<SophTabloidCommentResult>() {
            @Override
            public void onSuccess(SophTabloidCommentResult result) {
                dismissLoadingFrame();
                commentTimelineId = result.id;
                // A non-empty url gets data_ver=44 and client_type (the App.getCacheSize() value)
                // appended with "&", so the server url is expected to already carry a query. For
                // example, "...?id=7" with a value of 2 becomes
                // "...?id=7&data_ver=44&client_type=2". An empty or null url is passed to loadUrl
                // unchanged.
                if (!TextUtils.isEmpty(result.contentUrl)) {
                    contentUrl = result.contentUrl + "&data_ver=44&client_type=" + App.getCacheSize();
                } else {
                    contentUrl = result.contentUrl;
                }
                // A count of 0 shows the plain comment label instead of a digit; a count of 12
                // shows "12".
                if (0 == result.commentNum) {
                    commentText.setText(getString(R.string.comment));
                } else {
                    commentText.setText(result.commentNum + "");
                }
                webView.loadUrl(contentUrl);
                // Comment taps are enabled only after the detail has loaded.
                commentLayout.setOnClickListener(SophTabloidMainAct.this);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * 判断是否收藏了该文章
     */
    public void loadCollectState() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        SophTabloidIfCollectRequest request = new SophTabloidIfCollectRequest();
        request.user_id = App.getUserInfo().user_id;
        request.timeline_id = timelineId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SOPH_TABLOID_IF_COLLECT, request, SophTabloidIfCollectResult.class, new ResponseCallback<SophTabloidIfCollectResult>() {
            @Override
            public void onSuccess(SophTabloidIfCollectResult result) {
                // A timeline_id of "0" from the server means not collected; any other value counts
                // as collected.
                if (result.timeline_id.equals("0")) {  // 未收藏
                    collectText.setText(getString(R.string.collect));
                    collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wisdom_tabloid_praise_def, 0, 0, 0);
                    collectState = "0";
                } else {  // 已收藏
                    collectState = "1";
                    collectText.setText(getString(R.string.collect_ed));
                    collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wisdom_tabloid_praise_press, 0, 0, 0);
                }
                // Attaching the listener here guarantees collectState is set before onClick reads
                // it. On failure no listener is attached, and taps on the collect layout do
                // nothing.
                collectLayout.setOnClickListener(SophTabloidMainAct.this);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    /**
     * 收藏这篇文章
     */
    public void addCollect() {
        // Sends type 1 and the App.getCacheSize() value as maintype along with the user and
        // school; cancelCollect sends the same fields, so the two requests address the same
        // record.
        if (!UserSessionManager.getInstance().checkLogin(mContext))
            return;
        showLoadingFrame(LOADING_FRAME_POST);
        SophTabLoidAddCollectRequest request = new SophTabLoidAddCollectRequest();
        request.user_id = App.getUserInfo().user_id;
        request.school_id = App.getUserInfo().school_id;
        request.timeline_id = commentTimelineId;
        request.type = 1;
        request.maintype = App.getCacheSize();

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ADD_COLLECT, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The label and collectState are set from the success callback alone,
                        // without running loadCollectState again.
                        dismissLoadingFrame();
                        Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                        collectText.setText(getString(R.string.collect_ed));
                        collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wisdom_tabloid_praise_press, 0, 0, 0);
                        collectState = "1";
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // On failure the label and collectState stay as they were, so the next tap
                        // tries the same action again.
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        if (!UserSessionManager.getInstance().checkLogin(mContext))
            return;
        showLoadingFrame(LOADING_FRAME_POST);
        CollectionCancelRequest request = new CollectionCancelRequest();
        request.user_id = App.getUserInfo().user_id;
        request.type = 1;
        request.school_id = App.getUserInfo().school_id;
        request.maintype = App.getCacheSize();
        request.timeline_id = commentTimelineId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CANCEL_COLLECT, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        collectText.setText(getString(R.string.collect));
                        collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wisdom_tabloid_praise_def, 0, 0, 0);
                        collectState = "0";
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the two ids below are handled in addition.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.ll_comment) { // 评论
            Intent it = new Intent(mContext, SophTabLoidCommentListAct.class);
            it.putExtra("targetId", timelineId);
            startActivity(it);
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-PingLun", "click");
            }
        } else if (viewId == R.id.ll_collect) { // 收藏
            // collectState decides the direction: "0" adds, and anything else cancels.
            if (collectState.equals("0")) { // 收藏
                addCollect();
            } else { // 取消收藏
                cancelCollect();
            }
            // The collect event is reported on every tap, whether the request that follows adds or
            // cancels.
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-ShouCang", "click");
            }
        }

    }
}
