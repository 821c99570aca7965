package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

/**
 * 记录 ScrollableLayout 当前页里可滚动的列表，判断它是否已滚到顶。
 */
public class ScrollableHelper {
    private ScrollableChild scrollableChild;

    /**
     * 页面里可滚动的那个列表
     */
    public interface ScrollableChild {
        View getScrollableView();
    }

    public void setCurrentScrollableChild(ScrollableChild child) {
        this.scrollableChild = child;
    }

    public void setCurrentScrollableContainer(ScrollableChild child) {
        setCurrentScrollableChild(child);
    }

    private View getScrollableView() {
        return scrollableChild == null ? null : scrollableChild.getScrollableView();
    }

    /**
     * 当前列表是否在最顶上（没有列表时算在顶上）
     */
    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !view.canScrollVertically(-1);
    }
}
