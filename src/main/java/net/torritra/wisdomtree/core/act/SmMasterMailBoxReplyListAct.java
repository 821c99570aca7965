/*
 * Shows one mailbox message with its replies below it, paged with pull-to-refresh. initViews reads
 * the id, name, call and type extras, builds the list header and adapter, then calls loadList.
 * loadList fills the header from each successful response and either replaces or extends the
 * adapter's reply list. A long press opens a popup: the header offers copy only, while a reply
 * offers copy and, in some cases, a confirmed delete that calls deleteReply and then reloads page
 * one. Tapping the reply bar opens MasterMailBoxReplyAct, and its result either reloads this
 * screen or closes it.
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
import net.torritra.wisdomtree.core.adapter.MailReplyAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyDeleteRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListResult;
import net.torritra.wisdomtree.net.bean.MasterMailBoxResult;

public class SmMasterMailBoxReplyListAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    protected PullToRefreshView refreshView;
    protected ListView listView;
    private View headerView;
    private LinearLayout headLayout;

    private ImageView labelImage;
    private TextView nameText, dateText, contentText, classText;
    private LinearLayout replyLayout;

    /**
     * Page of replies most recently requested, starting at 1. loadList moves it forward before
     * sending and moves it back when a next-page request fails.
     */
    private int page = 1;
    /**
     * Time text shown by the pull view; it is set only when a first page loads.
     */
    private String refreshTime;
    private MailReplyAdapter2 adapter;
    /**
     * These views are reassigned each time a popup is built, so they always refer to the current
     * popup's views.
     */
    private TextView copyText, deleteText;
    /**
     * Popup currently shown; the copy and delete handlers dismiss whatever window this field holds
     * when they run.
     */
    private PopupWindow popupWindow;
    /**
     * Last response passed to onSuccess, error or not; the header's copy action reads its content.
     */
    private MasterMailBoxReplyListResult replyResult;
    /**
     * objId and type come from intent extras and default to 0; both are sent with every list
     * request, and type is also compared against reply authors.
     */
    private int objId;
    private String userName, userCall;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        Intent intent = getIntent();
        objId = intent.getIntExtra("id", 0);
        userName = intent.getStringExtra("name");
        userCall = intent.getStringExtra("call");
        type = intent.getIntExtra("type", 0);

        // With no name extra the title shows the anonymous-feedback text; otherwise the name and
        // call are joined with no separator.
        if (TextUtils.isEmpty(userName)) {
            initTitleBar("匿名反馈", R.drawable.icon_back);
        } else {
            initTitleBar(userName + userCall, R.drawable.icon_back);
        }

        refreshView = ((PullToRefreshView) findViewById(R.id.main_pull_refresh_view));
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // The footer is hidden at start; loadList turns footer loading on or off once a page with
        // replies arrives.
        refreshView.setFooterViewVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_time);
        // Inflated with no parent because the ListView takes it as a header below; the header is
        // added before setAdapter, which older ListView versions require.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.sm_master_mail_box_reply_list_item, null);
        headLayout = (LinearLayout) headerView.findViewById(R.id.head_ll);
        // This bar belongs to the activity layout, not the header, and its clicks reach this
        // class's onClick.
        replyLayout = (LinearLayout) findViewById(R.id.ll_reply);
        replyLayout.setOnClickListener(this);
        labelImage = (ImageView) headerView.findViewById(R.id.lable_iv);
        nameText = (TextView) headerView.findViewById(R.id.name_tv);
        dateText = (TextView) headerView.findViewById(R.id.date_tv);
        contentText = (TextView) headerView.findViewById(R.id.content_tv);
        classText = (TextView) headerView.findViewById(R.id.tv_from_class);

        listView.addHeaderView(headerView);
        adapter = new MailReplyAdapter2(mContext, App.getUserInfo());
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                View contentView = view.findViewById(R.id.content_tv);
                // List positions count header rows, so subtracting them gives the adapter index.
                // With one header, position 0 gives -1 (the message itself) and position 3 gives
                // reply index 2.
                final int pos = position - listView.getHeaderViewsCount();
                if (pos < 0) {
                    showPopOnlyCopyWindow(contentView);
                } else {
                    showLongClickWindow(contentView, adapter.getMail(pos));
                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // Initial load of page one, with the full-screen loading frame.
        loadList(true, true);
        StatReporter.getInstance().reportEvent("YuanWu-YuanZhangXinXiang-XinJianXiangQing-P", "load");

    }

    //只长按弹出复制
    public void showPopOnlyCopyWindow(View label) {

        // Header popup: copy only, and it copies the message body from replyResult rather than
        // text taken from the pressed view.
        LinearLayout popView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.master_mailbox_copy, null);
        copyText = (TextView) popView.findViewById(R.id.copy_tv);

        //测量
        popView.measure(0, 0);
        // measure(0, 0) above gives the popup's natural size before it is shown, which the
        // position calculation needs.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int[] loc = new int[2];
        label.getLocationOnScreen(loc);
        final int x = loc[0];
        int y = loc[1];
        // The background, together with focusable and outside-touchable, lets a touch outside the
        // popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Centers the popup horizontally over the label and puts its bottom at the label's top.
        // For a label at x 100, width 200, with a popup 80 wide: 100 + 100 - 40 = 160; for a label
        // at y 500 with a popup 60 high: 440.
        popupWindow.showAtLocation(label, Gravity.NO_GRAVITY,
                x + label.getWidth() / 2 - popView.getMeasuredWidth() / 2, y - popView.getMeasuredHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies an empty string if no response has arrived yet.
                cmb.setText(replyResult == null ? "" : replyResult.content);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Builds the popup for one reply, choosing copy only or copy plus delete from the reply's
     * author and this screen's type, then places it just as the header popup is placed.
     */
    public void showLongClickWindow(View label, final MasterMailBoxReplyListResult.mails chat) {
        LinearLayout popView;
        //本人发的回复,长按出现复制和删除
        if (chat.user != null && type == chat.user.type && App.getUserInfo().user_id == chat.user.user_id) {
            popView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.master_mailbox_reply_list_long_onclick_item, null);
            copyText = (TextView) popView.findViewById(R.id.copy_tv);
            deleteText = (TextView) popView.findViewById(R.id.delete_tv);

            //点击删除，确认，删除
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting is confirmed first. OK deletes by this reply's id, and both buttons
                    // close the popup.
                    YesNoDialogV2.newInstance("提示", "确认要删除此内容，不在对方客户端显示？", new OkCancelListener() {
                        @Override
                        public void ok() {
                            // 删除回复
                            deleteReply(chat.id);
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
            //有名字或type不为1、2时，没有删除只有复制
            if (chat.user != null && chat.user.name != null || type != 1 && type != 2) {
                // Because && binds tighter than ||, this is copy only when the reply has a user
                // with a non-null name, or when type is neither 1 nor 2. Delete is offered for
                // replies without a user or name, and only under types 1 and 2.
                popView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.master_mailbox_copy, null);
                copyText = (TextView) popView.findViewById(R.id.copy_tv);

            } else {
                //没有名字，可复制和删除
                popView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.master_mailbox_reply_list_long_onclick_item, null);
                copyText = (TextView) popView.findViewById(R.id.copy_tv);
                deleteText = (TextView) popView.findViewById(R.id.delete_tv);

                //点击删除，确认，删除
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same confirm-then-delete flow as for the user's own replies.
                        YesNoDialogV2.newInstance("提示", "确认要删除此内容，不在对方客户端显示？", new OkCancelListener() {
                            @Override
                            public void ok() {
                                // 删除回复
                                deleteReply(chat.id);
                                popupWindow.dismiss();
                            }

                            @Override
                            public void cancel() {
                                popupWindow.dismiss();
                            }
                        }).showDialog(getSupportFragmentManager(), "");
                    }
                });
            }
        }

        //测量
        popView.measure(0, 0);
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int[] loc = new int[2];
        label.getLocationOnScreen(loc);
        final int x = loc[0];
        int y = loc[1];
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 在label上方居中弹出
        popupWindow.showAtLocation(label, Gravity.NO_GRAVITY,
                x + label.getWidth() / 2 - popView.getMeasuredWidth() / 2, y - popView.getMeasuredHeight());
        // 弹出窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // copyText is assigned in every branch above, so this listener always has a view to attach
        // to.
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies this reply's text, not the header message.
                cmb.setText(chat.content);
                Toast.makeText(SmMasterMailBoxReplyListAct.this.mContext, "复制成功", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * isRefresh resets to page 1, otherwise the next page is requested; page is advanced before
     * the request and is rolled back if the call fails. showDialog is false for pull gestures
     * because the pull view already shows its own progress.
     */
    public void loadList(final boolean isRefresh, boolean showDialog) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        if (showDialog) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        MasterMailBoxReplyListRequest replyRequest = new MasterMailBoxReplyListRequest();
        //用户id
        replyRequest.user_id = App.getUserInfo().user_id;
        replyRequest.obj_id = objId;
        replyRequest.page = page;
        replyRequest.type = type;
        // The callbacks run after the request completes and update the header, adapter and footer;
        // the loading frame and pull indicator are cleared on both success and failure.
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.MASTER_MAILBOX_REPLY_LIST,
                replyRequest, MasterMailBoxReplyListResult.class, new ResponseCallback<MasterMailBoxReplyListResult>() {
                    @Override
                    public void onSuccess(MasterMailBoxReplyListResult result) {
                        dismissLoadingFrame();
                        finishRefresh();
                        replyResult = result;

                        // The UI changes only for a non-null response with an empty error field;
                        // otherwise the screen keeps what it showed before.
                        if (replyResult != null && TextUtils.isEmpty(replyResult.error)) {

                            if (replyResult.user == null || TextUtils.isEmpty(replyResult.user.name)) {
                                nameText.setText("匿名反馈");

                            } else {
                                nameText.setText(replyResult.user.name + replyResult.user.call);

                            }
                            nameText.setTextColor(getResources().getColor(R.color.color_999999));
                            // The label always uses the anonymity icon, whether or not a name is
                            // present.
                            labelImage.setImageResource(R.drawable.anonymity_icon);
                            if (!TextUtils.isEmpty(replyResult.create_time)) {
                                // Assumes a "YYYY-MM-DD hh:mm:ss" shape and shows "MM-DD hh:mm",
                                // dropping the year and seconds; the value needs a space and at
                                // least three date parts and two time parts.
                                String[] split = replyResult.create_time.split(" ");
                                String[] split1 = split[0].split("-");
                                String[] split2 = split[1].split(":");
                                dateText.setText(split1[1] + "-" + split1[2] + " " + split2[0] + ":" + split2[1]);
                            }
                            // With no user object the class text shows only the prefix.
                            String className = replyResult.user == null ? "" : replyResult.user.class_name;
                            classText.setText("来自：" + className);
                            contentText.setText(replyResult.content);
                            // The adapter gets the same source label, so replies can show it too.
                            adapter.setFromText("来自：" + className);

                            if (page == 1) {
                                refreshTime = DateUtils.formatNow("HH:mm");
                            }

                            if (page == 1) {
                                // Page one replaces the whole list, so a refresh after a delete
                                // drops the removed reply.
                                adapter.setMails(replyResult.mails);
                            } else {
                                // Later pages are appended in place to the list the adapter
                                // already holds; if that list is empty, the page is set as the new
                                // list.
                                ArrayList<MasterMailBoxReplyListResult.mails> list = adapter.getMails();

                                if (list != null && list.size() > 0) {
                                    list.addAll(replyResult.mails);
                                } else {
                                    adapter.setMails(replyResult.mails);
                                }
                            }

                            // Footer loading is turned on or off only when this page brought
                            // replies. With total_number 25, an adapter count of 25 turns it off
                            // and 20 turns it on. An empty page leaves the footer as it was.
                            if (ListUtils.size(replyResult.mails) > 0) {
                                if (replyResult.total_number == adapter.getCount()) {
                                    refreshView.setRefreshFooterState(false);
                                } else {
                                    refreshView.setRefreshFooterState(true);
                                }
                            }
                            // A single notify covers both the replace and the in-place append
                            // above.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorId, Object msg) {
                        // Undoes the early increment. If page 3 fails it goes back to 2, so the
                        // next pull asks for page 3 again. Refreshes are left alone because they
                        // reset to 1.
                        if (!isRefresh && page > 1) {
                            page--;
                        }
                        dismissLoadingFrame();
                        finishRefresh();
                        if (msg instanceof BaseResult) {
                            // This error code closes the screen; other failures keep it open.
                            if (((BaseResult) msg).error_code == 11101) {
                                finish();
                            }
                        }
                    }
                });
    }

    private void deleteReply(int id) {
        // Continues only when the session check passes; the true argument is passed through to
        // checkLoginNotify.
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            showLoadingFrame(LOADING_FRAME_POST);

            MasterMailBoxReplyDeleteRequest request = new MasterMailBoxReplyDeleteRequest();
            // The id sent is the reply's own id, not the message's objId.
            request.obj_id = id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.MASTER_MAILBOX_REPLY_DELETE, request, MasterMailBoxResult.class, new ResponseCallback<MasterMailBoxResult>() {
                @Override
                public void onSuccess(MasterMailBoxResult result) {
                    dismissLoadingFrame();
                    // The toast and reload happen only when the server returns a non-empty msg; an
                    // empty msg leaves the list unchanged.
                    if (!TextUtils.isEmpty(result.msg)) {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                        loadList(true, true);
                    }
                }

                @Override
                public void onFailure(int errorId, Object msg) {
                    // On failure only the loading frame is cleared; the list is not reloaded.
                    dismissLoadingFrame();
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back button closes the screen; the reply bar opens the reply editor for this message
        // with request code 100, which onActivityResult checks.
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.ll_reply) {
            Intent intent = new Intent();
            intent.setClass(SmMasterMailBoxReplyListAct.this, MasterMailBoxReplyAct.class);
            intent.putExtra("id", objId);
            startActivityForResult(intent, 100);
            StatReporter.getInstance().reportEvent("YuanWu-YuanZhangXinXiang-XinJianXiangQing-HuiFu", "click");
        }
    }

    //结束刷新
    private void finishRefresh() {
        // Stops whichever pull indicator is active and shows the last stored first-page time.
        refreshView.stopRefresh();
        refreshView.updateRefreshTime(refreshTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pulling up loads the next page without the full-screen frame, since the pull view shows
        // its own progress.
        loadList(false, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling down reloads from page one without the full-screen frame.
        loadList(true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the reply editor counts. If is_delete is set the message
        // is treated as gone and the screen closes; otherwise page one reloads so the new reply
        // appears.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            boolean con = data.getBooleanExtra("is_delete", false);
            if (!con) {
                loadList(true, true);
            } else {
                finish();
            }
        }
    }
}
