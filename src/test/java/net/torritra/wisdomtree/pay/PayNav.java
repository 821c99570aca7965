package net.torritra.wisdomtree.pay;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

/** The ways to the paying screens from the main screen, shared by this package's tests. */
final class PayNav {

    private PayNav() {
    }

    /** Me tab, then the row showing the text (waiting for the tab's list); returns the screen it opens. */
    static Activity meRow(AppDriver driver, String row) {
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), row) != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), row);
        return driver.follow();
    }

    /** Me > the VIP row (this build's WoStore channel names it 沃悦享会员), its data loaded. */
    static Activity vipPage(AppDriver driver) {
        Activity vip = meRow(driver, "沃悦享会员");
        driver.await(() -> AppDriver.visibleText(vip).contains("会员成长礼包"), 3000);
        return vip;
    }
}
