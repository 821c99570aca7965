package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.dialog.CodesDialog;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SchoolInvitationTest {

    @Test
    public void schoolsInvitationOpensAfterLoginAndIsAcceptedWithTheShownCode() {
        State st = BackendServer.get().reset();
        st.children.get(301).classId = 0;
        State.Entrance e = new State.Entrance();
        e.id = 901;
        e.fromSchool = true;
        e.userId = 202;
        e.childId = 301;
        e.classId = 101;
        e.name = "李小宝";
        st.entrances.add(e);
        State.Entrance refused = new State.Entrance();
        refused.id = 902;
        refused.fromSchool = true;
        refused.userId = 202;
        refused.childId = 301;
        refused.classId = 101;
        refused.name = "李小宝";
        refused.status = 2;
        st.entrances.add(refused);

        AppDriver d = new AppDriver();
        d.loginAsDemoParent();
        d.await(d::startedNext, 5000);
        Activity list = d.follow();
        d.await(() -> false, 1000);
        Nav.layout(list);
        assertTrue(Nav.text(list), Nav.text(list).contains("姓名：李小宝|学校：阳光幼儿园|班级：大一班|驳回|接受"));
        // the answered invitation shows its outcome and no 驳回/接受 of its own
        assertTrue(Nav.text(list), Nav.text(list).contains("已拒绝邀请"));
        assertEquals(Nav.text(list), 1, Nav.text(list).split("驳回", -1).length - 1);
        Activity in = Nav.open(d, list.findViewById(R.id.tv_accept));
        assertTrue(Nav.text(in), Nav.text(in).contains("现有孩子，直接入园"));
        Activity confirm = Nav.open(d, in.findViewById(R.id.btn_in_school));
        assertTrue(Nav.text(confirm), Nav.text(confirm).contains("确认李小宝的入园信息"));

        // the code shown in the dialog must be typed back
        d.click(confirm.findViewById(R.id.btn_confirm_school));
        View dlg = Nav.dialog(d, confirm, CodesDialog.class);
        String code = ((TextView) dlg.findViewById(R.id.edit_dialog_code)).getText().toString();
        assertEquals(4, code.length());
        AppDriver.type(dlg.findViewById(R.id.edit_dialog_input), "0000");
        d.click(dlg.findViewById(R.id.edit_dialog_ok));
        assertEquals("验证码不匹配，请重新确认验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, e.status);

        d.click(confirm.findViewById(R.id.btn_confirm_school));
        dlg = Nav.dialog(d, confirm, CodesDialog.class);
        code = ((TextView) dlg.findViewById(R.id.edit_dialog_code)).getText().toString();
        AppDriver.type(dlg.findViewById(R.id.edit_dialog_input), code);
        d.click(dlg.findViewById(R.id.edit_dialog_ok));
        d.await(() -> e.status == 1, 3000);
        assertEquals(1, e.status);
        assertEquals(101, st.children.get(301).classId);
    }
}
