package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FriendsTest {

    @Test
    public void parentFindsTeacherByMobileAndSendsFriendRequest() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.click(main.findViewById(R.id.fl_friend));
        Activity friends = driver.follow();
        driver.await(() -> AppDriver.visibleText(friends).contains("新的朋友"), 3000);
        driver.click(friends.findViewById(R.id.btn_right_btn));
        Activity add = driver.follow();
        driver.click(add.findViewById(R.id.ll_search));
        Activity search = driver.follow();
        EditText input = search.findViewById(R.id.et_search);
        AppDriver.type(input, "13800000002");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.await(() -> AppDriver.visibleText(search).contains("王老师"), 3000);
        assertTrue(AppDriver.visibleText(search).contains("王老师"));
        ListView list = search.findViewById(R.id.listView);
        View row = list.getChildAt(list.getHeaderViewsCount());
        driver.click(row.findViewById(R.id.ll_add_friend));
        Activity apply = driver.follow();
        AppDriver.type(apply.findViewById(R.id.et_content), "我是李小宝爸爸");
        driver.click(apply.findViewById(R.id.btn_right_btn));
        State st = BackendServer.get().state();
        driver.await(() -> st.friendship(202, 201) != null, 3000);
        State.Friend f = st.friendship(202, 201);
        assertNotNull(f);
        assertEquals("我是李小宝爸爸", f.message);
        assertEquals(0, f.status);
        assertTrue(apply.isFinishing());
    }
}
