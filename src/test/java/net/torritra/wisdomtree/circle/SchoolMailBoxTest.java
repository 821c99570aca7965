package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The principal's mailbox tile of tab 0: a letter written there is stored for the school and listed. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SchoolMailBoxTest {

    @Test
    public void writeLetterToPrincipal() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Tile t = new State.Tile();
        t.type = 6;
        t.title = "园长信箱";
        st.tiles.add(0, t);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        CircleNav.tap(d, main, "园长信箱");
        Activity box = d.follow();
        assertEquals("MasterMailBoxFrg", CircleNav.opened(box));
        assertTrue(CircleNav.awaitText(d, box, "还没有写过信"));

        d.click(box.findViewById(R.id.btn_right_btn));
        d.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(st.mails.isEmpty());

        d.click(box.findViewById(R.id.btn_right_btn));
        AlertDialog write = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.type(CircleNav.edit(write.getWindow().getDecorView()), "希望增加户外活动时间");
        d.click(write.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("sent", d.await(() -> st.mails.size() == 1, 10000));
        assertEquals(202, st.mails.get(0).userId);
        assertEquals(1, st.mails.get(0).schoolId);
        assertTrue(CircleNav.awaitText(d, box, "希望增加户外活动时间"));

        // the principal answers; the letter opens with its text, its writer and the answer
        State.Comment answer = new State.Comment();
        answer.authorId = 201;
        answer.text = "好的，下周起每天多半小时";
        st.mails.get(0).replies.add(answer);
        CircleNav.tap(d, box, "希望增加户外活动时间");
        Activity letter = d.follow();
        assertEquals("MasterMailBoxReplyListAct", CircleNav.opened(letter));
        assertTrue(CircleNav.awaitText(d, letter, "好的，下周起每天多半小时"));
        assertTrue(CircleNav.shows(letter, "希望增加户外活动时间"));
        assertTrue(CircleNav.shows(letter, "李明"));
        assertFalse(CircleNav.shows(letter, "匿名反馈"));
    }
}
