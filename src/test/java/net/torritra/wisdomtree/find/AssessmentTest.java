package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.find.FillChildInfoFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Child development assessment: the survey list, the survey page, the child's data that starts it. */
@RunWith(AppRunner.class)
public class AssessmentTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentPicksSurveyFillsChildInfoAndTheSurveyStarts() {
        Activity list = Nav.tap(driver, Nav.findTab(driver), "成长测评");
        assertTrue(AppDriver.visibleText(list).toString(), Nav.shows(driver, list, "0-6岁儿童发育评估"));
        assertFalse(AppDriver.visibleText(list).toString(), AppDriver.visibleText(list).contains("网络连接失败"));
        assertTrue(AppDriver.visibleText(list).contains("历史评估"));

        Activity survey = Nav.tap(driver, list, "0-6岁儿童发育评估");
        String base = BackendServer.get().url();
        assertTrue(Nav.url(survey), Nav.url(survey).startsWith(base + "h5/survey_info?surveyId=1101&childId=301&userId=202"));
        // the page's script asks for the child's data
        Nav.bridge(survey).completeTestInfo("1101");
        driver.settle();
        Activity form = driver.follow();
        assertTrue(AppDriver.shownFragment(form) instanceof FillChildInfoFrg);
        assertTrue(survey.isFinishing());

        State st = BackendServer.get().state();
        driver.click(form.findViewById(R.id.begin_test_btn));
        assertEquals("输入不能为空", AppDriver.lastToast());
        assertTrue(st.surveyStarts.isEmpty());

        AppDriver.type(form, R.id.child_name_et, "李小宝");
        assertEquals("请选择生日", String.valueOf(((TextView) form.findViewById(R.id.birthday_tv)).getHint()));
        // the birthday wheel opens on the day four years back; confirmed untouched
        driver.click(form.findViewById(R.id.birthday_tv));
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        java.time.LocalDate fourYears = java.time.LocalDate.now().minusMonths(48);
        String birthday = fourYears.getYear() + "-" + fourYears.getMonthValue() + "-" + fourYears.getDayOfMonth();
        assertEquals(birthday, ((TextView) form.findViewById(R.id.birthday_tv)).getText().toString());
        // height, weight and head size: each ruler is dragged to the value under its pointer (30 cm a 0, 8dp a cm; 5 kg a 0, 16dp a kg)
        ruler(form, R.id.hight_tv, R.id.height_hsv, (105.5f - 30) * 8);
        ruler(form, R.id.weight_tv, R.id.weight_hsv, (18 - 5) * 16);
        ruler(form, R.id.head_size_tv, R.id.height_hsv, (49.5f - 30) * 8);
        assertEquals("105.5cm 18.0kg 49.5cm", ((TextView) form.findViewById(R.id.hight_tv)).getText() + " "
                + ((TextView) form.findViewById(R.id.weight_tv)).getText() + " " + ((TextView) form.findViewById(R.id.head_size_tv)).getText());
        driver.click(form.findViewById(R.id.rb_sex_woman));
        driver.click(form.findViewById(R.id.begin_test_btn));
        driver.await(() -> !st.surveyStarts.isEmpty(), 3000);
        State.SurveyStart v = st.surveyStarts.get(0);
        assertEquals("1101 李小宝 " + birthday + " 2 105.5 18.0 49.5", v.surveyUserId + " " + v.name + " " + v.birthday + " " + v.sex + " "
                + v.height + " " + v.weight + " " + v.headGirth);
        driver.await(driver::startedNext, 3000);
        Activity started = driver.follow();
        assertTrue(Nav.url(started), Nav.url(started).startsWith(base + "h5/survey_info?start=" + v.id));
        assertTrue(form.isFinishing());
    }

    @Test
    public void parentLoadsTheNextPageOfSurveysThenOpensOneOfTheFirstPage() {
        State st = BackendServer.get().state();
        for (int i = 1; i <= 10; i++) {
            State.Survey more = new State.Survey();
            more.id = 1110 + i;
            more.name = "亲子测评" + i;
            st.surveys.add(more);
        }
        try {
            Activity list = Nav.tap(driver, Nav.findTab(driver), "成长测评");
            assertTrue(Nav.shows(driver, list, "0-6岁儿童发育评估"));
            // the user scrolls down the first page and pulls up past its end for the next one
            android.widget.ListView rows = list.findViewById(R.id.list_view);
            rows.setSelection(rows.getCount() - 1);
            driver.settle();
            Nav.swipeUp(driver, list);
            driver.await(() -> rows.getAdapter().getCount() == 12, 3000);
            assertEquals(12, rows.getAdapter().getCount());

            Activity survey = Nav.tap(driver, list, "0-6岁儿童发育评估");
            assertTrue(Nav.url(survey), Nav.url(survey).contains("surveyId=1101&"));
        } finally {
            st.surveys.removeIf(v -> v.id > 1110);
        }
    }

    /** Opens the field's ruler dialog, drags the ruler by dp (the drag's end: the ruler scrolled there) and confirms. */
    private void ruler(Activity form, int field, int ruler, float dp) {
        driver.click(form.findViewById(field));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(ruler).scrollTo(Math.round(dp * form.getResources().getDisplayMetrics().density), 0);
        driver.settle();
        driver.clickInLatestDialog(R.id.sure_btn);
    }
}
