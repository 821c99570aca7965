package net.torritra.utils.media.album;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.torritra.widget.DensityUtils;

/**
 * 图片网格的一格：正方形图片，右上角一个勾选/删除图标。
 */
public class PhotoGridItem extends FrameLayout {

    private final ImageView imageView;
    private final ImageView checkView;

    public PhotoGridItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        checkView = new ImageView(context);
        int pad = DensityUtils.dpToPx(context, 4);
        checkView.setPadding(pad, pad, pad, pad);
        int size = DensityUtils.dpToPx(context, 30);
        addView(checkView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getCheckView() {
        return checkView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度跟随宽度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
