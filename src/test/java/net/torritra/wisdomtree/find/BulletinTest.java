package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.BulletinAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;

import backend.BackendServer;
import backend.State;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Government notices (message tab) and the bulletin a tapped notification opens. */
@RunWith(AppRunner.class)
public class BulletinTest {

    @org.junit.Before
    public void seed() {
        BackendServer.get().reset();
    }

    @Test
    public void governmentNoticesAreListedMarkedReadAndTheirFileDownloads() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        assertTrue(Nav.shows(driver, main, "政务通知"));
        Activity list = Nav.tap(driver, main, "政务通知");
        assertTrue(AppDriver.visibleText(list).toString(), Nav.shows(driver, list, "幼儿园收费公示表"));
        assertTrue(AppDriver.visibleText(list).contains("关于做好春季传染病防控的通知"));
        State st = BackendServer.get().state();
        // the notices the list shows in full when it opens (its cached page laid out) are reported read: text ones only
        driver.close(list);
        list = Nav.tap(driver, main, "政务通知");
        driver.await(() -> st.govNotices.get(1201).readers.contains(202), 3000);
        assertTrue(st.govNotices.get(1201).readers.contains(202));
        assertTrue(st.govNotices.get(1202).readers.isEmpty());

        st.files.put("fee-table.xls", new State.StoredFile("fee-table.xls", "application/vnd.ms-excel", new byte[]{1, 2, 3}));
        Activity file = Nav.tap(driver, list, "幼儿园收费公示表");
        assertTrue(AppDriver.visibleText(file).toString(), AppDriver.visibleText(file).contains("fee-table.xls"));
        driver.click(file.findViewById(R.id.btn_file_action));
        assertTrue(AppDriver.visibleText(file).toString(), Nav.shows(driver, file, "已下载"));
    }

    @Test
    public void openingTheNoticeAttachmentHandsTheViewerAContentUri() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        Activity list = Nav.tap(driver, main, "政务通知");
        BackendServer.get().state().files.put("fee-table.xls", new State.StoredFile("fee-table.xls", "application/vnd.ms-excel", new byte[]{1, 2, 3}));
        Activity file = Nav.tap(driver, list, "幼儿园收费公示表");
        driver.click(file.findViewById(R.id.btn_file_action));
        assertTrue(AppDriver.visibleText(file).toString(), Nav.shows(driver, file, "已下载"));
        driver.click(file.findViewById(R.id.btn_file_action));
        android.content.Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        try (java.io.InputStream in = file.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void attendanceBulletinNotificationOpensTheBulletin() throws Exception {
        AppDriver driver = new AppDriver();
        net.torritra.wisdomtree.settings.Nav.main(driver);
        Context app = RuntimeEnvironment.getApplication();
        PushService.deliverNotification(app, "b7", "考勤提醒", "{\"t\":7,\"o\":0}");
        driver.settle();
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("b7".hashCode() & 0x7fffffff);
        n.contentIntent.send();
        driver.settle();
        driver.await(driver::startedNext, 3000);
        Activity bulletin = driver.follow();
        while (!(bulletin instanceof BulletinAct) && driver.startedNext()) {
            bulletin = driver.follow();
        }
        assertTrue(String.valueOf(bulletin), bulletin instanceof BulletinAct);
        assertEquals(LocalDate.now() + "，李小宝家长您好，请注意孩子的考勤情况。",
                ((android.widget.TextView) bulletin.findViewById(R.id.bulletin_tv_content)).getText().toString());
        assertTrue(AppDriver.visibleText(bulletin).contains("考勤提醒"));
    }
}
