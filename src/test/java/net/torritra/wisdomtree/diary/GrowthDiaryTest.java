package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.torvetia.publicmodule.diary.act.EditGrowHeightAct;
import com.torvetia.publicmodule.diary.act.HeightMainAct;

import net.torritra.wisdomtree.core.dialog.FamilyInvitePopup;
import net.torritra.wisdomtree.parent.me.GrowthDiaryFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class GrowthDiaryTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentOpensTheGrowthDiaryAndRecordsAHeight() {
        // a relation still to be invited, in the header's family row: a tap on it opens the invite menu
        State.Invite invite = new State.Invite();
        invite.id = 801;
        invite.childId = 301;
        invite.call = "妈妈";
        invite.subtype = 1;
        invite.mobile = "13800000009";
        Activity diary = Nav.openDiary(driver, () -> BackendServer.get().state().invites.add(invite));
        driver.await(() -> AppDriver.visibleText(diary).contains("妈妈"), 4000);
        assertTrue(AppDriver.visibleText(diary).contains("爸爸"));
        driver.tapText(diary.getWindow().getDecorView(), "妈妈");
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof FamilyInvitePopup && menu.isShowing());
        driver.click(menu.getContentView().findViewById(R.id.menu_cancel_core));

        driver.tapText(diary.getWindow().getDecorView(), "添加身高");
        Activity heights = driver.follow();
        assertTrue(heights instanceof HeightMainAct);
        driver.click(heights.findViewById(R.id.add_layout));
        Activity edit = driver.follow();
        assertTrue(edit instanceof EditGrowHeightAct);
        assertFalse("a new record has nothing to delete", edit.findViewById(R.id.btn_delete_record).isShown());
        List<State.Growth> growth = BackendServer.get().state().children.get(301).growth;
        int before = growth.size();
        save(edit, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        save(edit, "300");
        assertEquals("身高保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, growth.size());
        // a dot alone is no number either
        save(edit, ".");
        assertEquals("身高保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(before, growth.size());

        save(edit, "112.5");
        assertTrue(driver.await(edit::isFinishing, 5000));
        assertEquals(before + 1, growth.size());
        assertEquals(112.5, growth.get(growth.size() - 1).height, 0.01);
        // the date wheel, left untouched, dates the record today
        assertEquals(State.today(), growth.get(growth.size() - 1).date);
        driver.backTo(heights);
        driver.await(() -> AppDriver.visibleText(heights).toString().contains("112.5"), 4000);
        assertTrue(AppDriver.visibleText(heights).toString(), AppDriver.visibleText(heights).toString().contains("112.5"));
        assertTrue(AppDriver.visibleText(heights).toString(), AppDriver.visibleText(heights).contains(State.today().substring(5)));
    }

    @Test
    public void onlyOneDecimalDigitIsTakenForAHeight() {
        BackendServer.get().reset();
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> main.findViewById(R.id.ll_child_info) != null && main.findViewById(R.id.ll_child_info).isShown(), 4000);
        driver.click(main.findViewById(R.id.ll_child_info));
        Activity diary = driver.follow();
        driver.await(() -> diary.findViewById(R.id.tv_height) != null && diary.findViewById(R.id.tv_height).isShown(), 4000);
        driver.click(diary.findViewById(R.id.tv_height));
        Activity heights = driver.follow();
        driver.click(heights.findViewById(R.id.add_layout));
        Activity edit = driver.follow();
        android.widget.EditText field = edit.findViewById(R.id.et_content);
        AppDriver.type(field, "112.5");
        // the user keeps typing digits after the decimal one
        AppDriver.touch(field);
        field.append("6");
        field.append("7");
        assertEquals("112.5", field.getText().toString());
        // the digits before the dot can still be changed
        field.getText().replace(0, 3, "113");
        assertEquals("113.5", field.getText().toString());
    }

    private void save(Activity edit, String text) {
        AppDriver.type(edit.findViewById(R.id.et_content), text);
        driver.click(edit.findViewById(com.android.volley.R.id.btn_right));
    }
}
