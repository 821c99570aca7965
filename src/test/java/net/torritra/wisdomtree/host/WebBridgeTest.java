package net.torritra.wisdomtree.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.GeWebViewAct;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.act.PublishBlogAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.WebJsBridge;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.settings.Nav;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Web pages on the system WebView (X5 stand-in) and the native pages their JS bridge opens. */
@RunWith(AppRunner.class)
public class WebBridgeTest {

    private final AppDriver driver = new AppDriver();

    /** The object the page reaches as window.android. */
    static WebJsBridge bridge(Activity page) {
        ViewGroup x5 = page.findViewById(R.id.web_view_detail);
        android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
        return (WebJsBridge) Shadows.shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void helpPageAsksToPublishAndThePostReachesTheClassCircle() {
        BackendServer.get().reset();
        Activity set = Nav.meRow(driver, "设置");
        Activity help = Nav.tap(driver, set, "使用帮助");
        bridge(help).faBuDongtai("今天和宝宝一起读了绘本");
        driver.settle();
        Activity publish = driver.follow();
        assertTrue(publish instanceof PublishBlogAct);
        assertEquals("今天和宝宝一起读了绘本", ((TextView) publish.findViewById(R.id.publish_content)).getText().toString());
        driver.click(publish.findViewById(R.id.btn_right));
        State st = BackendServer.get().state();
        driver.await(() -> st.posts.values().stream().anyMatch(p -> p.text.equals("今天和宝宝一起读了绘本")), 5000);
        State.Post post = st.posts.values().stream().filter(p -> p.text.equals("今天和宝宝一起读了绘本")).findFirst().get();
        assertEquals(202, post.authorId);
        assertEquals("CLASS_101", post.circleId);
        assertTrue(publish.isFinishing());
    }

    @Test
    public void bridgeCallsOpenTheNativePagesTheyName() {
        String url = BackendServer.get().url() + "api/h5/help";
        Activity main = Nav.main(driver);
        Map<String, String> want = new LinkedHashMap<>();
        Map<String, String> got = new LinkedHashMap<>();
        // 四种网页都在系统 WebView 上加载地址并挂上 JS 桥
        for (Class<?> c : new Class<?>[]{WebViewDetailAct.class, WebViewCoreAct.class, GeWebViewAct.class, KindergartenServiceWebAct.class}) {
            ActivityLauncher.startActivityWithParams(main, c, new BundleParamsBean().addParam("web_url", url));
            Activity page = driver.follow();
            want.put(c.getSimpleName(), url + "?childId=301 bridge");
            got.put(c.getSimpleName(), Nav.url(page) + (bridge(page) != null ? " bridge" : " none"));
            driver.close(page);
        }
        ActivityLauncher.startActivityWithParams(main, WebViewDetailAct.class, new BundleParamsBean().addParam("web_url", url));
        Activity page = driver.follow();
        WebJsBridge js = bridge(page);
        String[][] calls = {{"joinActivity", "ThemeActivitiesFrg"},
                {"pushHeadlineDetail", "WebViewDetailArticleAct"}, {"pushTagDetail", "ParentingKnowHowFrg"},
                {"zhihuigou web", "WebViewDetailAct"}, {"zhihuigou native", "RankingSingleFrg"},
                {"gotoNativeType", "VipWebViewAct"}, {"OpenAccountIntroVC", "OpenAccountIntroduceFrg"},
                {"GoToFinancial", "ApplyOpenWebViewAct"}, {"goZhihui", "ZhsNumberAct"}};
        for (String[] c : calls) {
            switch (c[0]) {
                case "joinActivity": js.joinActivity(); break;
                case "pushHeadlineDetail": js.pushHeadlineDetail(url, 701); break;
                case "pushTagDetail": js.pushTagDetail(3, "育儿"); break;
                case "zhihuigou web": js.zhihuigou(1, url); break;
                case "zhihuigou native": js.zhihuigou(2, "{\"link\":\"wodepaixing\"}"); break;
                case "gotoNativeType": js.gotoNativeType("{\"type\":1,\"turl\":\"" + url + "\"}"); break;
                case "OpenAccountIntroVC": js.OpenAccountIntroVC(); break;
                case "GoToFinancial": js.GoToFinancial(); break;
                default: js.goZhihui(5); break;
            }
            driver.settle();
            want.put(c[0], c[1]);
            got.put(c[0], Nav.opened(driver));
        }
        js.goPrev();
        want.put("goPrev", "finished");
        got.put("goPrev", page.isFinishing() ? "finished" : "open");
        assertEquals(want, got);
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserNotInTheBridgedPage() {
        String article = BackendServer.get().url() + "api/h5/article?id=701";
        Activity main = Nav.main(driver);
        ActivityLauncher.startActivityWithParams(main, WebViewDetailAct.class,
                new BundleParamsBean().addParam("web_url", BackendServer.get().url() + "api/h5/help"));
        Activity page = driver.follow();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_detail)).getChildAt(0);
        // 页面里点的链接：本应用的网页在本页打开，别处的网页交给浏览器
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pages.other.example/offer");
        String opened = "nothing";
        for (android.content.Intent i; (i = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened = i.getAction() + " " + i.getDataString();
        }
        assertEquals(article + " | android.intent.action.VIEW https://pages.other.example/offer", Nav.url(page) + " | " + opened);
    }
}
