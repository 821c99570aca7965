package net.torritra.wisdomtree.host;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.TranslationAct;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;
import net.torritra.wisdomtree.settings.Nav;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A push for the parent's other child asks to switch child first; a logout push ends the session. */
@RunWith(AppRunner.class)
public class PushSwitchTest {

    private final AppDriver driver = new AppDriver();

    private void pushAndTap(String id, String extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushService.deliverNotification(app, id, "新消息", extras);
        driver.settle();
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id.hashCode() & 0x7fffffff);
        n.contentIntent.send();
        driver.settle();
    }

    @Test
    public void pushForTheOtherChildSwitchesOnlyWhenConfirmedAndLogoutPushEndsTheSession() throws Exception {
        State st = BackendServer.get().reset();
        State.Klass k = new State.Klass();
        k.id = 102;
        k.schoolId = 1;
        k.name = "大二班";
        st.classes.put(k.id, k);
        State.Child second = new State.Child();
        second.id = 302;
        second.name = "李二宝";
        second.classId = 102;
        st.children.put(second.id, second);
        State.Member m = new State.Member();
        m.childId = 302;
        m.userId = 202;
        m.call = "爸爸";
        st.members.add(m);
        Nav.main(driver);
        assertEquals(301, App.getUserInfo().child_id);

        pushAndTap("c1", "{\"t\":7,\"ac\":302}");
        Activity ask = driver.follow();
        assertTrue(ask instanceof TranslationAct);
        assertTrue(Nav.dialogShows(ask, "app_dialog", "您的大二班有新消息哦～"));
        Nav.dialog(driver, ask, "app_dialog", R.id.dialog_yes_or_no_cancel);
        assertTrue(ask.isFinishing());
        assertEquals("nothing", Nav.opened(driver));
        assertEquals(301, App.getUserInfo().child_id);

        pushAndTap("c2", "{\"t\":7,\"ac\":302}");
        Activity again = driver.follow();
        Nav.dialog(driver, again, "app_dialog", R.id.dialog_yes_or_no_ok);
        assertEquals(302, App.getUserInfo().child_id);
        assertEquals("BulletinAct", Nav.opened(driver));

        // 收到（未点开）账号在别处登录的推送：提示并退出登录
        PushService.deliverNotification(RuntimeEnvironment.getApplication(), "c3", "您的账号已在其他设备登录", "{\"t\":5}");
        driver.settle();
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertNull(App.getUserInfo());
        assertTrue(driver.follow() instanceof GeLoginActV7);
    }
}
