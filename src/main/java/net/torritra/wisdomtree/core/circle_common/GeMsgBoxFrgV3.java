package net.torritra.wisdomtree.core.circle_common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.adapter.MsgListAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子消息盒子：回复、赞、系统消息三个选项卡。
 * 参数 NAME_REPLY_NUM / NAME_PRAISE_NUM / NAME_SYS_NUM 为各类未读数，MSG_BOX_TYPE 为打开的选项卡（1 回复 2 赞 3 系统），
 * singleType 为只看的一类消息
 */
public class GeMsgBoxFrgV3 extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, MsgListAdapter.OnMsgActionListener, AdapterView.OnItemClickListener {

    // 处理消息上的操作按钮（同意、回复）
    private static final String MSG_ACTION = ApiUrls.baseUrl + "public/bizmsg/action";

    private TextView[] tabs = new TextView[3];
    private int[] unreadNums = new int[3];
    private PullToRefreshView refreshView;
    private TextView emptyText;
    private MsgListAdapter adapter;
    private int msgType = 1;
    private int page = 1;

    public static class MsgListRequest extends BaseRequest {
        public int toUserId;
        public int type;
        public int curPage;
        public int pageSize = 20;
    }

    public static class MsgActionRequest extends BaseRequest {
        public int userId;
        public String msgId;
        public int actionType;
        public String content;
    }

    @Override
    public int contentView() {
        return R.layout.frg_msg_box_v3;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("消息", true);
        tabs[0] = (TextView) findViewById(R.id.tv_msg_tab_reply);
        tabs[1] = (TextView) findViewById(R.id.tv_msg_tab_praise);
        tabs[2] = (TextView) findViewById(R.id.tv_msg_tab_sys);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            unreadNums[0] = params.getIntParam("NAME_REPLY_NUM", 0);
            unreadNums[1] = params.getIntParam("NAME_PRAISE_NUM", 0);
            unreadNums[2] = params.getIntParam("NAME_SYS_NUM", 0);
            msgType = params.getIntParam("MSG_BOX_TYPE", 1);
            // 只看一类消息（1 回复 2 赞）时不显示选项卡
            int singleType = params.getIntParam("singleType", 0);
            if (singleType > 0) {
                msgType = singleType;
                ((View) tabs[0].getParent()).setVisibility(View.GONE);
                initTitleBar(singleType == 2 ? "赞" : "评论", true);
            }
        }
        if (msgType < 1 || msgType > 3) {
            msgType = 1;
        }
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("暂无消息");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new MsgListAdapter(mContext);
        adapter.setMessages(new ArrayList<MsgListResult.MsgListResultData>());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        switchTab(msgType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_msg_tab_reply) {
            switchTab(1);
        } else if (id == R.id.tv_msg_tab_praise) {
            switchTab(2);
        } else if (id == R.id.tv_msg_tab_sys) {
            switchTab(3);
        } else {
            super.onClick(v);
        }
    }

    private void switchTab(int type) {
        msgType = type;
        // 打开即视为已读
        unreadNums[type - 1] = 0;
        String[] names = {"回复", "赞", "系统"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(unreadNums[i] > 0 ? names[i] + "(" + unreadNums[i] + ")" : names[i]);
            tabs[i].setTextColor(i == type - 1 ? 0xff28d19d : 0xff666666);
        }
        adapter.setMessages(new ArrayList<MsgListResult.MsgListResultData>());
        showLoadingFrame(LOADING_FRAME_LOADING);
        loadMessages(1);
    }

    private void loadMessages(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        final int requestType = msgType;
        MsgListRequest request = new MsgListRequest();
        request.toUserId = App.getUserInfo().user_id;
        request.type = msgType;
        request.curPage = pageNo;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.bizMsgList, request, MsgListResult.class,
                new ResponseCallback<MsgListResult>() {
                    @Override
                    public void onSuccess(MsgListResult result) {
                        finishLoading();
                        if (requestType != msgType) {
                            return;
                        }
                        page = pageNo;
                        ArrayList<MsgListResult.MsgListResultData> list = result == null || result.data == null
                                ? new ArrayList<MsgListResult.MsgListResultData>() : result.data;
                        if (pageNo == 1) {
                            adapter.setMessages(list);
                        } else {
                            adapter.addMessages(list);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(list) > 0);
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        finishLoading();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, false);
    }

    private void finishLoading() {
        dismissLoadingFrame();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    /**
     * 操作按钮：1 同意，其他为回复（需输入内容）
     */
    @Override
    public void onMsgAction(View responseView, final String msgId, String user_name, final MsgListResult.MsgListResultData.MsgType msgType) {
        if (msgType.type == 1) {
            sendAction(msgId, msgType, null);
            return;
        }
        final EditText input = new EditText(mContext);
        input.setHint(TextUtils.isEmpty(user_name) ? "回复" : "回复" + user_name);
        new AlertDialog.Builder(mContext)
                .setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            sendAction(msgId, msgType, content);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void sendAction(String msgId, final MsgListResult.MsgListResultData.MsgType msgType, String content) {
        MsgActionRequest request = new MsgActionRequest();
        request.userId = App.getUserInfo().user_id;
        request.msgId = msgId;
        request.actionType = msgType.type;
        request.content = content;
        HttpRequester.getInstance().sendJsonWithAes(mContext, MSG_ACTION, request, BaseResultV2.class,
                new ResponseCallback<BaseResultV2>() {
                    @Override
                    public void onSuccess(BaseResultV2 result) {
                        msgType.done = "1";
                        adapter.notifyDataSetChanged();
                    }
                }, true);
    }

    /**
     * 点击跳转到消息对应的页面
     */
    @Override
    public void onMsgItemAction(View responseView, MsgListResult.MsgListResultData data) {
        if (data.msgTo != null) {
            ActionDispatcher.getInstance().dispatch(mContext, 4, data.msgTo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onMsgItemAction(view, adapter.getMessage(position));
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMessages(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMessages(page + 1);
    }
}
