package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.mvp.component.InitContextIntentService;
import net.torritra.wisdomtree.parent.me.ChildSmartbandFrg;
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
        State.User mum = SmartNav.addMother(st);

        Activity perfect = SmartNav.perfectInfo(driver, watch.cid);
        driver.click(perfect.findViewById(R.id.hight_rl));
        driver.clickInLatestDialog(R.id.sure_btn);
        driver.click(perfect.findViewById(R.id.weight_rl));
        driver.clickInLatestDialog(R.id.sure_btn);
        AppDriver.type(perfect, R.id.sim_et, "13900000009");
        driver.click(perfect.findViewById(R.id.complete));
        // login on the watch server, then the terminal sync the app runs in its IntentService
        driver.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 3000);
        assertTrue(driver.runStartedService(InitContextIntentService.class));
        driver.await(driver::startedNext, 5000);
        Activity sync = driver.follow();
        assertTrue(AppDriver.shownFragment(sync) instanceof SyncFamilyAddressListFrg);
        assertEquals(301, watch.childId);
        assertEquals("13900000009", watch.mobile);
        assertEquals("T" + watch.cid, watch.terminalId);

        SmartNav.tapRowAction(driver, sync, mum.mobile);
        driver.await(() -> watch.phones.size() == 2, 3000);
        assertEquals(mum.mobile, watch.phones.get(1).number);
        assertEquals("妈妈", watch.phones.get(1).name);

        driver.click(sync.findViewById(R.id.enter_btn));
        Activity band = driver.follow();
        assertTrue(AppDriver.shownFragment(band) instanceof ChildSmartbandFrg);
        assertEquals("李小宝", ((TextView) band.findViewById(R.id.name_tv)).getText().toString());
    }
}
