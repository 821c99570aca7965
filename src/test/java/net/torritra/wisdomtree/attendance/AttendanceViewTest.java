package net.torritra.wisdomtree.attendance;

import android.app.Activity;

import net.torritra.wisdomtree.parent.circle.classcircle.ParentAttendanceActivity;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class AttendanceViewTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentSeesTodaysPunchAndTemperature() {
        BackendServer.get().reset();
        Nav.giveCard();
        Activity att = Nav.openTile(driver, 11);
        assertTrue(att instanceof ParentAttendanceActivity);
        driver.await(() -> Nav.shown(att).contains("36.4℃"), 3000);
        List<String> shown = Nav.shown(att);
        assertTrue(shown.toString(), shown.contains("08:05") && shown.contains("36.4℃"));
    }

    @Test
    public void withoutACardThePageAsksToBindOne() {
        BackendServer.get().reset();
        Activity att = Nav.openTile(driver, 11);
        List<String> shown = Nav.shown(att);
        assertTrue(shown.toString(), att.findViewById(com.torritra.wisdomtree.R.id.bind_punch_card).isShown());
        assertFalse(shown.contains("08:05"));
    }

    @Test
    public void aMachineIdAnswerWithoutContentStillLoadsTheDay() throws ReflectiveOperationException {
        BackendServer.get().reset();
        Nav.giveCard();
        Field f = BackendServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, BackendServer.Route> routes = (Map<String, BackendServer.Route>) f.get(BackendServer.get());
        String path = "api/service/v3/school_bus/machine_ids";
        BackendServer.Route real = routes.put(path, c -> null); // the answer "null"
        try {
            Activity att = Nav.openTile(driver, 11);
            driver.await(() -> Nav.shown(att).contains("36.4℃"), 3000);
            List<String> shown = Nav.shown(att);
            assertTrue(shown.toString(), shown.contains("08:05") && shown.contains("36.4℃"));
        } finally {
            routes.put(path, real);
        }
    }
}
