package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.mvp.component.InitContextIntentService;
import net.torritra.wisdomtree.parent.me.ChildSmartbandFrg;
import net.torritra.wisdomtree.parent.me.PerfectChildInfoFrg;
import net.torritra.wisdomtree.parent.me.SyncFamilyAddressListFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchAddTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aWatchIsAddedOnTheWatchServerBoundToTheChildAndGetsTheFamilysNumbers() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Watch watch = new State.Watch();
        watch.cid = "862000000000002";
        st.watches.put(watch.cid, watch);
        SmartNav.addMother(st);
        SmartNav.addMember(st, "13800000067", "李建国", "爷爷", 3);
        State.User grandma = SmartNav.addMember(st, "13800000068", "王秀英", "奶奶", 4);

        complete(SmartNav.perfectInfo(driver, watch.cid));
        driver.await(driver::startedNext, 5000);
        Activity sync = driver.follow();
        assertTrue(AppDriver.shownFragment(sync) instanceof SyncFamilyAddressListFrg);
        assertEquals(301, watch.childId);
        assertEquals("13900000009", watch.mobile);
        assertEquals("T" + watch.cid, watch.terminalId);

        // the numbers on the watch (the binding parent's) show above the family; 奶奶's row is scrolled to
        driver.await(() -> AppDriver.viewWithText(sync.findViewById(R.id.call_members), "13800000001") != null, 3000);
        assertTrue(sync.findViewById(R.id.call_members).getHeight() > 0);
        SmartNav.tapRowAction(driver, sync, grandma.mobile);
        driver.await(() -> watch.phones.size() == 2, 3000);
        assertEquals(grandma.mobile, watch.phones.get(1).number);
        assertEquals("奶奶", watch.phones.get(1).name);

        driver.click(sync.findViewById(R.id.enter_btn));
        Activity band = driver.follow();
        assertTrue(AppDriver.shownFragment(band) instanceof ChildSmartbandFrg);
        assertEquals("李小宝", ((TextView) band.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void aWatchAnotherParentAdministersIsNotAddedWithoutHim() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Watch watch = new State.Watch();
        watch.cid = "862000000000004";
        watch.terminalId = "T" + watch.cid;
        State.User other = SmartNav.addMother(st);
        watch.adminId = other.id;
        watch.watchers.add(other.id);
        st.watches.put(watch.cid, watch);

        Activity perfect = SmartNav.perfectInfo(driver, watch.cid);
        complete(perfect);
        assertTrue(driver.await(() -> perfect.getString(R.string.add_faild_retry).equals(AppDriver.lastToast()), 3000));
        assertTrue(AppDriver.shownFragment(perfect) instanceof PerfectChildInfoFrg);
        assertEquals(0, watch.childId);
        assertEquals(java.util.List.of(other.id), watch.watchers);
    }

    /** Height and weight from their dialogs, the watch's SIM number, complete; then the terminal sync the app runs. */
    private void complete(Activity perfect) {
        driver.click(perfect.findViewById(R.id.hight_rl));
        driver.clickInLatestDialog(R.id.sure_btn);
        driver.click(perfect.findViewById(R.id.weight_rl));
        driver.clickInLatestDialog(R.id.sure_btn);
        AppDriver.type(perfect, R.id.sim_et, "13900000009");
        driver.click(perfect.findViewById(R.id.complete));
        // logged in on the watch server, the app syncs its terminals in an IntentService
        driver.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 3000);
        assertTrue(driver.runStartedService(InitContextIntentService.class));
    }
}
