package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.act.PaySelectActivity;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class PaySelectTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aSchoolServiceChosenOnItsPageIsOrderedOnEitherChannelAndStaysUnpaid() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Tile tile = new State.Tile();
        tile.type = 50;
        tile.title = "园所服务";
        tile.url = BackendServer.get().url() + "h5/garden_service";
        st.tiles.add(0, tile);
        State.Product service = new State.Product();
        service.id = 901;
        service.kind = "service";
        service.title = "半日托管";
        service.price = 200;
        st.products.add(service);

        Activity main = driver.loginAsDemoParent();
        Activity page = PayNav.tile(driver, main, 50);
        assertTrue(page instanceof KindergartenServiceWebAct);
        // 页面脚本：选好服务后调起原生收银台
        PayNav.bridge(page).gardenGoPay(901, "200.00");
        driver.settle();
        Activity cashier = driver.follow();
        assertTrue(cashier instanceof PaySelectActivity);
        List<String> shown = AppDriver.visibleText(cashier);
        assertTrue(shown.toString(), shown.contains("¥200.00") && shown.contains("确认支付 ￥200.00"));

        // 支付宝：下单后支付宝不可用，订单未支付
        driver.click(cashier.findViewById(R.id.rl_pay_zfb));
        driver.click(cashier.findViewById(R.id.tv_pay));
        driver.follow();
        driver.settle();
        assertEquals("支付宝不可用，支付未完成", AppDriver.lastToast());
        // 微信：同样下单，未安装微信
        driver.click(cashier.findViewById(R.id.rl_pay_wx));
        driver.click(cashier.findViewById(R.id.tv_pay));
        driver.follow();
        driver.settle();
        assertEquals("未安装微信或微信版本过低", AppDriver.lastToast());

        assertEquals(2, st.orders.size());
        for (State.Order o : st.orders.values()) {
            assertEquals("半日托管", o.title);
            assertEquals(200.0, o.price, 0.001);
            assertFalse(o.paid);
        }
        assertFalse(cashier.isFinishing());
        assertTrue(cashier.findViewById(R.id.tv_pay).isEnabled());
    }
}
