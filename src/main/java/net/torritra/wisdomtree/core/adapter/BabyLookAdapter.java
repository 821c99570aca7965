package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.BabyLookResult;

/**
 * 宝宝看看：可以看的摄像头（名字和预览图）。
 */
public class BabyLookAdapter extends BaseListAdapter<BabyLookResult.BabyLookItem> {

    public BabyLookAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyLookResult.BabyLookItem item = getItem(position);
        return ListRow.of(context, convertView).image(item.image).title(item.name).view;
    }
}
