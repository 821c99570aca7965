package net.torritra.wisdomtree.account;

import android.app.Activity;
import android.content.Intent;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static net.torritra.wisdomtree.start.AppDriver.DEMO_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with phone and password, and with WeChat through the ShareSDK stand-in. */
@RunWith(AppRunner.class)
public class LoginTest {

    private final AppDriver driver = new AppDriver();
    private State state;

    @Before
    public void seed() {
        BackendServer.get().reset();
        state = BackendServer.get().state();
        App.loadUserInfo();   // nobody logged in yet (the app's statics outlive the test before)
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        Activity login = driver.loginAs(DEMO_PHONE, "654321");
        assertTrue(login instanceof GeLoginActV7);
        assertEquals("账号或密码错误", AppDriver.lastToast());
        assertTrue(lastLog("user/login").contains("\"error_code\":20202"));

        AppDriver.type(login, R.id.et_v7_pwd, "");
        retryClick(login, R.id.btn_v7_login);
        assertEquals(login.getString(R.string.login_pwd_null), AppDriver.lastToast());
        AppDriver.type(login, R.id.et_v7_mobile, "");
        retryClick(login, R.id.btn_v7_login);
        assertEquals(login.getString(R.string.login_user_null), AppDriver.lastToast());
        assertEquals(1, state.log.stream().filter(l -> l.startsWith("POST api/service/v3/user/login ")).count());
    }

    @Test
    public void wechatUnboundBindsPhoneBySmsCodeThenLogsInBound() {
        Activity login = driver.openLoginScreen();
        driver.await(() -> false, 1100);
        Activity bind = driver.clickAndFollow(login, R.id.iv_v7_wechat_login, 5000);
        AppDriver.type(bind, R.id.et_v7_mobile, DEMO_PHONE);
        retryClick(bind, R.id.btn_v7_phone_verify);
        driver.await(() -> ShadowDialog.getLatestDialog() != null, 3000);   // "already registered: bind it?"
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.await(driver::startedNext, 5000);
        Activity verify = driver.follow();
        assertTrue(AppDriver.visibleText(verify).contains("验证码已发送至  " + DEMO_PHONE));

        AppDriver.type(verify, R.id.txt_pin_entry, "000000".equals(code()) ? "111111" : "000000");
        driver.await(() -> "验证码错误".equals(AppDriver.lastToast()), 5000);
        assertEquals("验证码错误", AppDriver.lastToast());
        assertNull(state.userByMobile(DEMO_PHONE).wechatId);

        AppDriver.type(verify, R.id.txt_pin_entry, code());
        driver.await(driver::startedNext, 8000);
        assertTrue(driver.follow() instanceof MainActivity);
        String unionId = state.userByMobile(DEMO_PHONE).wechatId;
        assertTrue(unionId != null && unionId.startsWith("u"));

        // bound now: WeChat on the login screen goes straight in
        login = driver.start(new Intent(RuntimeEnvironment.getApplication(), GeLoginActV7.class));
        driver.await(() -> false, 1100);
        assertTrue(driver.clickAndFollow(login, R.id.iv_v7_wechat_login, 8000) instanceof MainActivity);
        assertTrue(lastLog("user/login").contains("\"token_id\":\"" + unionId + "\""));
    }

    private String code() {
        return state.smsCodes.get(DEMO_PHONE).code;
    }

    private String lastLog(String path) {
        String found = null;
        for (String l : state.log) {
            if (l.contains(path + " ")) {
                found = l;
            }
        }
        return found;
    }

    /** Waits out the app's one-second double-click guard, then clicks. */
    private void retryClick(Activity screen, int id) {
        driver.await(() -> false, 1100);
        driver.click(screen.findViewById(id));
    }
}
