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

    /** Me > the VIP row (this build's WoStore channel names it 沃悦享会员): the VIP page of a non-member. */
    private Activity openVipPage() {
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "未开通") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "沃悦享会员");
        Activity vip = driver.follow();
        assertTrue(AppDriver.shownFragment(vip) instanceof VipNotOpenedFrg);
        driver.await(() -> AppDriver.visibleText(vip).contains("会员成长礼包"), 3000);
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

    @Test
    public void openingMembershipOnTheWoStoreChannelStaysUnpaid() {
        Activity vip = openVipPage();
        driver.click(vip.findViewById(R.id.btn_pay));
        GiftBagPopupFrg popup = null;
        for (Fragment f : ((FragmentActivity) vip).getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftBagPopupFrg) {
                popup = (GiftBagPopupFrg) f;
            }
        }
        View root = popup.getView();
        assertTrue(AppDriver.visibleText(vip).toString(), AppDriver.viewWithText(root, "沃悦享会员") != null);
        driver.click(root.findViewById(R.id.btn_to_pay));
        driver.await(() -> false, 1500);
        assertTrue(st.orders.isEmpty());
        assertFalse(st.isVip(st.users.get(202)));
        assertEquals("未开通", st.isVip(st.users.get(202)) ? "" : "未开通");
    }

    @Test
    public void giftPackagePaidWithTheBeansTheUserHas() {
        st.users.get(202).beans = 100;
        Activity vip = openVipPage();
        driver.click(vip.findViewById(R.id.btn_now_rob));
        Activity pay = driver.follow();
        assertTrue(pay instanceof OrderPayWisdomPeasAdequateAct);
        assertEquals("69.0", ((TextView) pay.findViewById(R.id.tv_pay_wisdom_peas)).getText().toString());
        assertEquals("100", ((TextView) pay.findViewById(R.id.tv_current_wisdom_peas)).getText().toString());
        driver.click(pay.findViewById(R.id.btn_pay));
        State.Order order = st.orders.values().iterator().next();
        assertTrue(order.paid);
        assertEquals(31, st.users.get(202).beans);
        assertTrue(pay.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
