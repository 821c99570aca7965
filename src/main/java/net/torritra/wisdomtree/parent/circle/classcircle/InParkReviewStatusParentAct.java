/*
 * Shows a parent the kindergarten admission review for the current child and lets them act on it.
 * The screen takes one of three looks: a pending view with a cancel button, a refused view with a
 * reapply button, or a failure view where the parent confirms a phone number shown with its middle
 * four digits hidden. The look comes from intent extras when present, otherwise from a status
 * request; an approved status from that request opens the child's kindergarten screen instead. The
 * review button's action is chosen by a string tag that the display methods put on it. The fields
 * comfirmRequest, status and the phone parts are shared between the display code and the network
 * callbacks. A confirmed phone leads to a relation picker and a follow request, after which the
 * session is logged out.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.dialog.ArrayPickDialog;
import com.torvetia.publicmodule.module.helper.RelationCache;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.view.PhoneEditText;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkComfirmRequest;
import net.torritra.wisdomtree.net.bean.InParkNumResult;
import net.torritra.wisdomtree.net.bean.InParkRequest;
import net.torritra.wisdomtree.net.bean.InParkStatusResult;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.inpark.InParkStatusManager;
import net.torritra.wisdomtree.parent.common.bean.CheckPhoneRequest;
import net.torritra.wisdomtree.parent.common.bean.CheckPhoneResult;
import net.torritra.wisdomtree.parent.common.bean.FollowRequest;
import net.torritra.wisdomtree.parent.common.bean.FollowResult;

/**
 * Implements TextWatcher with empty callbacks; typed digits are reported through PhoneEditText's
 * finish listener instead, and both buttons report to this activity's onClick, which tells them
 * apart by view id.
 */
public class InParkReviewStatusParentAct extends BaseFragAct implements TextWatcher, PhoneEditText.OnTextFinishListener {
    //是否直接返回
    private boolean finishOnBack = false;
    //保存申请结构
    private InParkComfirmRequest comfirmRequest = null;
    //审核状态信息
    private InParkStatusResult.InParkStatus status = null;
    //手机号码
    private String phone;
    /**
     * First three characters of the eleven-character phone taken from a failure message; set only
     * in showFailState's 50003 branch and placed before the typed digits in checkPhone.
     */
    private String phonePrefix;
    /**
     * Characters from index 7 onward of that phone, appended after the typed digits in checkPhone.
     */
    private String phoneSuffix;
    /**
     * Characters at indices 3 to 6 of the parsed phone, the four that the input field stands in
     * for.
     */
    private String middlePhone;
    //点击角色的索引
    private int selectedRoleIndex;
    //老师联系电话
    private String teacherPhone;
    //审核没有通过，错误码
    private int failCode;
    //状态图标
    private ImageView statusImage;
    //状态文字
    private TextView statusText;
    //联系老师第一行文字
    private TextView contactText;
    //联系老师第二行文字
    private TextView contactText2;
    private TextView refuseText;
    private TextView contactCenterText;

    private LinearLayout firstLayout;
    //拒绝原因
    private TextView refuseReasonText;
    private TextView refuseReasonText02;
    //审核老师
    private TextView reviewerText;
    //审核时间
    private TextView reviewTimeText;
    private RelativeLayout refuseLayout;


    //家长申请的班级和孩子信息
    private RelativeLayout babyInfoLayout;
    private TextView babyNameText;
    private TextView schoolNameText;
    private TextView classNameText;

    //重新申请/取消申请按钮
    private Button reviewButton;
    //关注按钮
    private Button followButton;
    private TextView phoneBeforeText;
    //手机号输入框
    private PhoneEditText phoneInput;
    private TextView phoneAfterText;
    //审核失败状态下的scrollView
    private ScrollView failScrollView;
    //主要展示内容（审核通过、拒绝、审核中）的scrollView
    private ScrollView scrollView;
    //提示文字
    private TextView tipsText;
    //失败原因
    private TextView failReasonText;
    //关注提示
    private TextView followTipsText;
    //操作按钮布局
    private LinearLayout followLayout;



    //屏幕高度
    private int screenHeight;
    /**
     * Kept in a field so onDestroy can unregister this exact instance from the decor view's tree
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    //键盘是否显示
    private boolean keyboardShown;
    //要关注的孩子id
    private int toChildId;

    @Override
    public int contentView() {
        return R.layout.park_review_status_frg;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("入园审核", net.torritra.utils.R.drawable.icon_back);
        initScreenMetrics();
        initViews();

        // A null bean means no extras were passed, so the status has to be fetched from the
        // server.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getIntent().getExtras());
        if (paramsBean == null) {
            //没有参数的时候，直接加载
            loadReviewStatus(true);
        } else {
            // Extras may carry a stored confirm request, which means a failed application to show,
            // or an already fetched status; the request is checked first, so it wins when both are
            // present.
            comfirmRequest = (InParkComfirmRequest) paramsBean.getObjectParam("request", InParkComfirmRequest.class);
            status = (InParkStatusResult.InParkStatus) paramsBean.getObjectParam("data", InParkStatusResult.InParkStatus.class);
            finishOnBack = paramsBean.getBooleanParam("finish");
            if (comfirmRequest != null) {
                //使用此请求参数，代表审核没有通过
                String msg = paramsBean.getStrParam("msg");
                // A missing code falls back to 50003, the branch in showFailState that parses a
                // phone number from the message.
                failCode = paramsBean.getIntParam("code", 50003);
                showFailState(failCode, msg);
            } else if (status != null) {
                // Only statuses 0 and 2 are drawn from extras; any other value, including 1,
                // leaves the inflated layout as it is and makes no request.
                int status1 = status.status;
                if (status1 == 0) {
                    showPassedState(status);
                } else if (status1 == 2) {
                    showRefusedState(status);
                }
            } else {
                loadReviewStatus(true);
            }
        }
    }

    private void initScreenMetrics() {
        // The display height in pixels is the baseline the keyboard listener compares the visible
        // frame against; only the height is stored in a field.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initViews() {
        contactCenterText = findViewById(R.id.tv_park_review_contact_center);
        statusImage = findViewById(R.id.img_park_review_status);
        statusText = findViewById(R.id.tv_park_review_status);
        refuseText = findViewById(R.id.tv_park_review_refuse);
        contactText = findViewById(R.id.tv_park_review_contact);
        contactText2 = findViewById(R.id.tv_park_review_contact2);
        firstLayout = findViewById(R.id.ll_01);
        refuseReasonText = findViewById(R.id.tv_review_status_refuse);
        reviewerText = findViewById(R.id.tv_review_status_reviewer);
        reviewTimeText = findViewById(R.id.tv_review_status_time);
        refuseLayout = findViewById(R.id.rl_refuse);

        babyNameText = findViewById(R.id.tv_review_status_baby_bane);
        schoolNameText = findViewById(R.id.tv_review_status_school_name);
        classNameText = findViewById(R.id.tv_review_status_class_name);
        refuseReasonText02 = findViewById(R.id.tv_review_status_refuse02);
        babyInfoLayout = findViewById(R.id.rl_baby_info);

        failScrollView = findViewById(R.id.sv_fail);
        scrollView = findViewById(R.id.sv);
        failReasonText = findViewById(R.id.tv_park_review_fail_reason);
        phoneBeforeText = findViewById(R.id.tv_phone_before);
        phoneInput = findViewById(R.id.et_phone_input);
        phoneInput.setShowPwd(false);
        // instruct PhoneEdittext listener
        phoneInput.setOnTextFinishListener(this);
        tipsText = findViewById(R.id.tv_tips);
        followTipsText = findViewById(R.id.tv_operator_follow_tips);
        followLayout = findViewById(R.id.ll_operation_follow);


        phoneAfterText = findViewById(R.id.tv_phone_after);
        reviewButton = findViewById(R.id.btn_park_review);
        followButton = findViewById(R.id.btn_park_review_follow);
        // Starts disabled; onPhoneInputFinish enables it once exactly four characters have been
        // entered.
        followButton.setEnabled(false);
        reviewButton.setOnClickListener(this);
        followButton.setOnClickListener(this);


        keyboardShown = false;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible display frame shrinks when the soft keyboard covers the window.
                // Example: a screenHeight of 1920 and a frame from 0 to 1100 give heightDiff 820,
                // which is above 1920 / 3 = 640, so the keyboard counts as shown.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDiff = screenHeight - (r.bottom - r.top);
                boolean isShow = heightDiff > screenHeight / 3;

                // Acts only when the state changes, so the scroll is requested once each time the
                // keyboard appears and not on every layout pass that keeps the same state.
                if ((keyboardShown && !isShow) || (!keyboardShown && isShow)) {
                    if (!keyboardShown && isShow) {
                        //表示键盘刚刚显示
                        adjustForKeyboard(failScrollView);
                    }
                    keyboardShown = isShow;
                }
            }
        };
        // Registered on the decor view so it sees every layout pass of the window; onDestroy
        // removes it again.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void goMainPage() {
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, so going
        // home drops this screen when MainActivity is already on the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 请求审核状态
     */
    private void loadReviewStatus(boolean showLoadingFrame) {
        // The flag only decides whether the loading overlay is shown; onSuccess and onFailure both
        // dismiss it either way.
        if (showLoadingFrame) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        InParkRequest request = new InParkRequest();
        request.userId = App.getUserInfo().user_id;
        request.childId = App.getUserInfo().child_id;
        HttpRequester.getInstance().query(mContext, ApiUrls.inParkStatusUrl, request, InParkStatusResult.class, new ResponseCallback<InParkStatusResult>() {
            @Override
            public void onSuccess(InParkStatusResult result) throws Exception {
                dismissLoadingFrame();
                // A nonzero code or missing data only dismisses the overlay and leaves the current
                // view unchanged.
                if (result.code == 0 && result.data != null) {
                    // Cached so cancelApply can send its applyId.
                    status = result.data;
                    if (result.data.status == 0) {
                        //审核中
                        showPassedState(result.data);
                    } else if (result.data.status == 2) {
                        //审核被拒绝
                        showRefusedState(result.data);
                    } else if(result.data.status == 1){
                        //审核通过
                        BundleParamsBean bundle = new BundleParamsBean();
                        // Passes the reviewer's name under the key reviewName; this activity is
                        // not finished, so it stays on the back stack behind the new screen.
                        bundle.addParam("reviewName", result.data.reviewerName);
                        ActivityLauncher.startActivityWithParams(mContext, MyChildKindergartenParentFrg.class,bundle);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                dismissLoadingFrame();
            }
        }, false);
    }


    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN) on; older versions only
        // have the deprecated removeGlobalOnLayoutListener, which has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView()
                    .getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    /**
     * 取消入园申请
     */
    public void cancelApply() {
        // Without a cached status there is no applyId to send, so the call does nothing; status
        // comes from the extras or from loadReviewStatus.
        if (status == null) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        InParkRequest request = new InParkRequest();
        request.userId = App.getUserInfo().user_id;
        request.childId = App.getUserInfo().child_id;
        request.applyId = status.applyId;
        HttpRequester.getInstance().request(mContext, ApiUrls.cancelInParkUrl, request, InParkNumResult.class,
                new ResponseCallback<InParkNumResult>() {
                    @Override
                    public void onSuccess(InParkNumResult result) throws Exception {
                        dismissLoadingFrame();
                        //返回主页
                        goMainPage();
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                        dismissLoadingFrame();
                        // Codes 50001 and 50002 show the server's message and then reload the
                        // status with the overlay, so the view follows whatever state the server
                        // now reports; other errors only toast a String message, and other
                        // payloads are ignored.
                        if (errorType == 50001 || errorType == 50002) {
                            String error = (String) responseObj;
                            if (!TextUtils.isEmpty(error)) {
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                            loadReviewStatus(true);
                        } else if (responseObj instanceof String) {
                            String error = (String) responseObj;
                            if (!TextUtils.isEmpty(error)) {
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_park_review) {
            // The tag is set by showPassedState for cancelling and by showRefusedState for
            // reapplying; showFailState sets no tag and hides the button, and a null or empty tag
            // does nothing.
            String tag = (String) reviewButton.getTag();
            if (!TextUtils.isEmpty(tag)) {
                switch (tag) {
                    case "重新申请":
                        ActivityLauncher.startActivity(mContext, CompleteInParkInfoFrg.class);
                        break;
                    case "取消申请":
                        // Cancelling goes through a confirm dialog; only its ok callback calls
                        // cancelApply.
                        YesNoDialogV2.newInstance("温馨提示", "确定要取消申请？", "取消",
                                "确定", new OkCancelListener() {
                                    @Override
                                    public void ok() {
                                        cancelApply();
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).showDialog(getSupportFragmentManager(), "取消申请");
                        break;
                }
            }
        } else if (i == R.id.btn_park_review_follow) {
            // A click that ClickThrottle reports as a repeat is dropped, so a double tap does not
            // send two phone checks.
            if (ClickThrottle.isRepeatClick()) {
                return;
            }
            // The typed digits go to checkPhone, which wraps them with the stored prefix and
            // suffix.
            checkPhone(phoneInput.getPwdText());
        } else if (i == com.android.volley.R.id.btn_left) {
            if (finishOnBack) {
                finish();
            } else {
                goMainPage();
            }
        }
    }

    private void checkPhone(String mobile) {
        final CheckPhoneRequest request = new CheckPhoneRequest();
        // User and child ids are sent only when user info exists; school, class and child name
        // come from the failed confirm request when one was passed in.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        if (comfirmRequest != null) {
            request.schoolId = comfirmRequest.schoolId;
            request.classId = comfirmRequest.classId;
            request.childName = comfirmRequest.childName;
        }
        request.showFailMsg = false;
        request.targetUrl = ParentApiUrls.checkMainPhoneUrl;
        // Rebuilds the full number from the parts parsed in showFailState. Example: a message
        // starting 12345678901 gives prefix 123 and suffix 8901, so typing 4567 sends 12345678901.
        request.mobile = phonePrefix + mobile + phoneSuffix;
        HttpRequester.getInstance().requestByTargetUrl(mContext, request, new ResponseCallback<CheckPhoneResult>() {
            @Override
            public void onSuccess(CheckPhoneResult result) throws Exception {
                // The follow button's tag holds the position picked last time, so the picker opens
                // on it again; before any pick the tag is null and selectedRoleIndex keeps its
                // current value, 0 at first.
                Object tag = followButton.getTag();
                if (result != null && result.data != null) {
                    toChildId = result.data.toChildId;
                }
                if (tag != null) {
                    selectedRoleIndex = (int) tag;
                }
                // Relation roles come through RelationCache; the picker is shown only when a
                // result arrives and its error string is empty.
                RelationCache.getInstance().loadRelation(mContext, new RelationCache.RelationCallback() {
                    @Override
                    public void onResult(InviteChooseRelationResult inviteResult) {
                        if (inviteResult != null && TextUtils.isEmpty(inviteResult.error)) {
                            ArrayPickDialog.newInstance(inviteResult.roles, selectedRoleIndex, new ArrayPickDialog.ItemSelectListener<InviteChooseRelationResult.Roles>() {
                                @Override
                                public void onItemSelected(int position, InviteChooseRelationResult.Roles item) {
                                    // The position is stored before the request, so a later retry
                                    // opens the picker on the same role.
                                    followButton.setTag(position);
                                    // The role's id is sent as the relation subtype, together with
                                    // the child id returned by the phone check.
                                    applyFollow(item.id, toChildId);
                                }
                            }).showDialog(getSupportFragmentManager(), "ArrayPickDialog");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // For code 50007 a dialog offers to contact the teacher, showing the server
                // message or, if that is empty, a built-in prompt.
                if (errorType == 50007) {
                    String strTmp = "验证失败，请重新输入或联系教师查验";
                    String strTmp2 = "是否是您家人的手机号，或是否为同名宝宝";

                    String msg = (String) responseObj;
                    if (TextUtils.isEmpty(msg)) {
                        // inputPhone is inserted between the two halves of the prompt; null
                        // becomes an empty string.
                        msg = strTmp + (inputPhone == null ? "" : inputPhone) + strTmp2;
                    }
                    YesNoDialogV2.newInstance("温馨提示", msg, "取消", "联系教师",
                            new OkCancelListener() {
                                @Override
                                public void ok() {
                                    // A teacher number from the confirm request replaces any
                                    // earlier value; with no number at all, tapping ok just closes
                                    // the dialog without opening the call prompt.
                                    if (comfirmRequest != null && !TextUtils.isEmpty(comfirmRequest.teacherMobile)) {
                                        teacherPhone = comfirmRequest.teacherMobile;
                                    }
                                    if (!TextUtils.isEmpty(teacherPhone)) {
                                        YesNoDialogV2.newInstanceWithGravity("", teacherPhone,
                                                "取消", "呼叫", Gravity.CENTER,
                                                new OkCancelListener() {
                                                    @Override
                                                    public void ok() {
                                                        // ACTION_CALL dials directly and requires the
                                                        // CALL_PHONE permission; a refusal is caught so
                                                        // the tap cannot crash the screen.
                                                        try {
                                                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + teacherPhone));
                                                            mContext.startActivity(intent);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void cancel() {

                                                    }
                                                }).showDialog(getSupportFragmentManager(), "contactTeacher");

                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            }).showDialog(getSupportFragmentManager(), "isContactTeacher");
                } else if (responseObj instanceof String) {
                    String error = (String) responseObj;
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * toRole becomes subType; toChildId comes from the phone check and stays 0 if that result
     * carried no data.
     */
    private void applyFollow(int toRole, int toChildId) {
        FollowRequest request = new FollowRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.subType = toRole;
        request.toChildId = toChildId;
        request.showFailMsg = true;
        request.targetUrl = ParentApiUrls.chooseRelationUrl;
        HttpRequester.getInstance().requestByTargetUrl(mContext, request, new ResponseCallback<FollowResult>() {
            @Override
            public void onSuccess(FollowResult result) throws Exception {
                Toast.makeText(mContext, "申请成功", Toast.LENGTH_SHORT).show();
                //如果是成功，需要更新缓存中的凭证，并退出登录
                InParkStatusManager.getInstance().saveAutoLoginCredentials(mContext);
                // Runs after the credentials are saved; swapping the two calls would end the
                // session before they are stored.
                SessionManager.getInstance().logout(mContext,false);
            }

            // A failure does nothing here; the picked role stays in the follow button's tag for
            // the next try.
            @Override
            public void onFailure(int errorType, Object responseObj) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's back button: finish when the extras asked for it, otherwise
        // go to MainActivity.
        if (finishOnBack) {
            finish();
        } else {
            goMainPage();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPhoneInputFinish(String mobile) {
        // Exactly four characters enable the button with the solid background; any other length,
        // or null, disables it and shows the faded one.
        if (mobile != null && mobile.length() == 4) {
            followButton.setEnabled(true);
            followButton.setBackgroundResource(R.drawable.bg_btn_color_28d19d_corners_12);
        } else {
            followButton.setEnabled(false);
            followButton.setBackgroundResource(R.drawable.bg_btn_color_6628d19d_corners_12);
        }
    }

    /**
     * 滚动到指定y坐标
     */
    protected void smoothScrollTo(ScrollView scrollView, int y) {
        // x stays 0 because only vertical scrolling is wanted.
        scrollView.smoothScrollTo(0, y);
    }

    /**
     * 软键盘弹出时，延时滚动到底部
     */
    protected void adjustForKeyboard(ScrollView scrollView) {
        // ADJUST_RESIZE shrinks the window above the keyboard so the scroll view's lower part can
        // be brought into sight; the 100 ms delay lets that resize finish its layout before
        // scrolling.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the view's own height as the target y; ScrollView keeps the target within
                // its scroll range.
                smoothScrollTo(scrollView, scrollView.getHeight());
            }
        }, 100);
    }

    /**
     * Draws the view for status 0: the pending prompt, the child, school and class, and a cancel
     * button tagged for onClick. statusImage and statusText keep what the layout gave them.
     */
    private void showPassedState(InParkStatusResult.InParkStatus status) {
        refuseLayout.setVisibility(View.GONE);
        babyInfoLayout.setVisibility(View.VISIBLE);

        contactCenterText.setText("请联系老师尽快通过您的申请。");
        contactCenterText.setVisibility(View.VISIBLE);
        contactText.setVisibility(View.GONE);
        contactText2.setVisibility(View.GONE);
        refuseText.setVisibility(View.GONE);

        reviewButton.setBackgroundResource(R.drawable.bg_btn_refrese);
        reviewButton.setText("取消申请");
        reviewButton.setTextColor(Color.rgb(40, 209, 157));
        // This tag must stay equal to the matching case label in onClick, or the tap does nothing.
        reviewButton.setTag("取消申请");

        schoolNameText.setText(status.schoolName);
        classNameText.setText(status.className);
        babyNameText.setText(status.childName);
    }

    /**
     * Draws the status 2 view: the refuse icon, the reviewer and time, the child's details and a
     * reapply button tagged for onClick.
     */
    private void showRefusedState(InParkStatusResult.InParkStatus status) {
        statusImage.setImageResource(R.drawable.icon_refuse);
        refuseLayout.setVisibility(View.VISIBLE);
        babyInfoLayout.setVisibility(View.VISIBLE);

        contactCenterText.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        contactText2.setVisibility(View.GONE);
        refuseText.setVisibility(View.GONE);

        statusText.setText("申请被拒");
        reviewButton.setBackgroundResource(R.drawable.bg_btn_color_28d19d);
        reviewButton.setText("重新申请");
        reviewButton.setTextColor(Color.WHITE);
        reviewButton.setTag("重新申请");

        schoolNameText.setText(status.schoolName);
        classNameText.setText(status.className);
        babyNameText.setText(status.childName);

        // An empty or null reason hides both the reason and the text view that goes with it.
        if (TextUtils.isEmpty(status.refuseReason)) {
            refuseReasonText.setVisibility(View.GONE);
            refuseReasonText02.setVisibility(View.GONE);
        } else {
            refuseReasonText.setVisibility(View.VISIBLE);
            refuseReasonText02.setVisibility(View.VISIBLE);
            refuseReasonText.setText(status.refuseReason);
        }
        reviewerText.setText(status.reviewerName);
        reviewTimeText.setText(status.opTime);
    }

    /**
     * Read only when the 50007 message is built in checkPhone.
     */
    private String inputPhone;

    /**
     * Swaps the main scroll view for the failure one and hides the review button; any code other
     * than 50006 or 50003 changes nothing more.
     */
    private void showFailState(int code, String msg) {
        failScrollView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        reviewButton.setVisibility(View.GONE);
        // Shows the tips text and hides the phone confirmation area; a non-empty server message
        // replaces the reason text.
        if (code == 50006) {
            tipsText.setVisibility(View.VISIBLE);
            followTipsText.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(msg)) {
                failReasonText.setText(msg);
            }
        } else if (code == 50003) {
            //消息前11位是手机号
            phone = (msg != null && msg.length() >= 11) ? msg.substring(0, 11) : null;
            if (!TextUtils.isEmpty(phone)) {
                // Splits the phone 3/4/4: for 12345678901 the prefix is 123, the middle 4567 and
                // the suffix 8901; only the middle is left for the parent to type.
                phonePrefix = phone.substring(0, 3);
                middlePhone = phone.substring(3, 7);
                phoneSuffix = phone.substring(7);
            }
            if (!TextUtils.isEmpty(phonePrefix)) {
                phoneBeforeText.setText(phonePrefix);
            }
            if (!TextUtils.isEmpty(phoneSuffix)) {
                phoneAfterText.setText(phoneSuffix);
            }
            // The text after the first 11 characters is shown as the reason; a message of exactly
            // 11 characters leaves the reason text as laid out.
            if (!TextUtils.isEmpty(msg) && msg.length() > 11) {
                failReasonText.setText(msg.substring(11));
            }
        }
    }
}
