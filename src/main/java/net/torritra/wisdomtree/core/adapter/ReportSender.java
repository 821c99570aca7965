package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.CardBuyResult;

/**
 * 购卡页的可选卡片（套餐说明）。
 */
public class ReportSender extends BaseListAdapter<CardBuyResult.Item> {

    public ReportSender(Context context) {
        super(context);
    }

    public void setItems(List<CardBuyResult.Item> items) {
        setData(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListRow.of(context, convertView).title(getItem(position).desc).view;
    }
}
