package net.torritra.wisdomtree.core.frg;

import android.view.View;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;

/**
 * 放在 ScrollableLayout 中的分页：提供可滚动的 view，供头部随之滑动
 */
public abstract class ScrollAbleFragment extends BaseFrg implements ScrollableHelper.ScrollableChild {

    @Override
    public abstract View getScrollableView();

    /**
     * 加载数据，isRefresh 为 true 时从第一页开始
     */
    public abstract void loadData(boolean isRefresh);

    /**
     * Called by the host when the user pulls the shared header down: true reloads the page from
     * its first page.
     */
    public void refresh(boolean isRefresh) {
        loadData(isRefresh);
    }
}
