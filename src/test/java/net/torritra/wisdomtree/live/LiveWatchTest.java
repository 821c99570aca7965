package net.torritra.wisdomtree.live;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.live.frg.VideoLiveListFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class LiveWatchTest {

    private final AppDriver driver = new AppDriver();

    /** Taps the button of the dialog fragment shown under the tag (its own window), after the mobile-data warning. */
    private void confirm(Activity screen, String tag) {
        DialogFragment warning = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("");
        if (warning != null && warning.isAdded()) {
            driver.tapText(warning.getView() != null ? warning.getView() : warning.getDialog().getWindow().getDecorView(),
                    screen.getString(R.string.live_confirm_hint));
        }
        DialogFragment d = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, d);
        driver.tapText(d.getView() != null ? d.getView() : d.getDialog().getWindow().getDecorView(), "立即支付");
    }

    @Test
    public void aPricedStreamOpensOnlyAfterItsBeansArePaid() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Stream stream = new State.Stream();
        stream.id = "9001";
        stream.hostId = 201;
        stream.title = "大一班手工课";
        stream.price = 10;
        st.streams.put(stream.id, stream);
        State.User me = st.users.get(202);

        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "直播") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "直播");
        Activity list = driver.follow();
        assertTrue(AppDriver.shownFragment(list) instanceof VideoLiveListFrg);
        driver.await(() -> AppDriver.viewWithText(list.getWindow().getDecorView(), "大一班手工课") != null, 3000);

        // too few beans: the app offers a top-up, the stream stays closed
        driver.tapText(list.getWindow().getDecorView(), "大一班手工课");
        confirm(list, "pay_zhd");
        assertNotNull(((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("less_zhd"));
        assertFalse(stream.payers.contains(me.id));
        assertFalse(driver.startedNext());

        me.beans = 25;
        driver.tapText(list.getWindow().getDecorView(), "大一班手工课");
        confirm(list, "pay_zhd");
        assertEquals(15, me.beans);
        assertTrue(stream.payers.contains(me.id));
        Activity player = driver.follow();
        assertTrue(String.valueOf(player), player instanceof LivePlayerAct);
        assertTrue(stream.viewers.contains(me.id));
        // the picture plays from the stream's address; entering counts a viewer, not a flower
        com.pili.pldroid.player.widget.PLVideoView video = player.findViewById(R.id.VideoView);
        assertTrue(driver.await(video::isPlaying, 3000));
        assertEquals(0, stream.praises);

        // the flower on the live stream sends a praise and flies a "+1" up to the count
        int praises = stream.praises;
        driver.click(player.findViewById(R.id.iv_live_setting_or_flower));
        assertTrue(driver.await(() -> stream.praises == praises + 1, 3000));
    }
}
