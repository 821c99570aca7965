package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torritra.wisdomtree.R;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.im.act.FriendRequestInstructionsAct;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class ParentHomePageTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentViewsAnotherParentsHomePageAndHerBabyDiaryOnceFriends() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        otherParent(st);
        Activity main = driver.mainAsDemoParent();
        Activity search = searchZhangHua(main);
        // 还不是好友：能看她的动态，看不到宝宝日记，可以加好友
        Activity stranger = openFirstRow(search);
        driver.await(() -> Nav.shown(stranger).contains("周末一起去动物园吗？"), 4000);
        assertTrue(Nav.shown(stranger).toString(), Nav.shown(stranger).containsAll(java.util.List.of("张华", "女", "爱旅行的妈妈", "周末一起去动物园吗？")));
        driver.click(stranger.findViewById(R.id.tv_diary_tab));
        frames(stranger);
        driver.await(() -> Nav.shown(stranger).contains("加好友"), 4000);
        assertFalse(Nav.shown(stranger).contains("小米今天学会了游泳"));
        driver.tapText(stranger.getWindow().getDecorView(), "加好友");
        assertTrue(driver.follow() instanceof FriendRequestInstructionsAct);
        driver.close(driver.foreground());
        driver.close(stranger);

        // 她同意了：日记看得到，私密的除外
        befriend(st);
        Activity home = openFirstRow(search);
        driver.click(home.findViewById(R.id.tv_diary_tab));
        frames(home);
        driver.await(() -> Nav.shown(home).contains("小米今天学会了游泳"), 4000);
        assertTrue(Nav.shown(home).toString(), Nav.shown(home).containsAll(java.util.List.of("张小米", "小米今天学会了游泳")));
        assertFalse(Nav.shown(home).contains("小米的秘密日记"));

        // her second child's diary
        driver.click(home.findViewById(R.id.btn_choose_baby));
        driver.tapText(home.getWindow().getDecorView(), "张小乐");
        driver.await(() -> Nav.shown(home).contains("小乐第一次骑自行车"), 4000);
        assertTrue(Nav.shown(home).toString(), Nav.shown(home).contains("小乐第一次骑自行车"));
        assertFalse(Nav.shown(home).contains("小米今天学会了游泳"));
    }

    @Test
    public void afterSwitchingChildAndReadingADiaryTheHeaderStaysOnThatChild() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        otherParent(st);
        befriend(st);
        Activity main = driver.mainAsDemoParent();
        Activity search = searchZhangHua(main);
        Activity home = openFirstRow(search);
        driver.click(home.findViewById(R.id.tv_diary_tab));
        frames(home);
        driver.await(() -> Nav.shown(home).contains("小米今天学会了游泳"), 4000);
        driver.click(home.findViewById(R.id.btn_choose_baby));
        driver.tapText(home.getWindow().getDecorView(), "张小乐");
        driver.await(() -> Nav.shown(home).contains("小乐第一次骑自行车"), 4000);

        // she reads the diary entry and comes back: the page reloads, still for 张小乐
        View row = AppDriver.viewWithText(home.findViewById(R.id.lv_grow), "小乐第一次骑自行车");
        while (row.getParent() != home.findViewById(R.id.lv_grow)) row = (View) row.getParent();
        driver.tapText(home.findViewById(R.id.lv_grow), ((android.widget.TextView) row.findViewById(R.id.tv_time)).getText().toString());
        Activity details = driver.follow();
        assertTrue(details instanceof DiaryDetailsAct);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult();
        driver.close(details);
        long heads = st.log.stream().filter(l -> l.contains("journal_head")).count();
        org.robolectric.Shadows.shadowOf(home).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        driver.backTo(home);
        driver.await(() -> st.log.stream().filter(l -> l.contains("journal_head")).count() > heads, 4000);
        driver.settle();
        assertTrue(Nav.shown(home).toString(), Nav.shown(home).containsAll(java.util.List.of("张小乐", "小乐第一次骑自行车")));
        assertFalse(Nav.shown(home).toString(), Nav.shown(home).contains("张小米"));
    }

    @Test
    public void herHeaderShowsHerDetailsWhenSheHasABackgroundPicture() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        otherParent(st);
        st.users.get(203).background = "circle-default.png";
        Activity main = driver.mainAsDemoParent();
        Activity home = openFirstRow(searchZhangHua(main));
        driver.await(() -> Nav.shown(home).contains("周末一起去动物园吗？"), 4000);
        assertTrue(Nav.shown(home).toString(), Nav.shown(home).containsAll(java.util.List.of("张华", "女", "爱旅行的妈妈")));
    }

    /** Friends, add, search by her number: the search page listing 张华. */
    private Activity searchZhangHua(Activity main) {
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.click(main.findViewById(R.id.fl_friend));
        Activity friends = driver.follow();
        driver.click(friends.findViewById(R.id.btn_right_btn));
        Activity add = driver.follow();
        driver.click(add.findViewById(R.id.ll_search));
        Activity search = driver.follow();
        EditText input = search.findViewById(R.id.et_search);
        AppDriver.type(input, "13800000003");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.await(() -> AppDriver.visibleText(search).contains("张华"), 3000);
        return search;
    }

    private Activity openFirstRow(Activity search) {
        ListView rows = search.findViewById(R.id.listView);
        int first = rows.getHeaderViewsCount();
        driver.click(rows.getChildAt(first));
        Activity home = driver.follow();
        assertTrue(home instanceof ParentHomePageAct);
        return home;
    }

    /** The screen draws its frames (Robolectric draws none), so the pager's slide to the tapped tab's page ends. */
    private void frames(Activity a) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            driver.settle();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void befriend(State st) {
        for (int[] p : new int[][]{{202, 203}, {203, 202}}) {
            State.Friend f = new State.Friend();
            f.userId = p[0];
            f.friendId = p[1];
            f.status = 1;
            st.friends.add(f);
        }
    }

    /** 张华 (203), not yet a friend of the demo parent, with her child 张小米 (two diary entries, one secret), her second child 张小乐 (one) and a topic post. */
    private static void otherParent(State st) {
        State.User u = new State.User();
        u.id = 203;
        u.mobile = "13800000003";
        u.password = "123456";
        u.name = "张华";
        u.sex = 2;
        u.signature = "爱旅行的妈妈";
        u.currentChildId = 302;
        st.users.put(u.id, u);
        State.Child ch = new State.Child();
        ch.id = 302;
        ch.name = "张小米";
        ch.birthday = "2020-02-02";
        ch.sex = 2;
        st.children.put(ch.id, ch);
        State.Member m = new State.Member();
        m.childId = 302;
        m.userId = 203;
        m.call = "妈妈";
        m.subtype = 1;
        m.admin = true;
        st.members.add(m);
        State.Child second = new State.Child();
        second.id = 303;
        second.name = "张小乐";
        st.children.put(second.id, second);
        State.Member m2 = new State.Member();
        m2.childId = 303;
        m2.userId = 203;
        m2.call = "妈妈";
        st.members.add(m2);
        post(st, "CHILD_303", 1, "小乐第一次骑自行车", false);
        post(st, "CHILD_302", 1, "小米今天学会了游泳", false);
        post(st, "CHILD_302", 1, "小米的秘密日记", true);
        post(st, "8001", 2, "周末一起去动物园吗？", false);
    }

    private static void post(State st, String circle, int kind, String text, boolean secret) {
        State.Post p = new State.Post();
        p.id = st.newId();
        p.circleId = circle;
        p.authorId = 203;
        p.kind = kind;
        p.text = text;
        p.secret = secret;
        st.posts.put(p.id, p);
    }
}
