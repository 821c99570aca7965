/*
 * Calls loadContent once from onCreate after the base setup, so each subclass performs its own
 * first load; subclasses also handle footer-refresh pulls.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public abstract class BaseVideoListAct extends BaseFragAct implements PullToRefreshView.OnFooterRefreshListener {

    private String tag = BaseVideoListAct.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadContent();
    }

    public abstract void loadContent();
}
