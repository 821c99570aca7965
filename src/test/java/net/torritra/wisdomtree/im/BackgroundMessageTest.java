package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class BackgroundMessageTest {

    @Test
    public void messageWhileInBackgroundIsNotifiedAndCountedThenOpensTheChat() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.home();
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, notices.size());

        EMMessage sent = ImNav.teacherTells("孩子今天有点咳嗽");
        driver.settle();
        assertEquals(1, notices.size());
        Notification n = notices.getAllNotifications().get(0);
        assertEquals("王老师发来了一条消息", Shadows.shadowOf(n).getContentText().toString());

        driver.returnTo(main);
        driver.await(() -> "1".equals(ImNav.badge(main, R.id.rb_main_tab_message)), 5000);
        assertEquals("1", ImNav.badge(main, R.id.rb_main_tab_message));
        List<String> tab = AppDriver.visibleText(ImNav.layout(main));
        assertEquals("孩子今天有点咳嗽", tab.get(tab.indexOf("王老师") + 1));
        assertEquals("1", tab.get(tab.indexOf("王老师") + 3));

        // the user taps the notification
        Activity chat = driver.start(Shadows.shadowOf(n.contentIntent).getSavedIntent());
        driver.await(() -> AppDriver.visibleText(chat).contains("孩子今天有点咳嗽"), 5000);
        assertTrue(AppDriver.visibleText(chat).contains("孩子今天有点咳嗽"));
        assertEquals("王老师", ((android.widget.TextView) chat.findViewById(R.id.tv_name)).getText().toString());
        EMMessage held = EMServer.messagesOf("hyww_202", "hyww_201").get(0);
        assertEquals(sent.getMsgId(), held.getMsgId());
        assertFalse("read on the IM service", held.isUnread());
    }
}
