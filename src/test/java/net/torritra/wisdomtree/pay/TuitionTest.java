package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.circle.classcircle.PaytuitionfeeDetailFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.PaytuitionfeeFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.UnOpenFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class TuitionTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void theSchoolsBillIsListedDetailedAndNotPaidWhereOnlinePayIsNotOpen() {
        State st = schoolWithOnlineTuition();
        State.Fee fee = fee(st, 1001, "五月保育费");
        fee.items.put("伙食费", "300.00");

        Activity main = driver.loginAsDemoParent();
        Activity bills = PayNav.tile(driver, main, 20);
        assertTrue(AppDriver.shownFragment(bills) instanceof PaytuitionfeeFrg);
        driver.await(() -> AppDriver.viewWithText(bills.getWindow().getDecorView(), "五月保育费") != null, 3000);

        driver.tapText(bills.getWindow().getDecorView(), "五月保育费");
        Activity detail = driver.follow();
        assertTrue(AppDriver.shownFragment(detail) instanceof PaytuitionfeeDetailFrg);
        driver.await(() -> AppDriver.visibleText(detail).contains("李小宝"), 3000);
        List<String> shown = AppDriver.visibleText(detail);
        assertTrue(shown.toString(), shown.contains("李小宝") && shown.contains("800.00元") && shown.contains("300.00元"));

        driver.click(detail.findViewById(R.id.rl_button));
        Activity unopened = driver.follow();
        assertTrue(AppDriver.shownFragment(unopened) instanceof UnOpenFrg);
        assertFalse(fee.paid);
    }

    @Test
    public void aBillPostedOnAnEmptyListIsListedOnRefresh() {
        State st = schoolWithOnlineTuition();
        // the other case of the class may have logged in already
        Activity bills = PayNav.tile(driver, driver.mainAsDemoParent(), 20);
        driver.await(() -> AppDriver.visibleText(bills).contains("暂无缴费信息"), 3000);

        fee(st, 1003, "七月保育费");
        driver.pullDown(bills.findViewById(R.id.ptrf_pay_tuition));
        driver.await(() -> AppDriver.viewWithText(bills.getWindow().getDecorView(), "七月保育费") != null, 3000);
        List<String> shown = AppDriver.visibleText(bills);
        assertTrue(shown.toString(), shown.contains("七月保育费") && !shown.contains("暂无缴费信息"));
    }

    private static State schoolWithOnlineTuition() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        st.schools.get(1).financeType = 1;
        State.Tile tile = new State.Tile();
        tile.type = 20;
        tile.title = "园所缴费";
        st.tiles.add(0, tile);
        return st;
    }

    private static State.Fee fee(State st, int id, String name) {
        State.Fee fee = new State.Fee();
        fee.id = id;
        fee.childId = 301;
        fee.name = name;
        fee.items.put("保育费", "800.00");
        st.fees.put(fee.id, fee);
        return fee;
    }
}
