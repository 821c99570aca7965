/*
 * Displays a fixed layout under a title bar that uses the tuition payment title; it loads no data.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.base.BaseFrg;

public class UnOpenFrg extends BaseFrg {
    @Override
    public int contentView() {
        return R.layout.frg_not_open;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.pay_tuition, true);
    }
}
