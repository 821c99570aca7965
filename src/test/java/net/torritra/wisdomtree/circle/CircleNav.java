package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.start.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Shared navigation of the circle tests: the demo parent's main screen, views found by their text. */
final class CircleNav {

    private CircleNav() {
    }

    static Activity main(AppDriver d) {
        Activity main = d.loginAsDemoParent();
        d.await(() -> AppDriver.visibleText(main).contains("签到"), 4000);
        return main;
    }

    /** The visible TextView under root showing exactly text (or containing it), null if none. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text as a user would: its clickable parent, or its row in a list. */
    static void tap(AppDriver d, Activity a, String text) {
        tapIn(d, a.getWindow().getDecorView(), text);
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void tapIn(AppDriver d, View root, String text) {
        d.await(() -> find(root, text) != null, 15000);
        View v = find(root, text);
        assertNotNull("no '" + text + "' in " + root + ": " + texts(root)
                + " served: " + served(), v);
        d.click(v);
    }

    /** The first EditText under v (the input of a dialog built in code). */
    static android.widget.EditText edit(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The list row showing text. */
    static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static boolean awaitText(AppDriver d, Activity a, String text) {
        return d.await(() -> shows(a, text), 15000);
    }

    /** The screen the app opened last: its fragment's class for FragmentSingleAct, else the activity's. */
    static String opened(Activity a) {
        if (a instanceof FragmentSingleAct) {
            List<android.support.v4.app.Fragment> fs = ((FragmentSingleAct) a).getSupportFragmentManager().getFragments();
            return fs.isEmpty() ? a.getClass().getSimpleName() : fs.get(0).getClass().getSimpleName();
        }
        return a.getClass().getSimpleName();
    }

    /** Calls served so far whose path contains part. */
    static long calls(String part) {
        return backend.BackendServer.get().state().log.stream().filter(l -> l.contains(part)).count();
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append(", ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The paths served so far (to tell why a screen shows nothing). */
    static String served() {
        StringBuilder b = new StringBuilder();
        for (String l : backend.BackendServer.get().state().log) {
            b.append(l, 0, Math.min(l.length(), 60)).append(" | ");
        }
        return b.toString();
    }

    /** Tab 1 (circles): opens the circle of that name from the list. */
    static Activity openListedCircle(AppDriver d, Activity main, String name) {
        d.click(main.findViewById(com.torritra.wisdomtree.R.id.rb_main_tab_circle));
        awaitText(d, main, name);
        d.settle();
        // the cached list (read in the background) may land after the server's and clear it: pull down, as a user
        // would; the refresh ends (its header no longer says 正在刷新…)
        View pull = main.findViewById(com.torritra.wisdomtree.R.id.circle_pull_refresh_view);
        d.pullDown(pull);
        org.junit.Assert.assertTrue(texts(pull), d.await(() -> !texts(pull).contains("正在刷新…") && shows(main, name), 5000));
        tap(d, main, name);
        return d.follow();
    }

    /** Puts the school's function tiles first in tab 0's grid (before the login loads it). */
    static void tiles(backend.State st, int... types) {
        for (int i = types.length - 1; i >= 0; i--) {
            backend.State.Tile t = new backend.State.Tile();
            t.type = types[i];
            t.title = "功能" + types[i];
            st.tiles.add(0, t);
        }
    }

    /** Taps tab 0's tile of the type; returns the screen it opens. */
    static Activity openTile(AppDriver d, Activity main, int type) {
        tap(d, main, "功能" + type);
        d.await(d::startedNext, 10000);
        return d.follow();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void giveBack(AppDriver d, Activity parent, Activity child) {
        org.robolectric.shadows.ShadowActivity sc = Shadows.shadowOf(child);
        Shadows.shadowOf(parent).receiveResult(Shadows.shadowOf(parent).getNextStartedActivityForResult().intent,
                sc.getResultCode(), sc.getResultIntent());
        d.settle();
    }

    static void forgetStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }
}
