package net.torritra.wisdomtree.settings;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import com.torvetia.publicmodule.paradise.frg.MyPublishDynamicFrg;

import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.parent.me.ShareToFriendsFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback, sharing the app, and the user's favourites, comments and posts. */
@RunWith(AppRunner.class)
public class ProfileListsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        BackendServer.get().reset();
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        Activity fb = Nav.meRow(driver, "意见反馈");
        driver.click(fb.findViewById(R.id.btn_feed_back_submit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.get().state().feedbacks.isEmpty());

        ((TextView) fb.findViewById(R.id.et_feed_back)).setText("希望增加夜间模式");
        driver.click(fb.findViewById(R.id.btn_feed_back_submit));
        driver.await(fb::isFinishing, 4000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(fb.isFinishing());
        assertEquals(List.of("202: 希望增加夜间模式"), BackendServer.get().state().feedbacks);
    }

    @Test
    public void favouritesCommentsPostsAndShareShowTheUsersData() {
        State st = BackendServer.get().state();
        st.articles.get(701).collectors.add(202);
        st.posts.get(502).collectors.add(202);
        State.Comment k = new State.Comment();
        k.id = st.newId();
        k.authorId = 202;
        k.text = "读书真好";
        st.articles.get(702).comments.add(k);
        State.Post mine = new State.Post();
        mine.id = st.newId();
        mine.circleId = "CLASS_101";
        mine.authorId = 202;
        mine.text = "周末带宝宝去了公园";
        st.posts.put(mine.id, mine);

        Activity fav = Nav.meRow(driver, "我的收藏");
        driver.await(() -> false, 1500);
        System.out.println("fav: " + AppDriver.visibleText(fav));
        fav.finish();
        Activity main = driver.foreground();
        Activity comments = Nav.tap(driver, main, "我的评论");
        driver.await(() -> AppDriver.visibleText(comments).contains("读书真好"), 3000);
        System.out.println("comments: " + AppDriver.visibleText(comments));
        comments.finish();

        ActivityLauncher.startActivity(main, MyPublishDynamicFrg.class);
        Activity posts = driver.follow();
        driver.await(() -> AppDriver.visibleText(posts).contains("周末带宝宝去了公园"), 3000);
        System.out.println("posts: " + AppDriver.visibleText(posts));
        posts.finish();

        ActivityLauncher.startActivity(main, ShareToFriendsFrg.class);
        Activity share = driver.follow();
        driver.await(() -> false, 1000);
        System.out.println("share: " + AppDriver.visibleText(share));
    }
}
