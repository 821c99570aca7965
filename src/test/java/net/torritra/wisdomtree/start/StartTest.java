package net.torritra.wisdomtree.start;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class StartTest {

    private static final int[] TAB_BUTTONS = {R.id.rb_main_tab_class_circle, R.id.rb_main_tab_circle,
            R.id.rb_main_tab_find, R.id.rb_main_tab_message, R.id.rb_main_tab_me};

    @Test
    public void newUserPassesGuideAndLogsInToTheFiveTabs() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        assertTrue("reached " + main, main instanceof MainActivity);
        MainActivity.MainTab[] tabs = MainActivity.MainTab.values();
        for (int i = 0; i < tabs.length; i++) {
            driver.click(main.findViewById(TAB_BUTTONS[i]));
            driver.await(() -> false, 1500);
            Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tabs[i].name());
            assertNotNull("tab " + tabs[i], f);
            assertTrue("tab " + tabs[i] + " shown", f.isVisible());
            List<String> text = AppDriver.visibleText(main);
            System.out.println("tab " + tabs[i] + ": " + text);
        }
    }
}
