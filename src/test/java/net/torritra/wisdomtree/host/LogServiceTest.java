package net.torritra.wisdomtree.host;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertTrue;

/** At login the app takes its log settings from the log service, the stand-in, and uploads its device log there. */
@RunWith(AppRunner.class)
public class LogServiceTest {

    @Test
    public void loginFetchesTheLogSettingsAndUploadsTheDeviceLog() {
        State st = BackendServer.get().reset();
        AppDriver driver = new AppDriver();
        driver.loginAsDemoParent();
        assertTrue(st.log.toString(), driver.await(() -> st.log.stream()
                .anyMatch(l -> l.startsWith("GET log/v1/config/0/0 ") && l.contains("\"upload_enable\":1")), 5000));
        // the state's logs are the stand-in's Gson objects (another class loader): read as text
        assertTrue(st.logs.toString(), driver.await(() -> String.valueOf(st.logs).contains("\"log_type\":\"dev\""), 5000));
    }
}
