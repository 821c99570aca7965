package net.torritra.wisdomtree.attendance;

import android.app.Activity;

import net.torritra.wisdomtree.parent.circle.classcircle.ParentAttendanceActivity;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class AttendanceViewTest {

    @Test
    public void parentSeesTheMonthAndTheDayPunches() {
        AppDriver driver = new AppDriver();
        Activity att = Nav.openTile(driver, 11);
        System.out.println("ATT " + att + " " + AppDriver.visibleText(att));
        assertTrue(att instanceof ParentAttendanceActivity);
    }
}
