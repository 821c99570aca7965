package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.os.Looper;

import com.torritra.wisdomtree.R;
import com.torvetia.publicmodule.diary.act.EditGrowHeightAct;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class HeightDeleteTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentDeletesAHeightRecordAndKeepsThatDaysWeight() {
        Activity diary = Nav.openDiary(driver);
        State.Growth day = new State.Growth();
        day.id = BackendServer.get().state().newId();
        day.date = "2024-03-05";
        day.height = 101.5;
        day.weight = 16.2;
        BackendServer.get().state().children.get(301).growth.add(day);

        driver.click(diary.findViewById(R.id.tv_height));
        Activity heights = driver.follow();
        driver.await(() -> AppDriver.visibleText(heights).contains("101.5cm"), 4000);
        driver.tapText(heights.getWindow().getDecorView(), "101.5cm");
        Activity edit = driver.follow();
        assertTrue(edit instanceof EditGrowHeightAct);
        assertEquals("101.5", ((android.widget.TextView) edit.findViewById(R.id.et_content)).getText().toString());

        // 取消：记录还在
        driver.click(edit.findViewById(R.id.btn_delete_record));
        driver.clickInLatestDialog(R.id.tv_cancle);
        assertEquals(101.5, day.height, 0.01);

        driver.click(edit.findViewById(R.id.btn_delete_record));
        driver.clickInLatestDialog(R.id.tv_ok);
        driver.await(edit::isFinishing, 5000);
        assertEquals("删除成功", AppDriver.lastToast());
        assertEquals(0, day.height, 0.01);
        assertEquals(16.2, day.weight, 0.01);
        assertTrue(BackendServer.get().state().children.get(301).growth.contains(day));

        driver.backTo(heights);
        driver.await(() -> !AppDriver.visibleText(heights).contains("101.5cm"), 4000);
        assertFalse(AppDriver.visibleText(heights).contains("101.5cm"));
        driver.click(heights.findViewById(R.id.tv_weight_tab));
        driver.await(() -> AppDriver.visibleText(heights).contains("16.2kg"), 4000);
        assertTrue(AppDriver.visibleText(heights).toString(), AppDriver.visibleText(heights).contains("16.2kg"));
    }

    @Test
    public void whenARecordIsDeletedTheScreenClosesTwoSecondsLaterWithoutHoldingTheMainThread() {
        Activity edit = openRecord();
        driver.click(edit.findViewById(R.id.btn_delete_record));
        driver.clickInLatestDialog(R.id.tv_ok);
        // the answer's toast is up and the screen still open while the clock runs on
        assertTrue(driver.await(() -> "删除成功".equals(AppDriver.lastToast()), 4000));
        assertFalse(edit.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void whenTheRecordIsReopenedItsDeleteDialogIsNew() {
        Activity edit = openRecord();
        driver.click(edit.findViewById(R.id.btn_delete_record));
        driver.clickInLatestDialog(R.id.tv_cancle);
        driver.close(edit);
        Activity heights = driver.foreground();
        driver.tapText(heights.getWindow().getDecorView(), "101.5cm");
        Activity again = driver.follow();
        driver.click(again.findViewById(R.id.btn_delete_record));
        // the dialog's view is made for this screen, not kept from the closed one
        assertSame(again, ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).getContext());
        driver.clickInLatestDialog(R.id.tv_cancle);
    }

    /** A height of 101.5 cm in the seed, opened from the Me tab's growth diary. */
    private Activity openRecord() {
        BackendServer.get().reset();
        State.Growth day = new State.Growth();
        day.id = BackendServer.get().state().newId();
        day.date = "2024-03-05";
        day.height = 101.5;
        BackendServer.get().state().children.get(301).growth.add(day);
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> main.findViewById(R.id.ll_child_info) != null && main.findViewById(R.id.ll_child_info).isShown(), 4000);
        driver.click(main.findViewById(R.id.ll_child_info));
        Activity diary = driver.follow();
        driver.await(() -> diary.findViewById(R.id.tv_height) != null && diary.findViewById(R.id.tv_height).isShown(), 4000);
        driver.click(diary.findViewById(R.id.tv_height));
        Activity heights = driver.follow();
        driver.await(() -> AppDriver.visibleText(heights).contains("101.5cm"), 4000);
        driver.tapText(heights.getWindow().getDecorView(), "101.5cm");
        return driver.follow();
    }
}
