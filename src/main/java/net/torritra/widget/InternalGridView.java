package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 嵌在其他滚动容器里的 GridView：高度展开到能显示全部格子。
 * 点到格子之外的空白处时回调 OnNoItemClickListener。
 */
public class InternalGridView extends GridView {

    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

    private OnNoItemClickListener onNoItemClickListener;
    private float downX;
    private float downY;

    public InternalGridView(Context context) {
        super(context);
    }

    public InternalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InternalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
        this.onNoItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onNoItemClickListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop
                            && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
                        onNoItemClickListener.onNoItemClick();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
