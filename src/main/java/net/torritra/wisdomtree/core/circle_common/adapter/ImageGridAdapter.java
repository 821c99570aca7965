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

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 圈子文章的九宫格图片。displayMode 为 1（大图模式）时显示全部图片，
 * 否则最多显示 9 张，多出的张数显示在第 9 张上。showTypeMark 时 gif 图片显示角标
 */
public class ImageGridAdapter extends BaseListAdapter<CircleV7Article.Pic> {

    private static final int MAX_SHOW = 9;
    private int displayMode;
    private boolean showTypeMark;

    public ImageGridAdapter(Context context, ArrayList<CircleV7Article.Pic> pics, int displayMode) {
        this(context, pics, displayMode, false);
    }

    public ImageGridAdapter(Context context, ArrayList<CircleV7Article.Pic> pics, int displayMode, boolean showTypeMark) {
        super(context);
        this.displayMode = displayMode;
        this.showTypeMark = showTypeMark;
        setData(pics);
    }

    public void setShowTypeMark(boolean showTypeMark) {
        this.showTypeMark = showTypeMark;
    }

    public void setPics(ArrayList<CircleV7Article.Pic> pics) {
        setData(pics);
    }

    @Override
    public int getCount() {
        int size = ListUtils.size(data);
        return displayMode == 1 ? size : Math.min(size, MAX_SHOW);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : DensityUtils.dip2px(context, 100);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(context);
            mark.setTextColor(0xffffffff);
            mark.setBackgroundColor(0x88000000);
            mark.setGravity(Gravity.CENTER);
            cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.BOTTOM));
            TextView more = new TextView(context);
            more.setTextColor(0xffffffff);
            more.setTextSize(20);
            more.setBackgroundColor(0x66000000);
            more.setGravity(Gravity.CENTER);
            cell.addView(more, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        CircleV7Article.Pic pic = getItem(position);
        ImageLoaderHelper.displayImage((ImageView) cell.getChildAt(0), pic.thumb != null ? pic.thumb : pic.url);
        TextView mark = (TextView) cell.getChildAt(1);
        boolean gif = pic.url != null && pic.url.toLowerCase().endsWith(".gif");
        mark.setText("GIF");
        mark.setVisibility(showTypeMark && gif ? View.VISIBLE : View.GONE);
        TextView more = (TextView) cell.getChildAt(2);
        int size = ListUtils.size(data);
        if (displayMode != 1 && position == MAX_SHOW - 1 && size > MAX_SHOW) {
            more.setText("+" + (size - MAX_SHOW));
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
        return cell;
    }
}
