package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.view.View;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FamilyInviteTest {

    private static final String MOM = "13800000003";

    @Test
    public void fatherInvitesMotherByMobileAndSheLogsInAsFamily() {
        State st = BackendServer.get().reset();
        State.User mom = new State.User();
        mom.id = 203;
        mom.mobile = MOM;
        mom.password = "123456";
        mom.name = "王芳";
        mom.sex = 2;
        st.users.put(mom.id, mom);

        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity family = Nav.open(d, Nav.clickable(main, "邀请家人"));
        assertTrue(Nav.text(family), Nav.text(family).contains("爸爸|妈妈|爷爷|奶奶|外公|外婆"));
        View slot = (View) Nav.withText(family, "妈妈").getParent();
        d.click(slot.findViewById(R.id.fl_v6_layout));
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Activity invite = Nav.open(d, Nav.withText(menu, "手机号邀请"));
        assertTrue(Nav.text(invite), Nav.text(invite).contains("妈妈|通讯录|发送邀请"));

        // the relation chooser opens at a usable size; its 妈妈 picks 妈妈 (爸爸 is taken)
        d.click(invite.findViewById(R.id.tv_v6_choice_relation));
        View rel = Nav.dialog(d, invite, ChooseRelationDialog.class);
        d.await(() -> Nav.log().stream().anyMatch(l -> l.contains("user/subtypes")), 3000);
        d.settle();
        assertTrue(rel.getWidth() + "x" + rel.getHeight(), rel.getWidth() >= 300 && rel.findViewById(R.id.gv_list).getHeight() > 0);
        d.click(rel.findViewById(R.id.tv_mother));
        d.await(() -> false, 2100); // the send button's 2 s throttle

        // a short number is refused on the screen
        Nav.type(invite, R.id.et_v6_mobile, "1380000");
        d.click(invite.findViewById(R.id.btn_v6_send_invite));
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(st.invites.isEmpty());

        d.await(() -> false, 2100); // the send button's 2 s throttle
        Nav.type(invite, R.id.et_v6_mobile, MOM);
        d.click(invite.findViewById(R.id.btn_v6_send_invite));
        d.await(invite::isFinishing, 3000);
        assertEquals("邀请已发出~请您耐心等待确认", ShadowToast.getTextOfLatestToast());
        assertEquals(1, st.invites.size());
        State.Invite inv = st.invites.get(0);
        assertEquals(MOM, inv.mobile);
        assertEquals(1, inv.subtype);
        assertEquals(0, inv.status);
        // back on the family page her slot opens the pending invitation: 邀请中
        Nav.giveBack(d, family, invite);
        View pending = (View) Nav.withText(family, "妈妈").getParent();
        Activity info = Nav.open(d, pending.findViewById(R.id.fl_v6_layout));
        assertTrue(Nav.text(info), Nav.text(info).contains("邀请中"));
        d.close(info);
        d.backTo(family);

        // she logs in: the invitation is offered first, she accepts and sees the child's class
        SessionManager.getInstance().logout(family, false);
        d.settle();
        Activity login = d.follow();
        Activity remind = Nav.login(d, login, MOM, "123456");
        assertTrue(Nav.text(remind), Nav.text(remind).contains("邀请您成为孩子的家庭成员|妈妈"));
        Activity home = Nav.open(d, remind.findViewById(R.id.btn_v6_receive_invite));
        assertTrue(home instanceof MainActivity);
        assertTrue(Nav.text(home), Nav.text(home).startsWith("大一班"));
        assertEquals(1, inv.status);
        State.Member m = st.member(301, 203);
        assertNotNull(m);
        assertEquals("妈妈", m.call);
    }
}
