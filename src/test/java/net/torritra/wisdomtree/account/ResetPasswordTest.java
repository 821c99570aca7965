package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password by SMS code (login > 忘记密码). */
@RunWith(AppRunner.class)
public class ResetPasswordTest {

    private final AppDriver driver = new AppDriver();
    private State state;

    @Before
    public void seed() {
        BackendServer.get().reset();
        state = BackendServer.get().state();
        App.loadUserInfo();   // nobody logged in yet (the app's statics outlive the test before)
    }

    @Test
    public void resetForgottenPasswordBySmsCodeButNotForAnUnknownMobile() {
        Activity phone = driver.clickAndFollow(loginScreen(), R.id.tv_v7_forget_pwd, 3000);
        AppDriver.type(phone, R.id.et_v7_mobile, "13911112222");
        Nav.pause(driver);
        driver.click(phone.findViewById(R.id.btn_v7_phone_verify));
        driver.await(() -> AppDriver.lastToast() != null, 3000);
        assertEquals("该手机号未注册", AppDriver.lastToast());
        assertNull(state.smsCodes.get("13911112222"));

        AppDriver.type(phone, R.id.et_v7_mobile, DEMO_PHONE);
        Nav.pause(driver);
        Activity verify = driver.clickAndFollow(phone, R.id.btn_v7_phone_verify, 3000);
        Activity password = enterCode(verify, DEMO_PHONE);
        AppDriver.type(password, R.id.et_v7_pwd, "newpass1");
        Nav.pause(driver);
        assertTrue(driver.clickAndFollow(password, R.id.btn_v7_next_step, 8000) instanceof MainActivity);
        assertEquals("newpass1", state.userByMobile(DEMO_PHONE).password);
    }

    private Activity enterCode(Activity verify, String mobile) {
        AppDriver.type(verify, R.id.txt_pin_entry, state.smsCodes.get(mobile).code);
        driver.await(driver::startedNext, 5000);
        return driver.follow();
    }

    private Activity loginScreen() {
        Activity login = driver.openLoginScreen();
        Nav.pause(driver);
        return login;
    }
}
