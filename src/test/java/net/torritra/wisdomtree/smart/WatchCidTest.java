package net.torritra.wisdomtree.smart;

import android.app.Activity;

import backend.BackendServer;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class WatchCidTest {

    @Test
    public void anUnknownDeviceNumberLeadsToTheFailurePage() {
        BackendServer.get().reset();
        AppDriver driver = new AppDriver();
        Activity devices = SmartNav.myDevices(driver);
        Activity invalid = SmartNav.enterCid(driver, devices, "864100999999999");
        assertTrue(invalid.findViewById(R.id.invalid_rl).isShown());
        assertTrue(AppDriver.visibleText(invalid).contains("设备编号不存在"));
        assertFalse(invalid.findViewById(R.id.next_btn).isShown());
        assertTrue(BackendServer.get().state().watches.isEmpty());
    }
}
