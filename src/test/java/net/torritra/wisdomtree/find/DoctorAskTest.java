package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.widget.EditText;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.ProblemInfoAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ask a doctor: the form's rules, then the question is listed (no doctor has answered yet) and opens. */
@RunWith(AppRunner.class)
public class DoctorAskTest {

    private static void submit(AppDriver driver, Activity ask, String expectedToast) {
        driver.click(ask.findViewById(R.id.btn_right));
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askFormChecksAgeAndLengthThenTheQuestionIsListedAndOpens() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.visibleText(main).contains("在线问诊"), 3000);
        driver.tapText(main.getWindow().getDecorView(), "在线问诊");
        Activity inquiry = driver.follow();
        driver.await(() -> AppDriver.visibleText(inquiry).contains("还没有提过问题"), 3000);
        driver.tapText(inquiry.getWindow().getDecorView(), "我要提问");
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(inquiry).getNextStartedActivityForResult();
        Activity ask = driver.follow();

        driver.click(ask.findViewById(R.id.rb_men));
        submit(driver, ask, "年龄信息尚未填写");
        AppDriver.type(ask.findViewById(R.id.et_age), "3");
        AppDriver.type(ask.findViewById(R.id.publish_content), "发烧");
        submit(driver, ask, "问题内容过短");

        AppDriver.type(ask.findViewById(R.id.publish_content), "宝宝发烧三十八度怎么办");
        driver.click(ask.findViewById(R.id.btn_right));
        driver.await(ask::isFinishing, 3000);
        assertTrue("a question taken closes the form", ask.isFinishing());
        Shadows.shadowOf(inquiry).receiveResult(asked.intent, Shadows.shadowOf(ask).getResultCode(), null);
        driver.await(() -> AppDriver.visibleText(inquiry).contains("宝宝发烧三十八度怎么办"), 3000);
        assertTrue(AppDriver.visibleText(inquiry).toString(), AppDriver.visibleText(inquiry).containsAll(List.of("宝宝发烧三十八度怎么办", "等待医生回复")));

        driver.tapText(inquiry.getWindow().getDecorView(), "宝宝发烧三十八度怎么办");
        Activity problem = driver.follow();
        assertTrue(problem instanceof ProblemInfoAct);
        driver.await(() -> AppDriver.visibleText(problem).contains("宝宝发烧三十八度怎么办"), 3000);
        assertTrue(AppDriver.visibleText(problem).toString(), AppDriver.visibleText(problem).contains("宝宝发烧三十八度怎么办"));
    }
}
