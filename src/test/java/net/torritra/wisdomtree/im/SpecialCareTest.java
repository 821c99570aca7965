package net.torritra.wisdomtree.im;

import android.app.Activity;

import com.torvetia.publicmodule.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SpecialCareTest {

    @Test
    public void parentAddsTeacherToSpecialCareThenCancels() {
        State.Friend f = ImNav.befriendTeacher();
        AppDriver driver = new AppDriver();
        Activity friends = ImNav.openFriends(driver, driver.loginAsDemoParent());
        driver.tapText(friends.getWindow().getDecorView(), "特别关心");
        Activity care = driver.follow();
        driver.await(() -> AppDriver.visibleText(care).contains("还没有特别关心的人"), 3000);
        assertTrue(AppDriver.visibleText(care).contains("还没有特别关心的人"));

        // the screen's add row opens the friend chooser; picking the teacher sets the flag on the server
        driver.click(care.findViewById(R.id.ll_add_special_care));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(care).getNextStartedActivityForResult();
        Activity choose = driver.follow();
        driver.await(() -> AppDriver.visibleText(choose).contains("王老师"), 3000);
        driver.tapText(choose.getWindow().getDecorView(), "王老师");
        driver.await(choose::isFinishing, 3000);
        assertTrue(f.favorite);
        Shadows.shadowOf(care).receiveResult(asked.intent, Shadows.shadowOf(choose).getResultCode(), null);
        driver.await(() -> AppDriver.visibleText(care).contains("王老师"), 3000);
        assertTrue(AppDriver.visibleText(care).contains("王老师"));
        assertFalse(AppDriver.visibleText(care).contains("还没有特别关心的人"));

        ImNav.longPress(driver, care, "王老师");
        ImNav.choose(driver, "取消关心");
        driver.await(() -> AppDriver.visibleText(care).contains("还没有特别关心的人"), 3000);
        assertFalse(f.favorite);
        assertFalse(AppDriver.visibleText(care).contains("王老师"));
        assertEquals(1, f.status);
    }
}
