package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.view.ViewGroup;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.callback.WebJsBridge;
import net.torritra.wisdomtree.start.AppDriver;

import org.robolectric.Shadows;

/** Navigation shared by the find-area tests. */
final class Nav {

    private Nav() {
    }

    /** The demo parent's main screen (logged in on the class's first call) with the find tab open and its menu loaded. */
    static Activity findTab(AppDriver driver) {
        Activity main = net.torritra.wisdomtree.settings.Nav.main(driver);
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.visibleText(main).contains("成长测评"), 3000);
        return main;
    }

    /** Taps the text on the screen and follows the page it opens. */
    static Activity tap(AppDriver driver, Activity screen, String text) {
        driver.tapText(screen.getWindow().getDecorView(), text);
        return driver.follow();
    }

    /** A finger's swipe up the middle of the screen, through its window: the page scrolls its header away. */
    static void swipeUp(AppDriver driver, Activity screen) {
        android.view.View root = screen.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] ys = {0.8f, 0.7f, 0.1f, 0.1f};
        for (int i = 0; i < actions.length; i++) {
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(down, down + 20 * i, actions[i],
                    root.getWidth() / 2f, root.getHeight() * ys[i], 0);
            ev.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }
        driver.settle();
    }

    /** Waits until some visible text of the screen contains the words; whether it did. */
    static boolean shows(AppDriver driver, Activity screen, String words) {
        return driver.await(() -> AppDriver.visibleText(screen).toString().contains(words), 3000);
    }

    /** The object a web page's script reaches as window.android. */
    static WebJsBridge bridge(Activity page) {
        ViewGroup x5 = page.findViewById(R.id.web_view_detail);
        return (WebJsBridge) Shadows.shadowOf((android.webkit.WebView) x5.getChildAt(0)).getJavascriptInterface("android");
    }

    /** The address the page's web view loaded last. */
    static String url(Activity page) {
        return String.valueOf(((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_view_detail)).getUrl());
    }
}
