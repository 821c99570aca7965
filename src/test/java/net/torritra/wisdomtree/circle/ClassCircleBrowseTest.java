package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.view.View;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 0: the class circle's posts, its pinned posts, the daily sign-in and the class star. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ClassCircleBrowseTest {

    @Test
    public void classCircleShowsPostsPinnedSignInAndClassStar() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        st.posts.get(501).top = true;
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        assertTrue(AppDriver.visibleText(main).toString(), CircleNav.awaitText(d, main, "明天春游，请家长为孩子准备水和帽子。"));
        View pinned = main.findViewById(R.id.lv_top_circles);
        assertTrue("pinned post", CircleNav.find(pinned, "今天大一班的小朋友们一起做了手工风筝") != null);
        android.support.v7.widget.RecyclerView stars = main.findViewById(R.id.rv_class_star);
        assertTrue("class star", d.await(() -> stars.getAdapter().getItemCount() == 1, 10000));

        d.tapText(main.getWindow().getDecorView(), "签到");
        assertTrue(d.await(() -> st.users.get(202).signDates.contains(State.today()), 10000));
        assertEquals(1, st.users.get(202).score);
        assertTrue("sign-in dialog", d.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && CircleNav.texts(CircleNav.dialog()).contains("签到成功"), 10000));
        assertTrue(CircleNav.texts(CircleNav.dialog()), !CircleNav.texts(CircleNav.dialog()).contains("还没有签到"));
        assertTrue("sign button disabled", !main.findViewById(R.id.rl_sign).isEnabled());

        d.click(stars);
        Activity ranking = d.follow();
        assertEquals("RankingSingleFrg", CircleNav.opened(ranking));
        assertTrue(AppDriver.visibleText(ranking).toString(), CircleNav.awaitText(d, ranking, "李小宝"));
    }
}
