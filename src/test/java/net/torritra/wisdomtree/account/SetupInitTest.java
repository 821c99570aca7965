package net.torritra.wisdomtree.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;
import net.torritra.wisdomtree.parent.login.SetupInitFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A WeChat-only account unbinds WeChat: it sets its first password first (社交账号绑定 > SetupInitFrg). */
@RunWith(AppRunner.class)
public class SetupInitTest {

    @Test
    public void wechatOnlyAccountSetsAPasswordToUnbind() {
        AppDriver driver = new AppDriver();
        State state = BackendServer.get().state();
        Nav.wechatAccount(driver, state, "13500000005", "小张");
        State.User u = state.userByMobile("13500000005");
        Nav.member(state, u, 301);   // her family takes her in
        Activity login = driver.start(new Intent(RuntimeEnvironment.getApplication(), GeLoginActV7.class));
        Nav.pause(driver);
        Activity main = driver.clickAndFollow(login, R.id.iv_v7_wechat_login, 8000);
        assertTrue("reached " + main, main instanceof MainActivity);

        Activity page = Nav.row(driver, Nav.open(driver, main), "社交账号绑定");
        ListView list = page.findViewById(R.id.lv_list);
        driver.await(() -> list.getCount() > 0, 3000);
        driver.click(list.getChildAt(0));
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.await(driver::startedNext, 3000);
        Activity setup = driver.follow();
        assertTrue(Nav.top(setup) instanceof SetupInitFrg);
        AppDriver.type(setup, R.id.et_v7_pwd, "abc123");
        Nav.pause(driver);
        driver.click(setup.findViewById(R.id.btn_v7_next_step));
        driver.await(setup::isFinishing, 5000);
        assertEquals("abc123", u.password);
        assertNull(u.wechatId);
    }
}
