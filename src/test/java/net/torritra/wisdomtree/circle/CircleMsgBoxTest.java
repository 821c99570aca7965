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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 0's message box: the teacher's reply to the parent's post is listed; answering it comments on the post. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleMsgBoxTest {

    @Test
    public void messageBoxListsRepliesAndAnswersThem() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Post mine = new State.Post();
        mine.id = 910;
        mine.circleId = "CLASS_101";
        mine.authorId = 202;
        mine.text = "宝宝今天学会了系鞋带";
        st.posts.put(mine.id, mine);
        State.BizMsg m = new State.BizMsg();
        m.id = st.newId();
        m.toUserId = 202;
        m.fromUserId = 201;
        m.type = 1;
        m.text = "宝宝真能干";
        m.source = mine.text;
        m.circleId = mine.circleId;
        m.postId = mine.id;
        st.bizMsgs.add(m);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        d.click(main.findViewById(R.id.iv_circle_message));
        Activity box = d.follow();
        assertEquals("GeMsgBoxFrgV3", CircleNav.opened(box));
        assertTrue(CircleNav.awaitText(d, box, "宝宝真能干"));
        assertTrue(m.read);
        d.click(box.findViewById(R.id.tv_btn_action));
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.type(CircleNav.edit(reply.getWindow().getDecorView()), "谢谢王老师");
        d.click(reply.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("answered", d.await(() -> m.done, 10000));
        assertEquals(1, mine.comments.size());
        assertEquals("谢谢王老师", mine.comments.get(0).text);
        assertEquals(201, mine.comments.get(0).toUserId);
    }
}
