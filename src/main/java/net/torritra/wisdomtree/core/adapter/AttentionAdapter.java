package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.bean.AttentionResult;

/**
 * 我关注的智慧号。
 */
public class AttentionAdapter extends BaseListAdapter<AttentionResult.ItemInfo> {

    public AttentionAdapter(Context context) {
        super(context);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(int position, AttentionResult.ItemInfo item) {
        data.add(Math.max(0, Math.min(position, data.size())), item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionResult.ItemInfo item = getItem(position);
        return ListRow.of(context, convertView).image(item.wisLogo).title(item.wisName).subtitle(item.wisIntro).view;
    }
}
