/*
 * Loads the current user's pending family-member invitations and shows them one at a time, always
 * the first in the list. Each shows the child's avatar and name, an inviter hint and the proposed
 * relation. The user may pick another relation, then accept or reject; after a "200" reply the
 * handled invite is removed and the next one is shown. Each acceptance also refreshes the cached
 * user. Once the list is empty, the refreshed user's child count picks the next screen:
 * MainActivity for one child, CheckChildsFrg2 for several, AddChildInfoV6Frg for none.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteConfirmRequest;
import net.torritra.wisdomtree.net.bean.InviteConfirmResult;
import net.torritra.wisdomtree.net.bean.InviteProcessingRequest;
import net.torritra.wisdomtree.net.bean.InviteProcessingResult;
import net.torritra.wisdomtree.net.bean.InviteRefreshCacheRequest;
import net.torritra.wisdomtree.net.bean.RelationResultV6;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * 亲友邀请提醒
 */
public class RelativesInviteRemindFrg extends BaseFrg {
    /**
     * Invites supplied by the server. Index 0 is always the one on screen and is removed after it
     * is answered.
     */
    private ArrayList<InviteProcessingResult.DataInfo> invites;

    private ImageView avatarView;
    private TextView childNameView;
    private TextView hintView;
    private TextView relationView;
    private Button rejectButton;
    private Button receiveButton;

    /**
     * Both stay -1 until showInvite fills them from an invite, and respondInvite sends nothing
     * while either is -1.
     */
    private int inviteId = -1;
    private int subType = -1;

    @Override
    public int contentView() {
        return R.layout.frg_invite_attention_info;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle bundle) {

        initTitleBar("亲友邀请提醒", false);

        avatarView = (ImageView) findViewById(R.id.iv_relation_avatar);
        childNameView = (TextView) findViewById(R.id.iv_child_name);
        hintView = (TextView) findViewById(R.id.tv_invite_hint);
        relationView = (TextView) findViewById(R.id.tv_v6_choice_relation);
        rejectButton = (Button) findViewById(R.id.btn_v6_reject_invite);
        receiveButton = (Button) findViewById(R.id.btn_v6_receive_invite);

        relationView.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);

        loadInvites();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_v6_choice_relation) { // 选择关系
            // A picked relation replaces both the label and subType, so the answer sent carries
            // the user's choice instead of the server's subtype.
            ChooseRelationDialog.newInstance(mContext, new ChooseRelationDialog.RelationSelectListener() {
                @Override
                public void onRelationSelected(RelationResultV6.RelationInfo relationInfo) {
                    relationView.setText(relationInfo.call);
                    subType = relationInfo.typeId;
                }
            }).show(getFragmentManager(), "");

        } else if (i == R.id.btn_v6_reject_invite) { // 拒绝邀请
            // The throttle drops quick repeat taps, so one invite is not answered twice.
            if (!ClickThrottle.isRepeatClick()) {
                respondInvite(0);
            }

        } else if (i == R.id.btn_v6_receive_invite) { // 接受邀请
            if (!ClickThrottle.isRepeatClick()) {
                respondInvite(1);
            }

        } else {
            super.onClick(v);
        }
    }

    private void showInvite() {
        // Nothing happens for an empty list, which leaves inviteId at -1, so both answer buttons
        // send nothing.
        if ((ListUtils.size(invites)) == 0) {
            return;
        }

        InviteProcessingResult.DataInfo dataInfo = invites.get(0);
        inviteId = dataInfo.invite_id;
        subType = dataInfo.subtype;

        AvatarLoader.displayAvatar(dataInfo.child_avatar, avatarView, R.drawable.icon_default_baby_head);
        childNameView.setText(TextUtils.isEmpty(dataInfo.child_name) ? "" : dataInfo.child_name);

        // The hint is only rewritten when both names exist; otherwise the text from the previous
        // invite or from the layout stays.
        if (!TextUtils.isEmpty(dataInfo.child_name) && !TextUtils.isEmpty(dataInfo.inviter_name)) {
            hintView.setText(dataInfo.child_name + "的" + dataInfo.inviter_name + "邀请您成为孩子的家庭成员");
        }

        // A missing relation name shows a placeholder label, but subType still takes the server's
        // value.
        relationView.setText(TextUtils.isEmpty(dataInfo.subtype_name) ? "未选择" : dataInfo.subtype_name);
    }

    private void loadInvites() {
        InviteProcessingRequest remindInviteRequest = new InviteProcessingRequest();
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.inviteProcessingsUrl,
                remindInviteRequest, InviteProcessingResult.class,
                new ResponseCallback<InviteProcessingResult>() {
                    @Override
                    public void onSuccess(InviteProcessingResult result) throws Exception {
                        if (result != null) {
                            // Success here is code "200"; any other code shows msg as a toast and
                            // no invite is shown.
                            if (TextUtils.equals(result.code, "200")) {
                                invites = result.data;
                                showInvite();

                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                        // Only logs the failure response.
                        Log.e("dev", responseObj.toString());
                    }
                });
    }

    /**
     * @param isAgree 是否同意
     */
    public void respondInvite(final int isAgree) {
        // Requires an invite on screen and a relation. isAgree is sent as given: 0 to reject, 1 to
        // accept.
        if (inviteId == -1 || subType == -1) {
            return;
        }

        InviteConfirmRequest inviteRequest = new InviteConfirmRequest();
        inviteRequest.invite_id = inviteId;
        inviteRequest.is_agree = isAgree;
        inviteRequest.subType = subType;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.userInviteConfirmUrl,
                inviteRequest, InviteConfirmResult.class,
                new ResponseCallback<InviteConfirmResult>() {

                    @Override
                    public void onSuccess(InviteConfirmResult result) throws Exception {
                        if (result != null) {
                            if (TextUtils.equals(result.code, "200")) {// 成功
                                // 删除数据
                                invites.remove(0);

                                // invites cannot be null at the removal above, because inviteId is
                                // only set by showInvite from a non-empty list. After the removal,
                                // the remaining size decides between showing the next invite and
                                // refreshing to leave.
                                if (isAgree == 0) {// 拒绝
                                    if (invites.size() > 0) {// 重新显示邀请信息
                                        showInvite();
                                        Toast.makeText(mContext, "拒绝成功", Toast.LENGTH_SHORT).show();
                                    } else {// 邀请信息处理完成
                                        refreshUserAndNavigate(true);
                                    }
                                } else if (isAgree == 1) {// 接受
                                    if (invites.size() > 0) {// 重新显示邀请信息
                                        showInvite();
                                        Toast.makeText(mContext, "接受邀请成功", Toast.LENGTH_SHORT).show();
                                        // After an acceptance with invites still left, the cached
                                        // user is refreshed without navigating, so the saved user
                                        // is updated while the next invite stays on screen.
                                        refreshUserAndNavigate(false);
                                    } else {// 邀请信息处理完成
                                        refreshUserAndNavigate(true);
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                    }
                });
    }

    /**
     * Fetches the current user and saves it through UserSessionManager. Only when isFinish is true
     * does it pick the next screen by child count; a null user or a failed request does nothing.
     */
    public void refreshUserAndNavigate(final boolean isFinish) {
        InviteRefreshCacheRequest request = new InviteRefreshCacheRequest();
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.refreshCacheUrl,
                request, UserInfo.class, new ResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) throws Exception {
                        if(userInfo != null) {
                            UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                            if (isFinish) {
                                // This reads App.getUserInfo() after the save, so it assumes
                                // saveUserInfo updates the cached user.
                                if (App.getUserInfo().children != null && App.getUserInfo().children.size() > 0) {
                                    int childrenSize = App.getUserInfo().children.size();
                                    // Exactly one child opens MainActivity, and more than one
                                    // opens CheckChildsFrg2 with login set to true. A null or
                                    // empty children list falls to the else branch and opens
                                    // AddChildInfoV6Frg.
                                    if (childrenSize == 1) {// 跳转mainAct
                                        startActivity(new Intent(mContext, MainActivity.class));
                                    } else if (childrenSize > 1) {// 跳转CheckChildsFrg2
                                        Intent intent = new Intent(mContext, CheckChildsFrg2.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("login", true);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }

                                }else {
                                    ActivityLauncher.startActivity(mContext, AddChildInfoV6Frg.class);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int type, Object msg) {

                    }
                });
    }


}
