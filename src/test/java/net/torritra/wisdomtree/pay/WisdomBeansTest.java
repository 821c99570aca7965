package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.parent.me.CardBuyFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WisdomBeansTest {

    @Test
    public void topUpOfBeansEndsUnpaidUntilTheOrderIsPaid() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "智慧豆") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "智慧豆");
        Activity dou = driver.follow();
        assertTrue(AppDriver.shownFragment(dou) instanceof GetWisdomDouFrg);
        driver.await(() -> AppDriver.viewWithText(dou.getWindow().getDecorView(), "100") != null, 3000);
        assertEquals(1, ((android.widget.TextView) AppDriver.viewWithText(dou.getWindow().getDecorView(), "100 智慧豆")).getLineCount());

        driver.click(dou.findViewById(R.id.bt_pay));
        Activity cashier = driver.follow();
        assertTrue(AppDriver.shownFragment(cashier) instanceof CardBuyFrg);
        driver.await(() -> AppDriver.viewWithText(cashier.getWindow().getDecorView(), "微信支付") != null, 3000);
        List<String> shown = AppDriver.visibleText(cashier);
        assertTrue(shown.toString(), shown.contains("购买100颗智慧豆") && shown.contains("￥100"));

        driver.tapText(cashier.getWindow().getDecorView(), "微信支付");
        driver.follow();
        driver.settle();
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        State.Order order = st.orders.values().iterator().next();
        assertEquals("beans", order.product);
        assertFalse(order.paid);
        assertEquals(0, st.users.get(202).beans);

        driver.close(cashier);
        driver.backTo(dou);
        driver.click(dou.findViewById(R.id.btn_right_btn));
        Activity unpaid = driver.follow();
        driver.await(() -> AppDriver.visibleText(unpaid).contains("暂无缴费记录"), 3000);
        assertTrue(AppDriver.visibleText(unpaid).toString(), AppDriver.visibleText(unpaid).contains("暂无缴费记录"));
        driver.close(unpaid);

        st.markPaid(order.id);
        assertEquals(100, st.users.get(202).beans);
        driver.backTo(dou);
        driver.click(dou.findViewById(R.id.btn_right_btn));
        Activity record = driver.follow();
        driver.await(() -> AppDriver.visibleText(record).contains("购买100颗智慧豆"), 3000);
        assertTrue(AppDriver.visibleText(record).toString(), AppDriver.visibleText(record).containsAll(List.of("购买100颗智慧豆", "100智慧豆", "¥100.00")));
    }
}
