package net.torritra.wisdomtree.diary;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.GrowthDiaryFrg;
import net.torritra.wisdomtree.start.AppDriver;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/** Shared navigation of the diary tests. */
final class Nav {

    private Nav() {
    }

    /** Logs in on the seed, Me tab > the child's row: the growth diary. */
    static Activity openDiary(AppDriver driver) {
        return openDiary(driver, () -> { });
    }

    /** The same, with the backend's state set up by the given step after its reset. */
    static Activity openDiary(AppDriver driver, Runnable setUp) {
        BackendServer.get().reset();
        setUp.run();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> main.findViewById(R.id.ll_child_info) != null && main.findViewById(R.id.ll_child_info).isShown(), 4000);
        driver.click(main.findViewById(R.id.ll_child_info));
        Activity diary = driver.follow();
        assertTrue(AppDriver.shownFragment(diary) instanceof GrowthDiaryFrg);
        return diary;
    }

    /** Lays the screen out (lists make their rows) and returns its visible text. */
    static java.util.List<String> shown(Activity screen) {
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return AppDriver.visibleText(screen);
    }
}
