package net.torritra.wisdomtree.account;

import android.app.Activity;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.frg.MoblieResetStepOneFrg;
import net.torritra.wisdomtree.core.frg.SettingsChangePasswdFrg;
import net.torritra.wisdomtree.parent.me.GeV7AccountBindingFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account and security: password, bound mobile, WeChat binding (Me > 设置). */
@RunWith(AppRunner.class)
public class AccountSafeTest {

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
        Activity page = Settings.row(driver, accountAndSafe(), "修改密码");
        assertTrue(Settings.top(page) instanceof SettingsChangePasswdFrg);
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

    @Test
    public void changeBoundMobileWithACodeForEachMobile() {
        Activity page = Settings.row(driver, accountAndSafe(), "更换绑定手机");
        assertTrue(Settings.top(page) instanceof MoblieResetStepOneFrg);
        assertTrue(AppDriver.visibleText(page).contains("为了您的账号安全，请先验证当前绑定的手机号 138****0001"));
        driver.click(page.findViewById(R.id.btn_get_sms_code));
        AppDriver.type(page, R.id.et_sms_code, "000000".equals(code(DEMO_PHONE)) ? "111111" : "000000");
        driver.click(page.findViewById(R.id.btn_next_step));
        assertFalse(AppDriver.visibleText(page).contains("请输入新的手机号"));   // a wrong code keeps step one

        AppDriver.type(page, R.id.et_sms_code, code(DEMO_PHONE));
        driver.click(page.findViewById(R.id.btn_next_step));
        driver.await(() -> AppDriver.visibleText(page).contains("请输入新的手机号"), 3000);
        AppDriver.type(page, R.id.et_mobile, "13700000007");
        driver.click(page.findViewById(R.id.btn_get_sms_code));
        AppDriver.type(page, R.id.et_sms_code, code("13700000007"));
        driver.click(page.findViewById(R.id.btn_next_step));
        driver.await(page::isFinishing, 3000);
        assertEquals("手机号更换成功", AppDriver.lastToast());
        assertEquals("13700000007", me.mobile);
        assertEquals("13700000007", App.getUserInfo().mobile);
    }

    @Test
    public void bindAndUnbindWeChat() {
        Activity page = Settings.row(driver, Settings.open(driver, driver.loginAsDemoParent()), "社交账号绑定");
        assertTrue(Settings.top(page) instanceof GeV7AccountBindingFrg);
        ListView list = page.findViewById(R.id.lv_list);
        driver.await(() -> list.getCount() > 0, 3000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.await(() -> me.wechatId != null, 3000);
        assertEquals("绑定成功", AppDriver.lastToast());

        driver.await(() -> false, 2100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.settle();
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.await(() -> me.wechatId == null, 3000);
        assertNull(me.wechatId);
        assertEquals("解绑成功", AppDriver.lastToast());
    }

    private Activity accountAndSafe() {
        return Settings.row(driver, Settings.open(driver, driver.loginAsDemoParent()), "账号与安全");
    }

    private void submitPassword(Activity page, String old, String pwd, String confirm) {
        AppDriver.type(page, R.id.et_old_passwd, old);
        AppDriver.type(page, R.id.et_new_passwd, pwd);
        AppDriver.type(page, R.id.et_confirm_passwd, confirm);
        driver.click(page.findViewById(R.id.btn_change_passwd));
    }

    private String code(String mobile) {
        return state.smsCodes.get(mobile).code;
    }
}
