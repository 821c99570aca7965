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
        return tile(driver, main, type, true);
    }

    /** The tile tapped; follows the screen it opens only when one is expected. */
    static Activity tile(AppDriver driver, Activity main, int type, boolean open) {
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
                    driver.await(driver::startedNext, open ? 3000 : 500);
                    return open ? driver.follow() : main;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no tile " + type);
    }

    /** The object a page in the app's web view reaches as window.android (its script calls it). */
    static net.torritra.wisdomtree.core.callback.WebJsBridge bridge(Activity page) {
        android.view.ViewGroup x5 = page.findViewById(R.id.web_view_detail);
        return (net.torritra.wisdomtree.core.callback.WebJsBridge) org.robolectric.Shadows
                .shadowOf((android.webkit.WebView) x5.getChildAt(0)).getJavascriptInterface("android");
    }

    /** Message tab > the parent-child service entry (menu type 7); returns the service screen, its list loaded. */
    static Activity childService(AppDriver driver) {
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> AppDriver.visibleText(main).contains("亲子服务"), 3000);
        driver.tapText(main.getWindow().getDecorView(), "亲子服务");
        Activity service = driver.follow();
        driver.await(() -> AppDriver.visibleText(layout(service)).contains("亲子采摘节"), 3000);
        return service;
    }

    /** A layout pass at a tall size, as a device's next frame would do (fills list views). */
    static Activity layout(Activity a) {
        android.view.View top = a.getWindow().getDecorView();
        top.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 6000);
        return a;
    }

    /** The first visible text of the screen (laid out) that starts with the words, or null. */
    static String startingWith(Activity a, String words) {
        for (String t : AppDriver.visibleText(layout(a))) {
            if (t.startsWith(words)) {
                return t;
            }
        }
        return null;
    }

    /** The service screen's offers, the activity's page, signed up for n; returns the order-paying screen. */
    static Activity bookActivity(AppDriver driver, Activity service, int n) {
        driver.click(service.findViewById(R.id.preferential_around));
        Activity offers = driver.follow();
        driver.await(() -> AppDriver.visibleText(layout(offers)).contains("亲子采摘节"), 3000);
        driver.tapText(offers.getWindow().getDecorView(), "亲子采摘节");
        Activity page = driver.follow();
        bridge(page).registerName("{\"activityId\":801,\"activityTitle\":\"亲子采摘节\",\"activityDesc\":\"城郊农场\","
                + "\"specialPrice\":\"99.00\",\"activityPhoto\":\"\"}");
        driver.settle();
        Activity perfect = driver.follow();
        for (int i = 1; i < n; i++) {
            driver.click(perfect.findViewById(R.id.btn_num_up));
        }
        driver.click(perfect.findViewById(R.id.btn_evaluate));
        driver.await(driver::startedNext, 3000);
        return driver.follow();
    }

    /** The service screen's "my orders" button; returns the orders screen. */
    static Activity myOrders(AppDriver driver, Activity service) {
        driver.click(service.findViewById(R.id.my_order));
        return driver.follow();
    }
}
