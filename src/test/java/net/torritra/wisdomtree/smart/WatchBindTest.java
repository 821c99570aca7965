package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.PerfectChildInfoFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchBindTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aRegisteredWatchIsCheckedThenOfferedToTheParentsChild() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Watch watch = new State.Watch();
        watch.cid = "862000000000001";
        st.watches.put(watch.cid, watch);

        Activity devices = SmartNav.myDevices(driver);

        Activity select = SmartNav.enterCid(driver, devices, watch.cid);
        driver.await(() -> AppDriver.viewWithText(select.getWindow().getDecorView(), "李小宝") != null, 3000);
        driver.click(select.findViewById(R.id.next_btn));
        assertEquals("请选择孩子", AppDriver.lastToast());
        driver.tapText(select.getWindow().getDecorView(), "李小宝");
        driver.click(select.findViewById(R.id.next_btn));
        Activity perfect = driver.follow();
        assertTrue(perfect + " " + AppDriver.shownFragment(perfect) + " " + AppDriver.lastToast(), AppDriver.shownFragment(perfect) instanceof PerfectChildInfoFrg);
        assertEquals("李小宝", ((TextView) perfect.findViewById(R.id.child_name)).getText().toString());
        driver.click(perfect.findViewById(R.id.complete));
        assertEquals("输入不能为空", AppDriver.lastToast());
        assertEquals(0, watch.childId);
    }
}
