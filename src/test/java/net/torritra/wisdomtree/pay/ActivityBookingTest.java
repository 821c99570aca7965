package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.parent.session.ChildActivityServiceFragment;
import net.torritra.wisdomtree.parent.session.MyOrderAct;
import net.torritra.wisdomtree.parent.session.OrderPayAct;
import net.torritra.wisdomtree.parent.session.OrderPerfectedAct;
import net.torritra.wisdomtree.parent.session.PreferentialAroundActivity;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class ActivityBookingTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void anActivityBookedFromItsPageStaysUnpaidUntilTheOrderIsPaid() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        Activity service = PayNav.childService(driver);
        assertTrue(AppDriver.shownFragment(service) instanceof ChildActivityServiceFragment);

        driver.click(service.findViewById(R.id.preferential_around));
        Activity offers = driver.follow();
        assertTrue(offers instanceof PreferentialAroundActivity);
        driver.await(() -> AppDriver.visibleText(PayNav.layout(offers)).contains("亲子采摘节"), 3000);
        assertTrue(AppDriver.visibleText(offers).contains("- 门市价: ¥99.0"));
        driver.tapText(offers.getWindow().getDecorView(), "亲子采摘节");
        Activity page = driver.follow();
        assertTrue(page instanceof WebViewDetailAct);

        // 活动页脚本：立即报名
        PayNav.bridge(page).registerName("{\"activityId\":801,\"activityTitle\":\"亲子采摘节\",\"activityDesc\":\"城郊农场\","
                + "\"specialPrice\":\"99.00\",\"activityPhoto\":\"\"}");
        driver.settle();
        Activity perfect = driver.follow();
        assertTrue(perfect instanceof OrderPerfectedAct);
        // 一次最多 10 件
        for (int i = 1; i < 10; i++) {
            driver.click(perfect.findViewById(R.id.btn_num_up));
        }
        assertEquals("亲，一次最多选10件哦", AppDriver.lastToast());
        assertFalse(perfect.findViewById(R.id.btn_num_up).isEnabled());
        for (int i = 10; i > 2; i--) {
            driver.click(perfect.findViewById(R.id.btn_num_down));
        }
        assertTrue(st.orders.isEmpty());
        driver.click(perfect.findViewById(R.id.btn_evaluate));
        driver.await(driver::startedNext, 3000);
        Activity pay = driver.follow();
        assertTrue(pay instanceof OrderPayAct);
        List<String> shown = AppDriver.visibleText(pay);
        assertTrue(shown.toString(), shown.contains("亲子采摘节") && shown.contains("x2") && shown.contains("总价:  ¥198.00"));
        State.Order order = st.orders.values().iterator().next();
        assertEquals("activity", order.product);
        assertEquals(2, order.quantity);
        assertEquals(198.0, order.price, 0.001);

        driver.click(pay.findViewById(R.id.btn_pay));
        driver.follow();
        driver.settle();
        assertEquals("未安装微信或微信版本过低", AppDriver.lastToast());
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());

        Activity unpaid = PayNav.myOrders(driver, service);
        assertTrue(unpaid instanceof MyOrderAct);
        driver.await(() -> AppDriver.visibleText(PayNav.layout(unpaid)).contains("去支付"), 3000);
        assertTrue(AppDriver.visibleText(unpaid).contains("亲子采摘节"));
        driver.close(unpaid);

        st.markPaid(order.id);
        Activity orders = PayNav.myOrders(driver, service);
        driver.click(orders.findViewById(R.id.tv_tab1));
        driver.await(() -> PayNav.startingWith(orders, "验证码:  ") != null, 3000);
        assertTrue(PayNav.startingWith(orders, "验证码:  ").matches("验证码:  \\d{8}"));
        assertTrue(PayNav.startingWith(orders, "有效期至:  ") != null);
    }
}
