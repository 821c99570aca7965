package net.torritra.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * 点评论时让被点的条目露在输入框上面：scrollToView 记下条目位置，
 * 软键盘弹出使页面可见区域变小后，把列表向上滚动到条目底部与可见区域底部对齐。
 */
public class ListScrollHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;
    private final ListView listView;
    private final Context context;
    private final Rect visible = new Rect();
    private int lastVisibleBottom;
    /** 待对齐条目的屏幕底部坐标，0 表示没有 */
    private int targetBottom;

    public ListScrollHelper(View contentView, ListView listView, Context context) {
        this.contentView = contentView;
        this.listView = listView;
        this.context = context;
        contentView.getWindowVisibleDisplayFrame(visible);
        lastVisibleBottom = visible.bottom;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** 记下要露出的条目（在弹出输入框之前调用） */
    public void scrollToView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        targetBottom = location[1] + view.getHeight();
    }

    @Override
    public void onGlobalLayout() {
        contentView.getWindowVisibleDisplayFrame(visible);
        int bottom = visible.bottom;
        // 可见区域变小：键盘（或输入框）弹出来了
        if (bottom < lastVisibleBottom && targetBottom > 0) {
            int delta = targetBottom - bottom;
            if (delta > 0) {
                listView.smoothScrollBy(delta, 200);
            }
            targetBottom = 0;
        }
        lastVisibleBottom = bottom;
    }
}
