package net.torritra.wisdomtree.core.circle_common;

import android.content.Context;
import android.view.View;

import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;

/**
 * 没有头部内容的圈子头：只有发布列表、加载中和空内容提示
 */
public class CircleNoHeadContentView extends CircleV7BaseHeadView {

    public CircleNoHeadContentView(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onPageSelected(boolean isSelect) {
    }

    @Override
    public void setHeaderData(Object object) {
    }

    @Override
    public void loadData() {
    }
}
