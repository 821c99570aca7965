package net.torritra.wisdomtree.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasAdequateAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.parent.me.GiftBagPopupFrg;
import net.torritra.wisdomtree.parent.me.VipNotOpenedFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class VipBuyTest {

    private final AppDriver driver = new AppDriver();
    private State st;

    @Before
    public void seed() {
        BackendServer.get().reset();
        st = BackendServer.get().state();
    }

    private Activity openVipPage() {
        Activity vip = PayNav.vipPage(driver);
        assertTrue(AppDriver.shownFragment(vip) instanceof VipNotOpenedFrg);
        return vip;
    }

    @Test
    public void giftPackageOrderEndsUnpaidOnWeChat() {
        Activity vip = openVipPage();
        List<String> shown = AppDriver.visibleText(vip);
        assertTrue(shown.toString(), shown.contains("开通") && shown.contains("会员成长礼包") && shown.contains("原价：￥99"));
        driver.click(vip.findViewById(R.id.btn_now_rob));
        Activity pay = driver.follow();
        assertTrue(pay instanceof WisdomPayMoneyAct);
        driver.await(() -> AppDriver.viewWithText(pay.getWindow().getDecorView(), "微信支付") != null, 3000);
        assertTrue(AppDriver.visibleText(pay).contains("￥ 69.0"));
        State.Order order = st.orders.values().iterator().next();
        assertEquals("gift", order.product);

        driver.tapText(pay.getWindow().getDecorView(), "微信支付");
        driver.follow();
        driver.settle();
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());
    }

}
