package net.torritra.wisdomtree.live;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.torritra.wisdomtree.R;

import net.torritra.qupai.sdk.cropvideo.AliyunVideoCrop;
import net.torritra.qupai.sdk.editvideo.act.AliyunVideoEditAct;
import net.torritra.qupai.sdk.importvideo.act.ImportVideoAct;
import net.torritra.qupai.sdk.recorder.VideoRecorderAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A short video for a class post: tab 0 > publish > video > 拍摄视频 opens the recorder; its 本地视频 imports a
 * gallery video, crops it and opens the editor, where the short-video SDK's licence check refuses this
 * unlicensed build (no player: the editor says so and closes; the post gets no video).
 */
@RunWith(AppRunner.class)
public class ShortVideoTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void importedVideoIsCroppedAndTheEditorIsRefusedByTheLicenceCheck() throws Exception {
        BackendServer.get().reset();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.iv_publish));
        Activity publish = driver.follow();
        driver.click(publish.findViewById(R.id.ll_video_layout));
        driver.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄视频");
        Activity recorder = driver.follow();
        assertTrue(String.valueOf(recorder), recorder instanceof VideoRecorderAct);

        driver.tapText(recorder.getWindow().getDecorView(), "本地视频");
        Activity importer = driver.follow();
        assertTrue(String.valueOf(importer), importer instanceof ImportVideoAct);

        // a 1 s clip is refused by the crop screen; an 8 s one is offered for cropping
        Activity tooShort = pick(importer, clip(importer, "short.mp4", "1000"));
        assertEquals("视频太短，不能使用", AppDriver.lastToast());
        assertTrue(tooShort.isFinishing());
        Activity crop = pick(importer, clip(importer, "kite.mp4", "8000"));
        assertTrue(String.valueOf(crop), crop instanceof AliyunVideoCrop);
        assertTrue(AppDriver.visibleText(crop).toString(), AppDriver.visibleText(crop).contains("0:00 - 0:08"));

        driver.tapText(crop.getWindow().getDecorView(), "下一步");
        driver.await(driver::startedNext, 5000);
        Intent edit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AliyunVideoEditAct.class.getName(), edit.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        String cropped = edit.getStringExtra("project_file_path");
        ShadowMediaMetadataRetriever.addMetadata(cropped, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");

        // the editor: the SDK's licence check refuses (no key in the manifest); as on a device, the
        // screen that finishes in onCreate is not resumed
        ActivityController<AliyunVideoEditAct> editor = Robolectric.buildActivity(AliyunVideoEditAct.class, edit).create();
        driver.settle();
        assertTrue(editor.get().isFinishing());
        assertEquals("创建播放器失败", AppDriver.lastToast());
        assertTrue(ShadowLog.getLogsForTag("AliYunLog").stream().anyMatch(l -> l.msg.contains("licence")));
        editor.destroy();

        // nothing comes back: the recorder still waits and has no result for the post
        assertFalse(recorder.isFinishing());
        assertNull(Shadows.shadowOf(recorder).getResultIntent());
    }

    /** A video of the gallery, as the device's media framework reads it. */
    private static File clip(Activity a, String name, String durationMs) throws Exception {
        File clip = new File(a.getFilesDir(), name);
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), MediaFormat.createVideoFormat("video/avc", 540, 960), new byte[1024]);
        return clip;
    }

    /** The list's gallery entry (its first row) picks the clip through the system picker; returns the crop screen. */
    private Activity pick(Activity importer, File clip) {
        RecyclerView list = importer.findViewById(R.id.video_list);
        driver.await(() -> list.getChildCount() > 0, 3000);
        driver.click(list.getChildAt(0));
        ShadowActivity si = Shadows.shadowOf(importer);
        ShadowActivity.IntentForResult picker = si.getNextStartedActivityForResult();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        si.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        driver.settle();
        return driver.follow();
    }
}
