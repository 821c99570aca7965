package net.torritra.wisdomtree.attendance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;
import net.torritra.wisdomtree.start.AppDriver;

import java.lang.reflect.Field;
import java.util.List;

/** Shared navigation of the attendance tests: the class-circle tiles of the main screen. */
final class Nav {

    private Nav() {
    }

    /** Logs the demo parent in and taps the class-circle tile of the type; returns the screen it opens. */
    static Activity openTile(AppDriver driver, int type) {
        Activity main = driver.mainAsDemoParent();
        driver.await(() -> tile(main, type) != null, 8000);
        View tile = tile(main, type);
        if (tile == null) {
            RecyclerView l = main.findViewById(R.id.hlist_view);
            throw new IllegalStateException("no tile " + type + " " + l + " " + (l == null ? null
                    : l.getAdapter() + " " + l.getAdapter().getItemCount() + " " + l.getChildCount() + " " + l.isShown()));
        }
        driver.click(tile);
        return driver.follow();
    }

    private static View tile(Activity main, int type) {
        RecyclerView list = main.findViewById(R.id.hlist_view);
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        List<?> items;
        try {
            Field f = list.getAdapter().getClass().getDeclaredField("functionItems");
            f.setAccessible(true);
            items = (List<?>) f.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; items != null && i < items.size(); i++) {
            if (((CircleFunctionResult.CircleFunctionItem) items.get(i)).type == type) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                return h == null ? null : h.itemView;
            }
        }
        return null;
    }
    /** Clicks the view of the given id in the last shown dialog fragment that has it. */
    static void clickInDialog(AppDriver driver, Activity screen, int id) {
        View found = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            List<android.support.v4.app.Fragment> all = new java.util.ArrayList<>(f.getChildFragmentManager().getFragments());
            all.add(f);
            for (android.support.v4.app.Fragment d : all) {
                if (d instanceof android.support.v4.app.DialogFragment && d.isAdded() && d.getView() != null
                        && d.getView().findViewById(id) != null) {
                    found = d.getView().findViewById(id);
                }
            }
        }
        if (found == null) {
            throw new AssertionError("no dialog shows " + id);
        }
        driver.click(found);
    }

    /** The first shown view of exactly this text under root, or null. */
    static View text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = text(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a user would (its clickable holder or its list row); returns the foreground screen. */
    static Activity tap(AppDriver driver, Activity screen, String text) {
        View v = text(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("'" + text + "' not shown in " + AppDriver.visibleText(screen));
        }
        driver.click(v);
        return driver.follow();
    }
    /** Lays the screen out (lists make their rows) and returns its visible text. */
    static List<String> shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return AppDriver.visibleText(screen);
    }
    /** The seed's child 301 gets an attendance card (the attendance page shows the month only then). */
    static void giveCard() {
        backend.State.Card k = new backend.State.Card();
        k.cardNo = "0A0B0C0D";
        k.childId = 301;
        k.userId = 202;
        backend.BackendServer.get().state().cards.put(k.cardNo, k);
    }
}
