package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.PerfectChildInfoFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchBindTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aRegisteredWatchIsCheckedThenOfferedToTheParentsChild() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Watch watch = new State.Watch();
        watch.cid = "862000000000001";
        st.watches.put(watch.cid, watch);

        Activity devices = SmartNav.myDevices(driver);

        Activity select = SmartNav.enterCid(driver, devices, watch.cid);
        driver.await(() -> AppDriver.viewWithText(select.getWindow().getDecorView(), "李小宝") != null, 3000);
        driver.click(select.findViewById(R.id.next_btn));
        assertEquals("请选择孩子", AppDriver.lastToast());
        driver.tapText(select.getWindow().getDecorView(), "李小宝");
        driver.click(select.findViewById(R.id.next_btn));
        Activity perfect = driver.follow();
        assertTrue(perfect + " " + AppDriver.shownFragment(perfect) + " " + AppDriver.lastToast(), AppDriver.shownFragment(perfect) instanceof PerfectChildInfoFrg);
        assertEquals("李小宝", ((TextView) perfect.findViewById(R.id.child_name)).getText().toString());
        driver.click(perfect.findViewById(R.id.complete));
        assertEquals("输入不能为空", AppDriver.lastToast());
        assertEquals(0, watch.childId);
    }

    @Test
    public void theChildsAvatarAnsweredAsChildImgIsShown() throws ReflectiveOperationException {
        BackendServer.get().reset();
        State.Watch watch = new State.Watch();
        watch.cid = "862000000000001";
        BackendServer.get().state().watches.put(watch.cid, watch);
        String avatar = BackendServer.get().url() + "files/teacher-201.png";
        Field f = BackendServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, BackendServer.Route> routes = (Map<String, BackendServer.Route>) f.get(BackendServer.get());
        String path = "api/service/v3/child/info";
        BackendServer.Route real = routes.put(path, c -> Map.of("code", "0",
                "data", Map.of("childId", 301, "childName", "李小宝", "childImg", avatar)));
        try {
            Activity perfect = SmartNav.perfectInfo(driver, watch.cid);
            assertTrue(driver.await(() -> avatar.equals(perfect.findViewById(R.id.head_iv).getTag(R.id.tag_for_image_loader)), 5000));
        } finally {
            routes.put(path, real);
        }
    }
}
