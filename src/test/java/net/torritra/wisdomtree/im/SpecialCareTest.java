package net.torritra.wisdomtree.im;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SpecialCareTest {

    private static void befriend(State st, int a, int b) {
        State.Friend f = new State.Friend();
        f.userId = a;
        f.friendId = b;
        f.status = 1;
        st.friends.add(f);
    }

    @Test
    public void parentMarksFriendAsSpecialCare() {
        State st = BackendServer.get().state();
        befriend(st, 202, 201);
        befriend(st, 201, 202);
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.click(main.findViewById(R.id.fl_friend));
        Activity friends = driver.follow();
        driver.await(() -> AppDriver.visibleText(friends).contains("王老师"), 3000);
        View row = AppDriver.viewWithText(friends.getWindow().getDecorView(), "王老师");
        ListView list = friends.findViewById(R.id.listView);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int pos = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        driver.settle();
        DialogFragment menu = (DialogFragment) ((FragmentActivity) friends).getSupportFragmentManager().findFragmentByTag("my_friend");
        driver.tapText(menu.getDialog().getWindow().getDecorView(), "特别关心");
        driver.await(() -> st.friendship(202, 201).favorite, 3000);
        assertTrue(st.friendship(202, 201).favorite);
    }
}
