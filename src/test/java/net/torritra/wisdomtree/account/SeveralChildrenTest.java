package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A parent of several children chooses one after login, then sees the main screen (CheckChildsFrg2). */
@RunWith(AppRunner.class)
public class SeveralChildrenTest {

    private static final String MOBILE = "13600000006";

    private final AppDriver driver = new AppDriver();
    private State state;
    private State.User user;

    @Before
    public void seed() {
        BackendServer.get().reset();
        state = BackendServer.get().state();
        App.loadUserInfo();
        user = Nav.parent(state, MOBILE);
    }

    @Test
    public void parentOfTwoChildrenChoosesOne() {
        Nav.member(state, user, 301);
        State.Child second = new State.Child();
        second.id = state.newId();
        second.name = "张小花";
        state.children.put(second.id, second);
        Nav.member(state, user, second.id);
        Activity page = driver.loginAs(MOBILE, "123456");
        assertTrue("reached " + page, page instanceof CheckChildsFrg2);
        driver.await(() -> AppDriver.visibleText(page).contains("张小花"), 3000);
        assertTrue(AppDriver.visibleText(page).toString(), AppDriver.visibleText(page).contains("李小宝"));

        driver.tapText(page.getWindow().getDecorView(), "张小花");
        assertTrue(driver.clickAndFollow(page, R.id.btn_go_on, 3000) instanceof MainActivity);
        assertEquals(second.id, App.getUserInfo().child_id);
        assertEquals("张小花", App.getUserInfo().name);
    }
}
