package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.content.Intent;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.login.AddChildInfoStep1V2Frg;
import net.torritra.wisdomtree.parent.login.AddChildInfoStep2V2Frg;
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
public class AddChildV2Test {

    /** A child the school entered (name and class only): at login its parent fills in the rest in two steps. */
    @Test
    public void parentCompletesTheChildHisSchoolEntered() throws Exception {
        State st = BackendServer.get().reset();
        State.Child kid = st.children.get(301);
        kid.toComplete = true;
        kid.birthday = "";
        kid.sex = 0;
        State.Member me = st.member(301, 202);
        me.subtype = 0;
        me.call = "";
        AppDriver d = new AppDriver();
        Activity step1 = d.loginAsDemoParent();
        assertTrue(AppDriver.shownFragment(step1) instanceof AddChildInfoStep1V2Frg);
        assertTrue(Nav.text(step1), Nav.text(step1).contains("阳光幼儿园\n大一班"));
        assertTrue(Nav.text(step1), Nav.text(step1).contains("李小宝"));
        Activity step2 = Nav.open(d, step1.findViewById(R.id.btn_next_step));
        assertTrue(step1.isFinishing());
        assertTrue(AppDriver.shownFragment(step2) instanceof AddChildInfoStep2V2Frg);

        // nothing filled in yet: refused on the screen
        d.click(step2.findViewById(com.android.volley.R.id.btn_right_btn));
        assertEquals("信息尚未填全！", AppDriver.lastToast());
        assertFalse(Nav.log().stream().anyMatch(l -> l.contains("change_child_info")));

        Nav.pickAvatar(d, step2, step2.findViewById(R.id.iv_avatar), Intent.ACTION_GET_CONTENT);
        Nav.awaitUpload(d);
        d.click(step2.findViewById(R.id.ll_birthday));
        d.click(Nav.dialog(d, step2, com.torvetia.publicmodule.module.dialog.DatePickerDialog.class).findViewById(R.id.dialog_yes_or_no_ok));
        d.click(step2.findViewById(R.id.ll_relation));
        d.click(Nav.dialog(d, step2, com.torvetia.publicmodule.module.dialog.ArrayPickDialog.class).findViewById(R.id.dialog_yes_or_no_ok));
        d.click(step2.findViewById(R.id.rb_women));
        String[] ymd = ((android.widget.TextView) step2.findViewById(R.id.tv_birthday)).getText().toString().split("-");
        assertTrue(Nav.text(step2), Nav.text(step2).contains("李小宝|生日|" + String.join("-", ymd) + "|阶段|上幼儿园|关系|爸爸"));
        d.click(step2.findViewById(com.android.volley.R.id.btn_right_btn));
        d.await(d::startedNext, 4000);
        Activity main = d.follow();
        d.await(() -> false, 1000);

        assertTrue(main instanceof MainActivity);
        assertTrue(Nav.text(main), Nav.text(main).startsWith("大一班"));
        assertEquals(String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])), kid.birthday);
        assertEquals(2, kid.sex);
        assertEquals("爸爸", me.call);
        assertFalse(kid.toComplete);
        // the avatar went through the upload stand-in (OSS: a folder of this machine)
        String key = kid.avatar.substring(kid.avatar.indexOf("/upload/") + 1);
        java.io.File[] buckets = new java.io.File(System.getProperty("java.io.tmpdir"), "oss").listFiles();
        assertTrue(kid.avatar, java.util.Arrays.stream(buckets).anyMatch(b -> new java.io.File(b, key).isFile()));
        assertEquals(kid.avatar, App.getUserInfo().avatar);
        assertEquals(1, App.getUserInfo().user_add_info);
    }
}
