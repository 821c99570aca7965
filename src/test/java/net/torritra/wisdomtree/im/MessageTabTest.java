package net.torritra.wisdomtree.im;

import android.app.Activity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.State;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class MessageTabTest {

    @Test
    public void unreadTeacherMessagesShowOnTabAndSessionRowUntilRead() {
        ImNav.teacherTells("明天家长会");
        ImNav.teacherTells("请准时参加");
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.await(() -> "2".equals(ImNav.badge(main, R.id.rb_main_tab_message)), 5000);
        assertEquals("the message tab counts the unread IM messages", "2", ImNav.badge(main, R.id.rb_main_tab_message));

        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> AppDriver.visibleText(ImNav.layout(main)).contains("请准时参加"), 5000);
        List<String> tab = AppDriver.visibleText(ImNav.layout(main));
        int row = tab.indexOf("王老师");
        assertEquals("请准时参加", tab.get(row + 1));
        assertEquals("unread count of the row", "2", tab.get(row + 3));
        assertTrue("the secretary row shows the server's latest notice",
                tab.contains(BackendServer.get().state().sysMsgs.get(0).content));

        // a third message while the tab is open
        ImNav.teacherTells("带上孩子的作品");
        driver.await(() -> AppDriver.visibleText(ImNav.layout(main)).contains("带上孩子的作品"), 5000);
        tab = AppDriver.visibleText(ImNav.layout(main));
        assertEquals("3", tab.get(tab.indexOf("王老师") + 3));
        assertEquals("3", ImNav.badge(main, R.id.rb_main_tab_message));

        driver.tapText(main.getWindow().getDecorView(), "王老师");
        Activity chat = driver.follow();
        driver.await(() -> AppDriver.visibleText(ImNav.layout(chat)).contains("带上孩子的作品"), 5000);
        assertTrue(AppDriver.visibleText(ImNav.layout(chat)).containsAll(List.of("明天家长会", "请准时参加", "带上孩子的作品")));
        for (EMMessage m : EMServer.messagesOf("hyww_202", "hyww_201")) {
            assertFalse("read on the IM service", m.isUnread());
        }
        driver.close(chat);
        driver.backTo(main);
        driver.await(() -> ImNav.badge(main, R.id.rb_main_tab_message).isEmpty(), 5000);
        tab = AppDriver.visibleText(ImNav.layout(main));
        assertFalse("no unread count left on the row", tab.get(tab.indexOf("王老师") + 3).matches("\\d+"));
        assertEquals("", ImNav.badge(main, R.id.rb_main_tab_message));
    }

    @Test
    public void pushedRefreshKeepsTheMessageBadgeAtTheServersCount() {
        AppDriver driver = new AppDriver();
        Activity main = driver.mainAsDemoParent();
        // a relative invites the parent into another family: one unread invitation on the server
        State.Invite invite = new State.Invite();
        invite.id = 803;
        invite.fromUserId = 201;
        invite.mobile = AppDriver.DEMO_PHONE;
        invite.call = "爸爸";
        BackendServer.get().state().invites.add(invite);
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> "2".equals(ImNav.badge(main, R.id.rb_main_tab_message)), 5000);
        assertEquals("2", ImNav.badge(main, R.id.rb_main_tab_message));

        // the server asks the app to reload the message list
        PushService.deliverNotification(RuntimeEnvironment.getApplication(), "r32", "新消息", "{\"t\":32}");
        driver.settle();
        assertEquals("2", ImNav.badge(main, R.id.rb_main_tab_message));
    }
}
