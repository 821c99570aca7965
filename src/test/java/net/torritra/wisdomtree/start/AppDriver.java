package net.torritra.wisdomtree.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as Android would: launches activities the app starts and waits for its work. */
public final class AppDriver {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Launches the manifest's launcher activity. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets background work finish, for a short while. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            tick();
        }
    }

    /** Demo parent of the backend stand-in's seed. */
    public static final String DEMO_PHONE = "13800000001";
    public static final String DEMO_PASSWORD = "123456";

    /**
     * A new user's way in, as the app joins it: splash, the guide pages (the last one tapped),
     * the login screen with the phone and password; returns the screen the app then shows.
     */
    public Activity loginAs(String phone, String password) {
        Activity screen = launch();
        await(() -> startedNext(), 6000);
        screen = follow();
        if (screen instanceof net.torritra.wisdomtree.parent.login.GuidePageAct) {
            android.support.v4.view.ViewPager pager = screen.findViewById(com.torritra.wisdomtree.R.id.mfv_guide);
            int last = pager.getAdapter().getCount() - 1;
            pager.setCurrentItem(last, false);
            settle();
            View page = pager.findViewWithTag(last);
            click(page.findViewById(com.torritra.wisdomtree.R.id.ad_layout));
            screen = follow();
        }
        ((TextView) screen.findViewById(com.torritra.wisdomtree.R.id.et_v7_mobile)).setText(phone);
        ((TextView) screen.findViewById(com.torritra.wisdomtree.R.id.et_v7_pwd)).setText(password);
        click(screen.findViewById(com.torritra.wisdomtree.R.id.btn_v7_login));
        await(() -> startedNext(), 8000);
        return follow();
    }

    /** A new user's way to the login screen: splash, the guide pages (the last one tapped); returns it. */
    public Activity openLoginScreen() {
        Activity screen = launch();
        await(() -> startedNext(), 6000);
        screen = follow();
        if (screen instanceof net.torritra.wisdomtree.parent.login.GuidePageAct) {
            android.support.v4.view.ViewPager pager = screen.findViewById(com.torritra.wisdomtree.R.id.mfv_guide);
            int last = pager.getAdapter().getCount() - 1;
            pager.setCurrentItem(last, false);
            settle();
            click(pager.findViewWithTag(last).findViewById(com.torritra.wisdomtree.R.id.ad_layout));
            screen = follow();
        }
        return screen;
    }

    /** Types the text into the screen's field (see {@link #type(TextView, String)}). */
    public static void type(Activity screen, int id, String text) {
        type((TextView) screen.findViewById(id), text);
    }

    /** Taps the field, as a user does before typing, then types the text into it. */
    public static void type(TextView field, String text) {
        touch(field);
        field.setText(text);
    }

    /** Clicks the screen's view and follows to the screen the app shows then (after up to ms). */
    public Activity clickAndFollow(Activity screen, int id, long ms) {
        click(screen.findViewById(id));
        await(this::startedNext, ms);
        return follow();
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view of the dialog shown last (a DialogFragment's dialog lives in its own window). */
    public void clickInLatestDialog(int id) {
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Logs the seed's demo parent in; returns the main screen. */
    public Activity loginAsDemoParent() {
        return loginAs(DEMO_PHONE, DEMO_PASSWORD);
    }

    /** The user comes back to this started activity (the one above it has finished): it pauses and resumes. */
    public void backTo(Activity a) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == a) {
                c.pause().resume();
                settle();
            }
        }
    }

    /** The user leaves for the home screen: every live activity pauses and stops (the app is in the background). */
    public void home() {
        for (ActivityController<? extends Activity> c : started) {
            // finished screens the driver never took down still count as started ones
            android.arch.lifecycle.Lifecycle.State state = c.get() instanceof android.arch.lifecycle.LifecycleOwner
                    ? ((android.arch.lifecycle.LifecycleOwner) c.get()).getLifecycle().getCurrentState() : null;
            if (state == null ? !c.get().isFinishing() && !c.get().isDestroyed()
                    : state.isAtLeast(android.arch.lifecycle.Lifecycle.State.STARTED)) {
                if (state == null || state == android.arch.lifecycle.Lifecycle.State.RESUMED) {
                    c.pause();
                }
                c.stop();
            }
        }
        settle();
    }

    /** The user comes back to this activity after home(): it restarts and resumes. */
    public void returnTo(Activity a) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == a) {
                c.restart().resume();
                settle();
            }
        }
    }

    /** Whether the app has started an activity that the driver hasn't launched yet. */
    public boolean startedNext() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Taps the view as a finger does (see {@link #touch}) and lets the app's work run. */
    public void click(View v) {
        touch(v);
        settle();
    }

    /**
     * A finger's tap: the view is scrolled into sight as a user scrolls to it, then a touch down and up
     * goes through its window (the activity's, a dialog's or a popup's) at the centre of its visible part.
     * Refused when the view isn't shown, has no width or height, or lies off screen.
     */
    public static void touch(View v) {
        press(v, 0, 0.5f);
    }

    /** A finger held on the view past the long-press time, then lifted (see {@link #touch}). */
    public void longPress(View v) {
        press(v, android.view.ViewConfiguration.getLongPressTimeout() * 2, 0.5f);
        settle();
    }

    /** A finger's tap on the view at this share of its width from its left edge (a place on a seek bar). */
    public void tapAt(View v, float shareOfWidth) {
        press(v, 0, shareOfWidth);
        settle();
    }

    /** A finger drags down from the top of the view by 300 px and lets go. */
    public void pullDown(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        v.getGlobalVisibleRect(r);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t + i * 20, action, r.centerX(), r.top + 10 + 30 * Math.min(i, 10), 0);
            ev.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            v.getRootView().dispatchTouchEvent(ev);
            ev.recycle();
        }
        settle();
    }

    private static void press(View v, long holdMillis, float shareOfWidth) {
        if (v == null) {
            throw new AssertionError("no view to tap");
        }
        layOut(v);
        if (!v.isShown()) {
            throw new AssertionError("can't tap " + name(v) + ": not shown");
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("can't tap " + name(v) + ": " + v.getWidth() + "x" + v.getHeight() + " px");
        }
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        View root = v.getRootView();
        android.graphics.Rect seen = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, root.getWidth(), root.getHeight()) || seen.isEmpty()) {
            throw new AssertionError("can't tap " + name(v) + ": off screen");
        }
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    action, seen.left + seen.width() * shareOfWidth, seen.exactCenterY(), 0);
            ev.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(ev);
            ev.recycle();
            if (holdMillis > 0) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
            }
        }
    }

    /** The window lays itself out at its own size, as its next frame does, whatever size a test laid it out at. */
    private static void layOut(View v) {
        View root = v.getRootView();
        root.requestLayout();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        // and draws, which brings scrolls under way (a pager turning to a tab's page) to where they end
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static String name(View v) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        try {
            return v.getResources().getResourceEntryName(v.getId()) + text;
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName() + text;
        }
    }

    /** Lets 25 ms pass on the main looper's clock (delayed messages run) and for background threads. */
    private static void tick() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        sleep(25);
    }

    /** Idles until the condition holds or the time runs out. */
    public boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            tick();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the activity the app started last, if any; returns the foreground activity. */
    public Activity follow() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            return start(next);
        }
        return foreground();
    }

    /** Finishes the activity and takes it through onDestroy, as Android does after finish(). */
    public void close(Activity activity) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == activity && !activity.isDestroyed()) {
                activity.finish();
                c.pause().stop().destroy();
                settle();
                return;
            }
        }
    }

    public Activity foreground() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The text of every visible TextView under the activity's window, in layout order. */
    public static List<String> visibleText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The main screen: logs the demo parent in, or (when a test of the same class already did) lets the app re-login. */
    public Activity mainAsDemoParent() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what an earlier test of the class left started
        }
        Activity screen = openLoginScreen();
        if (screen.findViewById(com.torritra.wisdomtree.R.id.et_v7_mobile) == null) {
            return screen;
        }
        type(screen, com.torritra.wisdomtree.R.id.et_v7_mobile, DEMO_PHONE);
        type(screen, com.torritra.wisdomtree.R.id.et_v7_pwd, DEMO_PASSWORD);
        return clickAndFollow(screen, com.torritra.wisdomtree.R.id.btn_v7_login, 8000);
    }

    /**
     * Runs an IntentService of this class that the app started (Robolectric only records starts):
     * its onHandleIntent on this thread, then lets the app's work run. False if none was started.
     */
    public boolean runStartedService(Class<? extends android.app.IntentService> cls) {
        Intent i;
        while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(cls, i).create().handleIntent().destroy();
                settle();
                return true;
            }
        }
        return false;
    }

    /** The first visible view under root showing exactly this text, or null. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text as a user would: a touch on it reaches its clickable ancestor or its list. */
    public void tapText(View root, String text) {
        click(shownText(root, text));
    }

    /** Long-presses the view showing the text, found as {@link #tapText} finds it. */
    public void longPressText(View root, String text) {
        longPress(shownText(root, text));
    }

    private View shownText(View root, String text) {
        layOut(root);
        View v = onScreenWithText(root, text);
        if (v == null) {
            v = viewWithText(root, text);
        }
        if (v == null) {
            v = scrollToText(root, text);
        }
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        return v;
    }

    /** The first view under root showing exactly this text on the screen (not on a page swiped away), or null. */
    private static View onScreenWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root.getGlobalVisibleRect(new android.graphics.Rect()) ? root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = onScreenWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls each list under root row by row, as a user looks down a list, until a row shows the text. */
    private View scrollToText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        int rows = root instanceof android.widget.AbsListView ? ((android.widget.AbsListView) root).getCount()
                : root instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) root).getAdapter() != null
                ? ((android.support.v7.widget.RecyclerView) root).getAdapter().getItemCount() : 0;
        for (int i = 0; i < rows; i++) {
            if (root instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) root).setSelection(i);
            } else {
                ((android.support.v7.widget.RecyclerView) root).scrollToPosition(i);
            }
            tick();
            tick();
            View v = viewWithText(root, text);
            if (v != null) {
                return v;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = scrollToText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The fragment a FragmentSingleAct (or any support activity) shows. */
    public static android.support.v4.app.Fragment shownFragment(Activity a) {
        List<android.support.v4.app.Fragment> all = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) != null && all.get(i).isVisible() && !(all.get(i) instanceof android.support.v4.app.DialogFragment)) {
                return all.get(i);
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
