package net.torritra.wisdomtree.family;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.GrowthSetChildInfoAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class EditChildInfoTest {

    @Test
    public void childWithoutBirthdayIsEditedFromTheMeTab() throws Exception {
        State st = BackendServer.get().reset();
        State.Child kid = st.children.get(301);
        kid.birthday = "";
        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity edit = Nav.open(d, main.findViewById(R.id.ll_child_info));
        assertTrue(edit.toString(), edit instanceof GrowthSetChildInfoAct);
        assertTrue(Nav.text(edit), Nav.text(edit).contains("姓名|李小宝|") && Nav.text(edit).endsWith("幼儿园|阳光幼儿园"));

        // a blank name is refused on the screen, nothing is sent
        Nav.type(edit, R.id.et_name, " ");
        d.click(edit.findViewById(R.id.rb_women));
        d.click(edit.findViewById(R.id.ll_birthday));
        d.click(Nav.dialog(d, edit, com.torvetia.publicmodule.module.dialog.DatePickerDialog.class).findViewById(R.id.dialog_yes_or_no_ok));
        int calls = Nav.log().size();
        d.click(edit.findViewById(com.android.volley.R.id.btn_right));
        assertEquals("信息尚未填全", ShadowToast.getTextOfLatestToast());
        assertFalse(Nav.log().subList(calls, Nav.log().size()).stream().anyMatch(l -> l.contains("change_child_info")));

        Nav.type(edit, R.id.et_name, "李大宝");
        Nav.pickAvatar(d, edit, edit.findViewById(R.id.iv_avatar));
        Nav.awaitUpload(d);
        d.click(edit.findViewById(com.android.volley.R.id.btn_right));
        d.await(edit::isFinishing, 3000);
        assertTrue(edit.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李大宝", kid.name);
        assertEquals(2, kid.sex);
        assertFalse(kid.birthday.isEmpty());
        assertTrue(kid.avatar, kid.avatar.contains("/upload/"));
    }

    @Test
    public void pickerOpenWhenTheScreenIsRecreatedIsClosed() {
        State st = BackendServer.get().reset();
        st.children.get(301).birthday = "";
        AppDriver d = new AppDriver();
        // opened as the Me tab opens it for a child without a birthday (the app still holds the
        // birthday the test before saved, so the tab itself would open the diary)
        Activity main = d.mainAsDemoParent();
        main.startActivity(new android.content.Intent(main, GrowthSetChildInfoAct.class));
        Activity edit = d.follow();
        d.await(() -> Nav.text(edit).contains("李小宝"), 3000);
        d.click(edit.findViewById(R.id.ll_birthday));
        Nav.dialog(d, edit, com.torvetia.publicmodule.module.dialog.DatePickerDialog.class);

        // the system recreates the screen (a change of configuration) with the picker open: the
        // picker it restores has lost its listener, so it is closed, and a new one sets the birthday
        edit.recreate();
        d.settle();
        Activity again = d.foreground();
        assertTrue(again != edit && again instanceof GrowthSetChildInfoAct);
        assertEquals("a restored picker would drop the date confirmed in it", null, ((android.support.v4.app.FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("DatePickerDialog"));
        d.click(again.findViewById(R.id.ll_birthday));
        d.click(Nav.dialog(d, again, com.torvetia.publicmodule.module.dialog.DatePickerDialog.class).findViewById(R.id.dialog_yes_or_no_ok));
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(today.get(java.util.Calendar.YEAR) + "-" + (today.get(java.util.Calendar.MONTH) + 1) + "-" + today.get(java.util.Calendar.DAY_OF_MONTH),
                ((android.widget.TextView) again.findViewById(R.id.tv_birthday)).getText().toString());
    }
}
