package net.torritra.wisdomtree.attendance;

import android.app.Activity;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.attendance.AttendanceDetailActivity;
import net.torritra.wisdomtree.parent.circle.classcircle.ChildPunchCardSettingFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.ChildPunchHistoryFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The attendance page's day detail (card swipes day by day), the card log history and the pick-up persons. */
@RunWith(AppRunner.class)
public class AttendanceDetailTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        BackendServer.get().reset();
        Nav.giveCard();
    }

    @Test
    public void parentStepsThroughTheDaysSwipesAndTheCardLog() {
        Activity att = Nav.openTile(driver, 11);
        driver.await(() -> Nav.shown(att).contains("36.4℃"), 3000);
        driver.tapText(att.getWindow().getDecorView(), "查看打卡记录");
        Activity detail = driver.follow();
        assertTrue(detail instanceof AttendanceDetailActivity);
        String today = LocalDate.now().toString();
        driver.await(() -> Nav.shown(detail).contains("打卡时间: " + today + " 08:05"), 3000);
        assertTrue(Nav.shown(detail).toString(), Nav.shown(detail).contains("打卡卡号: 0A0B0C0D"));

        driver.click(detail.findViewById(R.id.img_last_day));
        String before = LocalDate.now().minusDays(1).toString();
        driver.await(() -> Nav.shown(detail).contains("打卡时间: " + before + " 17:03"), 3000);
        assertTrue(Nav.shown(detail).toString(), Nav.shown(detail).contains("打卡时间: " + before + " 08:12"));
        driver.click(detail.findViewById(R.id.img_last_day));
        driver.await(() -> detail.findViewById(R.id.tv_no_content).isShown(), 3000);
        assertTrue(detail.findViewById(R.id.tv_no_content).isShown());

        // the absence page lists the last swipes; "more" opens the day's card log
        Activity absence = Nav.openTile(driver, 15);
        driver.await(() -> Nav.shown(absence).contains("08:05"), 3000);
        driver.click(absence.findViewById(R.id.more_card_log_tv));
        Activity history = driver.follow();
        assertTrue(AppDriver.shownFragment(history) instanceof ChildPunchHistoryFrg);
        driver.await(() -> Nav.shown(history).contains("入园"), 3000);
        assertTrue(Nav.shown(history).toString(), Nav.shown(history).contains("08:05"));
    }

    @Test
    public void parentNamesAndRemovesAPickUpPerson() {
        Activity att = Nav.openTile(driver, 11);
        driver.await(() -> att.findViewById(R.id.tv_pick_up_setting).isShown(), 3000);
        driver.click(att.findViewById(R.id.tv_pick_up_setting));
        Activity page = driver.follow();
        assertTrue(AppDriver.shownFragment(page) instanceof ChildPunchCardSettingFrg);
        driver.await(() -> Nav.shown(page).contains("[ 亲属 ]"), 3000);
        ListView rows = page.findViewById(R.id.lv_punchcard_info);
        assertEquals(4, rows.getCount());

        // the 4th person lies below the screen: the page scrolls to it
        driver.click(rows.getChildAt(3).findViewById(R.id.tv_relation));
        ListView relations = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_relation);
        driver.click(relations.getChildAt(3 - relations.getFirstVisiblePosition()));
        driver.click(rows.getChildAt(3).findViewById(R.id.btn_save_relation));
        State st = BackendServer.get().state();
        assertEquals(1, st.pickers.size());
        assertEquals("奶奶", st.pickers.get(0).call);
        assertEquals(301, st.pickers.get(0).childId);
        assertEquals("保存成功", AppDriver.lastToast());
        assertTrue(Nav.shown(page).contains("[ 奶奶 ]"));

        driver.click(rows.getChildAt(3).findViewById(R.id.btn_detele_relation));
        Nav.clickInDialog(driver, page, R.id.dialog_yes_or_no_ok);
        assertTrue(st.pickers.isEmpty());
        assertEquals("[ 亲属 ]", ((android.widget.TextView) rows.getChildAt(3).findViewById(R.id.tv_relation)).getText().toString());
    }
}
