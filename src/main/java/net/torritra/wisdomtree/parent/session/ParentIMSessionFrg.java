/*
 * Adjusts the parent-side message session screen. Clicks on the friend entry and on menu items of
 * types 1, 3, 4 and 7 open their own screens, and the child chooser click is swallowed. Every
 * other view click goes to IMSessionParentFrg, while menu types outside those four do nothing.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.view.View;

import com.torvetia.publicmodule.im.act.MyFriendsAct;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.im.parent.IMSessionParentFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil.SensorsEventType;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.IMGroupListResult;

public class ParentIMSessionFrg extends IMSessionParentFrg {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_friend) {
            // The statistics event is reported only when App.getCacheSize() returns 1; the friends
            // list opens either way.
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("XiaoXi_XiaoXi_XiaoXi_TXL", "click");
            }
            startActivity(new Intent(mContext, MyFriendsAct.class));
        } else if (id == R.id.iv_choose_child) {
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onMenuClick(IMGroupListResult.IMMenu mMenuItem) {
        // Type 1 repeats the friend-entry behaviour from onClick, including the same conditional
        // event.
        if (mMenuItem.type == 1) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("XiaoXi_XiaoXi_XiaoXi_TXL", "click");
            }
            startActivity(new Intent(mContext, MyFriendsAct.class));
        } else if (mMenuItem.type == 4) {
            // Type 4 also records a click event through SCHelperUtil before opening the invite
            // screen.
            SCHelperUtil.getInstance().track_click(mContext, SensorsEventType.element_click.toString(),
                    "邀请入园提醒", "消息");
            ActivityLauncher.startActivity(mContext, InviteEnterKindergartenFrg.class);
        } else if (mMenuItem.type == 3) {
            ActivityLauncher.startActivity(mContext, InviteAttentionMessageFrg.class);
        } else if (mMenuItem.type == 7) {
            StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-QinZiFuWu", "click");
            BundleParamsBean paramsBean = new BundleParamsBean();
            // The menu item's group_name is passed under "title" to the child activity service
            // screen.
            paramsBean.addParam("title", mMenuItem.group_name);
            ActivityLauncher.startActivityWithParams(getContext(), ChildActivityServiceFragment.class, paramsBean);
        }
    }
}
