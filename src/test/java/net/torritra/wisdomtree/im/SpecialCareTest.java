package net.torritra.wisdomtree.im;

import android.app.Activity;

import com.torvetia.publicmodule.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SpecialCareTest {

    @Test
    public void parentAddsTeacherToSpecialCareThenCancels() {
        BackendServer.get().reset();
        State.Friend f = ImNav.befriendTeacher();
        AppDriver driver = new AppDriver();
        Activity friends = ImNav.openFriends(driver, driver.mainAsDemoParent());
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

    @Test
    public void noMoreThanTenSpecialCares() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Friend teacher = ImNav.befriendTeacher();
        for (int i = 0; i < 10; i++) {
            State.User u = new State.User();
            u.id = 900 + i;
            u.mobile = "1390000000" + i;
            u.name = "家长" + i;
            st.users.put(u.id, u);
            State.Friend f = new State.Friend();
            f.userId = 202;
            f.friendId = u.id;
            f.status = 1;
            f.favorite = true;
            st.friends.add(f);
        }
        AppDriver driver = new AppDriver();
        Activity friends = ImNav.openFriends(driver, driver.mainAsDemoParent());
        driver.await(() -> AppDriver.visibleText(ImNav.layout(friends)).contains("王老师"), 5000);
        android.widget.ListView list = friends.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1); // the user swipes down to the teacher, after the ten parents
        driver.settle();
        ImNav.longPress(driver, friends, "王老师");
        ImNav.choose(driver, "特别关心");
        android.view.View shown = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.viewWithText(shown, "特别关心的人数已达上限") != null);
        assertFalse(teacher.favorite);
    }
}
