package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member comments on a post of the class circle with two photos: one comment, both photos. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class CircleCommentPhotosTest {

    @Test
    public void commentWithTwoPhotosIsPostedOnce() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        st.users.get(202).vipUntil = "2099-12-31";
        State.Post teacher = st.posts.get(502);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        CircleNav.tap(d, main, "明天春游");
        Activity detail = d.follow();
        assertTrue(CircleNav.awaitText(d, detail, "明天春游，请家长为孩子准备水和帽子。"));

        d.click(detail.findViewById(R.id.tv_write_comment));
        AppDriver.type(CircleNav.dialog().findViewById(R.id.comment_content_input), "带了两顶帽子");
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"hat1.jpg", "hat2.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff3388cc);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(f.getAbsolutePath());
        }
        d.click(CircleNav.dialog().findViewById(R.id.btn_picture));
        Intent picker = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", picked));
        d.settle();
        d.click(CircleNav.dialog().findViewById(R.id.comment_content_publish));

        assertTrue("commented", d.await(() -> teacher.comments.size() >= 1, 10000));
        d.await(() -> teacher.comments.size() > 1, 3000);
        assertEquals(1, teacher.comments.size());
        assertEquals("带了两顶帽子", teacher.comments.get(0).text);
        assertEquals(2, teacher.comments.get(0).pics.size());
    }
}
