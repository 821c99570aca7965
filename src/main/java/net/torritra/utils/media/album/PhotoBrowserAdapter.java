package net.torritra.utils.media.album;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.ZoomImageView;

/**
 * 网络/本地图片大图浏览（可缩放），优先显示原图，没有原图时显示缩略图。单击关闭浏览页。
 */
public class PhotoBrowserAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<PictureBean> pictures;
    /** 来源页面 */
    private final int photoFrom;

    public PhotoBrowserAdapter(Context context, ArrayList<PictureBean> pictures, int photoFrom) {
        this.context = context;
        this.pictures = pictures == null ? new ArrayList<PictureBean>() : pictures;
        this.photoFrom = photoFrom;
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
        PictureBean bean = pictures.get(position);
        String url = TextUtils.isEmpty(bean.original_pic) ? bean.thumb_pic : bean.original_pic;
        ImageLoaderHelper.displayImage(imageView, url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
