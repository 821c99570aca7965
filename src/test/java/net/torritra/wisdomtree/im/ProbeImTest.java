package net.torritra.wisdomtree.im;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class ProbeImTest {
    static Object f(Object o, String n) throws Exception {
        java.lang.reflect.Field fl = o.getClass().getDeclaredField(n);
        fl.setAccessible(true);
        return fl.get(o);
    }
    @Test
    public void probe() throws Exception {
        ImNav.teacherTells("明天家长会");
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.await(() -> false, 1500);
        Object b = main.findViewById(R.id.rb_main_tab_message);
        System.out.println("PROBE count " + f(b, "unreadCount") + " bm " + f(b, "unreadBitmap") + " big " + f(b, "largeUnreadBitmap") + " server " + f(main, "serverMsgCount")
                + " im " + com.hyphenate.chat.EMClient.getInstance().getCurrentUser() + " badge " + ImNav.badge(main, R.id.rb_main_tab_message));
        driver.click(main.findViewById(R.id.rb_main_tab_message));
        driver.await(() -> false, 1500);
        System.out.println("PROBE count " + f(b, "unreadCount") + " badge " + ImNav.badge(main, R.id.rb_main_tab_message));
    }
}
