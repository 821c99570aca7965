package net.torritra.wisdomtree.smart;

import android.app.Activity;

import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.AddSmartHardwareFrg;
import net.torritra.wisdomtree.parent.me.ChildSmartbandFrg;
import net.torritra.wisdomtree.parent.me.ManageFrg;
import net.torritra.wisdomtree.parent.me.MySmartHardwareFrg;
import net.torritra.wisdomtree.parent.me.PerfectChildInfoFrg;
import net.torritra.wisdomtree.parent.me.SelectChildFrg;
import net.torritra.wisdomtree.start.AppDriver;

import static org.junit.Assert.assertTrue;

/** The ways to the smart hardware screens, shared by this package's tests. */
final class SmartNav {

    private SmartNav() {
    }

    /** Me > 智能硬件: my devices. */
    static Activity myDevices(AppDriver driver) {
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "智能硬件") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "智能硬件");
        Activity devices = driver.follow();
        assertTrue(AppDriver.shownFragment(devices) instanceof MySmartHardwareFrg);
        return devices;
    }

    /** The child's mother, a second member of 李小宝's family. */
    static State.User addMother(State st) {
        return addMember(st, "13800000066", "张丽", "妈妈", 1);
    }

    /** A member of 李小宝's family with this relation. */
    static State.User addMember(State st, String mobile, String name, String call, int subtype) {
        State.User u = new State.User();
        u.id = st.newId();
        u.mobile = mobile;
        u.password = "123456";
        u.name = name;
        st.users.put(u.id, u);
        State.Member m = new State.Member();
        m.childId = 301;
        m.userId = u.id;
        m.call = call;
        m.subtype = subtype;
        st.members.add(m);
        return u;
    }

    /** A watch the demo parent already added and bound to 李小宝 (as WatchAddTest leaves it). */
    static State.Watch boundWatch(State st) {
        State.Watch w = new State.Watch();
        w.cid = "862000000000003";
        w.terminalId = "T" + w.cid;
        w.childId = 301;
        w.adminId = 202;
        w.mobile = "13900000009";
        w.name = "李小宝";
        w.watchers.add(202);
        State.WatchPhone p = new State.WatchPhone();
        p.id = "p0";
        p.number = "13800000001";
        p.name = "爸爸";
        p.manager = true;
        w.phones.add(p);
        st.watches.put(w.cid, w);
        return w;
    }

    /** Me > 智能硬件 > the child's watch > 管理: the manage page. */
    static Activity manage(AppDriver driver) {
        Activity devices = myDevices(driver);
        driver.await(() -> AppDriver.viewWithText(devices.getWindow().getDecorView(), "李小宝") != null, 3000);
        driver.tapText(devices.getWindow().getDecorView(), "李小宝");
        Activity band = driver.follow();
        assertTrue(AppDriver.shownFragment(band) instanceof ChildSmartbandFrg);
        driver.await(() -> false, 500);
        driver.click(band.findViewById(R.id.manage_rl));
        Activity manage = driver.follow();
        assertTrue(AppDriver.shownFragment(manage) instanceof ManageFrg);
        return manage;
    }

    /** Taps the action button (right_btn_img) of the list row showing the text. */
    static void tapRowAction(AppDriver driver, Activity screen, String text) {
        driver.await(() -> AppDriver.viewWithText(screen.getWindow().getDecorView(), text) != null, 3000);
        android.view.View row = AppDriver.viewWithText(screen.getWindow().getDecorView(), text);
        while (row.findViewById(R.id.right_btn_img) == null) {
            row = (android.view.View) row.getParent();
        }
        driver.click(row.findViewById(R.id.right_btn_img));
    }

    /** The view showing the text once the window is laid out at a tall size (lists make their rows then). */
    static android.view.View laidOutText(Activity screen, String text) {
        android.view.View top = screen.getWindow().getDecorView();
        top.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 6000);
        return AppDriver.viewWithText(top, text);
    }

    /** Clicks a view of the DialogFragment the screen shows. */
    static void clickInDialog(AppDriver driver, Activity screen, int id) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                driver.click(f.getView().findViewById(id));
                return;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Me > 智能硬件 > add > the cid > 李小宝 > next: the child's info page of the binding. */
    static Activity perfectInfo(AppDriver driver, String cid) {
        Activity select = enterCid(driver, myDevices(driver), cid);
        driver.await(() -> AppDriver.viewWithText(select.getWindow().getDecorView(), "李小宝") != null, 3000);
        driver.tapText(select.getWindow().getDecorView(), "李小宝");
        driver.click(select.findViewById(R.id.next_btn));
        Activity perfect = driver.follow();
        assertTrue(AppDriver.shownFragment(perfect) instanceof PerfectChildInfoFrg);
        return perfect;
    }

    /** From my devices: add, type the device number, confirm; returns the screen the check opens. */
    static Activity enterCid(AppDriver driver, Activity devices, String cid) {
        driver.click(devices.findViewById(R.id.btn_add_rl));
        Activity add = driver.follow();
        assertTrue(AppDriver.shownFragment(add) instanceof AddSmartHardwareFrg);
        driver.click(add.findViewById(R.id.go_input));
        AppDriver.type(add, R.id.cid_et, cid);
        driver.click(add.findViewById(R.id.confirm_btn));
        assertTrue(add.isFinishing());
        Activity next = driver.follow();
        assertTrue(AppDriver.shownFragment(next) instanceof SelectChildFrg);
        return next;
    }
}
