package net.torritra.wisdomtree.circle;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A family circle's members, from the circle's header: the owner lists them and removes the mother; he can't remove himself. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleMembersTest {

    @Test
    public void listAndRemoveMember() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.User mother = new State.User();
        mother.id = 203;
        mother.type = 1;
        mother.mobile = "13800000003";
        mother.password = "123456";
        mother.name = "张丽";
        st.users.put(mother.id, mother);
        State.Member m = new State.Member();
        m.childId = 301;
        m.userId = 203;
        m.call = "妈妈";
        st.members.add(m);
        State.Circle home = new State.Circle();
        home.id = "7003";
        home.name = "李小宝的家";
        home.type = 4;
        home.ownerId = 202;
        home.members.add(202);
        home.members.add(203);
        st.circles.put(home.id, home);

        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        Activity circle = CircleNav.openListedCircle(d, main, "李小宝的家");
        assertEquals("CircleMainFrg", CircleNav.opened(circle));
        assertTrue(CircleNav.awaitText(d, circle, "李小宝妈妈"));
        assertEquals("only the owner is marked", 1, java.util.Collections.frequency(AppDriver.visibleText(circle), "圈主"));
        CircleNav.tap(d, circle, "李小宝妈妈");
        Activity members = d.follow();
        assertEquals("CircleV7MemberFrg", CircleNav.opened(members));
        assertTrue(CircleNav.awaitText(d, members, "李小宝爸爸"));
        assertTrue(CircleNav.shows(members, "李小宝妈妈"));

        longPress(d, members, "李小宝爸爸");
        assertNull("no removing oneself", AppDriver.shownFragment(members).getFragmentManager().findFragmentByTag("delete_dialog"));
        longPress(d, members, "李小宝妈妈");
        d.click(CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok));
        assertTrue("removed", d.await(() -> !home.members.contains(203), 10000));
        assertTrue(d.await(() -> !CircleNav.shows(members, "李小宝妈妈"), 5000));
        assertFalse(home.members.isEmpty());
    }

    private static void longPress(AppDriver d, Activity a, String text) {
        d.longPressText(a.getWindow().getDecorView(), text);
    }
}
