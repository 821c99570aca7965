package net.torritra.wisdomtree.settings;

import android.app.Activity;
import android.content.Intent;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.act.SearchAppMarketAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        BackendServer.get().reset();
    }

    @Test
    public void clearCacheCheckUpdateHelpServiceAndLogOut() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        Activity set = Nav.meRow(driver, "设置");
        driver.await(() -> AppDriver.visibleText(set).contains("2 M"), 3000);
        assertTrue(AppDriver.visibleText(set).toString(), AppDriver.visibleText(set).contains("2 M"));

        Nav.tap(driver, set, "清除缓存");
        Nav.dialog(driver, set, "delete_dialog", R.id.dialog_yes_or_no_ok);
        driver.await(() -> !junk.exists(), 3000);
        assertFalse(junk.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.visibleText(set).contains("2 M"));

        Nav.tap(driver, set, "检查更新");
        driver.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        State st = BackendServer.get().state();
        st.latestVersionCode = 999;
        st.latestVersionName = "9.9.9";
        Nav.tap(driver, set, "检查更新");
        driver.await(() -> AppUpdater.appUpdate != null, 3000);
        assertEquals("发现新版本 9.9.9", AppUpdater.appUpdate.description);

        Activity help = Nav.tap(driver, set, "使用帮助");
        assertTrue(help instanceof WebViewDetailAct);
        // 普通家长（style 1）的帮助页是固定地址
        assertTrue(Nav.url(help), Nav.url(help).startsWith("http://s0.app-help.example/app/app_use_help/and_user/index.html"));
        driver.close(help);
        Activity service = Nav.tap(driver, set, "联系客服");
        assertTrue(service instanceof WebViewDetailAct);
        assertTrue(Nav.url(service), Nav.url(service).startsWith(BackendServer.get().url() + "h5/meiqia?user_id="));
        driver.close(service);
        driver.close(set);
    }

    @Test
    public void thenTheLogOutButtonEndsTheSession() {
        Activity set = Nav.meRow(driver, "设置");
        driver.click(set.findViewById(R.id.btn_out));
        Nav.dialog(driver, set, "logout", R.id.dialog_yes_or_no_cancel);
        assertNotNull(App.getUserInfo());
        driver.click(set.findViewById(R.id.btn_out));
        Nav.dialog(driver, set, "logout", R.id.dialog_yes_or_no_ok);
        assertTrue(driver.follow() instanceof GeLoginActV7);
        assertNull(App.getUserInfo());
        assertTrue(set.isFinishing());
    }

    @Test
    public void rateUsOpensTheMarketAndDebugBuildsShowTheLog() {
        AppConfig.debugMode = true;
        Activity set = Nav.meRow(driver, "设置");
        Activity market = Nav.tap(driver, set, "评价我们");
        assertTrue(market instanceof SearchAppMarketAct);
        assertTrue(market.isFinishing());
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + market.getPackageName(), view.getDataString());

        Activity env = Nav.tap(driver, set, "查看日志");
        driver.close(set);
        assertTrue(env instanceof ChoiceEnvironmentAct);
        // 从设置进入只看日志（iform 1）：切换环境的按钮都不显示，环境不变
        assertFalse(env.findViewById(R.id.btn_devA).isShown());
        assertFalse(env.findViewById(R.id.btn_release).isShown());
        assertTrue(env.findViewById(R.id.lv_log).isShown());
        assertEquals("", AppConfig.environment);
    }
}
