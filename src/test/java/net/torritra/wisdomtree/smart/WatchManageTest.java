package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.AddAddressListFrg;
import net.torritra.wisdomtree.parent.me.SmartBandAddressListFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchManageTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void volumeContactsClassSilenceAndResetGoToTheWatchServer() {
        BackendServer.get().reset();
        State.Watch watch = SmartNav.boundWatch(BackendServer.get().state());
        Activity manage = SmartNav.manage(driver);
        driver.await(() -> "13900000009".contentEquals(((TextView) manage.findViewById(R.id.phone_tv)).getText()), 3000);

        // volume: the ring level the watch has, then the lowest one
        driver.click(manage.findViewById(R.id.band_volume_rl));
        Activity volume = driver.follow();
        SeekBar ring = volume.findViewById(R.id.ring_progress);
        assertTrue(AppDriver.visibleText(volume).containsAll(java.util.List.of("铃声音量", "通话音量")));
        driver.await(() -> ring.getProgress() == 100, 3000);
        driver.tapAt(ring, 0.1f);
        String done = volume.getString(R.string.band_volume_promote);
        driver.await(() -> done.equals(AppDriver.lastToast()), 3000);
        assertEquals(0, watch.ringVolume);
        assertEquals(0, ring.getProgress());
        driver.close(volume);

        // contacts: the list, then a number typed in (none typed first: refused)
        driver.click(manage.findViewById(R.id.call_manange_rl));
        Activity list = driver.follow();
        assertTrue(AppDriver.shownFragment(list) instanceof SmartBandAddressListFrg);
        driver.await(() -> AppDriver.viewWithText(list.getWindow().getDecorView(), "爸爸") != null, 3000);
        driver.click(list.findViewById(R.id.add));
        Activity add = driver.follow();
        assertTrue(AppDriver.shownFragment(add) instanceof AddAddressListFrg);
        driver.click(add.findViewById(R.id.add_btn));
        assertEquals(add.getString(R.string.input_empty), AppDriver.lastToast());
        AppDriver.type(add, R.id.call_et, "奶奶");
        AppDriver.type(add, R.id.phone_et, "13700000007");
        driver.click(add.findViewById(R.id.add_btn));
        driver.await(add::isFinishing, 3000);
        assertEquals(2, watch.phones.size());
        assertEquals("奶奶", watch.phones.get(1).name);
        driver.backTo(list);
        driver.await(() -> AppDriver.viewWithText(list.getWindow().getDecorView(), "13700000007") != null, 3000);
        driver.click(list.findViewById(com.android.volley.R.id.btn_right_btn));
        Activity delete = driver.follow();
        SmartNav.tapRowAction(driver, delete, "13700000007");
        driver.await(() -> watch.phones.size() == 1, 3000);
        driver.settle();
        assertTrue(AppDriver.viewWithText(delete.getWindow().getDecorView(), "13700000007") == null);
        driver.close(delete);
        driver.close(list);

        // class-time silence: a new period with the page's defaults
        driver.click(manage.findViewById(R.id.lesson_silence_rl));
        Activity silence = driver.follow();
        driver.await(() -> silence.findViewById(R.id.btn_add).isClickable(), 3000);
        assertTrue(silence.findViewById(R.id.no_content).isShown());
        driver.click(silence.findViewById(R.id.btn_add));
        Activity setting = driver.follow();
        assertTrue(AppDriver.visibleText(setting).containsAll(java.util.List.of("开始时间", "结束时间")));
        driver.click(setting.findViewById(R.id.btn_complete));
        driver.await(setting::isFinishing, 3000);
        assertEquals(1, watch.silences.size());
        driver.close(silence);

        // the attendance card built into the watch: bound to the child
        watch.cardNo = "A1B2C3D4E5";
        driver.click(manage.findViewById(R.id.attend_card_rl));
        Activity card = driver.follow();
        driver.await(() -> ((TextView) card.findViewById(R.id.card_num)).getText().length() > 0, 3000);
        driver.click(card.findViewById(R.id.bind_card));
        driver.await(() -> card.findViewById(R.id.bind_ll).isShown(), 3000);
        assertEquals("A1B2C3D4E5", ((TextView) card.findViewById(R.id.bind_card_num)).getText().toString());
        assertEquals(301, BackendServer.get().state().cards.get("A1B2C3D4E5").childId);
        driver.close(card);

        // factory reset: the watch forgets its settings and the child no longer has it
        driver.click(manage.findViewById(R.id.reset_rl));
        SmartNav.clickInDialog(driver, manage, R.id.dialog_yes_or_no_ok);
        driver.await(manage::isFinishing, 3000);
        assertEquals(1, watch.resets);
        assertEquals(0, watch.childId);
        assertTrue(watch.phones.isEmpty() && watch.silences.isEmpty());
    }

    @Test
    public void aFollowerWhoIsNotTheAdminCannotResetTheWatch() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Watch watch = SmartNav.boundWatch(st);
        State.User mum = SmartNav.addMother(st);
        watch.adminId = mum.id;
        watch.watchers.add(0, mum.id);
        Activity manage = SmartNav.manage(driver);
        driver.await(() -> ((TextView) manage.findViewById(R.id.phone_tv)).getText().length() > 0, 3000);

        driver.click(manage.findViewById(R.id.reset_rl));
        assertEquals(manage.getString(R.string.only_admin_can_clearup), AppDriver.lastToast());
        assertEquals(0, watch.resets);
        assertEquals(301, watch.childId);
    }
}
