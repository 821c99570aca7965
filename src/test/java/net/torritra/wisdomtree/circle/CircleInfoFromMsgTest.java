package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import backend.BackendServer;
import backend.State;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The message box's system message about a circle the parent joined opens the circle's info page;
 * from there its QR code page shows the code of the circle's link, and the parent leaves the circle.
 */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleInfoFromMsgTest {

    @Test
    public void joinedMessageOpensInfoCodeAndLeave() throws Exception {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Circle club = new State.Circle();
        club.id = "7005";
        club.name = "小区亲子圈";
        club.intro = "周末一起遛娃";
        club.type = 5;
        club.ownerId = 201;
        club.members.add(201);
        club.members.add(202);
        st.circles.put(club.id, club);
        State.BizMsg m = new State.BizMsg();
        m.id = st.newId();
        m.toUserId = 202;
        m.fromUserId = 201;
        m.type = 3;
        m.text = "你已加入圈子小区亲子圈";
        m.circleId = club.id;
        st.bizMsgs.add(m);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        d.click(main.findViewById(R.id.iv_circle_message));
        Activity box = d.follow();
        d.click(box.findViewById(R.id.tv_msg_tab_sys));
        CircleNav.tap(d, box, "你已加入圈子小区亲子圈");
        Activity info = d.follow();
        assertEquals("CircleV7InfoFrg", CircleNav.opened(info));
        assertTrue(CircleNav.awaitText(d, info, "周末一起遛娃"));
        assertTrue(CircleNav.shows(info, "小区亲子圈"));
        assertTrue(CircleNav.shows(info, "兴趣圈"));
        assertTrue(CircleNav.shows(info, "2人"));

        d.click(info.findViewById(R.id.ll_circle_code));
        Activity code = d.follow();
        assertEquals("CircleV7CodeFrg", CircleNav.opened(code));
        assertTrue(CircleNav.shows(code, code.getString(R.string.tv_qcode_tips)));
        ImageView qr = code.findViewById(R.id.iv_circle_code);
        assertTrue("QR drawn", d.await(() -> qr.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(BackendServer.get().url() + "h5/circle?circle_id=7005", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        d.close(code);

        d.click(info.findViewById(R.id.tv_exit_circle));
        d.click(CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok));
        assertTrue("left", d.await(() -> !club.members.contains(202), 10000));
        assertEquals(info.getString(R.string.circle_exit_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(d.await(info::isFinishing, 5000));
        assertFalse(club.members.isEmpty());
    }

    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
