package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.login.ActivateAccountFrg;
import net.torritra.wisdomtree.parent.login.AddChildInfoStep1V2Frg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Activate an invited account (jump2page 1 > ActivateAccountFrg) with the code sent to it. */
@RunWith(AppRunner.class)
public class ActivateAccountTest {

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
    public void activateInvitedAccountWithTheCodeSentToIt() {
        user.activated = false;
        Activity page = driver.loginAs(MOBILE, "123456");
        assertTrue(Nav.top(page) instanceof ActivateAccountFrg);
        driver.click(page.findViewById(R.id.btn_actovate));
        assertEquals(page.getString(R.string.password_cant_be_null), AppDriver.lastToast());

        driver.click(page.findViewById(R.id.tv_get_code));
        AppDriver.type(page, R.id.et_pwd, "newpwd1");
        AppDriver.type(page, R.id.et_code, wrongCode());
        driver.click(page.findViewById(R.id.btn_actovate));
        assertFalse(user.activated);

        AppDriver.type(page, R.id.et_code, code());
        page = driver.clickAndFollow(page, R.id.btn_actovate, 5000);
        assertTrue(user.activated);
        assertEquals("newpwd1", user.password);
        assertTrue(Nav.top(page) instanceof AddChildInfoStep1V2Frg);
    }

    private String code() {
        return state.smsCodes.get(MOBILE).code;
    }

    private String wrongCode() {
        return "000000".equals(code()) ? "111111" : "000000";
    }
}
