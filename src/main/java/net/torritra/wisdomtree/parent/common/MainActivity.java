package net.torritra.wisdomtree.parent.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.hyphenate.chat.EMClient;
import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.view.MyRadioButton;
import net.torritra.wisdomtree.parent.circle.CircleListFrg;
import net.torritra.wisdomtree.parent.circle.GeClassCircleFrg;
import net.torritra.wisdomtree.parent.common.navigation.MessageBadgeLoader;
import net.torritra.wisdomtree.parent.common.navigation.TargetNativeHandler;
import net.torritra.wisdomtree.parent.find.ParentFindFrg;
import net.torritra.wisdomtree.parent.me.GeTabMoreV2;
import net.torritra.wisdomtree.parent.session.ParentIMSessionFrg;

/**
 * 家长端主页：底部五个标签（班级圈、圈子、发现、消息、我的）
 */
public class MainActivity extends BaseFragAct implements MessageManager.Listener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * 标签顺序即下标，name() 作为 fragment 的 tag
     */
    public enum MainTab {
        班级圈(GeClassCircleFrg.class, R.id.rb_main_tab_class_circle),
        圈子(CircleListFrg.class, R.id.rb_main_tab_circle),
        发现(ParentFindFrg.class, R.id.rb_main_tab_find),
        消息(ParentIMSessionFrg.class, R.id.rb_main_tab_message),
        我的(GeTabMoreV2.class, R.id.rb_main_tab_me);

        public final Class<? extends Fragment> frgClass;
        public final int buttonId;

        MainTab(Class<? extends Fragment> frgClass, int buttonId) {
            this.frgClass = frgClass;
            this.buttonId = buttonId;
        }
    }

    private static MainActivity instance;

    private RadioGroup tabGroup;
    private int currentTab = -1;
    /** 服务端消息数（邀请、入园等），消息标签的角标再加上环信未读数 */
    private int serverMsgCount;

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public int contentView() {
        return R.layout.act_parent_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MessageManager.getInstance().setMainListener(this);
        NativeInfoDispatcher.getInstance().setListener(new TargetNativeHandler(this));

        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        selectTab(MainTab.班级圈.ordinal());
        handleJump(getIntent());

        MessageBadgeLoader.loadBadges(this);
        // 环信开关与登录
        net.torritra.wisdomtree.core.im.ImController.init(this);
        // 没有 FragmentManager 时，检查结果通过 refershNewMsg(9) 回到主页
        AppUpdater.checkUpdate(this, null, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 推送打开（含切换孩子后）时重新加载红点
        if (intent.hasExtra("gson") || intent.hasExtra("child")) {
            MessageBadgeLoader.loadBadges(this);
        }
        handleJump(intent);
    }

    private void handleJump(Intent intent) {
        if (intent != null && "jump_main_class".equals(intent.getStringExtra("jump_where"))) {
            selectTab(MainTab.班级圈.ordinal());
        }
    }

    /**
     * 切换到 tabIndex 标签；发现页带 extra 时 1 定位到直播，0 定位到文章
     */
    public static void updateFindTab(int tabIndex, boolean hasExtra, int extra) {
        if (instance == null || tabIndex < 0 || tabIndex >= MainTab.values().length) {
            return;
        }
        boolean findCreated = instance.getSupportFragmentManager()
                .findFragmentByTag(MainTab.发现.name()) != null;
        instance.selectTab(tabIndex);
        if (tabIndex == MainTab.发现.ordinal() && hasExtra) {
            if (extra == 1) {
                if (findCreated) {
                    ParentFindFrg.scrollToLastTab();
                } else {
                    ParentFindFrg.scrollToTabOnResume = true;
                }
            } else if (findCreated) {
                ParentFindFrg.scrollToFirstTab();
            }
        }
    }

    public void selectTab(int index) {
        MyRadioButton button = (MyRadioButton) findViewById(MainTab.values()[index].buttonId);
        if (!button.isChecked()) {
            button.setChecked(true);
        } else {
            showTab(index);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (MainTab tab : MainTab.values()) {
            MyRadioButton button = (MyRadioButton) findViewById(tab.buttonId);
            button.setTextColor(getResources().getColor(tab.buttonId == checkedId
                    ? R.color.main_tab_text_checked : R.color.main_tab_text_normal));
            if (tab.buttonId == checkedId) {
                showTab(tab.ordinal());
            }
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (MainTab tab : MainTab.values()) {
            Fragment frg = fm.findFragmentByTag(tab.name());
            if (tab.ordinal() == index) {
                if (frg == null) {
                    try {
                        ft.add(R.id.fl_main_content, tab.frgClass.newInstance(), tab.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ft.show(frg);
                }
            } else if (frg != null) {
                ft.hide(frg);
            }
        }
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * 2 班级圈红点，16 圈子消息数，5 消息数（-1 重新统计），7 收到环信消息，4 我的红点（0 清除），9 有新版本
     */
    @Override
    public void refershNewMsg(int type, Object n) {
        int count = n instanceof Integer ? (Integer) n : 0;
        switch (type) {
            case 2:
                setBadge(MainTab.班级圈, count);
                break;
            case 16:
                setBadge(MainTab.圈子, count);
                break;
            case 5:
                if (count == -1) {
                    MessageBadgeLoader.loadBadges(this);
                } else {
                    serverMsgCount = count;
                    setBadge(MainTab.消息, serverMsgCount + EMClient.getInstance().chatManager().getUnreadMessageCount());
                }
                break;
            case 7:
                setBadge(MainTab.消息, serverMsgCount + EMClient.getInstance().chatManager().getUnreadMessageCount());
                // 消息列表刷新会话与未读数
                MessageManager.Listener session = MessageManager.getInstance().getListener("im_session");
                if (session != null) {
                    session.refershNewMsg(7, n);
                }
                break;
            case 4:
                setBadge(MainTab.我的, count);
                break;
            case 9:
                AppUpdater.showUpdateDialog(this, getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    private void setBadge(final MainTab tab, final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MyRadioButton) findViewById(tab.buttonId)).setRedTagVisibility(count);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (MessageManager.getInstance().getMainListener() == this) {
            MessageManager.getInstance().removeListener("main");
        }
    }
}
