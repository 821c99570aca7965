package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.ClassCircleCallback;
import net.torritra.wisdomtree.core.callback.ScrollListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;
import net.torritra.wisdomtree.core.net.ads.ClassEventDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级圈（首页第一个选项卡）：当前孩子所在班级的圈子动态。
 * 子类提供头部（功能入口、置顶等），头部中的发布列表放在 publishListView 里。
 */
public abstract class ClassCircleFrg extends BaseCircleMainFrg implements ScrollListener {

    // 班级圈对应的 tab 角标类型
    private static final int BADGE_CLASS_CIRCLE = 2;

    protected CircleInfoResult.CircleInfo currentCircle;
    protected String circleId;
    protected String circleName;
    protected String circleMyName;
    protected int circleType;
    protected ImageView messageIcon;
    protected View publishListView;

    @Override
    public int contentView() {
        return R.layout.frg_class_circle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 圈子要在父类创建头部、读取动态之前确定
        setCurrentCircle(defaultCircle());
        super.initView(savedInstanceState);
        messageIcon = (ImageView) findViewById(R.id.iv_circle_message);
        messageIcon.setOnClickListener(this);
        findViewById(R.id.iv_publish).setOnClickListener(this);
        addPublishListFrg();
        loadClassCircle();
        // 发布成功后 PublishUtils 把新文章交给班级圈
        MessageManager.getInstance().addListener("class_star", this);
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().removeListener("class_star");
        super.onDestroy();
    }

    /**
     * 当前孩子所在班级的班级圈
     */
    private CircleInfoResult.CircleInfo defaultCircle() {
        CircleInfoResult.CircleInfo info = new CircleInfoResult.CircleInfo();
        UserInfo user = App.getUserInfo();
        if (user != null) {
            info.id = "CLASS_" + user.class_id;
            info.name = user.class_name;
            info.circle_user_nick = user.name + (user.call == null ? "" : user.call);
        }
        return info;
    }

    private void setCurrentCircle(CircleInfoResult.CircleInfo circle) {
        currentCircle = circle;
        circleId = circle.id;
        circleName = circle.name;
        circleMyName = circle.circle_user_nick;
        circleType = circle.type;
        circle_id = circleId;
        circle_name = circleName;
        circle_my_name = circleMyName;
        circle_type = circleType;
        circle_user_role = circle.user_role;
        if (tv_title != null) {
            tv_title.setText(TextUtils.isEmpty(circleName) ? "班级圈" : circleName);
        }
    }

    /**
     * 发布中/发布失败的动态列表放在头部
     */
    private void addPublishListFrg() {
        if (publishListView == null) {
            return;
        }
        CircleV7PublishListFrg frg = new CircleV7PublishListFrg();
        Bundle bundle = new Bundle();
        bundle.putString("circle_id", circleId);
        bundle.putInt("circle_type", circleType);
        frg.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ll_publish_list, frg)
                .commitAllowingStateLoss();
    }

    /**
     * 从服务器取当前孩子的班级圈，班级变化后刷新
     */
    private void loadClassCircle() {
        ClassEventDispatcher.getInstance().loadClassCircles(mContext, new ClassCircleCallback() {
            @Override
            public void onClassCircleLoaded(final ClassCircleListResult result) {
                if (result == null || result.data == null || ListUtils.size(result.data.circles) == 0
                        || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CircleInfoResult.CircleInfo found = result.data.circles.get(0);
                        for (CircleInfoResult.CircleInfo info : result.data.circles) {
                            if (TextUtils.equals(info.id, circleId)) {
                                found = info;
                                break;
                            }
                        }
                        boolean changed = !TextUtils.equals(found.id, circleId);
                        setCurrentCircle(found);
                        if (headerView != null) {
                            headerView.setHeaderData(currentCircle);
                        }
                        if (changed) {
                            refreshLocalData();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_circle_message) {
            ActivityLauncher.startActivity(mContext, GeMsgBoxFrgV3.class);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public String getDataCacheName() {
        return "class_circle_articles_" + circleId;
    }

    /**
     * 头部功能入口的红点数变化，同步到首页选项卡
     */
    public void onScrollTo(int redNum) {
        onRedNumChanged(redNum);
    }

    public void onScrollTop() {
        onFunctionJumped();
    }

    public void onRedNumChanged(int redNum) {
        MessageManager.Listener mainListener = MessageManager.getInstance().getMainListener();
        if (mainListener != null) {
            mainListener.refershNewMsg(BADGE_CLASS_CIRCLE, redNum);
        }
    }

    /**
     * 进入了某个功能，红点可能已清除
     */
    public void onFunctionJumped() {
        if (headerView != null) {
            onRedNumChanged(headerView.getHeadRedNum());
        }
    }
}
