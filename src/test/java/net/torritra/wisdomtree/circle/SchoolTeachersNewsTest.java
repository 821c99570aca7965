package net.torritra.wisdomtree.circle;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 0's school tiles: the school's teachers, and its news (school-wide notices only) opening as a page. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SchoolTeachersNewsTest {

    @Test
    public void teachersAndNews() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        CircleNav.tiles(st, 5, 14);
        State.User teacher = new State.User();
        teacher.id = 204;
        teacher.type = 2;
        teacher.name = "陈老师";
        teacher.classIds.add(101);
        st.users.put(teacher.id, teacher);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        Activity teachers = CircleNav.openTile(d, main, 5);
        assertEquals("TeacherStyleAct", CircleNav.opened(teachers));
        assertTrue(CircleNav.awaitText(d, teachers, "王老师"));
        assertTrue(CircleNav.shows(teachers, "陈老师"));
        assertEquals("the name has its line", 1, CircleNav.find(teachers.getWindow().getDecorView(), "王老师").getLineCount());
        // a teacher's picture opens as her page
        CircleNav.tap(d, teachers, "王老师");
        Activity photo = d.follow();
        assertEquals("WebViewDetailAct", CircleNav.opened(photo));
        String picture = net.torritra.wisdomtree.core.bean.BundleParamsBean.getParamsBean(photo.getIntent().getExtras()).getStrParam("web_url");
        assertEquals(BackendServer.get().url() + "files/teacher-201.png", picture);
        d.close(photo);
        d.close(teachers);

        Activity news = CircleNav.openTile(d, main, 14);
        assertEquals("SchoolNewsAct", CircleNav.opened(news));
        assertTrue(CircleNav.awaitText(d, news, "五一放假通知"));
        assertFalse("a class notice is no school news", CircleNav.shows(news, "大一班春游安排"));
        CircleNav.tap(d, news, "五一放假通知");
        Activity page = d.follow();
        assertEquals("WebViewDetailAct", CircleNav.opened(page));
        String url = net.torritra.wisdomtree.core.bean.BundleParamsBean.getParamsBean(page.getIntent().getExtras()).getStrParam("web_url");
        assertTrue(url, url.endsWith("h5/notice?id=601"));
    }
}
