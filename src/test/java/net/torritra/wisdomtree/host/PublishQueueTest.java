package net.torritra.wisdomtree.host;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.settings.Nav;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A publish the server refuses is kept, announced, listed and sent again on retry. */
@RunWith(AppRunner.class)
public class PublishQueueTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void refusedCirclePostIsKeptAndRetried() throws Exception {
        State st = BackendServer.get().reset();
        Activity main = Nav.main(driver);
        driver.click(main.findViewById(R.id.rb_main_tab_class_circle));
        driver.await(() -> false, 1500);
        driver.click(main.findViewById(R.id.iv_publish));
        Activity publish = driver.follow();
        AppDriver.type(publish.findViewById(R.id.et_publish_content), "孩子今天学会了系鞋带");
        st.children.get(301).classId = 0;   // 孩子暂时不在班里：服务器拒绝发到班级圈
        driver.click(publish.findViewById(R.id.btn_right_v7));
        driver.await(() -> PublishUtils.getInstance().getFailedPublishes(WeiboPublishLocalBean.PublishFrom.CIRCLE).size() == 1, 5000);
        List<WeiboPublishLocalBean> failed = PublishUtils.getInstance().getFailedPublishes(WeiboPublishLocalBean.PublishFrom.CIRCLE);
        assertEquals(1, failed.size());
        assertTrue(st.posts.values().stream().noneMatch(p -> p.text.equals("孩子今天学会了系鞋带")));

        // 失败通知：点开是失败列表
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        shown.get(shown.size() - 1).contentIntent.send();
        driver.settle();
        Activity list = driver.follow();
        assertTrue(list instanceof PublishFailAct);
        assertTrue(AppDriver.visibleText(list).toString(), Nav.shows(list, "孩子今天学会了系鞋带"));

        st.children.get(301).classId = 101;
        Nav.tap(driver, list, "重发", false);
        driver.await(() -> st.posts.values().stream().anyMatch(p -> p.text.equals("孩子今天学会了系鞋带")), 5000);
        assertTrue(st.posts.values().stream().anyMatch(p -> p.text.equals("孩子今天学会了系鞋带") && p.circleId.equals("CLASS_101")));
        assertEquals(0, PublishUtils.getInstance().getFailedPublishes(WeiboPublishLocalBean.PublishFrom.CIRCLE).size());
        assertTrue(!Nav.shows(list, "孩子今天学会了系鞋带"));
    }
}
