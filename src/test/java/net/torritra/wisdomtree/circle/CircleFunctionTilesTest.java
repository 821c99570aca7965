package net.torritra.wisdomtree.circle;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The function tiles of the class circle's header and of its "more" page open their screens. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleFunctionTilesTest {

    @Test
    public void everyMappedTileOpensItsScreen() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(3, "GardenNoticeListFrg");
        screens.put(4, "CookListFragNew");
        screens.put(5, "TeacherStyleAct");
        screens.put(6, "MasterMailBoxFrg");
        screens.put(7, "ReviewFrg");
        screens.put(8, "SchoolStudentAct");
        screens.put(9, "KindergartenAlbumFrg");
        screens.put(10, "ShareWeekPlayAct");
        screens.put(11, "ParentAttendanceActivity");
        screens.put(12, "TieCardV2Frg");
        screens.put(13, "WebViewDetailAct");
        screens.put(14, "SchoolNewsAct");
        screens.put(15, "AbsenceFrg");
        screens.put(17, "RankingSingleFrg");
        screens.put(19, "ApplyFeedMedicineListFrg");
        screens.put(20, "ApplyOpenWebViewAct");
        screens.put(40, "SchoolBusLookInfoAct");
        st.tiles.clear();
        for (int type : screens.keySet()) {
            State.Tile t = new State.Tile();
            t.type = type;
            t.title = "功能" + type;
            st.tiles.add(t);
        }
        State.Tile camera = new State.Tile();
        camera.type = 16;
        camera.title = "园所直播";
        st.tiles.add(camera);
        State.Tile web = new State.Tile();
        web.type = 99;
        web.title = "网页功能";
        web.url = BackendServer.get().url() + "h5/service";
        st.tiles.add(web);
        screens.put(99, "KindergartenServiceWebAct");

        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        CircleNav.tap(d, main, "功能3");
        assertEquals("GardenNoticeListFrg", CircleNav.opened(d.follow()));
        CircleNav.tap(d, main, "更多");
        Activity more = d.follow();
        assertEquals("CircleFunctionMoreFrg", CircleNav.opened(more));
        for (Map.Entry<Integer, String> e : screens.entrySet()) {
            CircleNav.tap(d, more, e.getKey() == 99 ? "网页功能" : "功能" + e.getKey());
            d.await(d::startedNext, 10000);
            Activity screen = d.follow();
            System.out.println("tile " + e.getKey() + " > " + CircleNav.opened(screen) + " " + AppDriver.visibleText(screen));
            assertEquals("tile " + e.getKey(), e.getValue(), CircleNav.opened(screen));
        }
        // tile 16: the school's cameras play in the video plugin, which a new phone has yet to install
        CircleNav.tap(d, more, "园所直播");
        assertTrue(d.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && CircleNav.find(CircleNav.dialog(), "观看园所直播需要安装播放组件") != null, 5000));
    }
}
