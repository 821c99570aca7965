package net.torritra.wisdomtree.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.find.ScanSelectChildrenAct;
import net.torritra.wisdomtree.parent.find.ScanSignInAct;
import net.torritra.wisdomtree.parent.find.ScanSignInSuccessedAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Find tab's scan button: the gate machine's QR code (an album picture stands in for the camera's frame)
 * opens the child list; the photo the camera stand-in returns is uploaded and the child signed in.
 */
@RunWith(AppRunner.class)
public class ScanSignInTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentScansTheGateCodeAndSignsTheChildIn() throws Exception {
        BackendServer.get().reset();
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.click(main.findViewById(com.android.volley.R.id.btn_right));
        Activity scan = driver.follow();
        assertTrue(scan instanceof ScanSignInAct);

        pick(scan, png(qr("http://attendance.example/n?alia=")));
        driver.await(() -> "请对准考勤机扫描".equals(AppDriver.lastToast()), 5000);
        assertEquals("请对准考勤机扫描", AppDriver.lastToast());
        assertFalse(scan.isFinishing());

        pick(scan, png(qr("http://attendance.example/n?alia=school-1")));
        driver.await(driver::startedNext, 5000);
        Activity select = driver.follow();
        assertTrue(select instanceof ScanSelectChildrenAct);
        driver.await(() -> Nav.shown(select).contains("李小宝"), 3000);
        assertTrue(Nav.shown(select).contains("3"));   // 4 scans a day, one used at 08:05

        driver.click(select.findViewById(R.id.btn_go_on));
        Intent camera = Shadows.shadowOf(select).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // the camera app writes the photo through the uri it is handed, which must be a content uri
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = select.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        driver.await(select::isFinishing, 8000);
        Activity done = driver.follow();
        assertTrue(done instanceof ScanSignInSuccessedAct);

        List<State.Punch> today = BackendServer.get().state().punches.stream()
                .filter(p -> p.childId == 301 && p.date.equals(LocalDate.now().toString())).collect(Collectors.toList());
        assertEquals(2, today.size());
        State.Punch mine = today.get(1);
        assertEquals(202, mine.pickerId);
        assertFalse(mine.pic.isEmpty());
        List<String> shown = Nav.shown(done);
        assertTrue(shown.toString(), shown.contains("李小宝") && shown.contains("2")
                && shown.contains(mine.date + " " + mine.time));
    }

    private void pick(Activity scan, File image) {
        driver.click(scan.findViewById(R.id.capture_album));
        Intent album = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        driver.settle();
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return b;
    }

    private static File png(Bitmap b) throws Exception {
        File f = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
