package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 0's publish button: a video post (handed back as the recorder does) goes through the Qiniu stand-in, a voice post through OSS; both show in the class circle. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleVideoPublishTest {

    @Test
    public void publishVideoAndVoiceShowInClassCircle() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        d.click(main.findViewById(R.id.iv_publish));
        Activity publish = d.follow();
        assertEquals("CirclePublishAct", publish.getClass().getSimpleName());
        CircleNav.forgetStarted();
        d.click(publish.findViewById(R.id.ll_video_layout));
        // a parent without membership chooses the source: recording (local and long videos need membership)
        CircleNav.tapIn(d, CircleNav.dialog(), "拍摄视频");
        ShadowActivity.IntentForResult rec = Shadows.shadowOf(publish).getNextStartedActivityForResult();
        while (rec != null && rec.requestCode != 10002) {
            rec = Shadows.shadowOf(publish).getNextStartedActivityForResult();
        }
        assertEquals("VideoRecorderAct", rec.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // the device's shared storage, where the app keeps its videos
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        // the recorder needs a camera: its result (the recorded file and its thumbnail) is handed back as it gives it
        File video = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4});
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle result = new Bundle();
        result.putString("path", video.getAbsolutePath());
        result.putStringArray("thumbnail", new String[]{thumb.getAbsolutePath()});
        Shadows.shadowOf(publish).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().putExtra("qupai.edit.result", result));
        d.settle();
        AppDriver.type(publish.findViewById(R.id.et_publish_content), "小朋友们的风筝飞起来了");
        d.click(publish.findViewById(R.id.btn_right_v7));
        // not on wifi: the app asks before uploading the video; the parent publishes anyway
        d.click(CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok));
        assertTrue("published " + CircleNav.served(), d.await(() -> st.posts.values().stream().anyMatch(p -> p.video != null), 10000));
        State.Post p = st.posts.values().stream().filter(x -> x.video != null).findFirst().get();
        assertEquals("CLASS_101", p.circleId);
        assertEquals("小朋友们的风筝飞起来了", p.text);
        assertTrue(p.video, p.video.endsWith(".mp4"));
        assertTrue("shown in the circle", CircleNav.awaitText(d, main, "小朋友们的风筝飞起来了"));
        assertTrue("with its video", CircleNav.row(main, "小朋友们的风筝飞起来了").findViewById(R.id.video_thumbnail_iv).isShown());

        // a voice post: the recording screen's result (file and seconds) goes up through the OSS stand-in
        d.click(main.findViewById(R.id.iv_publish));
        Activity voice = d.follow();
        CircleNav.forgetStarted();
        d.click(voice.findViewById(R.id.ll_audio_layout));
        ShadowActivity.IntentForResult recorder = Shadows.shadowOf(voice).getNextStartedActivityForResult();
        while (recorder.requestCode != 1100) {
            recorder = Shadows.shadowOf(voice).getNextStartedActivityForResult();
        }
        File audio = file("voice.amr", "#!AMR\n0123456789".getBytes());
        Shadows.shadowOf(voice).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePath", audio.getAbsolutePath()).putExtra("fileLength", 8));
        d.settle();
        AppDriver.type(voice.findViewById(R.id.et_publish_content), "听听小朋友唱的歌");
        d.click(voice.findViewById(R.id.btn_right_v7));
        assertTrue("published", d.await(() -> st.posts.values().stream().anyMatch(x -> x.audio != null), 10000));
        State.Post song = st.posts.values().stream().filter(x -> x.audio != null).findFirst().get();
        assertEquals(8, song.audioTime);
        assertTrue(song.audio, new File(System.getProperty("java.io.tmpdir"), "oss/127/"
                + song.audio.replaceFirst("^http://[^/]+/", "")).length() > 0);
        assertTrue(CircleNav.awaitText(d, main, "听听小朋友唱的歌"));
        assertTrue("with its 8 seconds of voice", CircleNav.find(CircleNav.row(main, "听听小朋友唱的歌"), "00:08") != null);
    }

    private static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }
}
