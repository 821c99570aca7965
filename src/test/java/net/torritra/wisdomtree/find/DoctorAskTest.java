package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.widget.EditText;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ask a doctor: the form's rules; the stand-in has no doctors, so the question is refused and the form stays. */
@RunWith(AppRunner.class)
public class DoctorAskTest {

    private static void submit(AppDriver driver, Activity ask, String expectedToast) {
        driver.click(ask.findViewById(R.id.btn_right));
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askFormChecksAgeAndLengthAndStaysWhenRefused() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.visibleText(main).contains("在线问诊"), 3000);
        driver.tapText(main.getWindow().getDecorView(), "在线问诊");
        Activity inquiry = driver.follow();
        driver.await(() -> AppDriver.visibleText(inquiry).contains("还没有提过问题"), 3000);
        driver.tapText(inquiry.getWindow().getDecorView(), "我要提问");
        Activity ask = driver.follow();

        driver.click(ask.findViewById(R.id.rb_men));
        submit(driver, ask, "年龄信息尚未填写");
        ((EditText) ask.findViewById(R.id.et_age)).setText("3");
        ((EditText) ask.findViewById(R.id.publish_content)).setText("发烧");
        submit(driver, ask, "问题内容过短");

        ((EditText) ask.findViewById(R.id.publish_content)).setText("宝宝发烧三十八度怎么办");
        driver.click(ask.findViewById(R.id.btn_right));
        driver.await(() -> BackendServer.get().state().log.toString().contains("school/ask_question"), 3000);
        assertTrue(BackendServer.get().state().log.toString().contains("宝宝发烧三十八度怎么办"));
        assertFalse("a refused question keeps the form open", ask.isFinishing());
    }
}
