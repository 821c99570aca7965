package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.view.View;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

/** The IM tests' shared ways: friends in the stand-in, the friend list, long presses, dialogs. */
public final class ImNav {

    private ImNav() {
    }

    /** The demo parent (202) and the teacher (201) are friends on the server. */
    public static State.Friend befriendTeacher() {
        State st = BackendServer.get().state();
        State.Friend mine = null;
        for (int[] p : new int[][]{{202, 201}, {201, 202}}) {
            State.Friend f = new State.Friend();
            f.userId = p[0];
            f.friendId = p[1];
            f.status = 1;
            st.friends.add(f);
            mine = mine == null ? f : mine;
        }
        return mine;
    }

    /** From the message tab's friend button to MyFriendsAct, its rows laid out. */
    static Activity openFriends(AppDriver driver, Activity main) {
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.click(main.findViewById(R.id.fl_friend));
        Activity friends = driver.follow();
        driver.await(() -> AppDriver.visibleText(friends).contains("新的朋友"), 3000);
        return friends;
    }

    /** A layout pass at a tall size, as a device's next frame would do (fills list views). */
    static Activity layout(Activity a) {
        View top = a.getWindow().getDecorView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 6000);
        return a;
    }

    /** Long-presses the list row showing the text. */
    static void longPress(AppDriver driver, Activity a, String text) {
        driver.longPressText(a.getWindow().getDecorView(), text);
    }

    /** The teacher (201) writes to the demo parent (202) from the teacher's app, as that app builds the message. */
    static com.hyphenate.chat.EMMessage teacherTells(String text) {
        com.hyphenate.chat.EMMessage m = com.torritra.torvetia.huanxin.utils.ImMessageBuilder.getInstance()
                .createTextMessage(text, teacher(), parent());
        com.hyphenate.chat.EMServer.sendMessage("hyww_201", m);
        return m;
    }

    static net.torritra.wisdomtree.net.bean.UserInfo teacher() {
        net.torritra.wisdomtree.net.bean.UserInfo u = new net.torritra.wisdomtree.net.bean.UserInfo();
        u.user_id = 201;
        u.type = 2;
        u.nickname = "王老师";
        u.hx_username = "hyww_201";
        return u;
    }

    static net.torritra.wisdomtree.net.bean.UserInfo parent() {
        net.torritra.wisdomtree.net.bean.UserInfo u = new net.torritra.wisdomtree.net.bean.UserInfo();
        u.user_id = 202;
        u.type = 1;
        u.nickname = "李明";
        u.hx_username = "hyww_202";
        return u;
    }

    /** The count a tab button draws in its badge ("" when none): the text drawn over the button. */
    static String badge(Activity a, int id) {
        View v = a.findViewById(id);
        final StringBuilder drawn = new StringBuilder();
        android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text);
            }
        };
        v.draw(c);
        return drawn.toString();
    }

    /** Taps the option of the dialog shown last. */
    static void choose(AppDriver driver, String option) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        driver.tapText(root, option);
    }
}
