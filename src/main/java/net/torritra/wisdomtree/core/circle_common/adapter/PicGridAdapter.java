package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.callback.PageChangeListener;

/**
 * 评论框中已选的本地图片，右上角删除时回调 onDeletePic(位置)
 */
public class PicGridAdapter extends BaseListAdapter<String> {

    private PageChangeListener listener;

    public PicGridAdapter(Context context, PageChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 用调用方的图片列表本身：CommentDialog 删除时只改它的 picPaths 再刷新
     */
    @Override
    public void setData(ArrayList<String> list) {
        data = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int size = DensityUtils.dip2px(context, 72);
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(0xffffffff);
            delete.setBackgroundColor(0x88000000);
            delete.setGravity(Gravity.CENTER);
            int deleteSize = DensityUtils.dip2px(context, 20);
            cell.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.RIGHT | Gravity.TOP));
        }
        String path = getItem(position);
        ImageLoaderHelper.displayImage((ImageView) cell.getChildAt(0), path.startsWith("http") ? path : "file://" + path);
        cell.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeletePic(position);
                }
            }
        });
        return cell;
    }
}
