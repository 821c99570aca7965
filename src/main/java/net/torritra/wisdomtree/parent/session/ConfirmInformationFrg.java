/*
 * Shows the school, class and child details a parent is asked to confirm, and sends the entrance
 * confirmation only after the parent types back a random four-digit code. Input arrives through
 * the arguments bundle: "result", "child", "id" and an optional "req" child record. When "req" is
 * present, submitConfirm is followed by submitChild, which posts that record with the server's
 * childId, adds the child to the cached user info and opens CheckChildsFrg2. Otherwise the confirm
 * response ends the flow directly. On either successful path every listener in the static
 * callbacks list runs once, and then the list is cleared.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.ChildInfoReq;
import com.torvetia.publicmodule.module.bean.req.rep.ChildRep;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OnClearListener;
import net.torritra.wisdomtree.core.dialog.CodesDialog;
import net.torritra.wisdomtree.core.dialog.YesOrNoEditDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.bean.ConfirmRequest;
import net.torritra.wisdomtree.net.bean.ConfirmResult;
import net.torritra.wisdomtree.net.bean.ConfirmViewResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * 确认信息
 *
 */
public class ConfirmInformationFrg extends BaseFrg {

    private TextView schoolNameText;
    private TextView confirmTimeText;
    private AvatarViewVip avatarView;
    private TextView childNameText;
    private TextView schoolNameConfirmText;
    private TextView classNameText;
    private TextView schoolText;
    private Button confirmButton;
    private ConfirmViewResult result;
    /**
     * Id of the information being confirmed, sent as infoId in the confirm request.
     */
    private long infoId = 0;
    /**
     * Child already known to the client; submitConfirm sends nothing while it is null, and uses
     * its childId when no "req" record is given.
     */
    private ConfirmViewResult.ExistChildren existChild = null;

    // 绑定学校孩子的信息
    private ChildInfoReq childReq = null;

    /**
     * Static, so it is shared by all instances and holds its listeners beyond this fragment until
     * a successful confirm runs and clears them.
     */
    public static List<OnClearListener> callbacks = new ArrayList<>();

    public static void addCallback(OnClearListener callback) {
        callbacks.add(callback);
    }

    @Override
    public int contentView() {
        return R.layout.frg_confirm_information;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.title_confirm_school), true);
        bindViews();
        BundleParamsBean bundleParams = BundleParamsBean.getParamsBean(this.getArguments());
        if (bundleParams == null) {
            // Without arguments the host activity is closed; the views have already been bound by
            // then.
            getActivity().finish();
        } else {
            result = (ConfirmViewResult) bundleParams.getObjectParam("result", ConfirmViewResult.class);
            existChild = (ConfirmViewResult.ExistChildren) bundleParams.getObjectParam("child", ConfirmViewResult.ExistChildren.class);
            infoId = bundleParams.getLongParam("id");
            childReq = (ChildInfoReq) bundleParams.getObjectParam("req", ChildInfoReq.class);
            showConfirmInfo();
        }
    }

    /**
     * Each field overwrites the layout text only when its value is non-empty, so missing values
     * keep the layout's defaults.
     */
    void showConfirmInfo() {
        if (result == null) {
            return;
        }
        String schoolName = result.schoolName;
        String createTime = result.createTime;
        String className = result.className;
        if (!TextUtils.isEmpty(result.childName)) {
            childNameText.setText(result.childName);
        }
        if (existChild != null) {
            String childName = existChild.childName;
            String avatar = existChild.avatar;
            if (!TextUtils.isEmpty(childName)) {
                // newAdd selects the generic new-child text; otherwise str_confirm is formatted
                // with the child's name and rendered as HTML.
                if (!existChild.newAdd) {
                    schoolText.setText(Html.fromHtml(getString(R.string.str_confirm, childName)));
                } else {
                    schoolText.setText(R.string.str_new_add_confirm);
                }
            }
            avatarView.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
            avatarView.setUrl("file:///" + avatar);
        }
        if (!TextUtils.isEmpty(schoolName)) {
            schoolNameConfirmText.setText(schoolName);
            schoolNameText.setText(schoolName);
        }
        if (!TextUtils.isEmpty(createTime)) {
            confirmTimeText.setText(createTime);
        }
        if (!TextUtils.isEmpty(className)) {
            classNameText.setText(className);
        }
    }

    void bindViews() {
        schoolNameText = (TextView) findViewById(R.id.tv_school_name);
        confirmTimeText = (TextView) findViewById(R.id.tv_confirm_time);
        avatarView = (AvatarViewVip) findViewById(R.id.avatar_confirm);
        childNameText = (TextView) findViewById(R.id.tv_confirm_child_name);
        schoolNameConfirmText = (TextView) findViewById(R.id.tv_confirm_school_name);
        classNameText = (TextView) findViewById(R.id.tv_confirm_class_name);
        schoolText = (TextView) findViewById(R.id.tv_confirm_school);
        confirmButton = (Button) findViewById(R.id.btn_confirm_school);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm_school:
                // A fresh code is generated on every tap; it is shown in the dialog and must be
                // typed back exactly.
                final String verifyCode = generateVerifyCode();
                SCHelperUtil.getInstance().track_click(mContext,
                        SCHelperUtil.SensorsEventType.element_click.toString(),
                        confirmButton.getText().toString(), getString(R.string.title_confirm_school));
                // generateVerifyCode always returns four digits, so this check always passes and
                // the dialog always opens.
                if (!TextUtils.isEmpty(verifyCode)) {
                    CodesDialog.newInstance("提示", "确认入园",
                            "取消", verifyCode, new YesOrNoEditDialog.OnConfirmListener() {
                                @Override
                                public void ok(String result) {
                                    // Exact string comparison; on a mismatch only a toast is shown
                                    // and nothing is submitted.
                                    if (result.equals(verifyCode)) {
                                        submitConfirm();
                                    } else {
                                        Toast.makeText(mContext, "验证码不匹配，请重新确认验证码", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            }).showDialog(getFragmentManager(), "codes");
                }
                break;
        }
    }

    /**
     * Math.random() lies in [0,1); times 9000 plus 1000 gives [1000,10000), and the int cast
     * truncates that to 1000–9999. Example: 0.5 gives 5500.
     */
    public String generateVerifyCode() {
        //保证4位固定数字
        return "" + (int) (Math.random() * 9000 + 1000);
    }

    public void submitConfirm() {
        // Both values come from the arguments; if either is missing the request is not sent.
        if (result == null || existChild == null) {
            return;
        }
        ConfirmRequest request = new ConfirmRequest();
        request.infoId = infoId;
        // When a new child record is pending in childReq, 0 is sent and the server's returned
        // childId is used afterwards. Example: an existing child with id 12 and no "req" sends 12.
        request.childId = (childReq == null) ? existChild.childId : 0;
        request.userId = App.getUserInfo().user_id;
        request.classId = result.classId;
        request.schoolId = result.schoolId;
        // The loading frame is dismissed in both the success and the failure callback.
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.entranceConfirmUrl, request,
                ConfirmResult.class, new ResponseCallback<ConfirmResult>() {
                    @Override
                    public void requestSucceed(ConfirmResult responseResult) throws Exception {
                        dismissLoadingFrame();
                        // Success requires a non-null response with an empty error; any other
                        // response only removes the loading frame and leaves the screen as it is.
                        if (responseResult != null && TextUtils.isEmpty(responseResult.error)) {
                            if (childReq != null) {
                                int child_id = responseResult.childId;
                                // The id returned by the server is attached to the pending child
                                // record before it is posted.
                                childReq.iChild_id = child_id;
                                submitChild();
                            } else {
                                // Every registered listener runs, then the list is cleared, so
                                // each registration fires at most once.
                                if (callbacks != null && callbacks.size() > 0) {
                                    for (int i = 0; i < callbacks.size(); i++) {
                                        callbacks.get(i).onClear();
                                    }
                                }
                                callbacks.clear();
                                // For users with style 2 the returned childId is stored through a
                                // LoginManager and the screen simply closes; for other styles the
                                // invite screen is opened first.
                                if (App.getUserInfo().style == 2) {
                                    LoginManager manager = new LoginManager(App.getInstance(), App.getCacheSize());
                                    manager.setChildId(responseResult.childId);
                                    getActivity().finish();
                                } else {
                                    ActivityLauncher.startActivity(mContext, InviteEnterKindergartenFrg.class);
                                    getActivity().finish();
                                }
                            }

                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    public void submitChild() {
        if (childReq != null) {
            showLoadingFrame(LOADING_FRAME_POST);
            // Posts the pending child record, which now carries the childId set from the confirm
            // response.
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.updateChildInfoUrl, childReq,
                    ChildRep.class, new ResponseCallback<ChildRep>() {
                        @Override
                        public void requestSucceed(ChildRep responseResult) {

                            dismissLoadingFrame();
                            // The cached user is updated and navigation happens only when
                            // child_info is returned; otherwise the loading frame is dismissed and
                            // the screen stays.
                            if (responseResult.child_info != null) {
                                UserInfo userInfo = App.getUserInfo();
                                // The new child is appended to the cached children and saved
                                // through UserSessionManager, so later reads of the user info
                                // include it.
                                userInfo.children.add(responseResult.child_info);
                                UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                                if (callbacks != null && callbacks.size() > 0) {
                                    for (int i = 0; i < callbacks.size(); i++) {
                                        callbacks.get(i).onClear();
                                    }
                                }
                                callbacks.clear();
                                Intent intent = new Intent(mContext, CheckChildsFrg2.class);
                                startActivity(intent);
                                getActivity().finish();
                            }

                        }

                        @Override
                        public void requestFailed(int errorCode, Object error) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }
}
