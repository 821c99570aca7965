package net.torritra.wisdomtree.smart;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.DeleLessonSilenceFrg;
import net.torritra.wisdomtree.parent.me.LessonSilenceFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchSilenceDeleteTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aClassTimeSilencePeriodIsDeletedFromTheWatch() {
        BackendServer.get().reset();
        State.Watch watch = SmartNav.boundWatch(BackendServer.get().state());
        State.Silence s = new State.Silence();
        s.id = "s901";
        s.begin = "08:00";
        s.end = "11:30";
        s.week = 62;
        watch.silences.add(s);

        Activity manage = SmartNav.manage(driver);
        driver.click(manage.findViewById(R.id.lesson_silence_rl));
        Activity silence = driver.follow();
        assertTrue(AppDriver.shownFragment(silence) instanceof LessonSilenceFrg);
        driver.await(() -> AppDriver.viewWithText(silence.getWindow().getDecorView(), "08:00 - 11:30") != null, 3000);
        driver.click(silence.findViewById(com.android.volley.R.id.btn_right_btn));
        Activity delete = driver.follow();
        assertTrue(AppDriver.shownFragment(delete) instanceof DeleLessonSilenceFrg);

        SmartNav.tapRowAction(driver, delete, "08:00 - 11:30");
        assertTrue(driver.await(() -> delete.getString(R.string.delete_suc).equals(AppDriver.lastToast()), 3000));
        assertTrue(watch.silences.isEmpty());
        assertNull(AppDriver.viewWithText(delete.getWindow().getDecorView(), "08:00 - 11:30"));
        driver.close(delete);
        driver.await(() -> silence.findViewById(R.id.no_content).isShown(), 3000);
        assertEquals(0, watch.silences.size());
    }
}
