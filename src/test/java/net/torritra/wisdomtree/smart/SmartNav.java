package net.torritra.wisdomtree.smart;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.AddSmartHardwareFrg;
import net.torritra.wisdomtree.parent.me.MySmartHardwareFrg;
import net.torritra.wisdomtree.parent.me.SelectChildFrg;
import net.torritra.wisdomtree.start.AppDriver;

import static org.junit.Assert.assertTrue;

/** The ways to the smart hardware screens, shared by this package's tests. */
final class SmartNav {

    private SmartNav() {
    }

    /** Me > 智能硬件: my devices. */
    static Activity myDevices(AppDriver driver) {
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "智能硬件") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "智能硬件");
        Activity devices = driver.follow();
        assertTrue(AppDriver.shownFragment(devices) instanceof MySmartHardwareFrg);
        return devices;
    }

    /** From my devices: add, type the device number, confirm; returns the screen the check opens. */
    static Activity enterCid(AppDriver driver, Activity devices, String cid) {
        driver.click(devices.findViewById(R.id.btn_add_rl));
        Activity add = driver.follow();
        assertTrue(AppDriver.shownFragment(add) instanceof AddSmartHardwareFrg);
        driver.click(add.findViewById(R.id.go_input));
        AppDriver.type(add, R.id.cid_et, cid);
        driver.click(add.findViewById(R.id.confirm_btn));
        assertTrue(add.isFinishing());
        Activity next = driver.follow();
        assertTrue(AppDriver.shownFragment(next) instanceof SelectChildFrg);
        return next;
    }
}
