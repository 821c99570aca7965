/*
 * Shows the screen for one normal circle. initView reads the circle's identity from the fragment
 * arguments, either from a JSON "params" string or from a serialized CircleInfo object. It then
 * calls super.initView, registers the fragment under the "circle_v7" key in MessageManager and
 * styles the title bar. setHeaderView builds the header and puts a CircleV7PublishListFrg into
 * ll_publish_list. A type-14 message replaces the circle fields and asks CircleLimitCache for
 * limits, and onGetLimit shows or hides the publish button. The listener is registered again in
 * onResume and removed in onDestroy.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.listener.CircleLimitCallback;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7LimitsResult;
import net.torritra.wisdomtree.core.circle_common.actions.CircleLimitCache;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.VipActivityDialog;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.bean.ThemeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通圈子
 */
public class CircleV7NormalFrg extends BaseCircleMainFrg implements CircleLimitCallback {
    /**
     * Hidden in initView and not shown again anywhere in this class.
     */
    private LinearLayout rightLayout;
    /**发表按钮*/
    protected ImageView publishButton;
    /**
     * Built from the JSON path or taken from the arguments, then replaced whenever a type-14
     * message arrives.
     */
    private CircleInfoResult.CircleInfo circleInfo;
    /**
     * Read from the "circle_topic" argument. When it is non-null, the publish click checks
     * membership and passes the topic on to the publish screen.
     */
    private ThemeResult.Theme circleTopic;

    @Override
    public int contentView() {
        return R.layout.frg_circle_normal_main;
    }

    /**
     * Uses circle_id and circle_type as they are at the moment of the call, and hands them to the
     * child list fragment as arguments under the same key names.
     */
    @Override
    protected CircleV7BaseHeadView setHeaderView() {
        headerView = createHeader();
        headerView.setFragmentManager(getChildFragmentManager());
        headerView.setHeaderData(circle_id);
        CircleV7PublishListFrg frg = new CircleV7PublishListFrg();
        Bundle bundle = new Bundle();
        bundle.putString("circle_id", circle_id);
        bundle.putInt("circle_type", circle_type);
        frg.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_publish_list, frg);
        // The list fragment is not put on the back stack, so Back does not remove it.
        // commitAllowingStateLoss still commits when state has already been saved, but the change
        // can be lost if the state is restored.
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
        return headerView;
    }

    /**
     * 圈子头部内容，子类按圈子类型换成自己的头部
     */
    protected CircleV7BaseHeadView createHeader() {
        // Default header with no extra content; a subclass overrides this to use a header for
        // another circle type.
        return new CircleNoHeadContentView(mContext);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Arguments come in two shapes: a JSON "params" string, or a CircleInfo object stored
        // under "NAME_CIRCLE_INFO".
        BundleParamsBean bundleBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleBean != null) {
            String params = bundleBean.getStrParam("params");
            boolean isFromJpush = bundleBean.getBooleanParam("jump_is_from_jpush");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject paramObject = new JSONObject(params);
                    // getString throws if "circle_id" is missing, which skips the rest of the
                    // block and leaves circleInfo unset. A missing "type" or "user_role" leaves
                    // circle_id set but type and role at their defaults.
                    circle_id = paramObject.getString("circle_id");
                    circleInfo = new CircleInfoResult.CircleInfo();
                    circleInfo.id = circle_id;
                    // When opened from a push, only circle_id is read, so type and role keep their
                    // defaults until a type-14 message supplies them.
                    if (!isFromJpush) {
                        circle_type = paramObject.getInt("type");
                        circle_user_role = paramObject.getInt("user_role");
                        circleInfo.user_role = circle_user_role;
                        circleInfo.type = circle_type;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                circleInfo = (CircleInfoResult.CircleInfo) bundleBean.getObjectParam("NAME_CIRCLE_INFO", CircleInfoResult.CircleInfo.class);
                if (circleInfo != null) {
                    circle_id = circleInfo.id;
                    circle_name = circleInfo.name;
                    circle_my_name = circleInfo.circle_user_nick;
                    circle_user_role = circleInfo.user_role;
                    circle_type = circleInfo.type;
                }
            }
            // Read whichever shape the arguments had.
            circleTopic = (ThemeResult.Theme) bundleBean.getObjectParam("circle_topic", ThemeResult.Theme.class);
        }

        // The circle fields are set before super.initView runs.
        super.initView(savedInstanceState);
        MessageManager.getInstance().addListener("circle_v7", this);//监听
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        rightLayout.setVisibility(View.GONE);
        publishButton = (ImageView) findViewById(R.id.iv_publish);
        publishButton.setOnClickListener(this);
        rl_title_bar.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
        iv_back.setImageResource(R.drawable.icon_circle_back_g);
        tv_title.setVisibility(View.VISIBLE);
        // The JSON path never sets circle_name, so the title stays blank until a type-14 message
        // fills it in.
        tv_title.setText(TextUtils.isEmpty(circle_name) ? "" : circle_name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_publish) {
            // With no circle name the click does nothing; on the JSON path, publishing therefore
            // waits for a type-14 message.
            if (!TextUtils.isEmpty(circle_name)) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("id_key", circle_id);
                paramsBean.addParam("circle_name_key", circle_name);
                paramsBean.addParam("circle_nick_key", circle_my_name);
                paramsBean.addParam("circle_type", circle_type);
                if (circleTopic != null) {
                    // The membership checks run only when App.getCacheSize() returns 1; otherwise
                    // the topic is attached without any check.
                    if (App.getCacheSize() == 1) {
                        // Example: can_join 2 and is_member 0 opens the VIP dialog, while can_join
                        // 1 and is_member 1 opens the tips dialog. Either case returns before
                        // CirclePublishAct is started.
                        if (circleTopic.can_join == 2 && App.getUserInfo() != null && App.getUserInfo().is_member == 0) {
                            showVipActivityDialog();
                            return;
                        }

                        if (circleTopic.can_join == 1 && App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                            showActivitiesTipsDialog(getString(R.string.dialog_activity_nom_tips));
                            return;
                        }
                    }
                    paramsBean.addParam("circle_topic", circleTopic);
                }
                ActivityLauncher.startActivityWithParams(mContext, CirclePublishAct.class, paramsBean);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * VIP专属
     */
    private void showVipActivityDialog() {
        // Confirming dispatches action 13 through ActionDispatcher, and cancelling does nothing.
        VipActivityDialog.newInstance(mContext.getString(R.string.dialog_title1),
                        mContext.getString(R.string.dialog_noVip),
                        getString(R.string.dialog_give_up_vip_act),
                        getString(R.string.dialog_go_memeber), new OkCancelListener() {
                    @Override
                    public void ok() {
                        ActionDispatcher.getInstance().dispatch(mContext, 13, null);

                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getFragmentManager(), "consumeFlowerDialog");
    }

    /**
     * 活动提醒
     */
    private void showActivitiesTipsDialog(String content) {
        // A dialog with a single acknowledgement; both callbacks are empty, so closing it only
        // dismisses it.
        OnlyYesDialog.newInstance(mContext.getString(R.string.dialog_title2),
                        content, new OkCancelListener() {
                    @Override
                    public void ok() {
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getFragmentManager(), "activitiesTips");
    }

    @Override
    public void refershNewMsg(int msgType, Object msgObject) {
        // Expects msgObject to be a CircleInfo. After updating the fields it requests the article
        // limits, and the result arrives in onGetLimit.
        if (msgType == 14) {//刷新圈子详情
            CircleInfoResult.CircleInfo info = (CircleInfoResult.CircleInfo) msgObject;
            circleInfo = info;
            circle_id = info.id;
            circle_name = info.name;
            circle_my_name = info.circle_user_nick;
            circle_user_role = info.user_role;
            circle_type = info.type;
            CircleLimitCache.getInstance().loadArticleLimit(mContext, circle_id, this);
        } else {
            super.refershNewMsg(msgType, msgObject);
        }
    }

    @Override
    public void onGetLimit(CircleV7LimitsResult.Limit limit) {
        // Within this class, only this method changes the publish button's visibility.
        if (limit.adminPublish) {
            publishButton.setVisibility(View.VISIBLE);
        } else {
            publishButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If another object has taken the "circle_v7" key while this fragment was paused,
        // registering again restores message delivery to this fragment.
        MessageManager.Listener listener = MessageManager.getInstance().getListener("circle_v7");
        if (listener == null || listener != this) {
            MessageManager.getInstance().addListener("circle_v7", this);
        }
    }

    @Override
    public void onDestroy() {

        // The listener is removed only while the key still maps to this fragment, so a newer
        // instance registered under the same key keeps receiving messages.
        if (MessageManager.getInstance().getListener("circle_v7") == this) {
            MessageManager.getInstance().removeListener("circle_v7");
        }
        super.onDestroy();
    }
}
