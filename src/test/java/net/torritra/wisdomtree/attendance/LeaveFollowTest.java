package net.torritra.wisdomtree.attendance;

import android.app.Activity;
import android.view.View;

import com.torritra.wisdomtree.R;
import com.torvetia.publicmodule.module.widget.uipickerview.ScrollerNumberPicker;

import net.torritra.wisdomtree.core.act.AskLeaveDetailAct;
import net.torritra.wisdomtree.core.act.AskLeaveGeApplyAct;
import net.torritra.wisdomtree.core.act.AskLeaveRecordAct;
import net.torritra.wisdomtree.parent.circle.classcircle.AskLeaveFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A leave asked on the absence page, followed in the leave record and its detail; the rules that refuse one. */
@RunWith(AppRunner.class)
public class LeaveFollowTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        BackendServer.get().reset();
        Nav.giveCard();
    }

    @Test
    public void parentAsksOnTheAbsencePageAndFollowsTheRequest() {
        Activity absence = Nav.openTile(driver, 15);
        driver.click(absence.findViewById(com.android.volley.R.id.btn_right_btn));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(absence).peekNextStartedActivityForResult();
        Activity ask = driver.follow();
        assertTrue(AppDriver.shownFragment(ask) instanceof AskLeaveFrg);
        State st = BackendServer.get().state();

        driver.click(ask.findViewById(R.id.ask_leave_submit));
        assertEquals("请假原因不能为空!", AppDriver.lastToast());
        assertTrue(st.leaves.isEmpty());

        AppDriver.type(ask, R.id.remark_et, "去医院复查");
        driver.click(ask.findViewById(R.id.ask_leave_submit));
        State.Leave leave = st.leaves.values().iterator().next();
        assertEquals(301, leave.childId);
        assertEquals("去医院复查", leave.reason);
        assertTrue(ask.isFinishing());
        Shadows.shadowOf(absence).receiveResult(asked.intent, Shadows.shadowOf(ask).getResultCode(), Shadows.shadowOf(ask).getResultIntent());
        driver.settle();
        assertTrue(Nav.shown(absence).toString(), Nav.shown(absence).contains("去医院复查"));

        Activity att = Nav.openTile(driver, 11);
        driver.await(() -> att.findViewById(R.id.tv_leave_record).isShown(), 3000);
        driver.click(att.findViewById(R.id.tv_leave_record));
        Activity record = driver.follow();
        assertTrue(record instanceof AskLeaveRecordAct);
        driver.await(() -> Nav.shown(record).contains("待审核"), 3000);
        Activity detail = Nav.tap(driver, record, "待审核");
        assertTrue(detail instanceof AskLeaveDetailAct);
        driver.await(() -> Nav.shown(detail).contains("去医院复查"), 3000);
        assertTrue(Nav.shown(detail).toString(), Nav.shown(detail).contains("待审核"));
        assertEquals(View.GONE, detail.findViewById(R.id.leave_ll_approve).getVisibility());
        // the parent sees neither the teacher's agree/refuse nor the remark input
        assertFalse(detail.findViewById(R.id.leave_detail_agree).isShown());
        assertFalse(detail.findViewById(R.id.leave_detail_et_remark).isShown());
    }

    @Test
    public void parentPullsTheAbsencePageDownToRefreshIt() {
        Activity absence = Nav.openTile(driver, 15);
        driver.await(() -> Nav.shown(absence).contains("08:05"), 3000);
        android.view.ViewGroup log = absence.findViewById(R.id.card_log_content_layout);
        int rows = log.getChildCount();
        assertTrue(rows > 0);
        driver.pullDown(absence.findViewById(R.id.pv_pull_refresh_view));
        driver.await(() -> log.getChildCount() != rows, 2000);
        assertEquals(rows, log.getChildCount());
    }

    @Test
    public void theServerRefusesALeaveThatEndsBeforeItStarts() {
        Activity att = Nav.openTile(driver, 11);
        driver.await(() -> att.findViewById(com.android.volley.R.id.btn_right_btn).isShown(), 3000);
        driver.click(att.findViewById(com.android.volley.R.id.btn_right_btn));
        Activity apply = driver.follow();
        assertTrue(apply instanceof AskLeaveGeApplyAct);
        driver.await(() -> Nav.text(apply.getWindow().getDecorView(), "家中有事") != null, 3000);

        // the start moves to tomorrow morning, the end stays today
        driver.click(apply.findViewById(R.id.apply_ll_start));
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ScrollerNumberPicker) popup.findViewById(R.id.leave_apply_date)).setDefault(1);
        driver.click(popup.findViewById(R.id.leave_time_ok));
        driver.click(apply.findViewById(R.id.leave_ge_submit));
        driver.await(() -> AppDriver.lastToast() != null, 4000);
        assertEquals("结束时间不能早于开始时间", AppDriver.lastToast());
        assertTrue(BackendServer.get().state().leaves.isEmpty());
        assertFalse(apply.isFinishing());
    }
}
