package net.torritra.wisdomtree.core.view.gardennotice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListRequest;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 班级圈顶部的园所通知条：有未读通知时显示最新一条，点击进入通知详情。
 */
public class NoticeView extends LinearLayout implements View.OnClickListener {
    public static final String NOTICE_PULL_LIST = ApiUrls.baseUrl + "service/v3/notice/pull_list";

    /** 回到前台等情况下置为 true，下次 loadNotice 重新请求 */
    public static boolean needRefresh = true;
    /** 通知条正在显示 */
    public static boolean isShowing = false;

    private final TextView contentView;
    private GardenNoticeListPullResult.NoticeMsgDetail notice;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#fff8e6"));
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        TextView label = new TextView(context);
        label.setText("园所通知：");
        label.setTextColor(Color.parseColor("#ff9900"));
        addView(label);
        contentView = new TextView(context);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextColor(Color.parseColor("#666666"));
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this);
        setVisibility(View.GONE);
    }

    /**
     * 请求通知列表第一页，取最新一条未读的显示
     */
    public void loadNotice() {
        if (App.getUserInfo() == null || (!needRefresh && notice != null)) {
            return;
        }
        GardenNoticeListRequest request = new GardenNoticeListRequest();
        request.userId = App.getUserInfo().user_id;
        request.role = App.getCacheSize();
        if (App.getCacheSize() == 2) {
            request.classId = App.getUserInfo().class_id;
        }
        request.childId = App.getUserInfo().child_id;
        request.curPage = 1;
        HttpRequester.getInstance().sendJsonWithAes(getContext(), NOTICE_PULL_LIST, request,
                GardenNoticeListPullResult.class, new ResponseCallback<GardenNoticeListPullResult>() {
                    @Override
                    public void onSuccess(GardenNoticeListPullResult result) {
                        needRefresh = false;
                        notice = null;
                        List<GardenNoticeListPullResult.NoticeMsgDetail> items =
                                result == null || result.data == null ? null : result.data.items;
                        if (items != null) {
                            for (GardenNoticeListPullResult.NoticeMsgDetail item : items) {
                                if (item.isRead == 0) {
                                    notice = item;
                                    break;
                                }
                            }
                        }
                        show();
                    }
                }, false);
    }

    private void show() {
        if (notice == null) {
            setVisibility(View.GONE);
            isShowing = false;
            return;
        }
        contentView.setText(notice.content == null ? "" : notice.content.text);
        setVisibility(View.VISIBLE);
        isShowing = true;
    }

    @Override
    public void onClick(View v) {
        if (notice == null) {
            return;
        }
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("noticeId", notice.noticeId);
        params.addParam("tag", "pull");
        ActivityLauncher.startActivityWithParams(getContext(), GardenNoticeDetailFrg.class, params);
        // 打开后为已读
        notice = null;
        needRefresh = true;
        show();
    }
}
