package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.amap.api.maps2d.MapView;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.mvp.activties.AMapActivity;
import net.torritra.wisdomtree.parent.common.mvp.activties.SleepMonitorActivity;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchLocateTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void theMapShowsWhereTheWatchReportedAndTheSleepPageItsNight() {
        BackendServer.get().reset();
        State.Watch watch = SmartNav.boundWatch(BackendServer.get().state());
        watch.located = State.today() + " 08:10:00";
        watch.address = "上海市黄浦区人民大道200号";
        State.Fence home = new State.Fence();
        home.id = "f1";
        home.name = "家";
        home.lat = 31.2304;
        home.lng = 121.4737;
        home.radius = 200;
        watch.fences.add(home);
        watch.track.add(point("07:50:00", 31.2000, 121.4000));
        watch.track.add(point("08:10:00", 31.2200, 121.4400));
        watch.sleeps.add(segment("21:00", "22:30", "1"));
        watch.sleeps.add(segment("22:30", "06:30", "2"));
        Activity manage = SmartNav.manage(driver);
        driver.await(() -> ((TextView) manage.findViewById(R.id.phone_tv)).getText().length() > 0, 3000);

        // the map page lays itself out again from every layout pass: frames come at a device's pace, not all at once
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        driver.click(manage.findViewById(R.id.location_rl));
        Activity map = driver.follow();
        assertTrue(map instanceof AMapActivity);
        assertTrue(driver.await(() -> watch.address.contentEquals(((TextView) map.findViewById(R.id.tv_address)).getText()), 3000));
        assertEquals("李小宝", ((TextView) map.findViewById(R.id.tv_location_name)).getText().toString());
        // today's track: the map plays its points and fits them
        driver.click(map.findViewById(com.android.volley.R.id.btn_right_btn));
        MapView view = map.findViewById(R.id.map);
        assertTrue(driver.await(() -> Math.abs(view.getMap().getCameraPosition().target.latitude - 31.21) < 1e-4, 5000));
        assertEquals(121.42, view.getMap().getCameraPosition().target.longitude, 1e-4);
        driver.close(map);

        driver.click(manage.findViewById(R.id.sleep_rl));
        Activity sleep = driver.follow();
        assertTrue(sleep instanceof SleepMonitorActivity);
        String light = String.format(sleep.getString(R.string.sleep_light), "1", "30");
        String deep = String.format(sleep.getString(R.string.sleep_deep), "8", "0");
        assertTrue(driver.await(() -> AppDriver.visibleText(sleep).contains(deep), 3000));
        assertTrue(AppDriver.visibleText(sleep).contains(light));
    }

    private static State.TrackPoint point(String time, double lat, double lng) {
        State.TrackPoint p = new State.TrackPoint();
        p.time = State.today() + " " + time;
        p.lat = lat;
        p.lng = lng;
        return p;
    }

    private static State.SleepSegment segment(String begin, String end, String type) {
        State.SleepSegment s = new State.SleepSegment();
        s.date = State.today();
        s.begin = begin;
        s.end = end;
        s.type = type;
        return s;
    }
}
