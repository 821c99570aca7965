package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import net.torritra.wisdomtree.core.act.KindergartenMainAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Nearby kindergartens: the device's fix (Amap stand-in over Android's location) goes to the stand-in, which lists the schools near it. */
@RunWith(AppRunner.class)
public class NearbyKindergartenTest {

    @Test
    public void listShowsSchoolsNearTheFixAndOpensTheSchoolPage() {
        AppDriver driver = new AppDriver();
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity main = Nav.findTab(driver);
        Activity off = Nav.tap(driver, main, "附近幼儿园");
        assertTrue(AppDriver.visibleText(off).toString(), Nav.shows(driver, off, "定位服务未开启"));
        assertFalse(BackendServer.get().state().log.toString().contains("nearby/cNearbySchool"));
        driver.close(off);

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2800);
        here.setLongitude(120.1600);
        here.setTime(System.currentTimeMillis());
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity list = Nav.tap(driver, main, "附近幼儿园");
        assertTrue(AppDriver.visibleText(list).toString(), Nav.shows(driver, list, "阳光幼儿园"));
        assertTrue(AppDriver.visibleText(list).toString(), AppDriver.visibleText(list).containsAll(java.util.Arrays.asList("0.8km", "杭州 幸福路 1 号")));
        assertTrue(BackendServer.get().state().log.stream().anyMatch(l -> l.contains("nearby/cNearbySchool") && l.contains("\"lat\":\"30.28\"")));

        Activity school = Nav.tap(driver, list, "阳光幼儿园");
        assertTrue(school.getClass().getName(), school instanceof KindergartenMainAct);
        assertTrue(Nav.url(school), Nav.url(school).startsWith(BackendServer.get().url() + "h5/school_intro?school_id=1"));
    }
}
