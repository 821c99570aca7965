package net.torritra.wisdomtree.find;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;

@RunWith(AppRunner.class)
public class ExploreFindTest {

    @Test
    public void explore() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        int n = BackendServer.get().state().log.size();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> false, 2500);
        System.out.println("FINDTAB " + AppDriver.visibleText(main));
        for (android.view.View v = main.findViewById(R.id.lv_grow); v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            System.out.println("VIEW " + v.getClass().getSimpleName() + " h=" + v.getHeight() + " y=" + v.getTop() + " vis=" + v.getVisibility() + (v instanceof android.widget.ListView ? " count=" + ((android.widget.ListView) v).getCount() + " children=" + ((android.widget.ListView) v).getChildCount() : ""));
        }
        for (String l : BackendServer.get().state().log.subList(n, BackendServer.get().state().log.size())) {
            System.out.println("CALL " + l.replaceAll("\"curr\".*?\"mobile_system\":\"15\"", "").substring(0, Math.min(300, l.length())));
        }
        n = BackendServer.get().state().log.size();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> false, 2500);
        System.out.println("MSGTAB " + AppDriver.visibleText(main));
        for (String l : BackendServer.get().state().log.subList(n, BackendServer.get().state().log.size())) {
            System.out.println("CALL " + l.replaceAll("\"curr\".*?\"mobile_system\":\"15\"", "").substring(0, Math.min(300, l.length())));
        }
    }
}
