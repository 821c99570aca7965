/*
 * Shows the class the parent picked on the previous screen and, once the parent confirms, posts a
 * join request for the logged-in child. showClassInfo must run first: it fills parkClasses and
 * selectedClass from the "data" argument, and it closes the activity when that argument is absent.
 * submitJoinRequest later reads both fields. The request takes user and child fields from
 * App.getUserInfo(), teacher fields from the class set, and school and class fields from the
 * selected entry. The server's answer decides what follows: the review-status screen opens, with
 * or without the failure details, or a toast is shown.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkCkassesResult;
import net.torritra.wisdomtree.net.bean.InParkComfirmRequest;
import net.torritra.wisdomtree.net.bean.InParkNumResult;

public class IntoParkClassConfirmParentFrg extends BaseFrg {
    private LinearLayout parkLayout;
    private TextView nameText;
    private TextView schoolNameText, classNameText;
    private Button okButton;
    private String childName = null;
    private InParkCkassesResult.InParkCkasses parkClasses = null;
    /**
     * The entry whose isCheck is 1, or the first entry when none is flagged. submitJoinRequest
     * reads it again.
     */
    private InParkCkassesResult.ParkClasses selectedClass = null;

    @Override
    public int contentView() {
        return R.layout.park_class_comfire_frg;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle bundle) {
        initTitleBar("入园班级确认", true);
        initViews();
        showClassInfo();
    }

    private void showClassInfo() {
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean == null) {
            // Without arguments there is nothing to confirm, so the hosting activity is closed.
            getActivity().finish();
        } else {
            parkClasses = (InParkCkassesResult.InParkCkasses) bundleParamsBean.getObjectParam("data", InParkCkassesResult.InParkCkasses.class);
            if (parkClasses != null) {
                // Starts from the first class; the loop below replaces it with the first flagged
                // entry. For example, flags 0,1,1 select index 1.
                selectedClass = parkClasses.classList.get(0);
                for (int i = 0; i < parkClasses.classList.size(); i++) {
                    if (parkClasses.classList.get(i).isCheck == 1) {
                        selectedClass = parkClasses.classList.get(i);
                        break;
                    }
                }
                childName = App.getUserInfo().name;
                nameText.setText("您的宝宝" + childName + "申请加入的班级为:");
                String className = selectedClass.className;
                String schoolName = selectedClass.schoolName;
                // Empty names are skipped, so the view keeps whatever text the layout gives it.
                if (!TextUtils.isEmpty(className)) {
                    classNameText.setText(className);
                }
                if (!TextUtils.isEmpty(schoolName)) {
                    schoolNameText.setText(schoolName);
                }
            } else {
                getActivity().finish();
            }
        }
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_park_comfire_name);
        schoolNameText = (TextView) findViewById(R.id.tv_park_comfire_school_name);
        classNameText = (TextView) findViewById(R.id.tv_park_comfire_class_name);
        parkLayout = (LinearLayout) findViewById(R.id.ll_park);
        okButton = (Button) findViewById(R.id.btn_park_comfire_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_park_comfire_ok: {
                // Records the click with the analytics helper before the request is sent.
                SCHelperUtil.getInstance().track_click(mContext,
                        SCHelperUtil.SensorsEventType.element_click.toString(), "申请入园确认申请", "班级");
                submitJoinRequest();
            }
            break;
        }
    }


    public void submitJoinRequest() {
        // The loading frame stays up until a callback dismisses it, which both success and failure
        // do.
        showLoadingFrame(LOADING_FRAME_POST);
        // Final so the failure callback can forward this same request to the review-status screen.
        final InParkComfirmRequest request = new InParkComfirmRequest();
        request.userId = App.getUserInfo().user_id;
        request.userMobile = App.getUserInfo().mobile;
        request.userCall = App.getUserInfo().call;
        request.childId = App.getUserInfo().child_id;
        request.childName = App.getUserInfo().name;
        // Teacher fields come from the whole class set, not from the selected entry.
        request.teacherId = parkClasses.teacherId;
        request.teacherMobile = parkClasses.teacherMobile;
        request.schoolId = selectedClass.schoolId;
        request.schoolName = selectedClass.schoolName;
        request.classId = selectedClass.classId;
        request.className = selectedClass.className;
        // The request is sent as AES-encrypted JSON. The response is parsed as InParkNumResult,
        // though onSuccess does not read it.
        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.inParkConfirmUrl, request,
                InParkNumResult.class, new ResponseCallback<InParkNumResult>() {
                    @Override
                    public void onSuccess(InParkNumResult result) throws Exception {
                        dismissLoadingFrame();
                        ActivityLauncher.startActivity(mContext, InParkReviewStatusParentAct.class);
                    }

                    @Override
                    public void onFailure(int code, Object data) {
                        dismissLoadingFrame();
                        // Codes 50003 and 50006 still open the review-status screen. It receives
                        // the request, the code and, when present, the server message.
                        if (50003 == code || 50006 == code) {
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("request", request);
                            bundleParamsBean.addParam("code", code);
                            String msg = (String) data;
                            if (msg != null) {
                                bundleParamsBean.addParam("msg", msg);
                            }
                            ActivityLauncher.startActivityWithParams(mContext, InParkReviewStatusParentAct.class, bundleParamsBean);
                        } else if (998 == code) {
                            String msg = (String) data;
                            String placeStr = TextUtils.isEmpty(msg) ? "宝宝已入园，请重新登录查看" : msg;
                            Toast.makeText(mContext, placeStr, Toast.LENGTH_SHORT).show();
                        } else if (data instanceof String) {
                            String msg = (String) data;
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, false);
    }

}
