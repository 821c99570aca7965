package net.torritra.wisdomtree.core.frg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.MasterMailBoxReplyListAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 园长信箱：我写给园长的信，点击查看回复；右上角写信（可匿名）
 */
public class MasterMailBoxFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private static final String MAIL_BOX_LIST = ApiUrls.baseUrl + "service/v3/mailbox/list";
    private static final String MAIL_BOX_SEND = ApiUrls.baseUrl + "service/v3/mailbox/send";

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private MailAdapter adapter;
    private int page = 1;

    public static class MailBoxListRequest extends BaseRequest {
        public int user_id;
        public int page;
        public int type;
    }

    public static class MailBoxSendRequest extends BaseRequest {
        public int user_id;
        public String content;
        public int is_anonymous;
    }

    public static class MailBoxListResult extends BaseResult {
        public ArrayList<Mail> mails;
    }

    public static class Mail {
        public int id;
        public String content;
        public String create_time;
        public int reply_count;
        public MailUser user;
    }

    public static class MailUser {
        public int user_id;
        public int type;
        public String name;
        public String call;
    }

    @Override
    public int contentView() {
        return R.layout.frg_coreb_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("园长信箱", R.drawable.icon_back, "写信");
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("还没有写过信，点击右上角给园长写信");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new MailAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        showLoadingFrame(LOADING_FRAME_LOADING);
        loadMails(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right_btn) {
            showWriteDialog();
        } else if (id == R.id.btn_left) {
            getActivity().finish();
        } else {
            super.onClick(v);
        }
    }

    private void loadMails(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MailBoxListRequest request = new MailBoxListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = pageNo;
        request.type = App.getClientType();
        HttpRequester.getInstance().sendJson(mContext, MAIL_BOX_LIST, request, MailBoxListResult.class,
                new ResponseCallback<MailBoxListResult>() {
                    @Override
                    public void onSuccess(MailBoxListResult result) {
                        finishLoading();
                        page = pageNo;
                        ArrayList<Mail> mails = result == null ? null : result.mails;
                        if (pageNo == 1) {
                            adapter.setData(mails);
                        } else {
                            adapter.addData(mails);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(mails) > 0);
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        finishLoading();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void finishLoading() {
        dismissLoadingFrame();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    private void showWriteDialog() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dip2px(mContext, 15);
        layout.setPadding(padding, padding, padding, 0);
        final EditText input = new EditText(mContext);
        input.setHint("请输入您想对园长说的话");
        input.setMinLines(4);
        final CheckBox anonymous = new CheckBox(mContext);
        anonymous.setText("匿名发送");
        layout.addView(input);
        layout.addView(anonymous);
        new AlertDialog.Builder(mContext)
                .setTitle("给园长写信")
                .setView(layout)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMail(input.getText().toString().trim(), anonymous.isChecked());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void sendMail(String content, boolean anonymous) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        MailBoxSendRequest request = new MailBoxSendRequest();
        request.user_id = App.getUserInfo().user_id;
        request.content = content;
        request.is_anonymous = anonymous ? 1 : 0;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, MAIL_BOX_SEND, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                        loadMails(1);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Mail mail = adapter.getItem(position);
        Intent intent = new Intent(mContext, MasterMailBoxReplyListAct.class);
        intent.putExtra("id", mail.id);
        if (mail.user != null) {
            intent.putExtra("name", mail.user.name);
            intent.putExtra("call", mail.user.call);
            intent.putExtra("type", mail.user.type);
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            loadMails(1);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMails(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMails(page + 1);
    }

    private class MailAdapter extends BaseListAdapter<Mail> {

        MailAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            Mail mail = getItem(position);
            String name = mail.user == null || TextUtils.isEmpty(mail.user.name) ? "匿名" : mail.user.name
                    + (mail.user.call == null ? "" : mail.user.call);
            ((TextView) convertView.findViewById(R.id.item_title)).setText(name);
            ((TextView) convertView.findViewById(R.id.item_content)).setText(mail.content);
            ((TextView) convertView.findViewById(R.id.item_time)).setText(mail.create_time);
            ((TextView) convertView.findViewById(R.id.item_extra)).setText(mail.reply_count > 0 ? mail.reply_count + "条回复" : "");
            return convertView;
        }
    }
}
