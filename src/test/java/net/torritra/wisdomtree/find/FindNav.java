package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.start.AppDriver;

/** Shared navigation of the find/notice tests: finds a shown text and clicks what holds it. */
final class FindNav {

    private FindNav() {
    }

    static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text's nearest clickable holder (or its list row); returns the screen shown next. */
    static Activity clickText(AppDriver driver, Activity screen, String text) {
        View v = findText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("'" + text + "' not shown in " + AppDriver.visibleText(screen));
        }
        View child = v;
        while (v != null && !v.isClickable()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                driver.settle();
                return driver.follow();
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("'" + text + "' is not clickable");
        }
        driver.click(v);
        return driver.follow();
    }
}
