package net.torritra.wisdomtree.account;

import android.app.Activity;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.start.AppDriver;

/** Shared ways: to the settings pages (the Me tab, its "设置" row, then a row), pauses, the page shown, a parent of the stand-in. */
final class Nav {

    private Nav() {
    }

    static Activity open(AppDriver driver, Activity main) {
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> AppDriver.visibleText(main).contains("设置"), 3000);
        return row(driver, main, "设置");
    }

    /** Clicks the row showing the text (after the app's one-second double-click guard); returns the page it opens. */
    static Activity row(AppDriver driver, Activity screen, String text) {
        pause(driver);
        driver.tapText(screen.getWindow().getDecorView(), text);
        driver.await(driver::startedNext, 3000);
        return driver.follow();
    }

    static void pause(AppDriver driver) {
        driver.await(() -> false, 1100);
    }

    /** A parent the stand-in knows (password 123456), without children. */
    static backend.State.User parent(backend.State state, String mobile) {
        backend.State.User u = new backend.State.User();
        u.id = state.newId();
        u.mobile = mobile;
        u.password = "123456";
        u.name = "张丽";
        state.users.put(u.id, u);
        return u;
    }

    /** Makes the user a family member (mother) of the child. */
    static void member(backend.State state, backend.State.User u, int childId) {
        backend.State.Member m = new backend.State.Member();
        m.childId = childId;
        m.userId = u.id;
        m.call = "妈妈";
        m.subtype = 1;
        state.members.add(m);
    }

    /**
     * A new account by WeChat: WeChat on the login screen, a new mobile, the SMS code, the profile
     * with the nickname; returns the screen the app shows then.
     */
    static Activity wechatAccount(AppDriver driver, backend.State state, String mobile, String nickname) {
        Activity login = driver.openLoginScreen();
        pause(driver);
        Activity phone = driver.clickAndFollow(login, R.id.iv_v7_wechat_login, 5000);
        AppDriver.type(phone, R.id.et_v7_mobile, mobile);
        pause(driver);
        Activity verify = driver.clickAndFollow(phone, R.id.btn_v7_phone_verify, 5000);
        AppDriver.type(verify, R.id.txt_pin_entry, state.smsCodes.get(mobile).code);
        driver.await(driver::startedNext, 5000);
        Activity info = driver.follow();
        if (!(top(info) instanceof net.torritra.wisdomtree.parent.login.SetupPersonalInfoFrg)) {
            throw new AssertionError("no profile page: " + top(info));
        }
        AppDriver.type(info, R.id.et_v7nickname, nickname);
        pause(driver);
        return driver.clickAndFollow(info, R.id.btn_v7_enter_torvetia, 8000);
    }

    static Object top(Activity a) {
        return a instanceof FragmentSingleAct ? ((FragmentSingleAct) a).getTopFragment() : a;
    }
}
