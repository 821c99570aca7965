package net.torritra.wisdomtree.pay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class TuitionTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void theSchoolsBillIsListedDetailedAndNotPaidWhereOnlinePayIsNotOpen() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        st.schools.get(1).financeType = 1;
        State.Tile tile = new State.Tile();
        tile.type = 20;
        tile.title = "园所缴费";
        st.tiles.add(tile);
        State.Fee fee = new State.Fee();
        fee.id = 1001;
        fee.childId = 301;
        fee.name = "五月保育费";
        fee.items.put("保育费", "800.00");
        fee.items.put("伙食费", "300.00");
        st.fees.put(fee.id, fee);

        Activity main = driver.loginAsDemoParent();
        RecyclerView tiles = main.findViewById(R.id.hlist_view);
        driver.await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 8, 8000);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        tiles.layout(0, 0, 4000, tiles.getMeasuredHeight());
        driver.tapText(tiles, "园所缴费");
        driver.await(driver::startedNext, 3000);
        Activity bills = driver.follow();
        assertTrue(AppDriver.shownFragment(bills) instanceof PaytuitionfeeFrg);
        driver.await(() -> AppDriver.viewWithText(bills.getWindow().getDecorView(), "五月保育费") != null, 3000);

        driver.tapText(bills.getWindow().getDecorView(), "五月保育费");
        Activity detail = driver.follow();
        assertTrue(AppDriver.shownFragment(detail) instanceof PaytuitionfeeDetailFrg);
        driver.await(() -> AppDriver.visibleText(detail).contains("1100.00"), 3000);
        List<String> shown = AppDriver.visibleText(detail);
        assertTrue(shown.toString(), shown.contains("李小宝") && shown.contains("800.00") && shown.contains("300.00"));

        driver.click(detail.findViewById(R.id.rl_button));
        Activity unopened = driver.follow();
        assertTrue(AppDriver.shownFragment(unopened) instanceof UnOpenFrg);
        assertFalse(fee.paid);
    }
}
