package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.parent.session.EvaluateAct;
import net.torritra.wisdomtree.parent.session.EvaluateFromUsersActivity;
import net.torritra.wisdomtree.parent.session.MyOrderAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class OrderReviewTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aUsedActivityOrderIsReviewedAndTheReviewShowsToUsers() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Order order = new State.Order();
        order.id = st.newId();
        order.orderNo = "WT" + order.id;
        order.userId = 202;
        order.product = "activity";
        order.productId = 801;
        order.title = "亲子采摘节";
        order.price = 99;
        st.orders.put(order.id, order);
        st.markPaid(order.id);
        order.used = true; // 商家已核销验证码

        Activity service = PayNav.childService(driver);
        Activity orders = PayNav.myOrders(driver, service);
        assertTrue(orders instanceof MyOrderAct);
        driver.click(orders.findViewById(R.id.tv_tab2));
        driver.await(() -> AppDriver.visibleText(PayNav.layout(orders)).contains("评价"), 3000);
        assertTrue(AppDriver.visibleText(orders).contains("亲子采摘节"));
        driver.tapText(orders.getWindow().getDecorView(), "评价");
        Activity review = driver.follow();
        assertTrue(review instanceof EvaluateAct);

        // 空评价不提交
        driver.click(review.findViewById(R.id.btn_evaluate));
        assertEquals("输入的评价不能为空哦~亲！", AppDriver.lastToast());
        assertNull(order.evaluation);

        AppDriver.type(review, R.id.et_evaluate_content, "果子很甜，孩子玩得开心");
        driver.click(review.findViewById(R.id.btn_evaluate));
        driver.await(review::isFinishing, 3000);
        assertTrue(review.isFinishing());
        assertEquals("果子很甜，孩子玩得开心", order.evaluation);
        assertEquals(5, order.stars);

        // 活动页脚本：用户评价
        driver.backTo(orders);
        driver.click(orders.findViewById(R.id.tv_tab3));
        driver.tapText(orders.getWindow().getDecorView(), "亲子采摘节");
        Activity page = driver.follow();
        assertTrue(page instanceof WebViewDetailAct);
        PayNav.bridge(page).userComment("{\"activityId\":\"801\"}");
        driver.settle();
        Activity users = driver.follow();
        assertTrue(users instanceof EvaluateFromUsersActivity);
        driver.await(() -> AppDriver.visibleText(PayNav.layout(users)).contains("果子很甜，孩子玩得开心"), 3000);
        assertTrue(AppDriver.visibleText(users).toString(), AppDriver.visibleText(users).contains(st.users.get(202).name));
    }
}
