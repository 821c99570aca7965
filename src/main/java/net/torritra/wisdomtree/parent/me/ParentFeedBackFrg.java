/*
 * Reuses the base feedback screen, sets its tip text to the warning string, and reports a page
 * view for the feedback page.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.frg.FeedBackFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

public class ParentFeedBackFrg extends FeedBackFrg {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTipText(R.string.warning);

        SCHelperUtil.getInstance().track_app_browse(mContext, "意见反馈", "", "", "", "");
    }

}
