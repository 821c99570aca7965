/*
 * Extends the timeline adapter so that tapping a post's avatar opens a screen chosen by the
 * author's role. getView lets the parent build the row, then takes the row's condition from the
 * inherited conditions list and either attaches or clears the avatar click listener. On click, the
 * role and the tapped user decide which of four screens opens. Afterwards, when the cache size is
 * exactly 1, a length check keyed on the user type is reported.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvetia.publicmodule.diary.Frg.DiaryFrg;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.TimeLineAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.core.frg.GrowthRecordFrg;
import net.torritra.wisdomtree.core.frg.SMHomePageFrg;
import net.torritra.wisdomtree.core.frg.TeHomePageFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态列表适配器，点击头像跳转到对应角色的主页
 */
public class CacheWriteTask extends TimeLineAdapter {

    public CacheWriteTask(UserInfo baby, Context mContext, ViewPositionListener viewPositionListener) {
        super(baby, mContext, viewPositionListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The parent builds or recycles the row first; this method only adds click behavior. A row
        // whose layout has no R.id.avatar is returned as the parent built it.
        View mView = super.getView(position, convertView, parent);

        // This assumes conditions is indexed by the same positions the parent adapter uses.
        final TimeLineResult.Condition condition = conditions.get(position);
        final AvatarView avatarView = (AvatarView) mView.findViewById(R.id.avatar);
        if (null != avatarView) {
            // A listener is attached only for non-essence posts, or essence posts whose author is
            // in the current user's class. Other rows have any listener from a recycled view
            // cleared.
            if (0 == condition.is_essence || (1 == condition.is_essence && null != App.getUserInfo() && condition.from_user.class_id == App.getUserInfo().class_id)) {
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Role and user are read from the avatar view at click time, not from
                        // condition, so they reflect whatever the parent bound to that view.
                        int role = avatarView.getUser_role();// 角色
                        UserInfo user = avatarView.getUser();
                        switch (role) {
                            case 1:
                                StatReporter.getInstance().reportEvent("DongTai_DongTai_DongTai_TX", "click");
                                // For role 1, a different child than the logged-in user's child
                                // opens the growth record for that user. Otherwise, including a
                                // null user, the diary opens with type "dt".
                                if (user != null && user.child_id != App.getUserInfo().child_id) {
                                    BundleParamsBean paramBean = new BundleParamsBean();
                                    paramBean.addParam("user", user);
                                    ActivityLauncher.startActivityWithParams(v.getContext(), GrowthRecordFrg.class, paramBean);
                                } else {
                                    BundleParamsBean paramBean = new BundleParamsBean();
                                    paramBean.addParam("type", "dt");
                                    ActivityLauncher.startActivityWithParams(v.getContext(), DiaryFrg.class, paramBean);
                                }
                                break;
                            // Roles 2 and 3 pass user even when it is null. Other roles launch
                            // nothing but still reach the check below.
                            case 2:
                                BundleParamsBean paramBean = new BundleParamsBean();
                                paramBean.addParam("user", user);
                                ActivityLauncher.startActivityWithParams(v.getContext(), TeHomePageFrg.class, paramBean);
                                break;
                            case 3:
                                BundleParamsBean paramBean3 = new BundleParamsBean();
                                paramBean3.addParam("user", user);
                                ActivityLauncher.startActivityWithParams(v.getContext(), SMHomePageFrg.class, paramBean3);
                                break;
                        }
                        // User types 1, 2 and 3 each report a different key. Any other type, or a
                        // cache size other than 1, reports nothing.
                        if (user != null && App.getCacheSize() == 1) {
                            if (user.type == 1) {
                                StatReporter.getInstance().checkLength("3.7", 1);
                            } else if (user.type == 2) {
                                StatReporter.getInstance().checkLength("3.8", 1);
                            } else if (user.type == 3) {
                                StatReporter.getInstance().checkLength("3.9", 1);
                            }
                        }
                    }
                });
            } else {
                avatarView.setOnClickListener(null);
            }


        }

        return mView;
    }
}
