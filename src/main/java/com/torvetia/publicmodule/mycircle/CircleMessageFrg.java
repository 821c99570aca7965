/*
 * Lists the current user's circle message reminders 20 at a time in a pull-to-refresh list, clears
 * the whole list on request, and opens a reply dialog for a message. initView builds the title bar
 * with a clear button and the list, then loads page 1. Header pulls reload page 1 and footer pulls
 * fetch the next page, both through loadMessages, whose async callback shares page and the
 * adapter. The clear button shows a two-option dialog whose first option sends a delete request
 * and empties the list on success. The adapter routes item actions to onMessageItemAction, which
 * builds a comment request from the message and passes it to the CommentDialogLauncher.
 */
package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.CircleMessageAdapter;
import com.torvetia.publicmodule.module.bean.request.CircleCommentReq;
import com.torvetia.publicmodule.module.bean.request.CircleMessageReq;
import com.torvetia.publicmodule.module.bean.request.ClearCircleMessageReq;
import com.torvetia.publicmodule.module.bean.result.CircleMessageRes;
import com.torvetia.publicmodule.module.bean.result.ClearCircleMessageRes;
import com.torvetia.publicmodule.module.comment.CommentDialogLauncher;
import com.torvetia.publicmodule.module.dialog.SetOrCancelTopDialog;
import com.torvetia.publicmodule.mycircle.callback.CircleMessageActionListener;

import java.util.ArrayList;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class CircleMessageFrg extends BaseFrg implements CircleMessageActionListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ActionCallback {
    private ListView listView;
    protected View replyInput;
    /**
     * Built in initView from this fragment and its context, and used by onMessageItemAction to
     * show the reply dialog.
     */
    protected CommentDialogLauncher host;

    private PullToRefreshView refreshView;
    private Button clearButton;
    private CircleMessageAdapter adapter;

    private int page = 1;
    private int pageSize = 20;
    /**
     * finishRefresh writes this single space to the refresh label on every load; nothing in this
     * class reassigns it.
     */
    private String refreshTime = " ";

    /**
     * Holds only the latest response; the rows built up across pages live in the adapter.
     */
    private ArrayList<CircleMessageRes.CircleMessageItem> messageList;

    @Override
    public int contentView() {
        return R.layout.frg_circle_message;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        replyInput = findViewById(R.id.reply_input);
        DoubleClickTextView tvTitle = (DoubleClickTextView)findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);



        initTitleBar(R.string.circle_message_tip, R.drawable.icon_back);
        // The title bar's right button becomes the clear button; with this class as its click
        // listener, onClick sees btn_right_btn and opens the clear dialog.
        clearButton = (Button) findViewById(R.id.btn_right_btn);
        clearButton.setPadding(0, 0, 0, 0);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setText(mContext.getString(R.string.clear));
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        clearButton.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.ptrf_circle_message);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_message);
        adapter = new CircleMessageAdapter(mContext);
        // The current user's info and this fragment as listener are handed over, so item actions
        // come back to onMessageItemAction.
        adapter.setup(App.getUserInfo(), this);
        listView.setAdapter(adapter);
        host = new CommentDialogLauncher(this, mContext);

        // Messages load once when the view is built, not on every resume; later reloads come from
        // pulls.
        loadMessages(false);
    }

    private void loadMessages(final boolean loadMore) {
        if (loadMore) {
            // The page number moves before the request is sent, and a failed request moves it
            // back.
            page++;
        } else {
            page = 1;
        }

        // The loading frame, placed below the nav bar, shows only while the list is empty.
        if (adapter.getCount() == 0) {
            showLoadingFrame(LOADING_NAVBAR_BELOW);
        }

        CircleMessageReq req = new CircleMessageReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iStyle = App.getUserInfo().style;
        req.iPage = page;
        req.iPageSize = pageSize;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleMessageRemindListsUrl, req, CircleMessageRes.class,
                new ResponseCallback<CircleMessageRes>() {
                    @Override
                    public void onSuccess(CircleMessageRes result) {
                        dismissLoadingFrame();

                        if (page == 1) {
                        }

                        finishRefresh();

                        // The footer is switched on first and is switched off below only when a
                        // page after the first comes back empty.
                        refreshView.setRefreshFooterState(true);
                        messageList = result;
                        if (messageList != null) {
                            // Page 1 replaces the rows, or clears them when it is empty, so older
                            // messages don't remain.
                            if (page == 1) {
                                if (ListUtils.size(messageList) > 0) {
                                    adapter.setData(messageList);
                                } else {
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (ListUtils.size(messageList) > 0) {

                                    ArrayList<CircleMessageRes.CircleMessageItem> list = adapter.getData();

                                    // A page after the first is appended only when rows are
                                    // already shown; if the adapter is empty, for example right
                                    // after clearing, that page is not added.
                                    if (list != null && list.size() > 0) {
                                        adapter.addData(messageList);
                                    }
                                } else {
                                    refreshView.setRefreshFooterState(false);
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                        finishRefresh();
                        // A failed footer load moves page back, so a failed page 2 returns page to
                        // 1 and the next footer pull asks for page 2 again.
                        if (loadMore) {
                            page--;
                        }
                    }
                });
    }

    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setRefreshTime(refreshTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            ((Activity) mContext).finish();
        } else if (v.getId() == R.id.btn_right_btn) {
            showClearDialog();
        }
    }

    private void showClearDialog() {
        SetOrCancelTopDialog dialog = SetOrCancelTopDialog.newInstance(mContext, new OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 matches the first entry of dialogOptions, the clear option; index 1,
                // cancel, does nothing.
                if (index == 0) {
                    clearMessages();
                }
            }
        });
        dialog.setOptions(dialogOptions);
        dialog.showDialog(getFragmentManager(), "SetOrCancelTopDialogclear");
    }

    private void clearMessages() {
        ClearCircleMessageReq req = new ClearCircleMessageReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iStyle = App.getUserInfo().style;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleMessageRemindDeleteUrl, req, ClearCircleMessageRes.class, new ResponseCallback<ClearCircleMessageRes>() {
            @Override
            public void onSuccess(ClearCircleMessageRes result) {
                // On a non-null result the server's msg is toasted, the rows are emptied and page
                // is reset, so the next footer pull asks for page 2.
                if (result != null) {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {

            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMessages(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMessages(true);
    }

    /**
     * The order matters: onSelect treats index 0 as clear and any other index as cancel.
     */
    private static String[] dialogOptions = {"清空消息列表", "取消"};

    @Override
    public void onMessageItemAction(View v, CircleMessageRes.CircleMessageItem item, int pos) {
        CircleCommentReq req = new CircleCommentReq();
        // The circle and reply ids arrive as strings; Integer.parseInt throws
        // NumberFormatException if one is not a plain integer.
        req.iCircle_id = Integer.parseInt(item.circle_id); // 圈子id
        req.iMix_id = Integer.parseInt(item.reply_id);
        req.iStyle = App.getUserInfo().style;
        req.iUser_id = App.getUserInfo().user_id;
        req.iFlag = 2;
        req.sContent = item.comment_content;

        // The sender's id, parsed the same way, goes to the dialog together with the commentator's
        // name, the alternate comment URL and the prefilled request.
        int tryUserID = Integer.parseInt(item.from_uid);
        host.showCommentDialog(CircleUrls.circleCommentAddAltUrl, item.commentator, req, tryUserID);
    }

    @Override
    public void onActionAt(int whichAt) {
    }

    @Override
    public void onAction() {
    }

}
