package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 园长信箱一封信下面的回复：回复人和内容，自己的回复标“我”。
 */
public class MailReplyAdapter extends android.widget.BaseAdapter {
    protected final Context context;
    protected final UserInfo me;
    private ArrayList<MasterMailBoxReplyListResult.mails> mails = new ArrayList<>();

    public MailReplyAdapter(Context context, UserInfo me) {
        this.context = context;
        this.me = me;
    }

    public ArrayList<MasterMailBoxReplyListResult.mails> getMails() {
        return mails;
    }

    public void setMails(ArrayList<MasterMailBoxReplyListResult.mails> mails) {
        this.mails = mails == null ? new ArrayList<MasterMailBoxReplyListResult.mails>() : mails;
    }

    public MasterMailBoxReplyListResult.mails getMail(int position) {
        return mails.get(position);
    }

    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public Object getItem(int position) {
        return mails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected String nameOf(MasterMailBoxReplyListResult.mails mail) {
        if (mail.user == null) {
            return "";
        }
        if (me != null && mail.user.user_id == me.user_id) {
            return "我";
        }
        return TextUtils.isEmpty(mail.user.call) ? mail.user.name : mail.user.name + mail.user.call;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MasterMailBoxReplyListResult.mails mail = mails.get(position);
        return ListRow.of(context, convertView).title(nameOf(mail)).subtitle(mail.content).view;
    }
}
