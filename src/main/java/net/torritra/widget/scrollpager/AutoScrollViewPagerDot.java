package net.torritra.widget.scrollpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.torritra.widget.DensityUtils;

/**
 * 轮播图下方的页码圆点：setDotCount/setPageCount 设页数，setCurrentPage 高亮当前页。
 * setResDefID({未选中图, 选中图}) 可换成图片圆点，默认是灰/白小圆。
 */
public class AutoScrollViewPagerDot extends LinearLayout {

    private int[] dotRes;
    private int count;
    private int current;

    public AutoScrollViewPagerDot(Context context) {
        this(context, null);
    }

    public AutoScrollViewPagerDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setResDefID(int[] resIds) {
        this.dotRes = resIds;
        rebuild();
    }

    public void setDotCount(int count) {
        this.count = count;
        if (current >= count) {
            current = 0;
        }
        rebuild();
    }

    public void setPageCount(int count) {
        setDotCount(count);
    }

    public void setCurrentPage(int page) {
        if (count <= 0) {
            return;
        }
        current = ((page % count) + count) % count;
        for (int i = 0; i < getChildCount(); i++) {
            applyDot((ImageView) getChildAt(i), i == current);
        }
    }

    private void rebuild() {
        removeAllViews();
        int size = DensityUtils.dpToPx(getContext(), 6);
        int margin = DensityUtils.dpToPx(getContext(), 3);
        // 只有一页时不显示圆点
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = dotRes == null ? new LayoutParams(size, size)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
            applyDot(dot, i == current);
        }
    }

    private void applyDot(ImageView dot, boolean selected) {
        if (dotRes != null && dotRes.length >= 2) {
            dot.setImageResource(selected ? dotRes[1] : dotRes[0]);
        } else {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(selected ? Color.WHITE : 0x80FFFFFF);
            dot.setImageDrawable(d);
        }
    }
}
