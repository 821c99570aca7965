package net.torritra.utils.media.album;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.ZoomImageView;

/**
 * 本地图片大图预览（可缩放）。单击图片：先让页面写好返回结果，再关闭预览页。
 */
public class AlbumBrowserAdapter extends PagerAdapter {

    public interface ResultListener {
        void sendPreviewResult();
    }

    private final Context context;
    private final ArrayList<AlbumItem> pictures;
    /** 来源页面 */
    private final int photoFrom;
    private ResultListener resultListener;

    public AlbumBrowserAdapter(Context context, ArrayList<AlbumItem> pictures, int photoFrom) {
        this.context = context;
        this.pictures = pictures == null ? new ArrayList<AlbumItem>() : pictures;
        this.photoFrom = photoFrom;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView imageView = new ZoomImageView(context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoaderHelper.displayImage(imageView, "file://" + pictures.get(position).path);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.sendPreviewResult();
                }
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
