package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.AddSmartHardwareFrg;
import net.torritra.wisdomtree.parent.me.MySmartHardwareFrg;
import net.torritra.wisdomtree.parent.me.PerfectChildInfoFrg;
import net.torritra.wisdomtree.parent.me.SelectChildFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchBindTest {

    private final AppDriver driver = new AppDriver();

    /** From my devices: add, type the device number, confirm; returns the screen the check opens. */
    private Activity enterCid(Activity devices, String cid) {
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

    @Test
    public void aRegisteredWatchIsCheckedThenOfferedToTheParentsChild() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Watch watch = new State.Watch();
        watch.cid = "862000000000001";
        st.watches.put(watch.cid, watch);

        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "智能硬件") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "智能硬件");
        Activity devices = driver.follow();
        assertTrue(AppDriver.shownFragment(devices) instanceof MySmartHardwareFrg);

        // an unknown number: the invalid-device page
        Activity invalid = enterCid(devices, "000");
        assertFalse(invalid.findViewById(R.id.next_btn).isShown());

        Activity select = enterCid(devices, watch.cid);
        driver.await(() -> AppDriver.viewWithText(select.getWindow().getDecorView(), "李小宝") != null, 3000);
        driver.click(select.findViewById(R.id.next_btn));
        assertEquals("请选择孩子", AppDriver.lastToast());
        driver.tapText(select.getWindow().getDecorView(), "李小宝");
        driver.click(select.findViewById(R.id.next_btn));
        Activity perfect = driver.follow();
        assertTrue(AppDriver.shownFragment(perfect) instanceof PerfectChildInfoFrg);
        assertEquals("李小宝", ((TextView) perfect.findViewById(R.id.child_name)).getText().toString());
        driver.click(perfect.findViewById(R.id.complete));
        assertEquals("输入不能为空", AppDriver.lastToast());
        assertEquals(0, watch.childId);
    }
}
