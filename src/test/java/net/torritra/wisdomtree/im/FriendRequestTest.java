package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FriendRequestTest {

    @Test
    public void parentAcceptsTeachersFriendRequest() {
        State st = BackendServer.get().state();
        // the teacher's account asked to be friends
        State.Friend asked = new State.Friend();
        asked.userId = 201;
        asked.friendId = 202;
        asked.message = "我是王老师";
        asked.time = State.now();
        st.friends.add(asked);

        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.click(main.findViewById(R.id.fl_friend));
        Activity friends = driver.follow();
        driver.await(() -> AppDriver.visibleText(friends).contains("新的朋友"), 3000);
        driver.tapText(friends.getWindow().getDecorView(), "新的朋友");
        Activity requests = driver.follow();
        driver.await(() -> AppDriver.visibleText(requests).contains("我是王老师"), 3000);
        assertTrue(AppDriver.visibleText(requests).contains("王老师"));
        ListView list = requests.findViewById(R.id.lv_simple_list);
        driver.click(list.getChildAt(0).findViewById(R.id.btn_pass));
        driver.await(() -> asked.status == 1, 3000);
        assertEquals(1, asked.status);
        assertEquals(1, st.friendship(202, 201).status);
    }
}
