package net.torritra.wisdomtree.circle;

import android.app.Activity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Find tab's topic circles: the seeded circles are recommended; join one, post in it, comment, see its card and leave. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TopicCircleTest {

    @Test
    public void browseJoinPostComment() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Circle hiking = st.circles.get("8001");
        net.torritra.wisdomtree.im.ImNav.befriendTeacher();
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        d.click(main.findViewById(R.id.rb_main_tab_find));
        CircleNav.tap(d, main, "话题圈子");
        Activity topics = d.follow();
        assertEquals("PublicCircleFrg", CircleNav.opened(topics));
        assertTrue(CircleNav.awaitText(d, topics, "绘本共读圈"));
        // a friend's topic post shows under 好友动态
        d.click(topics.findViewById(R.id.tv_public_circle_tab2));
        d.click(topics.findViewById(R.id.ll_friend_dynamic));
        assertTrue(CircleNav.awaitText(d, topics, "周末带孩子去爬山"));
        d.click(topics.findViewById(R.id.tv_public_circle_tab1));
        CircleNav.tap(d, topics, "户外运动圈");
        Activity circle = d.follow();
        assertEquals("CircleDetailsFrg", CircleNav.opened(circle));
        assertTrue(CircleNav.awaitText(d, circle, "周末带孩子去爬山"));
        // its posts are text only: no picture grid or video box under them
        assertNull(circle.findViewById(R.id.gv_image));
        assertNull(circle.findViewById(R.id.video_thumbnail_layout));

        d.click(circle.findViewById(R.id.rl_join_circle_layout));
        assertTrue("joined", d.await(() -> hiking.members.contains(202), 10000));

        d.click(circle.findViewById(R.id.iv_write_diary));
        Activity publish = d.follow();
        assertEquals("PublishDynamicAct", publish.getClass().getSimpleName());
        d.click(publish.findViewById(R.id.btn_right));
        assertEquals(publish.getString(R.string.weibo_content_cant_be_null), ShadowToast.getTextOfLatestToast());
        AppDriver.type(publish.findViewById(R.id.publish_content), "好");
        d.click(publish.findViewById(R.id.btn_right));
        assertEquals(publish.getString(R.string.weibo_content_must_than_ten), ShadowToast.getTextOfLatestToast());
        AppDriver.type(publish.findViewById(R.id.publish_content), "我们周六去西湖边骑车");
        d.click(publish.findViewById(R.id.btn_right));
        assertTrue("posted", d.await(() -> st.postsIn("8001").size() == 2, 10000));
        State.Post mine = st.postsIn("8001").get(0);
        assertEquals(202, mine.authorId);
        assertEquals(2, mine.kind);
        assertTrue(d.await(publish::isFinishing, 5000));
        CircleNav.giveBack(d, circle, publish);
        assertTrue(CircleNav.awaitText(d, circle, "我们周六去西湖边骑车"));
        // a member taps the sign-in row of the circle's header
        d.click(circle.findViewById(R.id.rl_sign_in));
        assertTrue("signed in", d.await(() -> hiking.signs.getOrDefault(State.today(), java.util.Collections.emptySet()).contains(202), 10000));
        assertTrue(CircleNav.awaitText(d, circle, "已签到"));

        CircleNav.tap(d, circle, "周末带孩子去爬山");
        Activity post = d.follow();
        assertEquals("DynamicDetailsFrg", CircleNav.opened(post));
        assertTrue(CircleNav.awaitText(d, post, "周末带孩子去爬山"));
        d.click(post.findViewById(R.id.comment_content_publish));
        assertEquals(post.getString(R.string.weibo_content_cant_be_null), ShadowToast.getTextOfLatestToast());
        AppDriver.type(post.findViewById(R.id.comment_content_input), "算我一个");
        d.click(post.findViewById(R.id.comment_content_publish));
        State.Post hike = st.posts.get(504);
        assertTrue("commented", d.await(() -> hike.comments.size() == 1, 10000));
        assertEquals(202, hike.comments.get(0).authorId);
        assertTrue(CircleNav.awaitText(d, post, "算我一个"));

        // the circle's card: category and members; the parent leaves the circle there
        d.close(post);
        d.click(circle.findViewById(R.id.fl_circle_bg_layout));
        Activity card = d.follow();
        assertEquals("CircleInfoFrg", CircleNav.opened(card));
        assertTrue(CircleNav.awaitText(d, card, "亲子活动"));
        assertTrue(CircleNav.shows(card, "2人"));
        d.click(card.findViewById(R.id.btn_right));
        CircleNav.tapIn(d, CircleNav.dialog(), card.getString(R.string.exit_circle));
        assertTrue("left", d.await(() -> !hiking.members.contains(202), 10000));
        assertTrue(d.await(card::isFinishing, 5000));
    }

    @Test
    public void aPostDeletedWhileListedOpensEmptyAndItsLikeAreaDoesNothing() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        AppDriver d = new AppDriver();
        Activity circle = openHikingCircle(d);
        // its author deletes it while the list still shows it: the parent opens it, its detail fails to load
        State.Post hike = st.posts.remove(504);
        CircleNav.tap(d, circle, "周末带孩子去爬山");
        Activity post = d.follow();
        assertEquals("DynamicDetailsFrg", CircleNav.opened(post));
        assertTrue(d.await(() -> CircleNav.calls("circle_subject_detail") > 0, 5000));
        d.settle();
        d.click(post.findViewById(R.id.ll_like));
        assertFalse(post.isFinishing());
        assertTrue(hike.praises.isEmpty());
    }

    @Test
    public void aDissolvedCirclesCardIgnoresTapsOnItsRows() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Circle hiking = st.circles.get("8001");
        AppDriver d = new AppDriver();
        Activity circle = openHikingCircle(d);
        d.click(circle.findViewById(R.id.rl_join_circle_layout));
        assertTrue("joined", d.await(() -> hiking.members.contains(202), 10000));
        d.settle();
        // its owner dissolves it meanwhile: the parent opens its card, whose info fails to load
        st.circles.remove("8001");
        d.click(circle.findViewById(R.id.fl_circle_bg_layout));
        Activity card = d.follow();
        assertEquals("CircleInfoFrg", CircleNav.opened(card));
        assertTrue(d.await(() -> CircleNav.calls("getCircleInfo") > 0, 5000));
        d.settle();
        d.click(card.findViewById(R.id.ll_circle_member));
        assertFalse(d.startedNext());
        assertFalse(card.isFinishing());
    }

    /** Find tab, 话题圈子, 户外运动圈: the circle's page with its first post shown. */
    private static Activity openHikingCircle(AppDriver d) {
        Activity main = d.mainAsDemoParent();
        d.await(() -> AppDriver.visibleText(main).contains("签到"), 4000);
        d.click(main.findViewById(R.id.rb_main_tab_find));
        CircleNav.tap(d, main, "话题圈子");
        Activity topics = d.follow();
        CircleNav.tap(d, topics, "户外运动圈");
        Activity circle = d.follow();
        assertTrue(CircleNav.awaitText(d, circle, "周末带孩子去爬山"));
        return circle;
    }
}
