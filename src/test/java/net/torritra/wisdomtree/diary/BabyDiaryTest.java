package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.torvetia.publicmodule.diary.Frg.DiaryFrg;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;

import net.torritra.wisdomtree.core.act.GrowthRecordShareAct;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class BabyDiaryTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void memberWritesViewsAndSharesTheBabyDiary() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Order vip = new State.Order();
        vip.id = st.newId();
        vip.userId = 202;
        vip.product = "vip";
        vip.productId = 1;
        st.orders.put(vip.id, vip);
        st.markPaid(vip.id);
        st.children.get(301).avatar = "http://127.0.0.1/kid301.jpg";
        Activity main = driver.loginAsDemoParent();
        // 宝宝主页（日记）：V2 的“我”页没有入口，由应用的启动器直接打开
        ActivityLauncher.startActivity(main, DiaryFrg.class);
        Activity diary = driver.follow();
        driver.await(() -> Nav.shown(diary).contains("李小宝的日记"), 4000);

        driver.click(diary.findViewById(R.id.iv_publish));
        Activity publish = driver.follow();
        driver.click(publish.findViewById(com.android.volley.R.id.btn_right));
        assertEquals("内容不能为空", AppDriver.lastToast());
        AppDriver.type(publish.findViewById(R.id.et_publish_content), "今天宝宝第一次自己穿鞋");
        driver.click(publish.findViewById(com.android.volley.R.id.btn_right));
        driver.await(publish::isFinishing, 5000);
        assertTrue(st.posts.values().stream().anyMatch(p -> p.kind == 1 && "CHILD_301".equals(p.circleId)
                && p.authorId == 202 && "今天宝宝第一次自己穿鞋".equals(p.text)));
        driver.backTo(diary);
        driver.await(() -> Nav.shown(diary).contains("今天宝宝第一次自己穿鞋"), 4000);
        assertTrue(Nav.shown(diary).toString(), Nav.shown(diary).contains("今天宝宝第一次自己穿鞋"));
        // a text-only entry: no picture or video box, no 重新发送
        android.view.View row = AppDriver.viewWithText(diary.findViewById(R.id.lv_grow), "今天宝宝第一次自己穿鞋");
        while (row.getParent() != diary.findViewById(R.id.lv_grow)) row = (android.view.View) row.getParent();
        assertFalse(row.findViewById(R.id.gv_image).isShown() || row.findViewById(R.id.video_thumbnail_layout).isShown());
        assertFalse(Nav.shown(diary).contains("重新发送"));

        driver.tapText(diary.getWindow().getDecorView(), "今天宝宝第一次自己穿鞋");
        Activity details = driver.follow();
        assertTrue(details instanceof DiaryDetailsAct);
        driver.await(() -> Nav.shown(details).contains("今天宝宝第一次自己穿鞋"), 4000);
        assertTrue(Nav.shown(details).toString(), Nav.shown(details).contains("李明"));
        driver.close(details);

        // back up the list (the row's tap scrolled it down) to the header's share button
        ((android.widget.ListView) diary.findViewById(R.id.lv_grow)).setSelection(0);
        driver.click(diary.findViewById(R.id.iv_shared));
        Activity share = driver.follow();
        assertTrue(share instanceof GrowthRecordShareAct);
        String page = String.valueOf(((com.tencent.smtt.sdk.WebView) share.findViewById(R.id.web_view_detail)).getUrl());
        assertTrue(page, page.contains("api/h5/child?child_id=301"));
        // the share bar shows once the page has loaded
        android.webkit.WebView inner = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) share.findViewById(R.id.web_view_detail)).getChildAt(0);
        org.robolectric.Shadows.shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
        driver.settle();
        driver.click(share.findViewById(R.id.tv_webchat));
        assertEquals("请先安装微信", AppDriver.lastToast());
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(share.getPackageManager()).installPackage(wechat);
        driver.click(share.findViewById(R.id.tv_webchat));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
        String last = shared.isEmpty() ? "" : shared.get(shared.size() - 1).msg;
        assertTrue(last, last.contains("李小宝的成长记录") && last.contains("记录了1条成长日记") && last.contains("Wechat"));
    }

    @Test
    public void theMessageHubLetsGoOfAClosedBabyDiary() {
        BackendServer.get().reset();
        Activity main = driver.mainAsDemoParent();
        ActivityLauncher.startActivity(main, DiaryFrg.class);
        Activity diary = driver.follow();
        driver.await(() -> Nav.shown(diary).contains("李小宝的日记"), 4000);
        MessageManager.Listener page = MessageManager.getInstance().getListener("growth_view");
        assertTrue(page instanceof DiaryFrg && ((DiaryFrg) page).getActivity() == diary);
        driver.close(diary);
        // the message hub no longer holds the closed page
        assertNotSame(page, MessageManager.getInstance().getListener("growth_view"));
    }
}
