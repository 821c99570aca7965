package net.torritra.wisdomtree.find;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My follows: the followed content account's page, unfollowing and following it again at the stand-in. */
@RunWith(AppRunner.class)
public class FollowAccountTest {

    @Test
    public void parentUnfollowsAndFollowsAnAccountFromMyFollows() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "我的关注") != null, 4000);
        Activity follows = Nav.tap(driver, main, "我的关注");
        assertTrue(AppDriver.visibleText(follows).toString(), Nav.shows(driver, follows, "育儿百科"));

        Activity account = Nav.tap(driver, follows, "育儿百科");
        assertTrue(account instanceof ZhsNumberAct);
        assertTrue(Nav.shows(driver, account, "每天一条科学育儿知识。"));
        TextView button = account.findViewById(R.id.wisdom_attention);
        TextView fans = account.findViewById(R.id.tv_attention_num);
        assertEquals("已关注 1 粉丝", button.getText() + " " + fans.getText());

        State st = BackendServer.get().state();
        driver.click(button);
        driver.await(() -> st.users.get(202).attention.isEmpty(), 3000);
        assertTrue(st.users.get(202).attention.isEmpty());
        assertEquals("关注 0 粉丝", button.getText() + " " + fans.getText());
        driver.click(button);
        driver.await(() -> st.users.get(202).attention.contains(1001), 3000);
        assertEquals("已关注 1 粉丝", button.getText() + " " + fans.getText());
        driver.click(button);
        driver.await(() -> st.users.get(202).attention.isEmpty(), 3000);

        driver.close(account);
        driver.backTo(follows);
        assertFalse("the unfollowed account leaves the list", AppDriver.visibleText(follows).contains("育儿百科"));
        assertTrue(AppDriver.visibleText(follows).contains("还没有关注任何内容"));
    }
}
