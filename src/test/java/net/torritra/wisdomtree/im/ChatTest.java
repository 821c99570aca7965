package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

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

    private static final String TEACHER = "hyww_201";

    /** The teacher speaks in the class group through the IM service. */
    private static void teacherSays(String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "class101");
        m.setChatType(EMMessage.ChatType.GroupChat);
        EMServer.sendMessage(TEACHER, m);
    }

    @Test
    public void teacherMessageShowsUnreadThenParentRepliesInClassGroup() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        // the school's server makes the class group on the IM service
        EMServer.createGroup("class101", "大一班家长群", Arrays.asList(TEACHER, "hyww_202"));
        teacherSays("明天带水壶");
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> AppDriver.visibleText(main).contains("1"), 3000);
        List<String> tab = AppDriver.visibleText(main);
        assertEquals("unread count after the group row", "1", tab.get(tab.lastIndexOf("大一班家长群") + 1));

        driver.tapText(main.getWindow().getDecorView(), "大一班家长群");
        Activity chat = driver.follow();
        driver.await(() -> AppDriver.visibleText(chat).contains("明天带水壶"), 3000);
        assertTrue(AppDriver.visibleText(chat).contains("明天带水壶"));
        ListView list = chat.findViewById(R.id.list);
        driver.click(chat.findViewById(R.id.btn_send));
        assertEquals("an empty message is not sent", 1, list.getCount());

        AppDriver.type(chat.findViewById(R.id.et_sendmessage), "收到，谢谢老师");
        driver.click(chat.findViewById(R.id.btn_send));
        driver.await(() -> AppDriver.visibleText(chat).contains("收到，谢谢老师"), 3000);
        assertTrue(AppDriver.visibleText(chat).contains("收到，谢谢老师"));
        List<EMMessage> atTeacher = EMServer.messagesOf(TEACHER, "class101");
        assertEquals("收到，谢谢老师", ((EMTextMessageBody) atTeacher.get(atTeacher.size() - 1).getBody()).getMessage());

        teacherSays("不客气");
        driver.await(() -> AppDriver.visibleText(chat).contains("不客气"), 3000);
        assertTrue(AppDriver.visibleText(chat).contains("不客气"));
        assertEquals(3, list.getCount());
    }
}
