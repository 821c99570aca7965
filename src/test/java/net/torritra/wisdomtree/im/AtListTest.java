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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class AtListTest {

    @Test
    public void parentPicksTeacherFromGroupMembersAndMentionsHer() {
        EMServer.createGroup("class101", "大一班家长群", Arrays.asList("hyww_201", "hyww_202"));
        AppDriver driver = new AppDriver();
        Activity chat = groupChat(driver, driver.loginAsDemoParent());
        EditText input = chat.findViewById(R.id.et_sendmessage);

        // typing "@" opens the member list, loaded from the school's server
        typeAt(driver, input);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        Activity members = driver.follow();
        assertEquals("AtListActivity", members.getClass().getSimpleName());
        driver.await(() -> AppDriver.visibleText(ImNav.layout(members)).contains("王老师"), 5000);
        List<String> shown = AppDriver.visibleText(members);
        assertTrue(shown.toString(), shown.indexOf("王老师") < shown.indexOf("李小宝爸爸"));
        driver.tapText(members.getWindow().getDecorView(), "王老师");
        assertTrue(members.isFinishing());
        Shadows.shadowOf(chat).receiveResult(asked.intent, Shadows.shadowOf(members).getResultCode(),
                Shadows.shadowOf(members).getResultIntent());
        driver.settle();
        assertEquals("@王老师 ", input.getText().toString());

        input.getText().append("明天我来接孩子");
        driver.click(chat.findViewById(R.id.btn_send));
        List<EMMessage> atTeacher = EMServer.messagesOf("hyww_201", "class101");
        EMMessage got = atTeacher.get(atTeacher.size() - 1);
        assertEquals("@王老师 明天我来接孩子", ((EMTextMessageBody) got.getBody()).getMessage());
        assertTrue(got.getStringAttribute("em_at_list", "").contains("hyww_201"));
        driver.await(() -> AppDriver.visibleText(ImNav.layout(chat)).contains("@王老师 明天我来接孩子"), 3000);
        assertTrue(AppDriver.visibleText(chat).contains("@王老师 明天我来接孩子"));
    }

    @Test
    public void parentSearchesMembersThenClearsTheSearchAndSeesTheTeacherAgain() {
        EMServer.createGroup("class101", "大一班家长群", Arrays.asList("hyww_201", "hyww_202"));
        AppDriver driver = new AppDriver();
        Activity chat = groupChat(driver, driver.mainAsDemoParent());
        typeAt(driver, chat.findViewById(R.id.et_sendmessage));
        Activity members = driver.follow();
        driver.await(() -> AppDriver.visibleText(ImNav.layout(members)).contains("王老师"), 5000);

        AppDriver.type(members, R.id.head_et_search, "李");
        driver.settle();
        assertTrue(AppDriver.visibleText(ImNav.layout(members)).contains("李小宝爸爸"));
        AppDriver.type(members, R.id.head_et_search, "");
        driver.settle();
        List<String> shown = AppDriver.visibleText(ImNav.layout(members));
        assertTrue(shown.toString(), shown.contains("王老师") && shown.contains("李小宝爸爸"));
    }

    private static Activity groupChat(AppDriver driver, Activity main) {
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.tapText(main.getWindow().getDecorView(), "大一班家长群");
        return driver.follow();
    }

    private static void typeAt(AppDriver driver, EditText input) {
        AppDriver.type(input, "@");
        input.setSelection(1);
        driver.settle();
    }
}
