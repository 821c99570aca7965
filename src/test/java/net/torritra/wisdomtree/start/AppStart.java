package net.torritra.wisdomtree.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (run by ./start, not by the test suite): the app from its manifest, its launcher, then
 * each screen it opens until one waits for the user; prints that screen's text and saves a
 * screenshot under target/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity screen = driver.launch();
        for (int i = 0; i < 10; i++) {
            driver.await(() -> false, 2500);
            Activity next = driver.follow();
            if (next == screen) {
                break;
            }
            screen = next;
        }
        System.out.println("== first screen: " + screen.getClass().getName());
        for (String line : AppDriver.visibleText(screen)) {
            System.out.println(line);
        }
        File png = new File("target/start-screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
