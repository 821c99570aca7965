package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.frg.SettingsChangePasswdFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change the password (Me > 设置 > 账号与安全 > 修改密码). */
@RunWith(AppRunner.class)
public class ChangePasswordTest {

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
    public void changePasswordButNotWithAMismatchOrAWrongOldOne() {
        Activity page = Nav.row(driver, accountAndSafe(), "修改密码");
        assertTrue(Nav.top(page) instanceof SettingsChangePasswdFrg);
        submitPassword(page, "123456", "abc123", "abc124");
        assertEquals(page.getString(R.string.password_confirm_fail), AppDriver.lastToast());
        submitPassword(page, "999999", "abc123", "abc123");
        assertEquals("123456", me.password);
        assertFalse(page.isFinishing());

        submitPassword(page, "123456", "abc123", "abc123");
        driver.await(page::isFinishing, 3000);
        assertEquals("密码修改成功", AppDriver.lastToast());
        assertEquals("abc123", me.password);
    }

    private Activity accountAndSafe() {
        return Nav.row(driver, Nav.open(driver, driver.loginAsDemoParent()), "账号与安全");
    }

    private void submitPassword(Activity page, String old, String pwd, String confirm) {
        AppDriver.type(page, R.id.et_old_passwd, old);
        AppDriver.type(page, R.id.et_new_passwd, pwd);
        AppDriver.type(page, R.id.et_confirm_passwd, confirm);
        driver.click(page.findViewById(R.id.btn_change_passwd));
    }
}
