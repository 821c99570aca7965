package net.torritra.wisdomtree.circle;

import android.app.Activity;
import net.torritra.wisdomtree.start.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
public class ExploreTest {
    @Test
    public void explore() {
        AppDriver d = new AppDriver();
        Activity main = d.loginAsDemoParent();
        d.await(() -> false, 2000);
        System.out.println("TAB0: " + AppDriver.visibleText(main));
        System.out.println("LOG: " + backend.BackendServer.get().log);
    }
}
