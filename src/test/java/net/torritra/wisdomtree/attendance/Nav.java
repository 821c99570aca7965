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
        Activity main = driver.loginAsDemoParent();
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
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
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
}
