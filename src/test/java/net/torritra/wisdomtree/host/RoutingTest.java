package net.torritra.wisdomtree.host;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.net.bean.TargetNativeInfo;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.settings.Nav;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In-app links: action codes, native link names and web-notice page names (the class circle's tiles: circle/CircleFunctionTilesTest). */
@RunWith(AppRunner.class)
public class RoutingTest {

    private final AppDriver driver = new AppDriver();
    private Activity main;

    @Before
    public void login() {
        BackendServer.get().reset();
        main = Nav.main(driver);
    }

    private String dispatch(int code, Object value) {
        ActionDispatcher.getInstance().dispatch(main, code, value);
        driver.settle();
        return Nav.opened(driver);
    }

    private static MsgListResult.MsgListResultData.MsgTo msg(int jumpType, String h5, String nativeType) {
        MsgListResult.MsgListResultData.MsgTo to = new MsgListResult.MsgListResultData.MsgTo();
        to.jumpType = jumpType;
        to.h5Url = h5;
        to.nativeType = nativeType;
        to.nativeParam = "1";
        return to;
    }

    @Test
    public void actionCodesAndPageNamesOpenTheirPages() {
        Map<String, String> want = new LinkedHashMap<>();
        Map<String, String> got = new LinkedHashMap<>();
        want.put("1", "CircleMainFrg");
        CircleInfoResult.CircleInfo circle = new CircleInfoResult.CircleInfo();
        circle.id = "CLASS_101";
        got.put("1", dispatch(1, new BundleParamsBean().addParam("NAME_CIRCLE_INFO", circle)));
        want.put("2", "MyProfileFrg");
        got.put("2", dispatch(2, null));
        want.put("4 h5", "GeWebViewAct");
        got.put("4 h5", dispatch(4, msg(1, BackendServer.get().url() + "api/h5/help", null)));
        want.put("5", "MainActivity");
        got.put("5", dispatch(5, "jump_main_class"));
        want.put("6", "FamilyListV6Frg");
        got.put("6", dispatch(6, null));
        // 学费：服务器说本园未开通（financeType 0），打开未开通说明页
        want.put("7", "ApplyOpenWebViewAct");
        got.put("7", dispatch(7, null));
        want.put("12", "CloudAlbumFrg");
        got.put("12", dispatch(12, null));
        want.put("13", "VipNotOpenedFrg");
        got.put("13", dispatch(13, null));
        want.put("15", "VipWebViewAct");
        got.put("15", dispatch(15, new BundleParamsBean().addParam("web_url", BackendServer.get().url() + "api/h5/help")));
        want.put("16", "OpenAccountIntroduceFrg");
        got.put("16", dispatch(16, null));
        String[][] names = {{"CircleList_01", "CircleListFrg"}, {"CircleDetails_01", "CircleMainFrg"},
                {"Article_01", "CircleDetailFrg"}, {"Comment_01", "CommentDetailFrg"}, {"PublishArticle_01", "CirclePublishAct"},
                {"Messages_01", "GeMsgBoxFrgV3"}, {"CircleInvitedFamily_01", "CircleFamilyInviteFrg"},
                {"CircleInfo_01", "CircleV7InfoFrg"}, {"inschool_apply_add", "CompleteInParkInfoFrg"},
                {"schoolnotice", "GardenNoticeDetailFrg"}, {"no_such_page", "nothing"}};
        for (String[] n : names) {
            want.put(n[0], n[1]);
            got.put(n[0], dispatch(4, msg(2, null, n[0])));
        }
        assertEquals(want, got);
    }

    @Test
    public void nativeLinkNamesOpenTheirPagesOrTabs() {
        Map<String, String> want = new LinkedHashMap<>();
        Map<String, String> got = new LinkedHashMap<>();
        String[][] pages = {{"banjipaixing", "RankingSingleFrg"}, {"zaixianwenzhen", "RainDoctorInquiryFrg"},
                {"huatiquanzi", "PublicCircleFrg"}, {"zhihuishuxiaomishu", "FrgZHSSectary"}, {"yaoqingjiaren", "FamilyListV6Frg"},
                {"huiyuanzhongxin", "VipNotOpenedFrg"}, {"wodepaixing", "RankingSingleFrg"}, {"no_such_link", "nothing"}};
        for (String[] p : pages) {
            want.put(p[0], p[1]);
            got.put(p[0], link(p[0]));
        }
        String[][] tabs = {{"faxian", "发现"}, {"xiaoxi", "消息"}, {"wode", "我的"}, {"banjiquan", "班级圈"}};
        for (String[] t : tabs) {
            link(t[0]);
            want.put(t[0], t[1]);
            got.put(t[0], shownTab());
        }
        assertEquals(want, got);
    }

    private String link(String name) {
        TargetNativeInfo info = new TargetNativeInfo();
        info.link = name;
        NativeInfoDispatcher.getInstance().notifyListener(info);
        driver.settle();
        return Nav.opened(driver);
    }

    private String shownTab() {
        for (MainActivity.MainTab tab : MainActivity.MainTab.values()) {
            android.support.v4.app.Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tab.name());
            if (f != null && f.isVisible()) {
                return tab.name();
            }
        }
        return "none";
    }
}
