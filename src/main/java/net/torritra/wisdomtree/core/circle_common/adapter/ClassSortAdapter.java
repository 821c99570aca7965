package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.dragsort.DragSortListView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;

/**
 * 班级圈排序：每行一个班级圈，拖动行改变顺序
 */
public class ClassSortAdapter extends BaseListAdapter<CircleInfoResult.CircleInfo> implements DragSortListView.DropListener {

    public ClassSortAdapter(Context context) {
        super(context);
    }

    public CircleInfoResult.CircleInfo getCircle(int index) {
        return getItem(index);
    }

    @Override
    public void drop(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= getCount() || to >= getCount()) {
            return;
        }
        CircleInfoResult.CircleInfo moved = data.remove(from);
        data.add(to, moved);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_coreb_text, null);
        }
        CircleInfoResult.CircleInfo info = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_image);
        icon.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage(icon, info.icon);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.item_content)).setText(info.member_num + "人");
        ((TextView) convertView.findViewById(R.id.item_time)).setText("");
        ((TextView) convertView.findViewById(R.id.item_extra)).setText("≡");
        return convertView;
    }
}
