package net.torritra.wisdomtree.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.login.GeLoadingAct;
import net.torritra.wisdomtree.parent.login.GuidePageAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static final int[] TAB_BUTTONS = {R.id.rb_main_tab_class_circle, R.id.rb_main_tab_circle,
            R.id.rb_main_tab_find, R.id.rb_main_tab_message, R.id.rb_main_tab_me};

    /** What each tab shows from the stand-in's seed: the newest class post, a find menu entry, the class group, the child. */
    private static final String[] TAB_SHOWS = {"明天春游，请家长为孩子准备水和帽子。", null, "成长测评", "大一班家长群", "李小宝"};

    @org.junit.Before
    public void noUserYet() {
        App.loadUserInfo();   // the app's statics outlive the test before: read the (empty) saved user again
    }

    @Test
    public void newUserPassesGuideAndLogsInToTheFiveTabs() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        assertTrue("reached " + main, main instanceof MainActivity);
        MainActivity.MainTab[] tabs = MainActivity.MainTab.values();
        for (int i = 0; i < tabs.length; i++) {
            driver.click(main.findViewById(TAB_BUTTONS[i]));
            final String expected = TAB_SHOWS[i];
            if (i == 0) {   // the posts come after the class circle's head: scroll to the first one
                driver.await(() -> AppDriver.visibleText(main).contains("上拉加载更多"), 3000);
                android.widget.ListView posts = main.findViewById(R.id.lv_time);
                posts.setSelection(posts.getHeaderViewsCount());
            }
            driver.await(() -> expected != null && AppDriver.visibleText(main).contains(expected), 3000);
            Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tabs[i].name());
            assertNotNull("tab " + tabs[i], f);
            assertTrue("tab " + tabs[i] + " shown", f.isVisible());
            List<String> text = AppDriver.visibleText(main);
            assertTrue("tab " + tabs[i] + ": " + text, expected == null || text.contains(expected));
        }
        assertTrue(BackendServer.get().state().log.stream().anyMatch(l -> l.startsWith("POST api/service/v3/user/login ")));
        // an unread count on the Me tab (message 4, as the Me page sends it) draws a red badge clear of the label
        MessageManager.getInstance().getMainListener().refershNewMsg(4, 3);
        driver.settle();
        TextView me = main.findViewById(R.id.rb_main_tab_me);
        Bitmap drawn = Bitmap.createBitmap(me.getWidth(), me.getHeight(), Bitmap.Config.ARGB_8888);
        me.draw(new Canvas(drawn));
        String label = me.getText().toString();
        Rect glyphs = new Rect();
        me.getPaint().getTextBounds(label, 0, label.length(), glyphs);
        glyphs.offset((me.getWidth() - (int) me.getPaint().measureText(label)) / 2, me.getBaseline());
        int badge = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == 0xfff03e3e) {
                    badge++;
                    assertFalse("badge over the label at " + x + "," + y + " " + glyphs, glyphs.contains(x, y));
                }
            }
        }
        assertTrue("badge drawn", badge > 0);
    }

    @Test
    public void guidePageShowsItsImageUnderItsTapTarget() {
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.await(driver::startedNext, 6000);
        Activity guide = driver.follow();
        assertTrue("reached " + guide, guide instanceof GuidePageAct);
        ImageView image = guide.findViewById(R.id.ad_iv);
        Rect shown = new Rect();
        Rect target = new Rect();
        assertNotNull(image.getDrawable());
        assertTrue("guide image on screen", image.getGlobalVisibleRect(shown));
        guide.findViewById(R.id.ad_layout).getGlobalVisibleRect(target);
        assertTrue("tap target " + target + " covers the image " + shown, target.contains(shown));
    }

    @Test
    public void secondStartWithSavedCredentialsGoesFromSplashToMain() {
        AppDriver driver = new AppDriver();
        driver.loginAsDemoParent();
        App.loadUserInfo();   // the user as the app saved it
        int calls = BackendServer.get().state().log.size();
        Activity splash = driver.launch();
        assertTrue(splash instanceof GeLoadingAct);
        driver.await(driver::startedNext, 8000);
        Activity next = driver.follow();
        assertTrue("reached " + next, next instanceof MainActivity);
        assertEquals("李小宝", App.getUserInfo().name);
        // the splash logs the saved user in again silently
        assertTrue(BackendServer.get().state().log.subList(calls, BackendServer.get().state().log.size()).stream()
                .anyMatch(l -> l.contains("user/parent_login") || l.contains("user/login ")));
    }

    @Test
    public void webPageLinkFromOutsideOpensOnlyTheAppsOwnPages() {
        AppDriver driver = new AppDriver();
        driver.mainAsDemoParent();
        App.loadUserInfo();
        String own = BackendServer.get().url() + "api/h5/help";
        assertEquals(own + "?childId=301 | none", openedByLink(driver, own) + " | " + openedByLink(driver, "https://pages.other.example/offer"));
    }

    /** Opens the app by a bbtreep link to a web page, as a web page does; the address the web page then opened shows, or "none". */
    private static String openedByLink(AppDriver driver, String url) {
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bbtreep://open?from=h5&type=webPage&url=" + url))
                .setClassName(RuntimeEnvironment.getApplication(), GeLoadingAct.class.getName()));
        driver.await(driver::startedNext, 8000);
        String shown = "none";
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WebViewDetailAct.class.getName())) {
                shown = ((com.tencent.smtt.sdk.WebView) driver.start(i).findViewById(R.id.web_view_detail)).getUrl();
            }
        }
        return shown;
    }
}
