package net.torritra.wisdomtree.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

        AppDriver.type(fb.findViewById(R.id.et_feed_back), "希望增加夜间模式");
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
        driver.await(() -> Nav.shows(fav, "如何培养孩子的阅读习惯"), 3000);
        assertTrue(AppDriver.visibleText(fav).toString(), Nav.shows(fav, "如何培养孩子的阅读习惯"));
        assertFalse(Nav.shows(fav, "春季幼儿饮食建议"));
        driver.click(fav.findViewById(R.id.tv_tab2));
        driver.await(() -> Nav.shows(fav, "明天春游"), 3000);
        assertTrue(AppDriver.visibleText(fav).toString(), Nav.shows(fav, "明天春游"));
        fav.finish();
        Activity main = driver.foreground();
        Activity comments = Nav.tap(driver, main, "我的评论");
        driver.await(() -> Nav.shows(comments, "读书真好"), 3000);
        assertTrue(AppDriver.visibleText(comments).toString(), Nav.shows(comments, "读书真好"));
        android.widget.ListView rows = comments.findViewById(R.id.list_view);
        driver.click(rows.getChildAt(rows.getHeaderViewsCount()));
        Activity article = driver.follow();
        assertTrue(Nav.url(article), Nav.url(article).contains("h5/article?id=702"));
        article.finish();
        comments.finish();

        ActivityLauncher.startActivity(main, MyPublishDynamicFrg.class);
        Activity posts = driver.follow();
        driver.await(() -> Nav.shows(posts, "周末带宝宝去了公园"), 3000);
        assertTrue(AppDriver.visibleText(posts).contains("周末带宝宝去了公园"));
        assertFalse(Nav.shows(posts, "手工风筝"));
        posts.finish();
        Activity dynamic = Nav.tap(driver, main, "我的动态");
        android.widget.ListView mineOnly = dynamic.findViewById(R.id.lv_time);
        driver.await(() -> mineOnly.getCount() > mineOnly.getHeaderViewsCount(), 3000);
        assertEquals("only the user's own post", 1, mineOnly.getCount() - mineOnly.getHeaderViewsCount());
        android.view.View bar = dynamic.findViewById(R.id.rl_title_bar);
        assertTrue("the title bar is at the top: " + bar.getTop(), bar.getHeight() > 0 && bar.getTop() == 0);
        // the row below the page's tall header: laid out as a user scrolls down to it
        android.view.View root = dynamic.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        assertTrue(AppDriver.visibleText(dynamic).toString(), Nav.shows(dynamic, "周末带宝宝去了公园"));
        // a text-only post: its row holds no picture, video, audio or ad box
        android.view.View row = mineOnly.getChildAt(mineOnly.getHeaderViewsCount() - mineOnly.getFirstVisiblePosition());
        for (int box : new int[]{R.id.rl_single, R.id.gv_image, R.id.video_thumbnail_layout, R.id.ll_audio_play, R.id.iv_ADpic, R.id.player}) {
            assertTrue(row.getResources().getResourceEntryName(box), row.findViewById(box) == null);
        }
        dynamic.finish();

        // 推荐给好友：没装微信时提示，装了就把服务器给的邀请链接分享出去
        ActivityLauncher.startActivity(main, ShareToFriendsFrg.class);
        Activity share = driver.follow();
        android.widget.AdapterView<?> grid = share.findViewById(R.id.igv_share_content);
        assertEquals("微信好友", ((TextView) Nav.find(grid.getChildAt(0), "微信好友")).getText().toString());
        driver.click(grid.getChildAt(0));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(share.getPackageManager()).installPackage(wechat);
        driver.click(grid.getChildAt(0));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
        String last = shared.get(shared.size() - 1).msg;
        assertTrue(last, last.contains("推荐给好友") && last.contains("h5/invite_friend?user_id=202") && last.contains("Wechat"));
    }
}
