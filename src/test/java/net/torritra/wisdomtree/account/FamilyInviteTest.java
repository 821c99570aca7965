package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.parent.login.RelativesInviteRemindFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Accept a family invitation after login (jump2page 6 > RelativesInviteRemindFrg). */
@RunWith(AppRunner.class)
public class FamilyInviteTest {

    private static final String MOBILE = "13600000006";

    private final AppDriver driver = new AppDriver();
    private State state;
    private State.User user;

    @Before
    public void seed() {
        BackendServer.get().reset();
        state = BackendServer.get().state();
        App.loadUserInfo();
        user = Nav.parent(state, MOBILE);
    }

    @Test
    public void acceptFamilyInvitationThenMain() {
        State.Invite invite = new State.Invite();
        invite.id = state.newId();
        invite.fromUserId = 202;
        invite.childId = 301;
        invite.mobile = MOBILE;
        invite.call = "奶奶";
        invite.subtype = 4;
        state.invites.add(invite);
        Activity page = driver.loginAs(MOBILE, "123456");
        assertTrue(Nav.top(page) instanceof RelativesInviteRemindFrg);
        driver.await(() -> AppDriver.visibleText(page).contains("李小宝"), 3000);
        assertTrue(AppDriver.visibleText(page).toString(), AppDriver.visibleText(page).contains("奶奶"));

        // she is 妈妈: the relation chooser opens at a usable size, its 妈妈 picks 妈妈
        driver.click(page.findViewById(R.id.tv_v6_choice_relation));
        android.view.View rel = ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseRelationDialog).findFirst().get().getView();
        driver.await(() -> ((android.widget.GridView) rel.findViewById(R.id.gv_list)).getCount() > 0, 3000);
        assertTrue(rel.getWidth() + "x" + rel.getHeight(), rel.getWidth() >= 300 && rel.findViewById(R.id.gv_list).getHeight() > 0);
        driver.click(rel.findViewById(R.id.tv_mother));
        assertTrue(AppDriver.visibleText(page).toString(), AppDriver.visibleText(page).contains("妈妈"));

        Nav.pause(driver);
        assertTrue(driver.clickAndFollow(page, R.id.btn_v6_receive_invite, 5000) instanceof MainActivity);
        assertEquals(1, invite.status);
        assertEquals("李小宝", App.getUserInfo().name);
        assertTrue(state.members.stream().anyMatch(m -> m.userId == user.id && m.childId == 301 && m.subtype == 1));
    }
}
