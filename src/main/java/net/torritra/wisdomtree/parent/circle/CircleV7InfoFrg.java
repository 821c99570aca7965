/*
 * Circle details page that shows name, type, description, member count and the user's nickname,
 * and shows or hides the code, invite and exit rows from the circle's fields. The circle comes
 * from the "circle_info" argument when present, or else only its id is taken from the "params"
 * JSON. In both cases loadCircleInfo then fetches fresh data and binds it again. Rows open the
 * code, invite and member screens, edit the nickname with an optimistic update, or leave the
 * circle after confirmation. Nickname changes and leaving are reported to the "circle_v7"
 * MessageManager listener with codes 14 and 13.
 */
package net.torritra.wisdomtree.parent.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.paradise.frg.EditInfoByEditTextFrg;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.CircleExitRequest;
import net.torritra.wisdomtree.parent.common.bean.EditCircleRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleV7InfoFrg extends BaseFrg {

    private TextView circleNameText;

    private LinearLayout codeLayout;
    private LinearLayout inviteLayout;
    private TextView inviteDescText;
    private TextView typeText;

    private LinearLayout descLayout;
    private TextView descText;
    private LinearLayout memberLayout;
    private TextView memberText;
    private LinearLayout nickLayout;
    private TextView nickText;

    private TextView exitText;

    /**
     * Null until the arguments or the server supply it, and every row click does nothing while it
     * is null.
     */
    private CircleInfoResult.CircleInfo circleInfo;
    /**
     * Identifies the circle in every request sent here: the info load, the nickname edit and the
     * exit.
     */
    private String circleId;

    @Override
    public int contentView() {
        return R.layout.frg_circle_v7_info;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.circle_info_title, true);
        BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
        // Without arguments there is no circle to show, so the hosting activity is closed.
        if (bundle == null) {
            getActivity().finish();
            return;
        }

        circleInfo =
            (CircleInfoResult.CircleInfo) bundle.getObjectParam("circle_info", CircleInfoResult.CircleInfo.class);

        circleNameText = (TextView) findViewById(R.id.tv_circle_name);
        codeLayout = (LinearLayout) findViewById(R.id.ll_circle_code);
        inviteLayout = (LinearLayout) findViewById(R.id.ll_circle_invite);
        inviteDescText = (TextView) findViewById(R.id.tv_invite_desc);
        typeText = (TextView) findViewById(R.id.tv_circle_type);
        descLayout = (LinearLayout) findViewById(R.id.ll_circle_desc);
        descText = (TextView) findViewById(R.id.tv_circle_desc);
        memberLayout = (LinearLayout) findViewById(R.id.ll_circle_member);
        memberText = (TextView) findViewById(R.id.tv_circle_member);
        nickLayout = (LinearLayout) findViewById(R.id.ll_circle_my_nick);
        nickText = (TextView) findViewById(R.id.tv_circle_my_nick);
        exitText = (TextView) findViewById(R.id.tv_exit_circle);

        codeLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);

        // Passed-in info is shown at once and then refreshed by loadCircleInfo below.
        if (circleInfo != null) {
            bindCircleInfo();
            circleId = circleInfo.id;
        } else {// 没有班圈信息时从 params 的 JSON 中取 circle_id
            // If params is not valid JSON or lacks circle_id, the exception is only printed,
            // circleId stays null, and loadCircleInfo still runs with it.
            try {
                String paramsJson = bundle.getStrParam("params");
                JSONObject paramsObj = new JSONObject(paramsJson);
                circleId = paramsObj.getString("circle_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        loadCircleInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The code and invite rows open the same CircleV7CodeFrg and differ only in the
            // circle_invite_switch flag, which selects invite mode there.
            case R.id.ll_circle_code:
                if (circleInfo != null) {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("circle_info", circleInfo);
                    bundle.addParam("circle_invite_switch", false);
                    ActivityLauncher.startActivityWithParams(mContext, CircleV7CodeFrg.class,
                        bundle);
                }
                break;

            case R.id.ll_circle_invite:
                if (circleInfo != null) {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("circle_info", circleInfo);
                    bundle.addParam("circle_invite_switch", true);
                    ActivityLauncher.startActivityWithParams(mContext, CircleV7CodeFrg.class,
                        bundle);
                }
                break;

            case R.id.ll_circle_member:
                if (circleInfo != null) {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("circle_info", circleInfo);
                    ActivityLauncher.startActivityWithParams(mContext, CircleV7MemberFrg.class,
                        bundle);
                }
                break;

            case R.id.ll_circle_my_nick:
                if (circleInfo != null) {
                    // Opens the text editor filled with the nickname now shown, for a result under
                    // request code 99 that onActivityResult handles.
                    String myNick = nickText.getText().toString();
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("title", getString(R.string.circle_edit_my_nick));
                    bundle.addParam("content", myNick);
                    bundle.addParam("type", 1);
                    ActivityLauncher.startFragmentForResultWithParams(this,
                        EditInfoByEditTextFrg.class, bundle, 99);
                }
                break;

            case R.id.tv_exit_circle:// 退出班圈逻辑
                if (circleInfo != null) {
                    // Leaving is confirmed in a dialog first, and cancel does nothing.
                    YesNoDialogV2
                        .newInstance(getString(R.string.circle_exit_tips), new OkCancelListener() {
                            @Override
                            public void ok() {
                                exitCircle();
                            }

                            @Override
                            public void cancel() {

                            }
                        }).showDialog(getFragmentManager(), "exit_circle");
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The new nickname is shown before the server confirms it. For example, changing "A" to
        // "B" shows B at once, and a failed update puts A back.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            String nickName = data.getStringExtra("content");
            nickText.setText(nickName);
            editNick(nickName);
        }
    }


    /**
     * Skipped when not logged in. On success circleInfo takes result.data even when it is null;
     * nothing is then rebound and the row clicks stop responding. A failure keeps whatever is
     * already shown.
     */
    public void loadCircleInfo() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        CircleInfoRequest request = new CircleInfoRequest();
        request.circle_id = circleId;

        HttpRequester.getInstance().sendJsonWithAes(mContext, ParentApiUrls.circleInfoUrl, request,
            CircleInfoResult.class, new ResponseCallback<CircleInfoResult>() {
                @Override
                public void onSuccess(CircleInfoResult result) {
                    circleInfo = result.data;
                    if (circleInfo != null) {
                        bindCircleInfo();
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                }
            }, false);
    }


    public void bindCircleInfo() {
        circleNameText.setText(circleInfo.name);
        typeText.setText(circleInfo.typeCn);
        descText.setText(circleInfo.note);

        // Negative counts show as zero, so -1 becomes "0人".
        int memberNum = circleInfo.member_num;
        memberNum = memberNum < 0 ? 0 : memberNum;
        memberText.setText(memberNum + "人");
        nickText.setText(circleInfo.circle_user_nick);

        // open_type 0 hides the QR code row, and any other value shows it.
        if (circleInfo.open_type == 0) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
        }

        if (circleInfo.allow_invite) {
            inviteLayout.setVisibility(View.VISIBLE);
            inviteDescText.setText(circleInfo.invite_note);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }

        // The exit action appears only for a user_role of 0 or more.
        if (circleInfo.user_role >= 0) {
            exitText.setVisibility(View.VISIBLE);
        } else {
            exitText.setVisibility(View.GONE);
        }

        // Type 4 leaves the description row at its layout visibility, and any other type makes it
        // visible.
        if (circleInfo.type != 4) {
            descLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改班圈昵称
     */
    public void editNick(final String nickName) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        EditCircleRequest request = new EditCircleRequest();
        request.circle_id = circleId;
        request.circle_user_nick = nickName;

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.circleUpdateNameUrl, request,
            BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
                @Override
                public void onSuccess(BaseResultV2 result) {
                    // The stored nickname is updated so a later failed edit reverts to this value.
                    // The circle_v7 listener, when registered, then receives code 14 with the
                    // updated info.
                    circleInfo.circle_user_nick = nickName;
                    MessageManager.Listener listener2 =
                        MessageManager.getInstance().getListener("circle_v7");
                    if (listener2 != null) {
                        listener2.refershNewMsg(14, circleInfo);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    // Puts the last confirmed nickname back over the text set in onActivityResult.
                    nickText.setText(circleInfo.circle_user_nick);
                }
            });
    }

    /**
     * 退出班圈
     */
    public void exitCircle() {

        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // A posting frame covers the screen until either callback dismisses it.
        showLoadingFrame(LOADING_FRAME_POST);
        CircleExitRequest request = new CircleExitRequest();
        request.circle_id = circleId;
        // Reached only from the dialog that onClick opens while circleInfo is set, so the role can
        // be read here. It is sent along with the circle id.
        request.user_role = circleInfo.user_role;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.circleLeaveUrl, request,
            BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
                @Override
                public void onSuccess(BaseResultV2 result) {
                    dismissLoadingFrame();
                    Toast.makeText(mContext, R.string.circle_exit_suc, Toast.LENGTH_SHORT).show();

                    // Code 13 tells the circle_v7 listener the user left, and the activity then
                    // closes. On failure only the frame is dismissed and the page stays open.
                    MessageManager.Listener listener2 =
                        MessageManager.getInstance().getListener("circle_v7");
                    if (listener2 != null) {
                        listener2.refershNewMsg(13, circleInfo);
                    }
                    getActivity().finish();
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    dismissLoadingFrame();
                }
            });
    }
}
