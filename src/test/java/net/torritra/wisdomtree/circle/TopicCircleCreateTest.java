package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Find tab's topic circles: create a circle. An incomplete form is refused; with a name, an intro,
 * a category, a district from the picker (Zhejiang, Hangzhou) and a privacy it is created at the
 * stand-in and shown.
 */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TopicCircleCreateTest {

    @Test
    public void createCircle() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        d.click(main.findViewById(R.id.rb_main_tab_find));
        CircleNav.tap(d, main, "话题圈子");
        Activity topics = d.follow();
        d.click(topics.findViewById(R.id.ll_create_circle));
        Activity create = d.follow();
        assertEquals("CreateCircleFrg", CircleNav.opened(create));

        d.click(create.findViewById(R.id.bt_confirm));
        AppDriver.type(create.findViewById(R.id.et_name), "二胎妈妈圈");
        AppDriver.type(create.findViewById(R.id.et_introduct), "交流二胎育儿经验");
        d.click(create.findViewById(R.id.bt_confirm));
        assertEquals("refused without category, district and privacy", 0, CircleNav.calls("newCircle"));

        d.click(create.findViewById(R.id.rl_type));
        CircleNav.tapIn(d, CircleNav.dialog(), "兴趣");
        d.click(create.findViewById(R.id.rl_property));
        CircleNav.tapIn(d, CircleNav.dialog(), "私密");
        d.click(create.findViewById(R.id.rl_district));
        View province = CircleNav.dialog().findViewById(R.id.province);
        drag(province, -3 * 40);
        d.settle();
        d.click(CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok));
        assertEquals("杭州市", ((TextView) create.findViewById(R.id.tv_district)).getText().toString());

        d.click(create.findViewById(R.id.bt_confirm));
        assertTrue("created", d.await(() -> st.circles.values().stream().anyMatch(x -> x.name.equals("二胎妈妈圈")), 10000));
        State.Circle made = st.circles.values().stream().filter(x -> x.name.equals("二胎妈妈圈")).findFirst().get();
        assertEquals(202, made.ownerId);
        assertEquals("交流二胎育儿经验", made.intro);
        assertEquals("3", made.category);
        assertEquals(2, made.access);
        assertEquals("the default logo", BackendServer.get().url() + "files/circle-default.png", made.icon);
        assertTrue("the district's codes", st.log.stream().anyMatch(l -> l.contains("newCircle")
                && l.contains("\"provinceid\":330000") && l.contains("\"cityid\":330100")));
        Activity done = d.follow();
        assertEquals("CreateCircleSuccessAct", done.getClass().getSimpleName());
        assertTrue(CircleNav.awaitText(d, done, "二胎妈妈圈"));
        assertTrue(CircleNav.shows(done, "NO." + made.id));
    }

    /** A finger's drag on the picker's wheel by dy pixels. */
    private static void drag(View wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 150 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 150 + dy, 0));
    }
}
