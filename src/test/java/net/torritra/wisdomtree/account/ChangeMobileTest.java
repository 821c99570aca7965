package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.frg.MoblieResetStepOneFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change the bound mobile by SMS codes (Me > 设置 > 账号与安全 > 更换绑定手机). */
@RunWith(AppRunner.class)
public class ChangeMobileTest {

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
    public void changeBoundMobileWithACodeForEachMobile() {
        Activity page = Nav.row(driver, accountAndSafe(), "更换绑定手机");
        assertTrue(Nav.top(page) instanceof MoblieResetStepOneFrg);
        assertTrue(AppDriver.visibleText(page).contains("为了您的账号安全，请先验证当前绑定的手机号 138****0001"));
        driver.click(page.findViewById(R.id.btn_get_sms_code));
        AppDriver.type(page, R.id.et_sms_code, "000000".equals(code(DEMO_PHONE)) ? "111111" : "000000");
        driver.click(page.findViewById(R.id.btn_next_step));
        assertFalse(AppDriver.visibleText(page).contains("请输入新的手机号"));   // a wrong code keeps step one
        // and the server's reason shows (the app's error toast comes 2.5 s later)
        assertTrue(driver.await(() -> "验证码错误".equals(AppDriver.lastToast()), 4000));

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

    private Activity accountAndSafe() {
        return Nav.row(driver, Nav.open(driver, driver.loginAsDemoParent()), "账号与安全");
    }

    private String code(String mobile) {
        return state.smsCodes.get(mobile).code;
    }
}
