package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.widget.EditText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class ChatTest {

    /** The teacher (u201) speaks in the class group through the IM service. */
    private static void teacherSays(String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "class101");
        m.setChatType(EMMessage.ChatType.GroupChat);
        EMServer.sendMessage("u201", m);
    }

    @Test
    public void teacherMessageShowsUnreadThenParentRepliesInClassGroup() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        EMServer.createGroup("class101", "大一班家长群", Arrays.asList("u201", "u202"));
        teacherSays("明天带水壶");
        System.out.println("ME " + com.hyphenate.chat.EMClient.getInstance().getCurrentUser() + " at202=" + EMServer.messagesOf("u202", "class101").size() + " at201=" + EMServer.messagesOf("u201", "class101").size());
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> false, 1500);
        System.out.println("MSGTAB " + AppDriver.visibleText(main));

        driver.tapText(main.getWindow().getDecorView(), "大一班家长群");
        Activity chat = driver.follow();
        driver.await(() -> AppDriver.visibleText(chat).contains("明天带水壶"), 3000);
        System.out.println("CHAT " + AppDriver.visibleText(chat));
        android.widget.ListView lv = chat.findViewById(R.id.list);
        System.out.println("LV adapter=" + lv.getAdapter() + " count=" + lv.getCount() + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + " send vis=" + chat.findViewById(R.id.btn_send).getVisibility() + " " + chat.findViewById(R.id.btn_send).hasOnClickListeners());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到，谢谢老师");
        driver.click(chat.findViewById(R.id.btn_send));
        driver.await(() -> AppDriver.visibleText(chat).contains("收到，谢谢老师"), 3000);
        List<EMMessage> atTeacher = EMServer.messagesOf("u201", "class101");
        assertEquals("收到，谢谢老师", ((EMTextMessageBody) atTeacher.get(atTeacher.size() - 1).getBody()).getMessage());
        teacherSays("不客气");
        driver.await(() -> AppDriver.visibleText(chat).contains("不客气"), 3000);
        System.out.println("CHAT2 " + AppDriver.visibleText(chat));
        assertTrue(AppDriver.visibleText(chat).containsAll(Arrays.asList("明天带水壶", "收到，谢谢老师", "不客气")));
    }
}
