package net.torritra.wisdomtree.account;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.parent.login.AddChildInfoV6Frg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat login of an unbound account with a new mobile: a new account by SMS code, its profile, then adding a child. */
@RunWith(AppRunner.class)
public class WechatRegisterTest {

    @Test
    public void unboundWechatWithNewMobileCreatesAnAccount() {
        State state = BackendServer.get().state();
        Activity next = Nav.wechatAccount(new AppDriver(), state, "13500000005", "小张");
        State.User u = state.userByMobile("13500000005");
        assertTrue(u.wechatId.startsWith("u"));
        assertTrue("no password yet", u.password == null || u.password.isEmpty());
        assertEquals("小张", u.name);
        assertTrue("a parent without a child adds one: " + Nav.top(next), Nav.top(next) instanceof AddChildInfoV6Frg);
    }
}
