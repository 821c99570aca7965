package net.torritra.wisdomtree.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.circle.classcircle.GeTuitionAct;
import net.torritra.wisdomtree.parent.circle.classcircle.GeTuitionDetailAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class GeTuitionTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void anAlipayBillIsListedDetailedAndHandedToAlipayAndShowsPaidOnlyOnceItsOrderIsPaid() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        st.schools.get(1).financeType = 3;
        st.schools.get(1).financeStatus = 3;
        State.Tile tile = new State.Tile();
        tile.type = 20;
        tile.title = "园所缴费";
        st.tiles.add(0, tile);
        State.Fee fee = new State.Fee();
        fee.id = 1002;
        fee.childId = 301;
        fee.name = "六月保育费";
        fee.items.put("保育费", "800.00");
        fee.items.put("伙食费", "300.00");
        st.fees.put(fee.id, fee);

        Activity main = driver.loginAsDemoParent();
        Activity bills = PayNav.tile(driver, main, 20);
        assertTrue(bills instanceof GeTuitionAct);
        driver.await(() -> AppDriver.visibleText(PayNav.layout(bills)).contains("六月保育费"), 3000);
        List<String> shown = AppDriver.visibleText(bills);
        assertTrue(shown.toString(), shown.contains("李小宝") && shown.contains("立即缴费"));

        driver.tapText(bills.getWindow().getDecorView(), "立即缴费");
        Activity detail = driver.follow();
        assertTrue(detail instanceof GeTuitionDetailAct);
        driver.await(() -> AppDriver.visibleText(PayNav.layout(detail)).contains("保育费 800.00元"), 3000);
        shown = AppDriver.visibleText(detail);
        assertTrue(shown.toString(), shown.contains("六月保育费") && shown.contains("1100.00") && shown.contains("伙食费 300.00元"));

        // 自动弹出的缴费窗：确认后交给支付宝客户端
        driver.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 2000);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        driver.click(popup.getContentView().findViewById(R.id.pop_pay_confirm));
        Intent alipay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        State.Order order = st.orders.values().stream().filter(o -> o.product.equals("tuition")).findFirst().get();
        assertTrue(alipay.getDataString(), alipay.getDataString().startsWith("alipays://") && alipay.getDataString().contains(order.orderNo));
        assertFalse(order.paid);
        assertFalse(fee.paid);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tuition_detail_pay).getVisibility());

        st.markPaid(order.id);
        driver.backTo(detail);
        driver.await(() -> detail.findViewById(R.id.tuition_detail_pay).getVisibility() == View.GONE, 3000);
        assertTrue(fee.paid);
        assertEquals(View.GONE, detail.findViewById(R.id.tuition_detail_pay).getVisibility());
    }
}
