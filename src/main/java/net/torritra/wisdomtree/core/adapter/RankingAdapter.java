package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 排行榜：名次、头像、名字。type 为榜单类型（1 班级之星，2 优秀老师）。
 */
public class RankingAdapter extends BaseListAdapter<RankingResult.RankingInfo> {
    private final int type;

    public RankingAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingResult.RankingInfo info = getItem(position);
        return ListRow.of(context, convertView).image(info.head).title(info.name)
                .extra("第" + info.raking + "名").view;
    }
}
