package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.frg.FrgZHSSectary;

/**
 * 智慧树小秘书的消息：图片、标题、内容和时间。
 */
public class SectaryMsgAdapter extends BaseListAdapter<FrgZHSSectary.SectaryMsg> {

    public SectaryMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrgZHSSectary.SectaryMsg msg = getItem(position);
        ListRow row = ListRow.of(context, convertView);
        if (msg.pic != null && msg.pic.length() > 0) {
            row.image(msg.pic);
        } else {
            row.icon.setVisibility(View.GONE);
        }
        return row.title(msg.title).subtitle(msg.content).extra(msg.create_time).view;
    }
}
