package net.torritra.wisdomtree.find;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SecretaryTest {

    @Test
    public void parentReadsSecretaryMessagesFromMessageTab() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> AppDriver.visibleText(main).contains("小秘书"), 3000);
        driver.tapText(main.getWindow().getDecorView(), "小秘书");
        Activity sectary = driver.follow();
        driver.await(() -> AppDriver.visibleText(sectary).toString().contains("欢迎使用家长端"), 3000);
        assertTrue(AppDriver.visibleText(sectary).toString().contains("欢迎使用家长端"));
    }
}
