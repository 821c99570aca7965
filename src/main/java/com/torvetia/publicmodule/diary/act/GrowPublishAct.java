/*
 * Diary compose screen built on PublishBaseAct: it restores unsent text from a cache, shows a sync
 * option labelled by user style and an optional activity tag. The done button runs
 * updateMediaState, which validates the content and queues a WeiboPublishLocalBean with
 * PublishUtils. For a video off wifi, it first asks the user to confirm. The isPublishing flag
 * blocks repeat taps while a publish is under way. publishGrowth instead posts directly, and is
 * reached through uploadResult once pictures are uploaded.
 */
package com.torvetia.publicmodule.diary.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.act.PublishBaseAct;
import com.torvetia.publicmodule.module.bean.req.GrowPublishReq;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class GrowPublishAct extends PublishBaseAct implements FileUploader.UploadCallback {
    /**
     * Set once validation passes; cleared only when the video confirmation is cancelled, since
     * every other path closes the screen.
     */
    private boolean isPublishing = false;//标记日记是否正在发布

    @Override
    public int contentView() {
        return R.layout.act_grow_pub;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView() {
        initTitleBar("写日记", R.drawable.icon_back, R.drawable.icon_done);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The cached draft is removed as soon as it is restored, so it is used once; onBackPressed
        // writes it back.
        String cache = CacheUtils.getString(mContext, "grow_content_cache");
        if (!TextUtils.isEmpty(cache)) {
            contentEdit.setText(cache);
            CacheUtils.remove(mContext, "grow_content_cache");
        }
        CacheUtils.recordPage(mContext, "GrowPublishAct");
        syncLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // Only style 2 gets the shorter "同步到动态" label; any other style shows the class feed label.
        if (App.getUserInfo().style == 2) {
            syncTip.setText("同步到动态");
        } else {
            syncTip.setText("同步到班级动态");
        }
        if (getIntent() != null) {
            String tag = getIntent().getStringExtra("activity");
            if (!TextUtils.isEmpty(tag)) {
                activityTag.setVisibility(View.VISIBLE);
                activityTag.setText(tag);
            }
        }
        // The stat events here and on edit-text click are sent only when App.getCacheSize()
        // returns 1.
        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_XieRiJi_P", "load");
        }

        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getCacheSize() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_XieRiJi_NRTJ", "click");
                }
            }
        });
        SCHelperUtil.getInstance().track_app_browse(mContext, "写日记", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_right) {
            updateMediaState();
        }
    }

    @Override
    public void onBackPressed() {
        // Only non-empty text is saved, so clearing the field and going back leaves no draft,
        // because onCreate already removed the old one.
        super.onBackPressed();
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            CacheUtils.putString(mContext, "grow_content_cache", content);
        }
    }

    protected void updateMediaState() {
        if (isPublishing) {
            return;
        }
        final String content = contentEdit.getText().toString();
        // Refused only when text, pictures and video draft are all missing; a video draft alone is
        // enough to publish.
        if (TextUtils.isEmpty(content) && selectedPaths.size() < 1 && videoDraft == null) {
            Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            // The sensitive-word check applies only to non-empty text.
            if (SensitiveWordChecker.getInstance().containsSensitiveWord(content)) {
                Toast.makeText(mContext, R.string.publish_sensitive_content, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Set only after both checks pass, so a refused attempt can be retried.
        isPublishing = true;
        final WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
        bean.status = content;
        if (privateCheck.isChecked()) {
            bean.isSecret = true;
        } else {
            bean.isSecret = false;
        }
        bean.user_id = App.getUserInfo().user_id;
        // type 3, source 0 and the sync flag match what publishGrowth sends.
        bean.type = 3;
        bean.client_type = App.getCacheSize();
        bean.keyword = activityTag.getText().toString().trim();

        if (growCheck.isChecked()) {
            bean.sync = 1;
        } else {
            bean.sync = 0;
        }
        bean.source = 0;

        // pics and video_name go out empty; pictures travel in localPicPaths and a video in
        // draftInfo.
        bean.video_name = "";
        bean.pics = "";

        bean.localPicPaths = selectedPaths;
        bean.publishFrom = WeiboPublishLocalBean.PublishFrom.GROWTH;
        // The local id is the current time in milliseconds.
        bean.localId = System.currentTimeMillis() + "";

        // Pictures take precedence: draftInfo is set only when there are no pictures.
        if (ListUtils.size(selectedPaths) > 0) {
            bean.localPicPaths = selectedPaths;
        } else if (videoDraft != null) {
            bean.draftInfo = videoDraft;
            // ask before uploading a video without wifi
            if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi) {
                YesNoDialogV2 dialog = YesNoDialogV2.newInstance("", mContext.getString(R.string.video_update_not_wifi),
                        mContext.getString(R.string.cal), mContext.getString(R.string.still_publish), new OkCancelListener() {
                            @Override
                            public void ok() {
                                PublishUtils.getInstance().enqueue(bean);
                                GrowPublishAct.this.finish();
                            }

                            @Override
                            public void cancel() {
                                isPublishing = false;
                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isPublishing = false;
                    }
                });
                dialog.showDialog(getSupportFragmentManager(), "show_dialog");
                return;
            }
        }
        // Reached with text only, with pictures, or with a video on wifi, and the bean is queued
        // right away.
        PublishUtils.getInstance().enqueue(bean);
        finish();
    }

    /**
     * Posts the diary directly; pics wins over videofile when both are non-empty. On success, it
     * hands type 3 and the result to the "growth_view" listener if one is registered, then closes
     * with RESULT_OK. A failure only dismisses the loading frame.
     */
    private void publishGrowth(String pics, String videofile) {
        String content = contentEdit.getText().toString().trim();
        GrowPublishReq req = new GrowPublishReq();
        req.user_id = String.valueOf(App.getUserInfo().user_id);
        req.client_type = App.getCacheSize();
        req.type = 3;
        if (privateCheck.isChecked()) {
            req.isSecret = true;
        } else {
            req.isSecret = false;
        }

        if (growCheck.isChecked()) {
            req.sync = 1;
        } else {
            req.sync = 0;
        }

        req.status = content;
        req.keyword = activityTag.getText().toString().trim();
        req.source = 0;
        if (!TextUtils.isEmpty(pics)) {
            req.pics = pics;
        } else if (!TextUtils.isEmpty(videofile)) {
            req.video_name = videofile;
        }

        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.statusesUpdateUrl, req, TimeLineResult.class, new ResponseCallback<TimeLineResult>() {
            @Override
            public void onSuccess(TimeLineResult result) {
                dismissLoadingFrame();
                if (MessageManager.getInstance().getListener("growth_view") != null) {
                    MessageManager.getInstance().getListener("growth_view").refershNewMsg(3, result);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(final int errorCode, final Object error) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * FileUploader callback; an empty pics string publishes nothing.
     */
    @Override
    public void uploadResult(String pics) {
        if (!TextUtils.isEmpty(pics)) {
            publishGrowth(pics, null);
        }
    }
}
