package net.torritra.wisdomtree.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineDetailFrg;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tile 19: the parent asks the teacher to give medicine (text and a photo), then reads the request and the teacher's reply. */
@RunWith(AppRunner.class)
public class MedicineTest {

    private final AppDriver driver = new AppDriver();
    private Activity list;
    private ShadowActivity.IntentForResult asked;

    @Before
    public void seed() {
        BackendServer.get().reset();
    }

    @Test
    public void parentAsksForMedicineWithAPhotoAndReadsTheReply() throws Exception {
        Activity form = openForm();
        assertFalse(form.findViewById(com.android.volley.R.id.btn_right_btn).isEnabled());
        AppDriver.type(form, R.id.et_apply_feed_desc, "午饭后喂一包感冒颗粒");

        GridView pics = form.findViewById(R.id.gv_publish_pic_thumbnail);
        Nav.shown(form);
        driver.click(pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.grid_image_core));
        Intent album = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo().getAbsolutePath());
        Shadows.shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", chosen));
        driver.settle();

        send(form);
        driver.await(form::isFinishing, 8000);
        State.Medicine m = BackendServer.get().state().medicines.values().iterator().next();
        assertEquals("午饭后喂一包感冒颗粒", m.content);
        assertEquals(301, m.childId);
        assertEquals(1, m.pics.size());
        assertEquals("提交成功", AppDriver.lastToast());

        // the teacher replies; the list reloads on the form's result and the request opens with the reply
        State.Comment reply = new State.Comment();
        reply.authorId = 201;
        reply.text = "好的，已按时喂药";
        m.replies.add(reply);
        Shadows.shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
        driver.await(() -> Nav.shown(list).contains("午饭后喂一包感冒颗粒"), 3000);
        Activity detail = Nav.tap(driver, list, "午饭后喂一包感冒颗粒");
        assertTrue(AppDriver.shownFragment(detail) instanceof ApplyFeedMedicineDetailFrg);
        driver.await(() -> Nav.shown(detail).contains("好的，已按时喂药"), 3000);
        // the teacher's reply shows, timed today (HH:mm)
        assertTrue(Nav.shown(detail).toString(), Nav.shown(detail).contains("好的，已按时喂药"));
        String replied = ((android.widget.TextView) detail.findViewById(R.id.tv_reply_time)).getText().toString();
        assertTrue(replied, replied.matches("\\d\\d:\\d\\d"));
        assertTrue(Nav.shown(detail).toString(), Nav.shown(detail).contains("午饭后喂一包感冒颗粒"));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_image)).getCount());
    }

    @Test
    public void theServerRefusesABlankRequest() {
        Activity form = openForm();
        AppDriver.type(form, R.id.et_apply_feed_desc, "   ");
        send(form);
        driver.await(() -> AppDriver.lastToast() != null, 4000);
        assertEquals("请填写喂药说明", AppDriver.lastToast());
        assertTrue(BackendServer.get().state().medicines.isEmpty());
        assertFalse(form.isFinishing());
    }

    private Activity openForm() {
        list = Nav.openTile(driver, 19);
        driver.await(() -> Nav.shown(list).contains("还没有喂药申请"), 3000);
        driver.click(list.findViewById(com.android.volley.R.id.btn_right_btn));
        asked = Shadows.shadowOf(list).peekNextStartedActivityForResult();
        Activity form = driver.follow();
        assertTrue(AppDriver.shownFragment(form) instanceof ApplyFeedMedicineFrg);
        return form;
    }

    private void send(Activity form) {
        driver.click(form.findViewById(com.android.volley.R.id.btn_right_btn));
        Nav.clickInDialog(driver, form, R.id.dialog_yes_or_no_ok);
    }

    private static File photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc3333);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "medicine.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
