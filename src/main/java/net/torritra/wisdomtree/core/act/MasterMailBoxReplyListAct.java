/*
 * Shows one mailbox message as a list header with its replies below, paged from the server. The
 * intent extras pick the message (id, type) and the title (name, call). loadReplies fills the
 * header from each response and either replaces the replies (page 1) or appends them (later
 * pages). Pulling down reloads page 1 and pulling up fetches the next page. A long press opens a
 * popup anchored above the pressed row: the header can only be copied, while some replies can also
 * be deleted, which calls the delete endpoint and then reloads page 1. Tapping the reply bar opens
 * MasterMailBoxReplyAct, and its result either reloads the list or closes this screen.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.MailReplyAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyDeleteRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListResult;
import net.torritra.wisdomtree.net.bean.MasterMailBoxResult;

public class MasterMailBoxReplyListAct extends BaseFragAct implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * One-based page number sent with each list request. Refresh resets it to 1, load-more
     * increments it before sending, and a failed load-more decrements it again.
     */
    private int page = 1;
    protected PullToRefreshView pullRefreshView;
    protected ListView listView;
    private MailReplyAdapter adapter;

    /**
     * Clock time of the last successful page-1 load, formatted HH:mm. It is null until that first
     * success, and finishRefresh passes it to the pull view.
     */
    private String lastRefreshTime;
    private View headerView;
    private LinearLayout headLayout, replyLayout;
    private TextView nameText, dateText, contentText, copyText, deleteText;
    /**
     * Last list response. The header popup copies its content, so it stays null until the first
     * success.
     */
    private MasterMailBoxReplyListResult replyListResult;
    private ImageView labelImage;
    /**
     * The popup shown most recently. The copy and delete handlers dismiss whatever this field
     * holds when they run, and each long press replaces it.
     */
    private PopupWindow popupWindow;

    /**
     * Read once from the intent and sent with every list request. type is also compared with a
     * reply author's type to decide whether that reply can be deleted.
     */
    private int objId;
    private String name, call;
    private int type;

    @Override
    public int contentView() {
        return R.layout.master_mail_box_reply_list_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }

    public void initView() {
        Intent i = getIntent();
        // A missing id extra becomes 0, and that value is still sent as obj_id.
        objId = i.getIntExtra("id", 0);
        name = i.getStringExtra("name");
        call = i.getStringExtra("call");
        type = i.getIntExtra("type", 0);
        // With no name extra the title falls back to the anonymous-feedback label; otherwise it is
        // name followed by call.
        if (TextUtils.isEmpty(name)) {
            initTitleBar("匿名反馈", R.drawable.icon_back);
        } else {
            initTitleBar(name + call, R.drawable.icon_back);
        }
        pullRefreshView = findViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // Footer stays hidden until a response shows whether more replies remain.
        pullRefreshView.setFooterViewVisibility(View.GONE);
        listView = findViewById(R.id.lv_time);

        // The original message reuses the reply row layout and is inflated without a parent, so it
        // can be added as a list header.
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.master_mail_box_reply_list_item, null);
        headLayout = headerView.findViewById(R.id.head_ll);
        // The reply bar belongs to the activity layout, not the header, and its taps reach onClick
        // through this activity.
        replyLayout = findViewById(R.id.ll_reply);
        replyLayout.setOnClickListener(this);
        labelImage = headerView.findViewById(R.id.lable_iv);
        nameText = headerView.findViewById(R.id.name_tv);
        dateText = headerView.findViewById(R.id.date_tv);
        contentText = headerView.findViewById(R.id.content_tv);

        listView.addHeaderView(headerView);
        adapter = new MailReplyAdapter(mContext, App.getUserInfo());
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                           int index, long arg3) {
                // The pressed row's content view anchors the popup; the header and reply rows both
                // carry this id.
                View v = view.findViewById(R.id.content_tv);
                //因为加了head所以index要减去head数，如果是head，只能复制
                index = index - listView.getHeaderViewsCount();
                if (index < 0) {
                    showPopOnlyCopyWindow(v);
                } else {
                    // With one header view, long-pressing list position 3 gives index 2, the third
                    // reply in the adapter.
                    MasterMailBoxReplyListResult.mails mails = adapter.getMail(index);
                    showReplyPopup(v, mails);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // First load starts from page 1 and covers the screen with the loading frame.
        loadReplies(true, true);
        if (App.getClientType() == 2) {
            StatReporter.getInstance().reportEvent(
                    "YouErYuan-YuanZhangXinXiang-YouJianXiangQing-P", "load");
        }

        // 埋点  园长信箱详情
        SCHelperUtil.getInstance().track_app_browse(mContext, "园长信箱详情", "", "","","");
    }

    /**
     * 只能复制的弹窗
     */
    public void showPopOnlyCopyWindow(View clickView) {
        // Copy-only popup for the header message. It copies replyListResult.content; before a list
        // response has arrived there is nothing to copy.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.master_mailbox_copy, null);

        copyText = layout.findViewById(R.id.copy_tv);
        // Measuring with UNSPECIFIED gives the popup's natural size, which the placement below
        // needs before it is shown.
        layout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(layout,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Centres the popup horizontally over the anchor and sets its bottom edge on the anchor's
        // top. For an anchor at x=100, y=500 and 400 wide, with a 120x60 popup, it appears at
        // (240, 440).
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY,
                x + clickView.getWidth() / 2 - layout.getMeasuredWidth() / 2,
                y - layout.getMeasuredHeight());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (replyListResult != null) {
                    cmb.setText(replyListResult.content);
                }
                // The toast appears even when replyListResult is null and nothing was placed on
                // the clipboard.
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();

                popupWindow.dismiss();
            }
        });
    }

    /**
     * 长按出现的pop
     */
    public void showReplyPopup(View clickView, final MasterMailBoxReplyListResult.mails mail) {
        final LinearLayout layout;
        //当前登录的用户是这条回复的作者，能删除
        if (mail.user != null && type == mail.user.type && App.getUserInfo().user_id == mail.user.user_id) {
            // Delete is offered only when the reply has an author whose type equals this screen's
            // type and whose user_id equals the logged-in user's.
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.master_mailbox_reply_list_long_onclick_item, null);
            copyText = layout.findViewById(R.id.copy_tv);
            deleteText = layout.findViewById(R.id.delete_tv);

            deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    YesNoDialogV2.newInstance("提示", "确认要删除此内容，不在对方客户端显示？", new OkCancelListener() {

                        @Override
                        public void ok() {
                            // Sends the delete for this reply's id, then closes the popup. The
                            // list reloads only after the server answers.
                            deleteReply(mail.id);
                            popupWindow.dismiss();
                        }

                        @Override
                        public void cancel() {
                            popupWindow.dismiss();
                        }
                    }).showDialog(getSupportFragmentManager(), "");
                }
            });

        } else if ((mail.user == null || mail.user.name == null) && (type == 1 || type == 2)) {
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.master_mailbox_reply_list_long_onclick_item, null);
            copyText = layout.findViewById(R.id.copy_tv);
            deleteText = layout.findViewById(R.id.delete_tv);

            deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    YesNoDialogV2.newInstance("提示", "确认要删除此内容，不在对方客户端显示？", new OkCancelListener() {

                        @Override
                        public void ok() {
                            deleteReply(mail.id);
                            popupWindow.dismiss();
                        }

                        @Override
                        public void cancel() {
                            popupWindow.dismiss();
                        }
                    }).showDialog(getSupportFragmentManager(), "");
                }
            });
        } else {
            // Any other reply gets the copy-only layout, so deleteText is not set up for it.
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.master_mailbox_copy, null);
            copyText = layout.findViewById(R.id.copy_tv);
        }
        layout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(layout,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY,
                x + clickView.getWidth() / 2 - layout.getMeasuredWidth() / 2,
                y - layout.getMeasuredHeight());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies this reply's own content, unlike the header popup, which copies
                // replyListResult.content.
                cmb.setText(mail.content);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT)
                        .show();

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Refresh resets to page 1. Load-more advances the page before the request, and a failed
     * request steps it back, so a retry asks for the same page again.
     */
    public void loadReplies(boolean isRefresh, boolean isLoading) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        if (isLoading) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        MasterMailBoxReplyListRequest request = new MasterMailBoxReplyListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.obj_id = objId;
        request.page = page;
        request.type = type;

        // Response arrives on the callback below. Both success and failure clear the loading frame
        // and end any pull gesture before doing anything else.
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.MASTER_MAIL_BOX_REPLY_LIST, request, MasterMailBoxReplyListResult.class,
                new ResponseCallback<MasterMailBoxReplyListResult>() {

                    @Override
                    public void requestSucceed(MasterMailBoxReplyListResult result) {
                        dismissLoadingFrame();
                        finishRefresh();
                        // Kept so the header popup can copy the message content later.
                        replyListResult = result;

                        // Header shows name plus call, or the anonymous-feedback label when there
                        // is no user or the name is empty.
                        if (replyListResult.user != null && !TextUtils.isEmpty(replyListResult.user.name)) {
                            nameText.setText(replyListResult.user.name + replyListResult.user.call);
                        } else {
                            nameText.setText("匿名反馈");
                        }
                        nameText.setTextColor(getResources().getColor(R.color.color_333333));

                        labelImage.setImageResource(R.drawable.icon_mailbox_reply_green);

                        // Assumes a date, a space, then a time. A value shaped "yyyy-MM-dd
                        // HH:mm:ss" is shown as "MM-dd HH:mm", dropping the year and seconds. An
                        // empty value leaves the previous date text in place.
                        if (!TextUtils.isEmpty(replyListResult.create_time)) {
                            String[] dateTime = replyListResult.create_time.split(" ");
                            String[] date = dateTime[0].split("-");
                            String[] time = dateTime[1].split(":");
                            dateText.setText(date[1] + "-" + date[2] + " " + time[0] + ":" + time[1]);
                        }
                        contentText.setText(replyListResult.content);
                        // finishRefresh has already run in this callback, so the label it set
                        // shows the time recorded by the previous page-1 load.
                        if (page == 1) {//第一次刷新
                            lastRefreshTime = DateUtils.format("HH:mm");//记录刷新的时间
                        }
                        // Page 1 replaces the adapter's replies. A later page appends to the list
                        // getMails returns, or is installed with setMails when that list is null
                        // or empty.
                        if (page == 1) {
                            adapter.setMails(replyListResult.mails);
                        } else if (page > 1) {
                            ArrayList<MasterMailBoxReplyListResult.mails> oldMailsBoxReplyList = adapter.getMails();
                            if (oldMailsBoxReplyList != null && oldMailsBoxReplyList.size() > 0) {
                                if (replyListResult.mails != null) {
                                    oldMailsBoxReplyList.addAll(replyListResult.mails);
                                }
                            } else {
                                adapter.setMails(replyListResult.mails);
                            }
                        }
                        // Load-more stays enabled while total_number differs from the adapter
                        // count. For example, 20 of 25 enables it and 25 of 25 disables it. An
                        // empty page leaves the footer state as it was.
                        if (ListUtils.size(replyListResult.mails) > 0) {//判断加载数据是否完整
                            if (replyListResult.total_number == adapter.getCount()) {
                                pullRefreshView.setRefreshFooterState(false);
                            } else {
                                pullRefreshView.setRefreshFooterState(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void requestFailed(int errorCode, Object msg) {
                        dismissLoadingFrame();
                        finishRefresh();
                        if (!isRefresh) {
                            page--;
                        }

                        // Only a failure carrying a BaseResult with error_code 11101 closes the
                        // screen; any other failure keeps it open.
                        if (msg instanceof BaseResult) {
                            BaseResult b = (BaseResult) msg;
                            if (b.error_code == 11101) {
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * 删除回复
     */
    private void deleteReply(int id) {
        // When checkLoginNotify returns false, no request is sent and no loading frame is shown.
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);

        MasterMailBoxReplyDeleteRequest optionRequest = new MasterMailBoxReplyDeleteRequest();
        // obj_id carries the reply's id here, whereas the list request uses it for the message id.
        optionRequest.obj_id = id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.MASTER_MAIL_BOX_REPLY_DELETE, optionRequest,
                MasterMailBoxResult.class, new ResponseCallback<MasterMailBoxResult>() {

                    @Override
                    public void requestSucceed(MasterMailBoxResult result) {
                        dismissLoadingFrame();
                        // List reloads only when the server returns a non-empty msg. With an empty
                        // msg there is no toast and the deleted reply stays listed until the next
                        // refresh.
                        if (!TextUtils.isEmpty(result.msg)) {
                            Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();

                            loadReplies(true, true);
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object msg) {
                        // A failed delete just clears the loading frame; the popup was already
                        // dismissed when the user confirmed.
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Left title button closes the screen.
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.ll_reply) {
            Intent goCheckIntent = new Intent();
            goCheckIntent.setClass(this, MasterMailBoxReplyAct.class);
            goCheckIntent.putExtra("id", objId);
            // Request code 100 is the value onActivityResult checks for.
            startActivityForResult(goCheckIntent, 100);

            if (App.getClientType() == 2) {
                StatReporter.getInstance().reportEvent(
                        "YouErYuan-YuanZhangXinXiang-YouJianXiangQing-HuiFu", "click");
            }
        }
    }

    /**
     * Ends the pull animation and shows the stored refresh time, which is null before the first
     * page-1 success.
     */
    private void finishRefresh() {
        pullRefreshView.onRefreshComplete();
        pullRefreshView.setLastUpdated(lastRefreshTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pulling up advances to the next page without the full-screen loading frame.
        loadReplies(false, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling down reloads page 1 without the full-screen loading frame.
        loadReplies(true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            // When the reply screen returns RESULT_OK with is_delete set, this screen closes;
            // otherwise page 1 reloads with the loading frame.
            if (!intent.getBooleanExtra("is_delete", false)) {
                loadReplies(true, true);
            } else {
                finish();
            }
        }
    }
}
