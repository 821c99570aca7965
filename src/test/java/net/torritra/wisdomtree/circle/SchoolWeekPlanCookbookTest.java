package net.torritra.wisdomtree.circle;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Tab 0's week plan (the class's plan, Monday to Friday) and the school's cookbook of the day. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SchoolWeekPlanCookbookTest {

    @Test
    public void weekPlanAndCookbook() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        CircleNav.tiles(st, 10, 4);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        Activity plan = CircleNav.openTile(d, main, 10);
        assertEquals("ShareWeekPlayAct", CircleNav.opened(plan));
        assertTrue(CircleNav.awaitText(d, plan, "认识春天的花朵"));
        String monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString().substring(5);
        assertTrue(CircleNav.shows(plan, "周一 " + monday));
        assertTrue(CircleNav.shows(plan, "音乐：小星星"));
        d.close(plan);

        Activity cook = CircleNav.openTile(d, main, 4);
        assertEquals("CookListFragNew", CircleNav.opened(cook));
        assertTrue(CircleNav.awaitText(d, cook, "早餐：小米粥、鸡蛋"));
        assertTrue(CircleNav.shows(cook, "午餐：番茄炒蛋、清蒸鱼、米饭"));
        assertTrue(AppDriver.visibleText(cook).contains("返回"));
    }

    @Test
    public void closedCookbookIsNoLongerHeld() {
        BackendServer.get().reset();
        CircleNav.tiles(BackendServer.get().state(), 4);
        AppDriver d = new AppDriver();
        Activity main = d.mainAsDemoParent();
        d.await(() -> AppDriver.visibleText(main).contains("签到"), 4000);
        Activity cook = CircleNav.openTile(d, main, 4);
        assertTrue(CircleNav.awaitText(d, cook, "早餐：小米粥、鸡蛋"));
        CircleNav.tap(d, cook, "返回");
        d.close(cook);
        // the publish queue and the message hub no longer hold the closed screen
        assertNotSame(cook, PublishUtils.getInstance().getListener("COOK"));
        assertNotSame(cook, MessageManager.getInstance().getListener("sm_cook_view"));
    }
}
