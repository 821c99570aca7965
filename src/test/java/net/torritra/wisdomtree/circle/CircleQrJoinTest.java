package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import backend.BackendServer;
import backend.State;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tab 1's "scan to join": the circle's QR code, picked from the album (no camera here), opens the
 * circle, which the parent joins; a picture without a code is refused.
 */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleQrJoinTest {

    @Test
    public void joinCircleByItsQrCode() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Circle family = new State.Circle();
        family.id = "7002";
        family.name = "小区亲子圈";
        family.intro = "周末一起遛娃";
        family.type = 5;
        family.ownerId = 201;
        family.members.add(201);
        st.circles.put(family.id, family);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        d.click(main.findViewById(R.id.rb_main_tab_circle));
        d.click(main.findViewById(R.id.circle_list_add));
        CircleNav.tapIn(d, CircleNav.dialog(), "扫一扫加入圈子");
        Activity scan = d.follow();
        assertEquals("ScanCircleAct", scan.getClass().getSimpleName());

        pick(d, scan, picture(null));
        assertTrue(d.await(() -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()), 10000));

        pick(d, scan, picture(BackendServer.get().url() + "h5/circle?circle_id=7002"));
        // the decode runs in the background; follow() until the circle's page is in front
        assertTrue(d.await(() -> "CircleMainFrg".equals(CircleNav.opened(d.follow())), 15000));
        Activity circle = d.foreground();
        assertTrue(CircleNav.awaitText(d, circle, "周末一起遛娃"));
        d.click(circle.findViewById(R.id.tv_enter));
        assertTrue("joined", d.await(() -> family.members.contains(202), 10000));
    }

    private static void pick(AppDriver d, Activity scan, File image) {
        d.click(scan.findViewById(R.id.capture_album));
        Intent album = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        d.settle();
    }

    /** A white picture, with the QR code of text drawn on it when text is given. */
    private static File picture(String text) throws Exception {
        int size = 300;
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffffffff);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    if (m.get(x, y)) {
                        b.setPixel(x, y, 0xff000000);
                    }
                }
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), (text == null ? "blank" : "qr") + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
