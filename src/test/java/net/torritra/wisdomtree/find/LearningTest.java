package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.BabyListeningAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.parent.find.ChildrenAreaFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The children's area (albums, audio and video lessons) and comments under a find-tab article. */
@RunWith(AppRunner.class)
public class LearningTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        BackendServer.get().reset();
    }

    @Test
    public void findListAlbumPlaysItsLessonAndChildrenAreaOpensTheOthers() {
        Activity main = Nav.findTab(driver);
        Nav.swipeUp(driver, main);
        Activity album = Nav.tap(driver, main, "经典儿歌");
        assertTrue(AppDriver.shownFragment(album) instanceof LearnInfoAVFrg);
        assertTrue(AppDriver.visibleText(album).toString(), Nav.shows(driver, album, "小星星"));
        assertTrue(AppDriver.visibleText(album).containsAll(Arrays.asList("陪宝宝唱的经典儿歌。", "儿歌电台")));
        State st = BackendServer.get().state();
        driver.click(album.findViewById(R.id.av_loading));
        // on mobile data the app asks before playing
        net.torritra.wisdomtree.settings.Nav.dialog(driver, album, "warning_dialog", R.id.dialog_yes_or_no_ok);
        driver.await(() -> st.articles.get(711).plays == 1, 3000);
        assertEquals(1, st.articles.get(711).plays);
        driver.close(album);

        // this build's channel (WoStore) drops the 儿童专区 entry from the find menu: the area is opened as that entry opens it
        ActivityLauncher.startActivity(main, ChildrenAreaFrg.class);
        Activity area = driver.follow();
        assertTrue(AppDriver.visibleText(area).toString(), Nav.shows(driver, area, "动画启蒙"));
        assertTrue(AppDriver.visibleText(area).containsAll(Arrays.asList("宝宝听听", "宝宝看看", "经典儿歌")));
        Activity watching = Nav.tap(driver, area, "宝宝看看");
        assertTrue(watching instanceof BabyListeningAct);
        driver.await(() -> BackendServer.get().state().log.stream().filter(l -> l.contains("study/category")).count() >= 2, 3000);
        Activity video = Nav.tap(driver, watching, "动画启蒙");
        assertTrue(AppDriver.visibleText(video).toString(), Nav.shows(driver, video, "认识颜色"));
        assertTrue(AppDriver.visibleText(video).contains("启蒙动画"));
    }

    @Test
    public void parentCommentsUnderAnArticle() {
        Activity main = Nav.findTab(driver);
        Nav.swipeUp(driver, main);
        Activity article = Nav.tap(driver, main, "如何培养孩子的阅读习惯");
        assertTrue(article instanceof WebViewDetailArticleAct);
        State st = BackendServer.get().state();
        driver.click(article.findViewById(R.id.tv_write_comment));
        // the first comment is preceded by a notice
        net.torritra.wisdomtree.settings.Nav.dialog(driver, article, "first_comment", R.id.dialog_ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        driver.click(dialog.findViewById(R.id.comment_content_publish));
        assertEquals("评论内容不能为空", AppDriver.lastToast());
        AppDriver.type(dialog.findViewById(R.id.comment_content_input), "很实用，今晚就试试");
        driver.click(dialog.findViewById(R.id.comment_content_publish));
        driver.await(() -> !st.articles.get(701).comments.isEmpty(), 3000);
        assertEquals("很实用，今晚就试试", st.articles.get(701).comments.get(0).text);
        assertEquals(202, st.articles.get(701).comments.get(0).authorId);
        assertEquals("评论成功", AppDriver.lastToast());
        assertEquals("1", ((android.widget.TextView) article.findViewById(R.id.tv_comment_num)).getText().toString());
    }

    @Test
    public void followedAccountsAlbumListsItsLessons() {
        BackendServer.get().state().articles.get(711).plays = 12;
        Activity main = net.torritra.wisdomtree.settings.Nav.main(driver);
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "我的关注") != null, 4000);
        Activity follows = Nav.tap(driver, main, "我的关注");
        Activity account = Nav.tap(driver, follows, "育儿百科");
        driver.await(() -> BackendServer.get().state().log.toString().contains("zhh/work_list"), 3000);
        Nav.swipeUp(driver, account);
        Activity album = Nav.tap(driver, account, "经典儿歌");
        assertTrue(AppDriver.shownFragment(album) instanceof net.torritra.wisdomtree.core.frg.AlbumDetailFrg);
        assertTrue(AppDriver.visibleText(album).toString(), Nav.shows(driver, album, "小星星"));
        assertTrue(AppDriver.visibleText(album).contains("12次播放"));
        Activity lesson = Nav.tap(driver, album, "小星星");
        assertEquals(BackendServer.get().url() + "h5/article?id=711", Nav.url(lesson).replaceAll("[?&]childId=\\d+$", ""));
    }
}
