/*
 * Abstract LinearLayout base for header views that implement UserHeaderView. Every listener,
 * screen-width, lifecycle, fragment-manager and activity-result hook is an empty default, and
 * getRedNum reports zero, so a subclass overrides only the hooks it needs.
 */
package net.torritra.wisdomtree.core.view.circle_head;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.ScrollListener;
import net.torritra.wisdomtree.core.callback.UserHeaderView;
import net.torritra.wisdomtree.core.view.ScrollAdsView;

/**
 * 首页等各班的父view
 *
 */
public abstract class CircleBaseHeadView extends LinearLayout implements UserHeaderView {
    public boolean headShown = false;// 是否当前正显示头部

    public FrameLayout container;

    public ScrollAdsView adsView;

    public View headView;

    public CircleBaseHeadView(Context context) {
        super(context);
    }

    public CircleBaseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener scrollListener) {

    }

    public void setScreenWidth(float screenWidth) {

    }

    /**
     * The default drops every result, so a subclass that launches camera, gallery or crop screens
     * must override this to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultListener listener) {}

    /**
     * 得到未读气泡的数量
     */
    public int getRedNum() {
        // Subclasses without an unread badge inherit this zero count.
        return 0;
    }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {

    }

    public void setFragmentManager(FragmentManager fm) {}

}
