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
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class AddChildTest {

    @Test
    public void parentWithoutChildAddsOneWithAvatarAndReachesTheTabs() throws Exception {
        State st = BackendServer.get().reset();
        st.members.removeIf(m -> m.userId == 202);
        AppDriver d = new AppDriver();
        Activity add = d.loginAsDemoParent();
        Nav.type(add, R.id.et_v6_child_name, "李三宝");
        d.click(add.findViewById(R.id.rb_gender_woman));
        d.click(add.findViewById(R.id.tv_choice_relation));
        View rel = Nav.dialog(d, add, ChooseRelationDialog.class);
        d.await(() -> Nav.log().stream().anyMatch(l -> l.contains("user/subtypes")), 3000);
        d.settle();
        d.click(rel.findViewById(R.id.tv_mother));
        d.click(add.findViewById(R.id.tv_choice_birth));
        d.click(Nav.dialog(d, add, com.torvetia.publicmodule.module.dialog.DatePickerDialog.class).findViewById(R.id.dialog_yes_or_no_ok));
        Nav.pickAvatar(d, add, add.findViewById(R.id.iv_setup_avatar));
        Nav.awaitUpload(d);
        assertTrue(Nav.text(add), Nav.text(add).contains("李三宝|男|女|妈妈|1990-1-1"));
        Activity main = Nav.open(d, add.findViewById(R.id.btn_next_step));
        assertTrue(Nav.text(main), Nav.text(main).contains("李三宝还未加入任何幼儿园"));
        State.Child kid = st.childrenOf(st.userByMobile(AppDriver.DEMO_PHONE)).get(0);
        assertEquals("李三宝", kid.name);
        assertEquals(2, kid.sex);
        // the avatar went through the upload stand-in (OSS: a folder of this machine)
        String key = kid.avatar.substring(kid.avatar.indexOf("/upload/") + 1);
        java.io.File[] buckets = new java.io.File(System.getProperty("java.io.tmpdir"), "oss").listFiles();
        assertTrue(kid.avatar, java.util.Arrays.stream(buckets).anyMatch(b -> new java.io.File(b, key).isFile()));
        assertTrue(main instanceof MainActivity);
        assertEquals(kid.id, App.getUserInfo().child_id);
    }
}
