package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertFalse("发送 waits for text", chat.findViewById(R.id.btn_send).isShown());

        AppDriver.type(chat.findViewById(R.id.et_sendmessage), "收到，谢谢老师");
        driver.click(chat.findViewById(R.id.btn_send));
        driver.await(() -> AppDriver.visibleText(chat).contains("收到，谢谢老师"), 3000);
        assertTrue(AppDriver.visibleText(chat).contains("收到，谢谢老师"));
        assertTextRow(list.getChildAt(list.getChildCount() - 1), "收到，谢谢老师");
        List<EMMessage> atTeacher = EMServer.messagesOf(TEACHER, "class101");
        assertEquals("收到，谢谢老师", ((EMTextMessageBody) atTeacher.get(atTeacher.size() - 1).getBody()).getMessage());

        teacherSays("不客气");
        driver.await(() -> AppDriver.visibleText(chat).contains("不客气"), 3000);
        assertTrue(AppDriver.visibleText(chat).contains("不客气"));
        assertEquals(3, list.getCount());
        assertTextRow(list.getChildAt(list.getChildCount() - 1), "不客气");
    }

    @Test
    public void aClosedChatKeepsNoListenerAndTakesNoMuteChange() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.mainAsDemoParent();
        EMServer.createGroup("class101", "大一班家长群", Arrays.asList(TEACHER, "hyww_202"));
        Field field = EMChatManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(EMClient.getInstance().chatManager());
        int before = listeners.size();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.tapText(main.getWindow().getDecorView(), "大一班家长群");
        Activity chat = driver.follow();
        driver.close(chat);

        assertEquals("the IM client still holds the closed chat", before, listeners.size());
        EMServer.muteGroupMembers("class101", Collections.singletonList("hyww_202"), true);
        driver.settle();
        assertTrue("the closed chat took the mute", chat.findViewById(R.id.et_sendmessage).isEnabled());
        EMServer.muteGroupMembers("class101", Collections.singletonList("hyww_202"), false);
    }

    /** A text row shows its text and none of the file, video or voice parts. */
    private static void assertTextRow(View row, String text) {
        TextView content = row.findViewById(R.id.tv_chatcontent);
        assertTrue(content.isShown());
        assertEquals(text, content.getText().toString());
        for (int id : new int[]{R.id.tv_file_name, R.id.tv_file_size, R.id.tv_file_state, R.id.chatting_size_iv,
                R.id.chatting_length_iv, R.id.tv_length, R.id.ll_voice_control}) {
            assertFalse(row.findViewById(id).isShown());
        }
    }
}
