package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.bean.GrowListResult;

/**
 * 成长内容（文章、直播）列表：封面、标题、简介和点赞数。
 */
public class ListAdapter2 extends BaseListAdapter<GrowListResult.ReData.Recomment> {

    public ListAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrowListResult.ReData.Recomment item = getItem(position);
        ListRow row = ListRow.of(context, convertView);
        String cover = item.picUrl != null && item.picUrl.length > 0 ? item.picUrl[0]
                : !TextUtils.isEmpty(item.liveCover) ? item.liveCover : item.headSculptureUrl;
        if (TextUtils.isEmpty(cover)) {
            row.icon.setVisibility(View.GONE);
        } else {
            row.image(cover);
        }
        String title = !TextUtils.isEmpty(item.title) ? item.title : item.roomTitle;
        return row.title(title).subtitle(item.introduction)
                .extra(TextUtils.isEmpty(item.goodNum) ? null : "赞 " + item.goodNum).view;
    }
}
