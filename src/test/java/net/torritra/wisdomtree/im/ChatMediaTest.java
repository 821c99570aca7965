package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class ChatMediaTest {

    @Test
    public void teachersVoiceShowsUnheardAndParentSendsAPhoto() throws Exception {
        File voice = File.createTempFile("teacher", ".amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n".getBytes());
        }
        EMServer.sendMessage("hyww_201", ImMessageBuilder.getInstance()
                .createVoiceMessage(voice.getAbsolutePath(), 5, ImNav.teacher(), ImNav.parent()));
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> AppDriver.visibleText(ImNav.layout(main)).contains("[语音]"), 5000);
        List<String> tab = AppDriver.visibleText(main);
        assertEquals("[语音]", tab.get(tab.indexOf("王老师") + 1));

        driver.tapText(main.getWindow().getDecorView(), "王老师");
        Activity chat = driver.follow();
        driver.await(() -> AppDriver.visibleText(ImNav.layout(chat)).contains("5\""), 5000);
        ListView list = chat.findViewById(R.id.list);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("5\"", AppDriver.visibleText(chat).get(AppDriver.visibleText(chat).indexOf("5\"")));
        assertEquals("not heard yet", View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
        assertTrue("the server knows the chat is open", backend.BackendServer.get().state().log.stream()
                .anyMatch(l -> l.contains("im/enter_chat") && l.contains("\"code\":\"000\"")));

        // a photo from the album, under "more"
        driver.click(chat.findViewById(R.id.btn_more));
        driver.click(chat.findViewById(R.id.btn_picture));
        ShadowActivity.IntentForResult album = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertTrue(album.intent.getComponent().getClassName().endsWith("PhotoSelectActivity"));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(chat));
        Shadows.shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", picked));
        driver.await(() -> EMServer.messagesOf("hyww_201", "hyww_202").size() == 2, 5000);
        EMMessage got = EMServer.messagesOf("hyww_201", "hyww_202").get(1);
        assertEquals(EMMessage.Type.IMAGE, got.getType());
        assertTrue("the teacher can load the picture", new File(((EMImageMessageBody) got.getBody()).getRemoteUrl()).length() > 0);
        driver.await(() -> list.getCount() == 2, 3000);
        ImNav.layout(chat);
        View sent = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.iv_sendPicture).getVisibility());
        assertTrue("shows the picture", ((android.widget.ImageView) sent.findViewById(R.id.iv_sendPicture)).getDrawable() != null);
    }

    @Test
    public void newerTeacherAppsPhotoShowsTheUpgradeTip() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.mainAsDemoParent();
        EMMessage photo = ImMessageBuilder.getInstance().createImageMessage(photo(main), ImNav.teacher(), ImNav.parent());
        photo.setAttribute("extend_field", "{\"im_version_code\":2}");
        EMServer.sendMessage("hyww_201", photo);
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> AppDriver.visibleText(ImNav.layout(main)).contains("王老师"), 5000);
        driver.tapText(main.getWindow().getDecorView(), "王老师");
        Activity chat = driver.follow();
        driver.await(() -> AppDriver.visibleText(ImNav.layout(chat)).contains("新消息"), 5000);
        assertTrue(AppDriver.visibleText(chat).contains("当前版本不支持此内容，请升级后查看"));
    }

    private static String photo(Activity a) throws Exception {
        File f = new File(a.getFilesDir(), "photo.jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3399cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }
}
