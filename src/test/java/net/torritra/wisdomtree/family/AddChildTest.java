package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.view.View;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class AddChildTest {

    @Test
    public void parentWithoutChildAddsOneWithAvatarAndReachesTheTabs() throws Exception {
        State st = BackendServer.get().reset();
        st.members.removeIf(m -> m.userId == 202);
        AppDriver d = new AppDriver();
        Activity add = d.loginAsDemoParent();
        System.out.println("ADD " + add + " " + Nav.text(add));
        Nav.type(add, R.id.et_v6_child_name, "李三宝");
        d.click(add.findViewById(R.id.rb_gender_woman));
        d.click(add.findViewById(R.id.tv_choice_relation));
        View rel = Nav.dialog(d, add, ChooseRelationDialog.class);
        d.await(() -> Nav.withText(rel, "妈妈") != null, 3000);
        d.click(rel.findViewById(R.id.tv_mother));
        d.click(add.findViewById(R.id.tv_choice_birth));
        d.click(Nav.dialog(d, add, com.torvetia.publicmodule.module.dialog.DatePickerDialog.class).findViewById(R.id.dialog_yes_or_no_ok));
        Nav.pickAvatar(d, add, add.findViewById(R.id.iv_setup_avatar));
        d.await(() -> st.files.size() > 0, 5000);
        System.out.println("FORM " + Nav.text(add));
        Activity main = Nav.open(d, add.findViewById(R.id.btn_next_step));
        System.out.println("MAIN " + main + " " + Nav.text(main));
        for (String l : Nav.log()) System.out.println("LOG " + l.substring(0, Math.min(300, l.length())));
        State.Child kid = st.childrenOf(st.userByMobile(AppDriver.DEMO_PHONE)).get(0);
        assertEquals("李三宝", kid.name);
        assertEquals(2, kid.sex);
        assertFalse(kid.avatar.isEmpty());
        assertTrue(main instanceof MainActivity);
        assertEquals(kid.id, App.getUserInfo().child_id);
    }
}
