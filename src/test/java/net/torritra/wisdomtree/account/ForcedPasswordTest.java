package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.login.ForceEditPWDFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A forced new password after login (jump2page 5 > ForceEditPWDFrg). */
@RunWith(AppRunner.class)
public class ForcedPasswordTest {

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
    public void forcedNewPasswordThenMain() {
        user.mustResetPassword = true;
        Nav.member(state, user, 301);
        Activity page = driver.loginAs(MOBILE, "123456");
        assertTrue(Nav.top(page) instanceof ForceEditPWDFrg);
        driver.click(page.findViewById(R.id.tv_get_code));
        AppDriver.type(page, R.id.et_code, code());
        AppDriver.type(page, R.id.et_pwd, "abc");
        driver.click(page.findViewById(R.id.btn_reset_pwd));
        assertEquals(page.getString(R.string.password_too_short), AppDriver.lastToast());

        AppDriver.type(page, R.id.et_pwd, "newpwd2");
        assertTrue(driver.clickAndFollow(page, R.id.btn_reset_pwd, 8000) instanceof MainActivity);
        assertEquals("newpwd2", user.password);
        assertFalse(user.mustResetPassword);
    }

    private String code() {
        return state.smsCodes.get(MOBILE).code;
    }
}
