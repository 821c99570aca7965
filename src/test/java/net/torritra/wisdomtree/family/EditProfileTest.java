package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.torvetia.publicmodule.module.dialog.ArrayPickDialog;
import com.torvetia.publicmodule.module.widget.uipickerview.ScrollerNumberPicker;
import com.torvetia.publicmodule.paradise.act.ProfileAct;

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
public class EditProfileTest {

    @Test
    public void meHeaderOpensTheProfileAndTheNicknameIsSaved() {
        State st = BackendServer.get().reset();
        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity profile = Nav.open(d, main.findViewById(R.id.ll_user_info));
        assertTrue(profile.toString(), profile instanceof ProfileAct);
        assertTrue(Nav.text(profile), Nav.text(profile).contains("昵称|李明"));
        View nickRow = profile.findViewById(R.string.my_nickname + 100010);
        Activity edit = Nav.open(d, nickRow);

        // a blank nickname is refused on the edit screen
        Nav.type(edit, R.id.et_str, "  ");
        d.click(edit.findViewById(com.android.volley.R.id.btn_right_btn));
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.nick_name_null), ShadowToast.getTextOfLatestToast());

        Nav.type(edit, R.id.et_str, "小宝爸爸");
        d.click(edit.findViewById(com.android.volley.R.id.btn_right_btn));
        assertTrue(edit.isFinishing());
        Nav.giveBack(d, profile, edit);
        d.await(() -> "小宝爸爸".equals(st.userByMobile(AppDriver.DEMO_PHONE).name), 3000);
        assertEquals("小宝爸爸", st.userByMobile(AppDriver.DEMO_PHONE).name);
        assertTrue(Nav.text(profile), Nav.text(profile).contains("小宝爸爸"));

        // each row is labelled by what it edits; the gender row opens its wheel on his sex
        assertTrue(Nav.text(profile), Nav.text(profile).contains("常住地") && Nav.text(profile).contains("生日"));
        d.click(profile.findViewById(R.string.my_gender + 100010));
        View wheel = Nav.dialog(d, profile, ArrayPickDialog.class);
        assertEquals("男", ((ScrollerNumberPicker) wheel.findViewById(R.id.picker)).getSelectedText());
        d.click(wheel.findViewById(R.id.dialog_yes_or_no_ok));
        assertEquals("男", ((TextView) profile.findViewById(R.string.my_gender + 100010).findViewById(R.id.subheadings)).getText().toString());
    }
}
