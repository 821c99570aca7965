/*
 * Abstract LinearLayout header that inflates a shared frame and places the subclass's view from
 * createContentView inside ll_circle_head_content. The other hooks have empty or zero defaults for
 * subclasses to override as needed.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.ScrollListener;

/**
 * 圈子快讯头部基类
 */
public abstract class CircleV7BaseHeadView extends LinearLayout {
    protected Context context;

    public CircleV7BaseHeadView(Context context) {
        super(context);
        // context is assigned before initView, so createContentView can already use it.
        this.context = context;
        // initView calls the abstract createContentView from this constructor, before any subclass
        // constructor body runs, so fields that subclasses set in their own constructors are still
        // unset at that point.
        initView(context);
    }

    public CircleV7BaseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View v = View.inflate(context, R.layout.view_circle_v7_base_head, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View contentView = createContentView();
        // A null content view leaves the frame's content area empty.
        if (contentView != null) {
            LinearLayout ll_circle_head_content = (LinearLayout) v.findViewById(R.id.ll_circle_head_content);
            ll_circle_head_content.addView(contentView);
        }

        addView(v);
    }

    //创建内容View
    public abstract View createContentView();

    //当前页面被选中
    public abstract void onPageSelected(boolean isSelect);

    //设置头部数据
    public abstract void setHeaderData(Object object);

    //加载数据
    public abstract void loadData();

    public void setFragmentManager(FragmentManager fragmentManager) {

    }

    public void setListener(ScrollListener listener) {
    }

    public int getHeadRedNum() {
        return 0;
    }

    public void setScreenWidth(float mScreenWidth) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultListener resultListener) {

    }

    public void refresh() {

    }
}
