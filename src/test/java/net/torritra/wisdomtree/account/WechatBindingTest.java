package net.torritra.wisdomtree.account;

import android.app.Activity;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.me.GeV7AccountBindingFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bind and unbind WeChat through the ShareSDK stand-in (Me > 设置 > 社交账号绑定). */
@RunWith(AppRunner.class)
public class WechatBindingTest {

    private final AppDriver driver = new AppDriver();
    private State state;
    private State.User me;

    @Before
    public void seed() {
        BackendServer.get().reset();
        state = BackendServer.get().state();
        App.loadUserInfo();
        me = state.userByMobile(DEMO_PHONE);
    }

    @Test
    public void bindAndUnbindWeChat() {
        Activity page = Nav.row(driver, Nav.open(driver, driver.loginAsDemoParent()), "社交账号绑定");
        assertTrue(Nav.top(page) instanceof GeV7AccountBindingFrg);
        ListView list = page.findViewById(R.id.lv_list);
        driver.await(() -> list.getCount() > 0, 3000);
        driver.click(list.getChildAt(0));
        driver.await(() -> "绑定成功".equals(AppDriver.lastToast()), 5000);
        assertEquals("绑定成功", AppDriver.lastToast());
        assertTrue(me.wechatId != null && me.wechatId.startsWith("u"));

        driver.await(() -> false, 2100);
        driver.click(list.getChildAt(0));
        driver.settle();
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.await(() -> "解绑成功".equals(AppDriver.lastToast()), 5000);
        assertEquals("解绑成功", AppDriver.lastToast());
        assertNull(me.wechatId);
    }
}
