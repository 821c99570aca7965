/*
 * Builds an account-and-security menu with one group of two rows: one changes the bound phone and
 * one changes the password. Taps on these rows open the matching screens. initView sets the title,
 * builds the rows from the items table and records a page view. Later, onItemClick compares the
 * tapped view's id with each row's enum ordinal. The logged-in user's mobile sets the phone row's
 * subtitle and decides which phone screen opens.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.act.BindMobileAct;
import net.torritra.wisdomtree.core.frg.MoblieResetStepOneFrg;
import net.torritra.wisdomtree.core.frg.SettingsChangePasswdFrg;
import net.torritra.wisdomtree.core.frg.TabMoreV3Frg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

public class AccountAndSafe extends TabMoreV3Frg {
    /**
     * Each inner array becomes one menu group. Row order inside a group matters, because initItems
     * puts the mobile number only on the first row of each group.
     */
    TabMoreItem[][] items = new TabMoreItem[][]{
            {TabMoreItem.更换绑定手机, TabMoreItem.修改密码}
    };

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar("账号与安全", true);
        initItems();
        SCHelperUtil.getInstance().track_app_browse(mContext, "账户与安全", "", "", "", "");
    }

    private void initItems() {
        int length = this.items.length;
        for (int i = 0; i < length; i++) {
            int l_child = this.items[i].length;
            ArrayList<TabMoreResult.BaseInfo2> arrayList = new ArrayList();
            for (int j = 0; j < l_child; j++) {
                TabMoreResult result = new TabMoreResult();
                TabMoreResult.BaseInfo2 baseInfo = result.new BaseInfo2();
                baseInfo.icon = 0;
                // The enum constant's name is the visible title, and its ordinal is the row id
                // that onItemClick later matches.
                baseInfo.title = this.items[i][j].name();
                baseInfo.id = this.items[i][j].ordinal();
                // Only column 0 gets a subtitle, and only when a user is logged in with a
                // non-empty mobile. With the current table, that is the phone row; the password
                // row never shows one.
                if (j == 0 && App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().mobile)) {
                    baseInfo.desc = App.getUserInfo().mobile;
                }
                arrayList.add(baseInfo);
            }
            addItemGroup(null, arrayList, 3);
        }
    }

    @Override
    public void onItemClick(View v) {
        int id = v.getId();

        // Each branch compares the view id with 100010 plus that row's ordinal, the same ordinal
        // initItems stored as baseInfo.id.
        if (id == 100010 + TabMoreItem.更换绑定手机.ordinal()) {
            // A user style of 2 selects the g-prefixed statistics key. Any other style, or no
            // logged-in user, selects the z-prefixed key.
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.1.1");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.1.6");
            }
            //更换绑定手机
            if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().mobile)) {
                // With a mobile on record, the user goes to the reset flow; with none, the user
                // goes to binding a first number.
                ActivityLauncher.startActivity(mContext, MoblieResetStepOneFrg.class);
            } else {
                ActivityLauncher.startActivity(mContext, BindMobileAct.class);
            }
        } else if (id == 100010 + TabMoreItem.修改密码.ordinal()) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.1.2");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.1");
            }
            //修改密码
            ActivityLauncher.startActivity(mContext, SettingsChangePasswdFrg.class);
        }
    }

}
