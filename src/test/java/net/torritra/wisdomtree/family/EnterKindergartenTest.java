package net.torritra.wisdomtree.family;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class EnterKindergartenTest {

    @Test
    public void childOutsideAKindergartenAppliesToTheTeachersClass() {
        State st = BackendServer.get().reset();
        st.children.get(301).classId = 0;
        AppDriver d = new AppDriver();
        Activity main = Nav.meTab(d);
        Activity info = Nav.open(d, Nav.clickable(main, "我的幼儿园"));
        assertTrue(Nav.text(info), Nav.text(info).contains("李小宝|2019-05-20|爸爸"));
        d.click(info.findViewById(R.id.tv_park_info_sex_boy));
        Activity phone = Nav.open(d, info.findViewById(R.id.btn_park_info_next));

        // a wrong number is refused on the screen, a parent's number by the server
        Nav.type(phone, R.id.et_park_phone, "12345");
        d.click(phone.findViewById(R.id.btn_in_park_ok));
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        Nav.type(phone, R.id.et_park_phone, AppDriver.DEMO_PHONE);
        d.click(phone.findViewById(R.id.btn_in_park_ok));
        assertTrue(Nav.log().get(Nav.log().size() - 1).contains("未找到该老师"));
        assertTrue(st.entrances.isEmpty());

        Nav.type(phone, R.id.et_park_phone, "13800000002");
        Activity confirm = Nav.open(d, phone.findViewById(R.id.btn_in_park_ok));
        assertTrue(Nav.text(confirm), Nav.text(confirm).contains("李小宝申请加入的班级为:|阳光幼儿园|大一班"));
        Activity review = Nav.open(d, confirm.findViewById(R.id.btn_park_comfire_ok));
        assertTrue(Nav.text(review), Nav.text(review).contains("请联系老师尽快通过您的申请。|李小宝|阳光幼儿园|大一班"));
        assertFalse(Nav.text(review), Nav.text(review).contains("拒绝原因"));
        assertEquals(1, st.entrances.size());
        State.Entrance e = st.entrances.get(0);
        assertEquals(101, e.classId);
        assertEquals(301, e.childId);
        assertEquals(0, e.status);
    }
}
