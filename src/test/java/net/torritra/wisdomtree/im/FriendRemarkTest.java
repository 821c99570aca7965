package net.torritra.wisdomtree.im;

import android.app.Activity;

import com.torvetia.publicmodule.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FriendRemarkTest {

    @Test
    public void parentGivesTeacherARemarkShownInFriendList() {
        State.Friend f = ImNav.befriendTeacher();
        AppDriver driver = new AppDriver();
        Activity friends = ImNav.openFriends(driver, driver.loginAsDemoParent());
        driver.await(() -> AppDriver.visibleText(friends).contains("王老师"), 3000);
        assertTrue("the friend's row is on screen", AppDriver.visibleText(friends).contains("王老师"));

        ImNav.longPress(driver, friends, "王老师");
        ImNav.choose(driver, "备注");
        Activity remark = driver.follow();
        assertEquals("王老师", AppDriver.visibleText(remark).get(AppDriver.visibleText(remark).size() - 1));
        AppDriver.type(remark, R.id.et_remark, "  ");
        driver.click(remark.findViewById(R.id.btn_right));
        assertEquals("备注不能为空", AppDriver.lastToast());
        assertFalse(remark.isFinishing());

        AppDriver.type(remark, R.id.et_remark, "王园长");
        driver.click(remark.findViewById(R.id.btn_right));
        driver.await(remark::isFinishing, 3000);
        assertEquals("王园长", f.remark);
        driver.close(remark);
        driver.backTo(friends);
        driver.await(() -> AppDriver.visibleText(friends).contains("王园长"), 3000);
        assertTrue(AppDriver.visibleText(friends).contains("王园长"));
        assertFalse(AppDriver.visibleText(friends).contains("王老师"));
    }
}
