package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.start.AppDriver;

/** The way to the settings pages: the Me tab, its "设置" row, then a settings row. */
final class Settings {

    private Settings() {
    }

    static Activity open(AppDriver driver, Activity main) {
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.visibleText(main).contains("设置"), 3000);
        return row(driver, main, "设置");
    }

    /** Clicks the row showing the text (after the app's one-second double-click guard); returns the page it opens. */
    static Activity row(AppDriver driver, Activity screen, String text) {
        pause(driver);
        driver.clickText(screen, text);
        driver.await(driver::startedNext, 3000);
        return driver.follow();
    }

    static void pause(AppDriver driver) {
        driver.await(() -> false, 1100);
    }

    static Object top(Activity a) {
        return a instanceof FragmentSingleAct ? ((FragmentSingleAct) a).getTopFragment() : a;
    }
}
