package net.torritra.wisdomtree.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.live.act.LaunchLiveAct;
import net.torritra.wisdomtree.core.live.act.LiveFinishAct;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Host a live stream: Find > 直播 > the live icon, title and cover, start (camera: the streaming stand-in), end. */
@RunWith(AppRunner.class)
public class LiveHostTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentStartsAStreamWithTitleAndCoverAndEndsIt() throws Exception {
        State st = BackendServer.get().reset();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "直播") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "直播");
        Activity list = driver.follow();
        driver.await(() -> list.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE, 3000);
        Activity launch = driver.clickAndFollow(list, R.id.btn_right, 3000);
        assertTrue(String.valueOf(launch), launch instanceof LaunchLiveAct);

        // no title, then no cover: refused on the screen, nothing created
        openLive(launch);
        assertEquals(launch.getString(R.string.live_title_not_null_str), AppDriver.lastToast());
        AppDriver.type(launch, R.id.et_imput_live_name, "大一班亲子手工");
        openLive(launch);
        assertEquals(launch.getString(R.string.live_cover_not_null_str), AppDriver.lastToast());
        assertTrue(st.streams.isEmpty());

        pickCover(launch);
        driver.await(() -> launch.findViewById(R.id.ll_afresh_upload).getVisibility() == View.VISIBLE, 3000);
        driver.await(() -> String.valueOf(AppDriver.lastToast()).endsWith("100%"), 10000); // the upload
        driver.settle();
        openLive(launch);
        driver.await(driver::startedNext, 3000);
        Activity host = driver.follow();
        assertTrue(String.valueOf(host), host instanceof LiveHostAct);
        assertEquals(1, st.streams.size());
        State.Stream stream = st.streams.values().iterator().next();
        assertEquals("大一班亲子手工", stream.title);
        assertEquals(202, stream.hostId);
        assertTrue(stream.cover, stream.cover.contains("/upload/"));
        assertFalse(stream.ended);
        String shown = String.join("|", AppDriver.visibleText(host));
        assertTrue(shown, shown.contains(st.users.get(202).name + "|0人在看"));
        // the streaming stand-in got ready (no camera) and the screen started publishing
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("LiveHostAct").stream().anyMatch(l -> l.msg.equals("res:true")));

        // the host ends it: the stream is closed and its summary shows
        driver.await(() -> false, 1100);
        driver.click(host.findViewById(R.id.iv_live_close));
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("");
        driver.tapText(confirm.getDialog().getWindow().getDecorView(), "确定");
        driver.await(driver::startedNext, 3000);
        Activity finish = driver.follow();
        assertTrue(String.valueOf(finish), finish instanceof LiveFinishAct);
        assertTrue(host.isFinishing());
        assertTrue(stream.ended);
        assertEquals(st.users.get(202).name, ((TextView) finish.findViewById(R.id.tv_host_name)).getText().toString());
        assertTrue(((TextView) finish.findViewById(R.id.tv_live_time)).getText().toString().matches("00:00:\\d\\d"));
        driver.click(finish.findViewById(R.id.btn_live_finish));
        assertTrue(finish.isFinishing());
    }

    /** Taps 开启直播 (once a second at most, as the screen allows). */
    private void openLive(Activity launch) {
        driver.await(() -> false, 1100);
        driver.click(launch.findViewById(R.id.btn_open_live));
    }

    /** The cover: album (the app's PhotoSelectActivity), then the crop, each answered as it would. */
    private void pickCover(Activity launch) throws Exception {
        driver.await(() -> false, 1100);
        driver.click(launch.findViewById(R.id.ll_add_live_cover));
        DialogFragment choose = (DialogFragment) ((FragmentActivity) launch).getSupportFragmentManager().findFragmentByTag("dialog");
        driver.tapText(choose.getView() != null ? choose.getView() : choose.getDialog().getWindow().getDecorView(), "从相册选择");
        File f = new File(launch.getFilesDir(), "cover.jpg");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff66aa33);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(f.getAbsolutePath());
        answer(launch, new Intent().putStringArrayListExtra("imageFileList", picked));
        answer(launch, new Intent().putExtra("image-path", f.getAbsolutePath()));
    }

    private void answer(Activity a, Intent data) {
        ShadowActivity sa = Shadows.shadowOf(a);
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        sa.receiveResult(r.intent, Activity.RESULT_OK, data);
        driver.settle();
    }
}
