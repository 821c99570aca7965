/*
 * Base class for the Find tab's list pages: subclasses implement refresh and scrollToTop and call
 * notifyParentFindFrg when a load ends.
 */
package net.torritra.wisdomtree.parent.find;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.parent.common.MainActivity;

/**
 * 发现列表页面抽象基类
 */
public abstract class FindTabAbstractFrg extends BaseFrg {

    public abstract void refresh();

    public abstract void scrollToTop();

    protected void notifyParentFindFrg() {
        FragmentActivity activity = (FragmentActivity) getContext();
        ParentFindFrg parentFrg = null;
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                // The parent is looked up by the Find tab's name as a fragment tag and told which
                // subclass finished, by simple class name.
                parentFrg = (ParentFindFrg) manager.findFragmentByTag(MainActivity.MainTab.发现.name());
            }
        }
        if (parentFrg != null) {
            parentFrg.postStopRefresh(this.getClass().getSimpleName());
        }
    }

}
