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
        BackendServer.get().reset();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> main.findViewById(R.id.ll_child_info) != null && main.findViewById(R.id.ll_child_info).isShown(), 4000);
        driver.click(main.findViewById(R.id.ll_child_info));
        Activity diary = driver.follow();
        assertTrue(AppDriver.shownFragment(diary) instanceof GrowthDiaryFrg);
        return diary;
    }
}
