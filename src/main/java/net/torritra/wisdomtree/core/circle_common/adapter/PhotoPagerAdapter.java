package net.torritra.wisdomtree.core.circle_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 大图浏览的分页：点一下关闭，长按回调图片地址（保存、识别二维码）
 */
public class PhotoPagerAdapter extends PagerAdapter {

    public interface OnPicLongPressListener {
        void onLongPress(String picUrl);
    }

    private Context context;
    private ArrayList<CircleV7Article.Pic> pics;
    private int photoFrom;
    private OnPicLongPressListener longPressListener;

    public PhotoPagerAdapter(Context context, ArrayList<CircleV7Article.Pic> pics, int photoFrom) {
        this.context = context;
        this.pics = pics;
        this.photoFrom = photoFrom;
    }

    public void setOnPicLongPressListener(OnPicLongPressListener listener) {
        this.longPressListener = listener;
    }

    @Override
    public int getCount() {
        return ListUtils.size(pics);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final CircleV7Article.Pic pic = pics.get(position);
        // 云相册的图片带尺寸参数的地址较清晰
        final String url = photoFrom == 3 && !TextUtils.isEmpty(pic.url_with_px) ? pic.url_with_px : pic.url;
        ImageLoaderHelper.displayImage(imageView, url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longPressListener != null) {
                    longPressListener.onLongPress(url);
                    return true;
                }
                return false;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
