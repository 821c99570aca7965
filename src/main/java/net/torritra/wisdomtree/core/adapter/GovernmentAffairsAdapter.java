package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.wisdomtree.net.bean.GovernmentAffairsResult;

/**
 * 政务通知：标题、时间，未读的标“未读”。
 */
public class GovernmentAffairsAdapter extends SpecialMsgAdapter<GovernmentAffairsResult.Notice> {

    public GovernmentAffairsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GovernmentAffairsResult.Notice notice = getItem(position);
        return ListRow.of(context, convertView).title(notice.title).subtitle(notice.create_time)
                .extra(notice.readStatus == 0 ? "未读" : null).view;
    }
}
