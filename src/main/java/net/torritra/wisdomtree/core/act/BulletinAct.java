/*
 * Notice screen that shows either the title and text passed in the "content" and "title" extras,
 * or content built from a push payload passed as JSON in the "gson" extra. onCreate shows the
 * plain extras first, then passes any payload to handlePushMessage. onNewIntent clears the text
 * and does the same for a payload that reaches the running activity. A payload of type 7 builds an
 * attendance reminder locally. Any other type fetches a post by id and shows its content under the
 * class-notice title.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Calendar;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.push.JPushMsgReceive;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboGetRequest;
import net.torritra.wisdomtree.net.bean.WeiboGetResult;

/**
 * 统一类型通知公告页面
 */
public class BulletinAct extends BaseFragAct {

    private TextView tvContent;
    private String content;
    private String title;
    /**
     * Raw push JSON last read from the extras. It is null when the intent has no "gson" entry.
     */
    private String pushGson;

    @Override
    public int contentView() {
        return R.layout.act_comm_bulletin;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Cleared first so old content does not stay visible while a new post is loading.
            tvContent.setText("");
            // 获取推送通知
            pushGson = extras.getString("gson");
            handlePushMessage(pushGson);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvContent = findViewById(R.id.bulletin_tv_content);
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        tvContent.setText(content);
        initTitleBar(title, true);
        // 获取推送通知
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Plain extras and a payload can come together; the push result then replaces the text
            // set above.
            pushGson = extras.getString("gson");
            handlePushMessage(pushGson);
        }
    }

    /**
     * 处理推送（考勤提醒或班级通知）
     */
    private void handlePushMessage(String pushApi) {
        // A null or empty payload does nothing, leaving the plain content in place.
        if (!TextUtils.isEmpty(pushApi)) {
            Gson gson = new Gson();
            JPushMsgReceive jPushMsg = gson.fromJson(pushApi, JPushMsgReceive.class);
            // 通过推送启动到通知界面
            if (jPushMsg != null) {
                // Nothing happens without a login, so the plain extras stay on screen.
                if (UserSessionManager.getInstance().checkLogin(mContext)) {
                    if (jPushMsg.n_extras.t == 7) {// 考勤通知
                        initTitleBar(R.string.attendance_child_remind_title, true);
                        // The reminder is filled with today's date in yyyy-MM-dd format and the
                        // stored user's name.
                        tvContent.setText(getString(R.string.attendance_child_remind,
                                DateUtils2.formatTime(Calendar.getInstance()
                                        .getTimeInMillis(), "yyyy-MM-dd"),
                                App.getUserInfo().name));
                    } else {
                        // The payload's o value is used as the post id to fetch.
                        int id = jPushMsg.n_extras.o;
                        // 根据微博id获取微博详情, 设置内容
                        showLoadingFrame(LOADING_FRAME_LOADING);
                        WeiboGetRequest request = new WeiboGetRequest();
                        request.id = id;
                        request.user_id = App.getUserInfo().user_id;
                        HttpRequester.getInstance().sendJson(this, ApiUrls.WEIBO_GET, request,
                                WeiboGetResult.class,
                                new ResponseCallback<WeiboGetResult>() {
                                    @Override
                                    public void onSuccess(WeiboGetResult result) {
                                        dismissLoadingFrame();
                                        tvContent.setText(result.content);
                                        // The title changes only on success. A failure keeps
                                        // whatever title came from the extras.
                                        initTitleBar(R.string.class_notice, true);
                                    }

                                    @Override
                                    public void onFailure(int errorId, Object error) {
                                        dismissLoadingFrame();
                                    }
                                });
                    }
                }
            }
        }
    }

}
