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
public class VipBeansTest {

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
