package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invite the child's mother by a WeChat link (Me > 邀请家人 > 妈妈 > 微信邀请), and share it again from the invitation. */
@RunWith(AppRunner.class)
public class FamilyWechatInviteTest {

    @Test
    public void fatherSharesAnInviteLinkByWechatAndSharesItAgain() {
        State st = BackendServer.get().reset();
        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity family = Nav.open(d, Nav.clickable(main, "邀请家人"));
        Activity invite = Nav.open(d, wechatMenu(d, family, "妈妈"));
        assertTrue(Nav.text(invite), Nav.text(invite).contains("微信家庭群组"));
        assertEquals(View.GONE, invite.findViewById(R.id.ll_v6_mobile_layout).getVisibility());

        // no WeChat on the phone: nothing is shared, the screen stays
        d.click(invite.findViewById(R.id.btn_v6_send_invite));
        d.await(() -> AppDriver.lastToast() != null, 3000);
        assertEquals("请先安装微信", AppDriver.lastToast());
        assertTrue(shares().isEmpty());
        assertTrue(!invite.isFinishing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        d.await(() -> false, 2100); // the send button's 2 s throttle
        d.click(invite.findViewById(R.id.btn_v6_send_invite));
        d.await(invite::isFinishing, 3000);
        assertEquals(1, st.invites.size());
        State.Invite inv = st.invites.get(0);
        assertEquals(1, inv.type);
        assertEquals(1, inv.subtype);
        assertEquals(0, inv.status);
        assertEquals(1, shares().size());
        String shared = shares().get(0);
        assertTrue(shared, shared.contains("Wechat") && shared.contains("李小宝爸爸邀请你一起关注李小宝的成长")
                && shared.contains("h5/invite?child_id=301&subtype=1&invite_id=" + inv.id));

        // back on the family page the mother's slot is invited; its invitation shows the WeChat way and shares the same link again
        Nav.giveBack(d, family, invite);
        d.backTo(family);
        d.await(() -> false, 1000);
        d.click(((View) Nav.withText(family, "妈妈").getParent()).findViewById(R.id.fl_v6_layout));
        d.await(d::startedNext, 3000);
        Activity info = d.follow();
        assertTrue(Nav.text(info), Nav.text(info).contains("邀请方式：微信邀请"));
        d.click(info.findViewById(R.id.btn_v6_send_invite));
        d.await(info::isFinishing, 3000);
        assertEquals(1, st.invites.size());
        assertEquals(2, shares().size());
        assertTrue(shares().get(1).contains("invite_id=" + inv.id));
    }

    /** Taps the family slot of that relation and picks 微信邀请 from the menu it pops up. */
    private static View wechatMenu(AppDriver d, Activity family, String call) {
        View slot = (View) Nav.withText(family, call).getParent();
        d.click(slot.findViewById(R.id.fl_v6_layout));
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return Nav.withText(menu, "微信邀请");
    }

    private static List<String> shares() {
        return ShadowLog.getLogsForTag("ShareSDK").stream().map(l -> l.msg).filter(m -> m.startsWith("shared"))
                .collect(java.util.stream.Collectors.toList());
    }
}
