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
public class VipWoStoreTest {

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
        assertTrue(AppDriver.viewWithText(root, "沃悦享会员") != null);
        driver.click(root.findViewById(R.id.btn_to_pay));
        // the order reaches the WoStore sync server (this machine's stand-in); Unicom's payment leaves it unpaid
        assertTrue(driver.await(() -> "支付失败".equals(AppDriver.lastToast()), 5000));
        assertEquals(1, st.orders.size());
        State.Order order = st.orders.values().iterator().next();
        assertEquals(202, order.userId);
        assertFalse(order.paid);
        assertFalse(st.isVip(st.users.get(202)));
    }

}
