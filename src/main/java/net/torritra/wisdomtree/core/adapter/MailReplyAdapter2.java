package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 园长端的信箱回复列表：对方的回复后面附上来源（如“来自：某班”）。
 */
public class MailReplyAdapter2 extends MailReplyAdapter {
    private String fromText;

    public MailReplyAdapter2(Context context, UserInfo me) {
        super(context, me);
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MasterMailBoxReplyListResult.mails mail = getMail(position);
        boolean mine = me != null && mail.user != null && mail.user.user_id == me.user_id;
        return ListRow.of(context, convertView).title(nameOf(mail)).subtitle(mail.content)
                .extra(mine ? null : fromText).view;
    }
}
