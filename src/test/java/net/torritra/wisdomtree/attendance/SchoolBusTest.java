package net.torritra.wisdomtree.attendance;

import android.app.Activity;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.attendance.vehicle.SchoolBusChangeListAct;
import net.torritra.wisdomtree.core.attendance.vehicle.SchoolBusLookInfoAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tile 40: the bus the child rides, its teacher, the child's state on it and its position on the map; the school's buses. */
@RunWith(AppRunner.class)
public class SchoolBusTest {

    private final AppDriver driver = new AppDriver();
    private State.Bus bus;

    @Before
    public void seed() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Tile tile = new State.Tile();
        tile.type = 40;
        tile.title = "校车";
        st.tiles.add(0, tile);
        bus = bus("bus-1", "一号校车", true);
        bus.lat = 30.2741;
        bus.lon = 120.1551;
        bus("bus-2", "二号校车", false);
    }

    @Test
    public void parentFollowsTheBusTheChildRides() {
        bus.riders.put(301, 1);
        Activity page = Nav.openTile(driver, 40);
        assertTrue(page instanceof SchoolBusLookInfoAct);
        driver.await(() -> Nav.shown(page).contains("李小宝已上车"), 3000);
        List<String> shown = Nav.shown(page);
        assertTrue(shown.toString(), shown.contains("一号校车") && shown.contains("浙A00001") && shown.contains("王老师"));

        // the page polls the bus's position and centres the map on it
        MapView map = page.findViewById(R.id.map);
        driver.await(() -> map.getMap().getCameraPosition().target.latitude == bus.lat, 3000);
        LatLng at = map.getMap().getCameraPosition().target;
        assertEquals(bus.lon, at.longitude, 1e-9);

        driver.click(page.findViewById(com.android.volley.R.id.btn_right_btn));
        Activity list = driver.follow();
        assertTrue(list instanceof SchoolBusChangeListAct);
        driver.await(() -> Nav.shown(list).contains("未运行"), 3000);
        List<String> buses = Nav.shown(list);
        assertTrue(buses.toString(), buses.indexOf("运行中") < buses.indexOf("一号校车  浙A00001")
                && buses.indexOf("未运行") < buses.indexOf("二号校车  浙A00002"));
    }

    @Test
    public void aChildOnNoBusGetsNoBusShown() {
        Activity page = Nav.openTile(driver, 40);
        driver.await(() -> "孩子未乘坐校车".equals(AppDriver.lastToast()), 5000);
        assertEquals("孩子未乘坐校车", AppDriver.lastToast());
        assertFalse(Nav.shown(page).contains("一号校车"));
    }

    private static State.Bus bus(String alias, String name, boolean running) {
        State.Bus b = new State.Bus();
        b.alias = alias;
        b.schoolId = 1;
        b.name = name;
        b.plate = "浙A0000" + alias.charAt(alias.length() - 1);
        b.teacherId = 201;
        b.running = running;
        BackendServer.get().state().buses.put(alias, b);
        return b;
    }
}
