package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.parent.login.AddChildInfoV6Frg;
import net.torritra.wisdomtree.parent.login.SetupPasswordFrg;
import net.torritra.wisdomtree.parent.login.SetupPersonalInfoFrg;
import net.torritra.wisdomtree.parent.login.VerifyCodeFrg;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register by SMS code (login > 手机注册). */
@RunWith(AppRunner.class)
public class RegisterTest {

    private static final String NEW_PHONE = "13900000009";

    private final AppDriver driver = new AppDriver();
    private State state;

    @Before
    public void seed() {
        BackendServer.get().reset();
        state = BackendServer.get().state();
        App.loadUserInfo();   // nobody logged in yet (the app's statics outlive the test before)
    }

    @Test
    public void registerBySmsCodeAndAWrongCodeIsRefused() {
        Activity verify = sendCode(R.id.tv_v7_register, NEW_PHONE);
        AppDriver.type(verify, R.id.txt_pin_entry, wrongCode(NEW_PHONE));
        driver.await(() -> "验证码错误".equals(AppDriver.lastToast()), 5000);
        assertEquals("验证码错误", AppDriver.lastToast());
        assertFalse(driver.startedNext());

        Activity password = enterCode(verify, NEW_PHONE);
        assertTrue(Nav.top(password) instanceof SetupPasswordFrg);
        AppDriver.type(password, R.id.et_v7_pwd, "abc123");
        Nav.pause(driver);
        Activity info = driver.clickAndFollow(password, R.id.btn_v7_next_step, 3000);
        assertTrue(Nav.top(info) instanceof SetupPersonalInfoFrg);
        AppDriver.type(info, R.id.et_v7nickname, "小王");
        driver.click(info.findViewById(R.id.rg_gender_man));
        Nav.pause(driver);
        Activity next = driver.clickAndFollow(info, R.id.btn_v7_enter_torvetia, 8000);

        State.User u = state.userByMobile(NEW_PHONE);
        assertEquals("小王", u.name);
        assertEquals("abc123", u.password);
        assertEquals(1, u.sex);
        assertTrue("new parent without a child adds one: " + Nav.top(next), Nav.top(next) instanceof AddChildInfoV6Frg);
    }

    /** From the login screen's link, enters the mobile and asks for the code; returns the code page. */
    private Activity sendCode(int link, String mobile) {
        Activity phone = driver.clickAndFollow(loginScreen(), link, 3000);
        AppDriver.type(phone, R.id.et_v7_mobile, mobile);
        Nav.pause(driver);
        Activity verify = driver.clickAndFollow(phone, R.id.btn_v7_phone_verify, 3000);
        assertTrue(Nav.top(verify) instanceof VerifyCodeFrg);
        return verify;
    }

    private Activity enterCode(Activity verify, String mobile) {
        AppDriver.type(verify, R.id.txt_pin_entry, state.smsCodes.get(mobile).code);
        driver.await(driver::startedNext, 5000);
        return driver.follow();
    }

    private String wrongCode(String mobile) {
        return "000000".equals(state.smsCodes.get(mobile).code) ? "111111" : "000000";
    }

    private Activity loginScreen() {
        Activity login = driver.openLoginScreen();
        Nav.pause(driver);
        return login;
    }
}
