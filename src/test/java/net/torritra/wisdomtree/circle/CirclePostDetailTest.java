package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A post of the class circle opened from tab 0: like, comment, share; the author deletes his own post. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class CirclePostDetailTest {

    @Test
    public void likeCommentShareAndDeleteOwnPost() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Post mine = new State.Post();
        mine.id = 900;
        mine.circleId = "CLASS_101";
        mine.authorId = 202;
        mine.text = "我的动态稍后删除";
        st.posts.put(mine.id, mine);
        State.Post teacher = st.posts.get(502);
        State.Comment ask = new State.Comment();
        ask.id = 910;
        ask.authorId = 202;
        ask.text = "风筝可以带回家吗";
        State.Comment answer = new State.Comment();
        answer.id = 911;
        answer.authorId = 201;
        answer.toUserId = 202;
        answer.parentId = 910;
        answer.text = "可以，放学时带走";
        st.posts.get(501).comments.addAll(java.util.List.of(ask, answer));
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        CircleNav.tap(d, main, "我的动态稍后删除");
        Activity own = d.follow();
        assertTrue(CircleNav.opened(own) + ": " + CircleNav.texts(own.getWindow().getDecorView()),
                CircleNav.awaitText(d, own, "我的动态稍后删除"));
        d.click(own.findViewById(R.id.btn_right));
        CircleNav.tapIn(d, CircleNav.dialog(), "删除");
        assertTrue(d.await(() -> CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok) != null, 10000));
        d.click(CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok));
        assertTrue("deleted", d.await(() -> !st.posts.containsKey(900), 10000));
        assertTrue("left the detail", d.await(own::isFinishing, 10000));
        // the detail's result goes back to the circle, which drops the post
        org.robolectric.shadows.ShadowActivity back = org.robolectric.Shadows.shadowOf(own);
        org.robolectric.Shadows.shadowOf(main).receiveResult(org.robolectric.Shadows.shadowOf(main)
                .getNextStartedActivityForResult().intent, back.getResultCode(), back.getResultIntent());
        assertTrue(d.await(() -> !CircleNav.shows(main, "我的动态稍后删除"), 10000));

        CircleNav.tap(d, main, "明天春游");
        Activity detail = d.follow();
        assertEquals("CircleDetailFrg", CircleNav.opened(detail));
        assertTrue(CircleNav.texts(detail.getWindow().getDecorView()) + CircleNav.served(),
                CircleNav.awaitText(d, detail, "明天春游，请家长为孩子准备水和帽子。"));
        // a text post's page shows no stand-in words
        assertFalse(AppDriver.visibleText(detail).toString(), AppDriver.visibleText(detail).stream().anyMatch(t -> t.matches("查看|标签|语音时长|微博")));

        d.click(detail.findViewById(R.id.iv_like));
        assertTrue("liked", d.await(() -> teacher.praises.contains(202), 10000));

        d.click(detail.findViewById(R.id.tv_write_comment));
        d.click(CircleNav.dialog().findViewById(R.id.comment_content_publish));
        assertEquals(detail.getString(R.string.weibo_content_cant_be_null), ShadowToast.getTextOfLatestToast());
        AppDriver.type(CircleNav.dialog().findViewById(R.id.comment_content_input), "收到，谢谢老师");
        d.click(CircleNav.dialog().findViewById(R.id.comment_content_publish));
        assertTrue("commented", d.await(() -> teacher.comments.size() == 1, 10000));
        assertEquals("收到，谢谢老师", teacher.comments.get(0).text);
        assertEquals(202, teacher.comments.get(0).authorId);
        assertTrue(CircleNav.awaitText(d, detail, "收到，谢谢老师"));
        assertEquals("收到，谢谢老师", CircleNav.find(detail.getWindow().getDecorView(), "收到，谢谢老师").getText().toString());
        // a comment with no replies shows no reply previews
        assertFalse(AppDriver.visibleText(detail).toString(), AppDriver.visibleText(detail).contains("评论"));

        d.click(detail.findViewById(R.id.iv_share));
        assertTrue("share platforms", d.await(() -> ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("share_helper") != null, 10000));
        assertEquals(1, CircleNav.calls("circle_v7/article/share "));

        // a comment's page begins with the comment it is about, its replies under it
        d.close(detail);
        CircleNav.tap(d, main, "一起做了手工风筝");
        Activity kite = d.follow();
        CircleNav.tap(d, kite, "放学时带走");
        Activity page = d.follow();
        assertEquals("CommentDetailFrg", CircleNav.opened(page));
        assertTrue(CircleNav.awaitText(d, page, "风筝可以带回家吗"));
        assertTrue(CircleNav.shows(page, "放学时带走"));
    }
}
