package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.WeekMsgBean;
import net.torritra.wisdomtree.net.bean.WeekPlayResult;

/**
 * 分享周计划页：每天一行，内容为当天各项安排（content 为安排列表的 JSON）。
 */
public class WeekPlayAdapter extends BaseListAdapter<WeekPlayResult.WeekPlay> {

    public WeekPlayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekPlayResult.WeekPlay play = getItem(position);
        StringBuilder details = new StringBuilder();
        try {
            ArrayList<WeekMsgBean> msgs = new Gson().fromJson(play.content, new TypeToken<ArrayList<WeekMsgBean>>() {
            }.getType());
            if (msgs != null) {
                for (WeekMsgBean msg : msgs) {
                    if (details.length() > 0) {
                        details.append('\n');
                    }
                    details.append(msg.details);
                }
            }
        } catch (Exception e) {
            details.append(play.content);
        }
        ListRow row = ListRow.of(context, convertView).title(play.days).subtitle(details);
        if (TextUtils.isEmpty(play.pic)) {
            row.icon.setVisibility(View.GONE);
        } else {
            row.image(play.pic);
        }
        return row.view;
    }
}
