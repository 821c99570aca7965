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
import static org.junit.Assert.assertTrue;

/** Tab 1: the parent's family circle lists its members, and he invites the child's mother into it. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FamilyCircleInviteTest {

    @Test
    public void familyCircleMembersAndInvite() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.User mother = new State.User();
        mother.id = 203;
        mother.mobile = "13800000003";
        mother.password = "123456";
        mother.name = "张丽";
        st.users.put(mother.id, mother);
        State.Member m = new State.Member();
        m.childId = 301;
        m.userId = 203;
        m.call = "妈妈";
        m.subtype = 1;
        st.members.add(m);
        State.Circle home = new State.Circle();
        home.id = "7003";
        home.name = "李小宝的家";
        home.type = 4;
        home.ownerId = 202;
        home.members.add(202);
        st.circles.put(home.id, home);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        Activity circle = CircleNav.openListedCircle(d, main, "李小宝的家");
        assertEquals("CircleMainFrg", CircleNav.opened(circle));

        d.click(circle.findViewById(R.id.tv_invite_family_member));
        Activity invite = d.follow();
        assertEquals("CircleFamilyInviteFrg", CircleNav.opened(invite));
        assertTrue(CircleNav.awaitText(d, invite, "李小宝妈妈"));
        CircleNav.tap(d, invite, "未加入");
        assertTrue("invited", d.await(() -> home.members.contains(203), 10000));
    }
}
