package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FindTabTest {

    @Test
    public void findTabShowsMenuAndHeadlinesThenParentCollectsArticle() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.visibleText(main).contains("如何培养孩子的阅读习惯"), 3000);
        List<String> shown = AppDriver.visibleText(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("成长测评", "附近幼儿园", "在线问诊", "头条", "如何培养孩子的阅读习惯")));
        // the seeded ads: the banner and the two menu ads
        driver.await(() -> AppDriver.visibleText(main).contains("周末亲子采摘"), 3000);
        ViewGroup bannerFrame = main.findViewById(R.id.fl_ad);
        assertTrue(bannerFrame.isShown());
        assertEquals(1, ((ScrollAdsView) bannerFrame.getChildAt(0)).getAdContentView().getChildCount());
        assertTrue(AppDriver.visibleText(main).containsAll(Arrays.asList("春季饮食指南", "周末亲子采摘")));
        // the user scrolls the header away to the list
        Nav.swipeUp(driver, main);
        // the ad in the article list, among its rows: laid out tall as a user scrolls down through them, then back
        View root = main.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        assertTrue(AppDriver.visibleText(main).toString(), AppDriver.visibleText(main).contains("睡前阅读好习惯"));
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);

        driver.tapText(main.getWindow().getDecorView(), "如何培养孩子的阅读习惯");
        Activity article = driver.follow();
        driver.await(() -> AppDriver.visibleText(article).contains("如何培养孩子的阅读习惯"), 3000);
        assertTrue(article instanceof net.torritra.wisdomtree.core.act.WebViewDetailArticleAct);
        State st = BackendServer.get().state();
        driver.click(article.findViewById(R.id.iv_collect));
        driver.await(() -> st.articles.get(701).collectors.contains(202), 3000);
        assertTrue(st.articles.get(701).collectors.contains(202));
        assertEquals(article.getString(R.string.collect_ed), ShadowToast.getTextOfLatestToast());

    }
}
