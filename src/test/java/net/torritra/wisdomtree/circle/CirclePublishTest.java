package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 0's publish button: a post with text and a photo goes through the OSS stand-in and shows in the class circle. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CirclePublishTest {

    @Test
    public void publishTextAndPhotoShowsInClassCircle() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        int before = st.posts.size();
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        d.click(main.findViewById(R.id.iv_publish));
        Activity publish = d.follow();
        assertEquals("CirclePublishAct", publish.getClass().getSimpleName());
        EditText text = publish.findViewById(R.id.et_publish_content);

        // nothing, then too short a text without a photo: refused on the screen, nothing sent
        d.click(publish.findViewById(R.id.btn_right_v7));
        assertEquals(publish.getString(R.string.weibo_content_cant_be_null), ShadowToast.getTextOfLatestToast());
        AppDriver.type(text, "好");
        d.click(publish.findViewById(R.id.btn_right_v7));
        assertEquals(publish.getString(R.string.weibo_content_must_than_ten), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CircleNav.calls("circle_v7/article/add "));

        AppDriver.type(text, "今天放风筝");
        d.click(publish.findViewById(R.id.ll_photo_layout));
        Intent picker = Shadows.shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals("PhotoSelectActivity", picker.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getAbsolutePath());
        Shadows.shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", picked));
        d.settle();
        d.click(publish.findViewById(R.id.btn_right_v7));

        assertTrue("published", d.await(() -> st.posts.size() == before + 1, 8000));
        State.Post p = st.posts.values().stream().filter(x -> x.text.equals("今天放风筝")).findFirst().get();
        assertEquals("CLASS_101", p.circleId);
        assertEquals(202, p.authorId);
        assertEquals(1, p.pics.size());
        // the photo went to the OSS stand-in's bucket under the key the post names
        String key = p.pics.get(0).replaceFirst("^http://[^/]+/", "");
        File stored = new File(System.getProperty("java.io.tmpdir"), "oss/127/" + key);
        assertTrue(p.pics.get(0), stored.length() > 0);
        assertTrue("shown in the circle", CircleNav.awaitText(d, main, "今天放风筝"));
        // its cell shows the uploaded photo (40x30), loaded from the stand-in, not the placeholder
        ImageView pic = CircleNav.row(main, "今天放风筝").findViewById(R.id.iv_single);
        assertTrue("with its photo", pic.isShown());
        assertTrue(d.await(() -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 40, 8000));
    }

    @Test
    public void photosAddedLaterJoinTheOnesAlreadyPicked() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        int before = st.posts.size();
        AppDriver d = new AppDriver();
        Activity main = d.mainAsDemoParent();
        d.await(() -> AppDriver.visibleText(main).contains("签到"), 4000);
        d.click(main.findViewById(R.id.iv_publish));
        Activity publish = d.follow();
        AppDriver.type((EditText) publish.findViewById(R.id.et_publish_content), "两张风筝照片");
        for (String name : new String[] {"kite.jpg", "kite2.jpg"}) {
            d.click(publish.findViewById(R.id.ll_photo_layout));
            Intent picker = Shadows.shadowOf(publish).getNextStartedActivityForResult().intent;
            ArrayList<String> picked = new ArrayList<>();
            picked.add(photo(name).getAbsolutePath());
            Shadows.shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", picked));
            d.settle();
        }
        d.click(publish.findViewById(R.id.btn_right_v7));

        assertTrue("published", d.await(() -> st.posts.size() == before + 1, 8000));
        State.Post p = st.posts.values().stream().filter(x -> x.text.equals("两张风筝照片")).findFirst().get();
        assertEquals(2, p.pics.size());
    }

    private static File photo() throws Exception {
        return photo("kite.jpg");
    }

    private static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3388cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
