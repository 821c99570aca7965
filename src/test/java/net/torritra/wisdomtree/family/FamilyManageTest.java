package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FamilyManageTest {

    @Test
    public void mainGuardianChangesAMembersRelationAndUnbindsHer() {
        State st = BackendServer.get().reset();
        State.User mom = new State.User();
        mom.id = 203;
        mom.mobile = "13800000003";
        mom.password = "123456";
        mom.name = "王芳";
        st.users.put(mom.id, mom);
        State.Member m = new State.Member();
        m.childId = 301;
        m.userId = 203;
        m.subtype = 1;
        m.call = "妈妈";
        st.members.add(m);

        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity family = Nav.open(d, Nav.clickable(main, "邀请家人"));
        Activity manage = Nav.open(d, family.findViewById(com.android.volley.R.id.btn_right_btn));
        shows(d, manage, "爸爸|妈妈");
        View row = (View) Nav.withText(manage, "妈妈").getParent();
        while (row.findViewById(R.id.iv_v6_modify) == null) {
            row = (View) row.getParent();
        }
        d.click(row.findViewById(R.id.iv_v6_modify));
        View rel = Nav.dialog(d, manage, ChooseRelationDialog.class);
        d.await(() -> Nav.log().stream().anyMatch(l -> l.contains("user/subtypes")), 3000);
        d.settle();
        GridView grid = rel.findViewById(R.id.gv_list);
        int waipo = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("外婆".equals(((net.torritra.wisdomtree.net.bean.RelationResultV6.RelationInfo) grid.getAdapter().getItem(i)).call)) {
                waipo = i;
            }
        }
        d.click(grid.getChildAt(waipo - grid.getFirstVisiblePosition()));
        d.await(() -> "外婆".equals(m.call), 3000);
        assertEquals(6, m.subtype);
        shows(d, manage, "爸爸|外婆");

        row = (View) Nav.withText(manage, "外婆").getParent();
        while (row.findViewById(R.id.iv_v6_delete) == null) {
            row = (View) row.getParent();
        }
        d.click(row.findViewById(R.id.iv_v6_delete));
        View ask = Nav.dialog(d, manage, net.torritra.wisdomtree.core.dialog.YesNoDialogV2.class);
        d.click(ask.findViewById(R.id.dialog_yes_or_no_ok));
        d.await(() -> st.member(301, 203) == null, 3000);
        assertNull(st.member(301, 203));
        shows(d, manage, "下拉刷新|爸爸");
    }

    private static void shows(AppDriver d, Activity a, String rows) {
        d.await(() -> {
            Nav.layout(a);
            return Nav.text(a).replaceAll("\\|上次更新：[0-9:]+", "").endsWith(rows);
        }, 3000);
        assertTrue(Nav.text(a), Nav.text(a).replaceAll("\\|上次更新：[0-9:]+", "").endsWith(rows));
    }
}
