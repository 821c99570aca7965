package net.torritra.wisdomtree.pay;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

/** The ways to the paying screens from the main screen, shared by this package's tests. */
final class PayNav {

    private PayNav() {
    }

    /** Me tab, then the row showing the text (waiting for the tab's list); returns the screen it opens. */
    static Activity meRow(AppDriver driver, String row) {
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), row) != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), row);
        return driver.follow();
    }

    /** Me > the VIP row (this build's WoStore channel names it 沃悦享会员), its data loaded. */
    static Activity vipPage(AppDriver driver) {
        Activity vip = meRow(driver, "沃悦享会员");
        driver.await(() -> AppDriver.visibleText(vip).contains("会员成长礼包"), 3000);
        return vip;
    }

    /** The class circle's function tile of the type (CircleFunctionJumper), tapped; returns the screen it opens. */
    static Activity tile(AppDriver driver, Activity main, int type) {
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.hlist_view);
        driver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 8000);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        try {
            java.lang.reflect.Field f = list.getAdapter().getClass().getDeclaredField("functionItems");
            f.setAccessible(true);
            java.util.List<?> items = (java.util.List<?>) f.get(list.getAdapter());
            for (int i = 0; i < items.size(); i++) {
                if (((net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult.CircleFunctionItem) items.get(i)).type == type) {
                    driver.click(list.findViewHolderForAdapterPosition(i).itemView);
                    driver.await(driver::startedNext, 3000);
                    return driver.follow();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no tile " + type);
    }
}
