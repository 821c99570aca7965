package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.CheckBox;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.LessonSilenceFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchSilenceSwitchTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aClassTimeSilencePeriodIsSwitchedOffOnTheWatch() {
        BackendServer.get().reset();
        State.Watch watch = SmartNav.boundWatch(BackendServer.get().state());
        State.Silence s = new State.Silence();
        s.id = "s902";
        s.begin = "14:00";
        s.end = "16:00";
        s.week = 62;
        watch.silences.add(s);

        Activity manage = SmartNav.manage(driver);
        driver.click(manage.findViewById(R.id.lesson_silence_rl));
        Activity silence = driver.follow();
        assertTrue(AppDriver.shownFragment(silence) instanceof LessonSilenceFrg);
        driver.await(() -> AppDriver.viewWithText(silence.getWindow().getDecorView(), "14:00 - 16:00") != null, 3000);
        CheckBox box = silence.findViewById(R.id.alarm_checkbox_switch);
        assertTrue(box.isChecked());

        driver.click(box);
        assertTrue(driver.await(() -> new java.util.ArrayList<>(BackendServer.get().state().log).stream()
                .anyMatch(l -> l.contains("lesson_silence/delete") && l.contains("\"code\":\"000\"")), 3000));
        driver.settle();
        assertFalse(s.open);
        assertFalse(box.isChecked());
        assertEquals(62, s.week);
        assertEquals(1, watch.silences.size());
    }
}
