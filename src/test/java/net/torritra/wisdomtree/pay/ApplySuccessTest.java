package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;
import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;

import net.torritra.wisdomtree.parent.session.ApplySuccessActivity;
import net.torritra.wisdomtree.parent.session.OrderPayAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class ApplySuccessTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aBookedActivityShowsAsSignedUpOnlyWhenWeChatAndTheServerBothSayPaid() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        Activity pay = PayNav.bookActivity(driver, PayNav.childService(driver), 2);
        assertTrue(pay instanceof OrderPayAct);
        State.Order order = st.orders.values().iterator().next();

        // 微信答复已付，服务器未收款：查询不确认，不算报名成功
        assertFalse(payWithWeChatAnswer(pay, 0) instanceof ApplySuccessActivity);
        assertEquals("订单未支付", AppDriver.lastToast());
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());
        // 服务器已收款，但没有微信的答复（未支付）：也不算
        st.markPaid(order.id);
        assertFalse(payWithWeChatAnswer(pay, WXPayEntryBaseActivity.ERR_UNSUPPORT) instanceof ApplySuccessActivity);
        assertEquals("未安装微信或微信版本过低", AppDriver.lastToast());
        assertFalse(pay.isFinishing());

        Activity done = payWithWeChatAnswer(pay, 0);
        assertTrue(done instanceof ApplySuccessActivity);
        assertTrue(pay.isFinishing());
        List<String> shown = AppDriver.visibleText(done);
        assertTrue(shown.toString(), shown.contains("亲子采摘节") && shown.contains("价格:  ¥198.00") && shown.contains("数量:  2"));
        assertTrue(shown.toString(), PayNav.startingWith(done, "验证码:  ").matches("验证码:  \\d{8}"));
        assertTrue(order.paid);
        assertEquals(1, st.orders.size());
    }

    /** Taps pay on WeChat; the WeChat client (absent here) answers what the test says; returns the screen then in front. */
    private Activity payWithWeChatAnswer(Activity pay, int answer) throws ReflectiveOperationException {
        Field f = PayActivity.class.getDeclaredField("clientAnswer");
        f.setAccessible(true);
        f.setInt(null, answer);
        int toasts = ShadowToast.shownToastCount();
        driver.click(pay.findViewById(R.id.btn_pay));
        driver.await(driver::startedNext, 3000);
        driver.follow(); // 微信支付（PayActivity）
        // 微信的答复（WXPayEntryActivity）、查询订单，直到新的一页或提示
        while (driver.await(() -> driver.startedNext() || ShadowToast.shownToastCount() > toasts, 3000) && driver.startedNext()) {
            driver.follow();
        }
        return driver.foreground();
    }
}
