package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 1 (circles): search an interest circle, open it and join; it then shows in the list. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleSearchJoinTest {

    @Test
    public void searchOpenAndJoinInterestCircle() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Circle reading = new State.Circle();
        reading.id = "7001";
        reading.name = "亲子阅读圈";
        reading.intro = "一起读绘本";
        reading.type = 5;
        reading.ownerId = 201;
        reading.members.add(201);
        st.circles.put(reading.id, reading);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);
        d.click(main.findViewById(R.id.rb_main_tab_circle));
        d.click(main.findViewById(R.id.circle_list_add));
        CircleNav.tapIn(d, CircleNav.dialog(), "搜索圈子");
        Activity search = d.follow();
        assertEquals("CircleSearchAct", search.getClass().getSimpleName());
        EditText input = search.findViewById(R.id.et_search);

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        AppDriver.type(input, "足球");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.await(() -> CircleNav.calls("circle/front/search/list") > 0, 10000);
        d.settle();
        assertFalse(CircleNav.shows(search, "亲子阅读圈"));

        AppDriver.type(input, "阅读");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CircleNav.tap(d, search, "亲子阅读圈");
        Activity circle = d.follow();
        assertEquals("CircleMainFrg", CircleNav.opened(circle));
        assertTrue(CircleNav.awaitText(d, circle, "一起读绘本"));
        d.click(circle.findViewById(R.id.tv_enter));
        assertTrue("joined", d.await(() -> reading.members.contains(202), 10000));
        circle.finish();
        search.finish();
        d.settle();
        assertTrue("in my circles", CircleNav.awaitText(d, main, "亲子阅读圈"));
    }
}
