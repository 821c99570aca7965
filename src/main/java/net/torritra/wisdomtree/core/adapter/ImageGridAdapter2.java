package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;

/**
 * 动态里的图片九宫格：显示缩略图；displayMode 为 1 时全部显示，否则最多 9 张，第 9 张上盖“+剩余张数”。
 * 点击由调用方处理。
 */
public class ImageGridAdapter2 extends BaseListAdapter<PictureBean> {
    private static final int MAX_SHOWN = 9;

    private final int displayMode;

    public ImageGridAdapter2(Context context, List<PictureBean> pics) {
        this(context, pics, 0);
    }

    public ImageGridAdapter2(Context context, List<PictureBean> pics, int displayMode) {
        super(context, pics);
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return displayMode == 1 ? count : Math.min(count, MAX_SHOWN);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_image_core, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image_core);
        TextView moreView = (TextView) convertView.findViewById(R.id.grid_more_core);
        PictureBean pic = getItem(position);
        String url = pic.thumb_pic != null ? pic.thumb_pic : pic.original_pic;
        if (pic.islocal && url != null && !url.startsWith("file://") && !url.startsWith("http")) {
            url = "file:///" + url;
        }
        ImageLoaderHelper.displayImage(imageView, url, ImageOptions.getInstance().getDefaultOptions());
        int rest = super.getCount() - MAX_SHOWN;
        if (displayMode != 1 && position == MAX_SHOWN - 1 && rest > 0) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText("+" + rest);
        } else {
            moreView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
