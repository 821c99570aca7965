package net.torritra.wisdomtree.host;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.settings.Nav;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notifications handed to the JPush stand-in, received and tapped as Android delivers them. */
@RunWith(AppRunner.class)
public class PushTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        BackendServer.get().reset();
    }

    /** Delivers a notification and taps it in the notification shade. */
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
    public void tappedNoticeNotificationOpensTheNotice() throws Exception {
        Nav.main(driver);
        pushAndTap("m1", "{\"t\":25,\"o\":601}");
        Activity notice = driver.follow();
        driver.await(() -> Nav.shows(notice, "五一放假通知"), 4000);
        assertTrue(Nav.shows(notice, "五一放假通知"));
    }

    @Test
    public void eachTypeOpensItsPage() throws Exception {
        Nav.main(driver);
        Map<Integer, String> pages = new LinkedHashMap<>();
        pages.put(2, "ReviewFrg");
        pages.put(4, "WeiboDetailsFrg");
        pages.put(6, "WebViewDetailAct");
        pages.put(7, "BulletinAct");
        pages.put(11, "ParentAttendanceActivity");
        pages.put(17, "MasterMailBoxFrg");
        pages.put(19, "WeiboDetailsFrg");
        pages.put(21, "WebViewDetailAct");
        pages.put(22, "TieCardV2Frg");
        pages.put(23, "ApplyFeedMedicineListFrg");
        pages.put(29, "AskLeaveDetailAct");
        pages.put(33, "ChildActivityServiceFragment");
        pages.put(34, "CookListFragNew");
        pages.put(300, "ProblemInfoAct");
        pages.put(204, "ApplyOpenWebViewAct");
        pages.put(600, "GeMsgBoxFrgV3");
        pages.put(603, "CircleMainFrg");
        pages.put(1, "MainActivity");
        pages.put(999, "MainActivity");
        pages.put(503, "InParkReviewStatusParentAct");
        Map<Integer, String> opened = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> e : pages.entrySet()) {
            pushAndTap("t" + e.getKey(), "{\"t\":" + e.getKey() + ",\"o\":601,\"m\":\"127.0.0.1/x\"}");
            driver.await(driver::startedNext, 2000);
            opened.put(e.getKey(), Nav.opened(driver));
        }
        assertEquals(pages, opened);
    }
}
