package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.app.DialogFragment;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class LeaveKindergartenTest {

    @Test
    public void parentLeavesTheKindergartenWithTheSmsCode() {
        State st = BackendServer.get().reset();
        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity mine = Nav.open(d, Nav.clickable(main, "我的幼儿园"));
        Nav.layout(mine);
        assertTrue(Nav.text(mine), Nav.text(mine).contains("阳光幼儿园|李小宝（大一班）|在园|入园时间：|退园|上拉"));
        d.tapText(mine.getWindow().getDecorView(), mine.getString(R.string.exit_kindergarten));
        DialogFragment ask = (DialogFragment) mine.getFragmentManager().findFragmentByTag("leave_kindergarten");
        assertTrue(Nav.withText(ask.getDialog().getWindow().getDecorView(), "确定让李小宝离开阳光幼儿园吗？") != null);
        Activity exit = Nav.open(d, Nav.withText(ask.getDialog().getWindow().getDecorView(), "确定"));
        d.click(exit.findViewById(R.id.tv_get_code));
        String code = st.smsCodes.get(AppDriver.DEMO_PHONE).code;

        // a wrong code: the exit is refused and the child stays
        String wrong = code.equals("111111") ? "222222" : "111111";
        Nav.type(exit, R.id.et_code, wrong);
        Activity fail = Nav.open(d, exit.findViewById(R.id.bt_confirm));
        d.await(fail::isFinishing, 10000);
        assertTrue(fail.isFinishing());
        assertEquals(101, st.children.get(301).classId);

        // a code beginning with 0 (the app sends the code as a number)
        String leadingZero = "0" + code.substring(1);
        st.smsCodes.get(AppDriver.DEMO_PHONE).code = leadingZero;
        Nav.type(exit, R.id.et_code, leadingZero);
        Activity done = Nav.open(d, exit.findViewById(R.id.bt_confirm));
        d.await(() -> st.children.get(301).classId == 0, 10000);
        assertFalse(done.isFinishing());
        // the success panel with 重新登录 replaces the exit animation
        assertTrue(d.await(() -> done.findViewById(R.id.bt_repeate_login).isShown(), 5000));
        assertEquals(0, st.children.get(301).classId);
    }

    @Test
    public void codeTooLongToBeANumberIsRefusedOnTheScreen() {
        State st = BackendServer.get().reset();
        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d, d.mainAsDemoParent());
        Activity mine = Nav.open(d, Nav.clickable(main, "我的幼儿园"));
        Nav.layout(mine);
        d.tapText(mine.getWindow().getDecorView(), mine.getString(R.string.exit_kindergarten));
        DialogFragment ask = (DialogFragment) mine.getFragmentManager().findFragmentByTag("leave_kindergarten");
        Activity exit = Nav.open(d, Nav.withText(ask.getDialog().getWindow().getDecorView(), "确定"));
        Nav.type(exit, R.id.et_code, "12345678901");
        d.click(exit.findViewById(R.id.bt_confirm));
        assertEquals("验证码错误", AppDriver.lastToast());
        assertFalse(d.startedNext());
        assertEquals(101, st.children.get(301).classId);
    }
}
