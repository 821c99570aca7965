package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 按设定宽高比排版的容器：宽度随父布局，高度 = 宽度 * scaleHeight / scaleWidth。
 */
public class ScaleLayout extends RelativeLayout {

    private int scaleWidth;
    private int scaleHeight;

    public ScaleLayout(Context context) {
        super(context);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScale(int width, int height) {
        this.scaleWidth = width;
        this.scaleHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleWidth > 0 && scaleHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * (long) scaleHeight / scaleWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
