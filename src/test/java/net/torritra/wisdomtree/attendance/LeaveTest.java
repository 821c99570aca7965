package net.torritra.wisdomtree.attendance;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.AskLeaveGeApplyAct;
import net.torritra.wisdomtree.core.act.AskLeaveRecordAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class LeaveTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentAsksForLeaveAndSeesItInTheRecord() {
        BackendServer.get().reset();
        Nav.giveCard();
        Activity att = Nav.openTile(driver, 11);
        driver.click(att.findViewById(com.android.volley.R.id.btn_right_btn));
        Activity apply = driver.follow();
        assertTrue(apply instanceof AskLeaveGeApplyAct);
        driver.await(() -> Nav.text(apply.getWindow().getDecorView(), "家中有事") != null, 3000);
        Nav.tap(driver, apply, "家中有事");
        driver.click(apply.findViewById(R.id.leave_ge_submit));

        State.Leave leave = BackendServer.get().state().leaves.values().iterator().next();
        assertEquals(301, leave.childId);
        assertEquals("家中有事", leave.reason);
        Activity record = driver.follow();
        assertTrue(record instanceof AskLeaveRecordAct);
        driver.await(() -> Nav.shown(record).contains("病假：家中有事"), 3000);
        assertTrue(Nav.shown(record).toString(), Nav.shown(record).contains("待审核"));
    }
}
