/*
 * Drives a grid of images chosen for a post. The first cells show the chosen ImageBeans, each with
 * a remove button. While fewer than maxCount are chosen, one trailing cell acts as an add button.
 * Clicks are reported through ImageActionListener. getView inflates a new cell on every call, so
 * no view state carries over between positions.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.ImageBean;
import com.nostra13.universalimageloader.b.c.d;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.ScaleImageView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;

/**
 * @Description: 发布随笔图片编辑
 */
public class ImageGridAdapter extends BaseListAdapter<ImageBean> {
    /**
     * The default of 9 is always replaced by the constructor argument.
     */
    private int maxCount = 9;

    private ImageActionListener listener;

    public ImageGridAdapter(Context context, ImageActionListener listener, int maxCount) {
        super(context);
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With maxCount 9: no images gives 1 (the add cell only), 4 images give 5, and 9 or more
        // give 9 with no add cell, since every position is then below the data size.
        return getData().size() >= 1 ? (getData().size() < maxCount ? getData().size()
                + 1 : maxCount) : 1;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_cdiary_publish_imageedit, null);
        final ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.iv_publish_image);
        ImageButton b_unselect = (ImageButton) view.findViewById(R.id.ib_publish_image_unselect);
        // A fixed 480 by 480 size is handed to each cell's ScaleImageView.
        imageView.setImageWidth(480);
        imageView.setImageHeight(480);
        if (position < getData().size()) {
            ImageBean tagImg = getItem(position);
            b_unselect.setVisibility(View.VISIBLE);
            String imgUrl = tagImg.path_thumbnail == null ? tagImg.path : tagImg.path_thumbnail;
            Bitmap cachedBmp = ImageUtils2.getCachedBitmap(imgUrl);
            // A cached bitmap is shown at once. Otherwise ImageLoader loads the file using options
            // built with d, 6 and CENTER_CROP.
            if (cachedBmp == null) {
                ImageOptions options = ImageOptions.getInstance();
                ImageLoader.getInstance().displayImage("file://" + imgUrl, imageView, options.getOptionsWithDisplayer(new d(6, ImageView.ScaleType.CENTER_CROP)));
            } else {
                imageView.setImageDrawable(new d.a_2(cachedBmp, 6, 0, ImageView.ScaleType.CENTER_CROP));
            }
            b_unselect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is removed before the listener hears of it, so the listener gets
                    // the index the image had before removal.
                    removeItem(position);
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            });

        } else {
            // At 30 or more images the add cell's image is hidden.
            if(getData().size()>=30){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }
            b_unselect.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.icon_photo_add);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is reported only when App.getCacheSize() returns 1. onAddClick is
                    // called either way whenever a listener is set.
                    if (App.getCacheSize() == 1) {
                        StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_XieRiJi_TPTJ", "click");
                    }
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
        return view;
    }

    public interface ImageActionListener {
        void onAddClick();

        void onDeleteClick(int position);
    }
}
