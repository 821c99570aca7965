package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 成长值等级排行：名次、头像、名字。
 */
public class RankingLevelAdapter extends BaseListAdapter<RankingResult.RankingInfo> {

    public RankingLevelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingResult.RankingInfo info = getItem(position);
        return ListRow.of(context, convertView).image(info.head).title(info.name)
                .extra("第" + info.raking + "名").view;
    }
}
