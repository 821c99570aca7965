package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class NoticeTest {

    @Test
    public void parentOpensNoticeFromTheListThenLikesAndComments() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_class_circle));
        driver.await(() -> false, 1000);
        driver.tapText(main.getWindow().getDecorView(), "园所通知");
        Activity list = driver.follow();
        driver.await(() -> AppDriver.visibleText(list).contains("2024年5月7日"), 3000);
        String rows = AppDriver.visibleText(list).toString();
        assertTrue(rows, rows.contains("5 月 8 日春游") && rows.contains("确认收到") && !rows.contains("屏蔽") && !rows.contains("日期"));
        driver.tapText(list.getWindow().getDecorView(), "2024年5月7日");   // the row itself, not its 确认收到 button
        Activity detail = driver.follow();
        driver.await(() -> AppDriver.visibleText(detail).toString().contains("8 点在园门口集合"), 3000);
        State st = BackendServer.get().state();
        assertTrue(st.notices.get(602).readers.contains(202));

        driver.click(detail.findViewById(R.id.iv_like));
        driver.await(() -> st.notices.get(602).likes.contains(202), 3000);
        assertTrue(st.notices.get(602).likes.contains(202));

        driver.click(detail.findViewById(R.id.tv_write_comment));
        Dialog empty = ShadowDialog.getLatestDialog();
        driver.click(empty.findViewById(R.id.comment_content_publish));
        assertTrue("an empty comment is not sent", st.notices.get(602).comments.isEmpty());
        empty.dismiss();
        driver.click(detail.findViewById(R.id.tv_write_comment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.type(dialog.findViewById(R.id.comment_content_input), "收到，准时到");
        driver.click(dialog.findViewById(R.id.comment_content_publish));
        driver.await(() -> !st.notices.get(602).comments.isEmpty(), 3000);
        assertEquals("收到，准时到", st.notices.get(602).comments.get(0).text);
        driver.click(detail.findViewById(R.id.rl_comment));
        driver.await(() -> AppDriver.visibleText(detail).toString().contains("收到，准时到"), 3000);
        String shown = AppDriver.visibleText(detail).toString();
        assertTrue(shown, shown.contains("收到，准时到") && shown.contains("评论 1") && shown.contains("赞 1"));
    }
}
