package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.parent.common.MainActivity;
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

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, and reset a forgotten password, by SMS code. */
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
        assertTrue(top(password) instanceof SetupPasswordFrg);
        AppDriver.type(password, R.id.et_v7_pwd, "abc123");
        pause();
        Activity info = driver.clickAndFollow(password, R.id.btn_v7_next_step, 3000);
        assertTrue(top(info) instanceof SetupPersonalInfoFrg);
        AppDriver.type(info, R.id.et_v7nickname, "小王");
        driver.click(info.findViewById(R.id.rg_gender_man));
        pause();
        Activity next = driver.clickAndFollow(info, R.id.btn_v7_enter_torvetia, 8000);

        State.User u = state.userByMobile(NEW_PHONE);
        assertEquals("小王", u.name);
        assertEquals("abc123", u.password);
        assertEquals(1, u.sex);
        assertTrue("new parent without a child adds one: " + top(next), top(next) instanceof AddChildInfoV6Frg);
    }

    @Test
    public void resetForgottenPasswordBySmsCodeButNotForAnUnknownMobile() {
        Activity phone = driver.clickAndFollow(loginScreen(), R.id.tv_v7_forget_pwd, 3000);
        AppDriver.type(phone, R.id.et_v7_mobile, "13911112222");
        pause();
        driver.click(phone.findViewById(R.id.btn_v7_phone_verify));
        driver.await(() -> AppDriver.lastToast() != null, 3000);
        assertEquals("该手机号未注册", AppDriver.lastToast());
        assertNull(state.smsCodes.get("13911112222"));

        AppDriver.type(phone, R.id.et_v7_mobile, DEMO_PHONE);
        pause();
        Activity verify = driver.clickAndFollow(phone, R.id.btn_v7_phone_verify, 3000);
        Activity password = enterCode(verify, DEMO_PHONE);
        AppDriver.type(password, R.id.et_v7_pwd, "newpass1");
        pause();
        assertTrue(driver.clickAndFollow(password, R.id.btn_v7_next_step, 8000) instanceof MainActivity);
        assertEquals("newpass1", state.userByMobile(DEMO_PHONE).password);
    }

    /** From the login screen's link, enters the mobile and asks for the code; returns the code page. */
    private Activity sendCode(int link, String mobile) {
        Activity phone = driver.clickAndFollow(loginScreen(), link, 3000);
        AppDriver.type(phone, R.id.et_v7_mobile, mobile);
        pause();
        Activity verify = driver.clickAndFollow(phone, R.id.btn_v7_phone_verify, 3000);
        assertTrue(top(verify) instanceof VerifyCodeFrg);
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
        pause();
        return login;
    }

    private void pause() {
        driver.await(() -> false, 1100);
    }

    private static Object top(Activity a) {
        return a instanceof FragmentSingleAct ? ((FragmentSingleAct) a).getTopFragment() : a;
    }
}
