package net.torritra.wisdomtree.settings;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

/** Navigation shared by the settings and host tests. */
public final class Nav {

    private Nav() {
    }

    /** Logs in, opens the "me" tab and taps the row with the given text; returns the screen it opens. */
    public static Activity meRow(AppDriver driver, String row) {
        Activity main = main(driver);
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> find(main.getWindow().getDecorView(), row) != null, 4000);
        return tap(driver, main, row);
    }

    /** The main screen: the demo parent's login on the first call, the main screen again once logged in. */
    public static Activity main(AppDriver driver) {
        if (net.torritra.wisdomtree.core.App.getUserInfo() == null) {
            return driver.loginAsDemoParent();
        }
        return driver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                net.torritra.wisdomtree.parent.common.MainActivity.class));
    }

    /** Whether some visible text of the screen contains the words. */
    public static boolean shows(Activity act, String words) {
        for (String t : AppDriver.visibleText(act)) {
            if (t.contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the first clickable view holding the text and follows the page it opens. */
    public static Activity tap(AppDriver driver, Activity act, String text) {
        return tap(driver, act, text, true);
    }

    /** Taps the view holding the text; follows the page it opens only when asked. */
    public static Activity tap(AppDriver driver, Activity act, String text, boolean follow) {
        View v = find(act.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' in " + AppDriver.visibleText(act));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        driver.click(v);
        return follow ? driver.follow() : act;
    }

    /** Whether the dialog shown under the tag holds the text. */
    public static boolean dialogShows(Activity act, String tag, String text) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag);
        return d != null && find(d.getDialog().getWindow().getDecorView(), text) != null;
    }

    /** Presses a button of the dialog shown under the tag. */
    public static void dialog(AppDriver driver, Activity act, String tag, int button) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag);
        if (d == null) {
            throw new AssertionError("no dialog " + tag);
        }
        driver.click(d.getDialog().findViewById(button));
    }

    /**
     * The page the app started last (the fragment, when it is hosted in FragmentSingleAct), started as
     * Android would and closed again; "nothing" when no page was started.
     */
    public static String opened(AppDriver driver) {
        android.content.Intent last = null;
        android.content.Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        if (last == null || last.getComponent() == null) {
            return "nothing";
        }
        Activity page = driver.start(last);
        String name = page.getClass().getSimpleName();
        if (page instanceof net.torritra.wisdomtree.core.act.FragmentSingleAct) {
            name = ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.root_layout).getClass().getSimpleName();
        }
        if (!(page instanceof net.torritra.wisdomtree.parent.common.MainActivity)) {
            driver.close(page);
        }
        driver.settle();
        return name;
    }

    /** The address the page's web view (X5 stand-in over the system WebView) loaded last. */
    public static String url(Activity act) {
        return String.valueOf(((com.tencent.smtt.sdk.WebView) act.findViewById(R.id.web_view_detail)).getUrl());
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
