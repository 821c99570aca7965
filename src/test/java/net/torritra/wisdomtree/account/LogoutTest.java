package net.torritra.wisdomtree.account;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import backend.BackendServer;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;
import net.torritra.wisdomtree.parent.me.MeSettingFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out from the settings and log in again. */
@RunWith(AppRunner.class)
public class LogoutTest {

    @Test
    public void logOutFromSettingsAndLogInAgain() {
        AppDriver driver = new AppDriver();
        Activity settings = Nav.open(driver, driver.loginAsDemoParent());
        assertTrue(Nav.top(settings) instanceof MeSettingFrg);
        driver.click(settings.findViewById(R.id.btn_out));
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.await(driver::startedNext, 3000);
        Activity login = driver.follow();
        assertTrue("after logout: " + login, login instanceof GeLoginActV7);
        assertNull(App.getUserInfo());
        assertEquals(AppDriver.DEMO_PHONE, ((TextView) login.findViewById(R.id.et_v7_mobile)).getText().toString());

        int calls = BackendServer.get().state().log.size();
        AppDriver.type(login, R.id.et_v7_pwd, AppDriver.DEMO_PASSWORD);
        Nav.pause(driver);
        assertTrue(driver.clickAndFollow(login, R.id.btn_v7_login, 8000) instanceof MainActivity);
        assertEquals(202, App.getUserInfo().user_id);
        assertTrue(BackendServer.get().state().log.subList(calls, BackendServer.get().state().log.size()).stream()
                .anyMatch(l -> l.startsWith("POST api/service/v3/user/login ")));
    }
}
