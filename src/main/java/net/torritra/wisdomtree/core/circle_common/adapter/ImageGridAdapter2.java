package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 文章图片列表，每行一张；columnCount 为列表所在位置的列数，图片宽度按它分配
 */
public class ImageGridAdapter2 extends BaseListAdapter<CircleV7Article.Pic> {

    private int columnCount;

    public ImageGridAdapter2(Context context, ArrayList<CircleV7Article.Pic> pics, int columnCount) {
        super(context);
        this.columnCount = columnCount <= 0 ? 1 : columnCount;
        setData(pics);
    }

    public void setPics(ArrayList<CircleV7Article.Pic> pics) {
        setData(pics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
            int height = width / columnCount * 3 / 4;
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    Math.max(height, DensityUtils.dip2px(context, 60))));
        }
        CircleV7Article.Pic pic = getItem(position);
        ImageLoaderHelper.displayImage(image, pic.url_with_px != null ? pic.url_with_px : pic.url);
        return image;
    }
}
