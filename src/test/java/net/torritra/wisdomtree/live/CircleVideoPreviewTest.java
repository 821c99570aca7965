package net.torritra.wisdomtree.live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A class circle video post plays in CircleVideoPreviewFrg (tab 0 > the post's video; on mobile data after a warning). */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleVideoPreviewTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aVideoPostOfTheClassPlaysAfterTheMobileDataWarning() {
        State st = BackendServer.get().reset();
        State.Post p = new State.Post();
        p.id = st.newId();
        p.circleId = "CLASS_101";
        p.authorId = 201;
        p.text = "小朋友们的六一彩排";
        p.video = st.store(BackendServer.get().url(), new State.StoredFile("rehearsal.mp4", "video/mp4", new byte[2048]));
        st.posts.put(p.id, p);
        // the device's decoder: every source is a 10 s video
        java.util.List<DataSource> opened = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });

        Activity main = driver.loginAsDemoParent();
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), p.text) != null, 6000);
        View video = row(AppDriver.viewWithText(main.getWindow().getDecorView(), p.text)).findViewById(R.id.video_thumbnail_layout);

        // on mobile data the app warns first; "no" plays nothing
        driver.click(video);
        driver.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.no_play));
        assertFalse(driver.startedNext());
        driver.click(video);
        driver.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.go_play));
        driver.await(driver::startedNext, 3000);
        Activity preview = driver.follow();
        assertTrue(AppDriver.shownFragment(preview) instanceof CircleVideoPreviewFrg);

        // the display gives the player its surface: the served file is prepared and plays
        View surface = preview.findViewById(R.id.record_preview);
        surface = find((ViewGroup) surface, android.view.SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(surface)).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : new java.util.ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        driver.await(() -> preview.findViewById(R.id.loading_video_pb).getVisibility() == View.GONE, 3000);
        assertEquals(View.GONE, preview.findViewById(R.id.video_thumbnail_iv).getVisibility());
        com.lorvelia.videoplayer.Player player = preview.findViewById(R.id.record_preview);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(preview, android.net.Uri.parse(p.video)), opened.get(0));
    }

    /** The feed row holding the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(ViewGroup g, Class<?> cls) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (cls.isInstance(c)) {
                return c;
            }
            if (c instanceof ViewGroup && find((ViewGroup) c, cls) != null) {
                return find((ViewGroup) c, cls);
            }
        }
        return null;
    }
}
