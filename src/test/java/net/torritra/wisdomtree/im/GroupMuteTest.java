package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The teacher mutes the parent in the class group (MuteListActivity is the teacher app's screen: hidden here). */
@RunWith(AppRunner.class)
public class GroupMuteTest {

    @Test
    public void mutedParentCannotWriteInGroupUntilUnmuted() {
        EMServer.createGroup("class101", "大一班家长群", Arrays.asList("hyww_201", "hyww_202"));
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.tapText(main.getWindow().getDecorView(), "大一班家长群");
        Activity chat = driver.follow();
        assertEquals("no mute entry in the parent app", View.GONE, chat.findViewById(R.id.iv_mute).getVisibility());

        EMServer.muteGroupMembers("class101", Collections.singletonList("hyww_202"), true);
        driver.settle();
        assertTrue(AppDriver.visibleText(chat).contains("你已被禁言"));
        assertFalse(chat.findViewById(R.id.et_sendmessage).isEnabled());
        driver.click(chat.findViewById(R.id.bar_bottom_mark));
        assertEquals("该群聊已被禁用", AppDriver.lastToast());

        // the state stays when the chat is opened again
        driver.close(chat);
        driver.backTo(main);
        driver.tapText(main.getWindow().getDecorView(), "大一班家长群");
        Activity again = driver.follow();
        assertFalse(again.findViewById(R.id.et_sendmessage).isEnabled());

        EMServer.muteGroupMembers("class101", Collections.singletonList("hyww_202"), false);
        driver.settle();
        assertFalse(AppDriver.visibleText(again).contains("你已被禁言"));
        EditText input = again.findViewById(R.id.et_sendmessage);
        assertTrue(input.isEnabled());
        AppDriver.type(input, "好的");
        driver.click(again.findViewById(R.id.btn_send));
        assertEquals("好的", ((EMTextMessageBody) EMServer.messagesOf("hyww_201", "class101").get(0).getBody()).getMessage());
    }
}
