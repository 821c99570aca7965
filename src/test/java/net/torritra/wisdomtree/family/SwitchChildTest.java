package net.torritra.wisdomtree.family;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SwitchChildTest {

    @Test
    public void meTabChangeBabySwitchesToTheOtherChildsClass() {
        State st = BackendServer.get().reset();
        State.Klass k = new State.Klass();
        k.id = 102;
        k.schoolId = 1;
        k.name = "小二班";
        st.classes.put(k.id, k);
        Nav.addChild(st, 302, "李二宝", 102);

        AppDriver d = new AppDriver();
        Activity pick = d.loginAsDemoParent();
        assertTrue("login with two children asks for one: " + pick, pick instanceof CheckChildsFrg2);
        Activity main = Nav.open(d, pick.findViewById(R.id.btn_go_on));
        assertTrue(Nav.text(main), Nav.text(main).startsWith("大一班"));

        Nav.meTab(d, main);
        assertTrue(Nav.text(main), Nav.text(main).contains("李小宝|更换宝宝"));
        pick = Nav.open(d, main.findViewById(R.id.tv_change_baby));
        assertTrue(Nav.text(pick), Nav.text(pick).contains("李小宝|李二宝"));
        Nav.tap(d, pick, "李二宝");
        main = Nav.open(d, pick.findViewById(R.id.btn_go_on));
        assertTrue(main instanceof MainActivity);
        d.click(main.findViewById(R.id.rb_main_tab_class_circle));
        d.await(() -> false, 1500);
        assertTrue(Nav.text(main), Nav.text(main).startsWith("小二班"));
        assertEquals(302, App.getUserInfo().child_id);
        assertTrue(Nav.log().stream().anyMatch(l -> l.contains("circle_v7/article/list") && l.contains("CLASS_102")));
    }
}
