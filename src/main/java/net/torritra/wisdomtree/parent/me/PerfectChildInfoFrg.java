/*
 * Collects a child's height, weight and an 11-digit phone number, then binds the child to a device
 * through a chain of asynchronous steps. It loads the child's current data from the server, and
 * the Complete button validates the fields. Then a login runs, followed by an init service, the
 * add-terminal presenter, a bind-success sync and a save of the child's data. Each step starts
 * only from the previous step's success callback. Fields such as loginUserId, userKey and
 * terminalId are filled by those callbacks for later steps to read. Failures hide the loading
 * dialog in most paths, show a retry toast and send an error-log report.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.text.DecimalFormat;

import net.torritra.utils.Logger;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.bean.BindSuccessRequest;
import net.torritra.wisdomtree.parent.common.bean.ChildDataSaveRequest;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetChildInfoRequest;
import net.torritra.wisdomtree.parent.common.bean.GetChildInfoResult;
import net.torritra.wisdomtree.parent.common.bean.GetChildListResult;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.base.MyResultReceiver;
import net.torritra.wisdomtree.parent.common.mvp.base.ReceiverCallback;
import net.torritra.wisdomtree.parent.common.mvp.component.InitContextIntentService;
import net.torritra.wisdomtree.parent.common.mvp.dialog.HeightDialog;
import net.torritra.wisdomtree.parent.common.mvp.dialog.OnConfirmListener;
import net.torritra.wisdomtree.parent.common.mvp.dialog.WeightDialog;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.presenter.AddTerminalPresenter;
import net.torritra.wisdomtree.parent.common.mvp.presenter.LoginPresenter;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.view.AddTerminalView;
import net.torritra.wisdomtree.parent.common.mvp.view.LoginView;

public class PerfectChildInfoFrg extends BaseFrg implements ReceiverCallback, AddTerminalView, LoginView {
    private static final String TAG = PerfectChildInfoFrg.class.getSimpleName();

    private TextView childNameView;
    private TextView weightView;
    private TextView heightView;
    private RelativeLayout weightLayout;
    private RelativeLayout heightLayout;
    private RelativeLayout simLayout;
    private EditText simEdit;
    private Button completeButton;
    private TextPaint simEtPaint;
    private AvatarView headView;

    private String openId;
    private String cid;
    private String childName;
    private String weight;
    private String height;
    private String phone;
    private String terminalId;
    private String userKey;
    private String loginUserId;

    private UserInfo userInfo;
    private DeviceInfo deviceManager;

    /**
     * Child passed in through the arguments under childInfoKey; submitBind, syncBindInfo and
     * saveChildData read its fields directly.
     */
    private GetChildListResult.ChildInfoResult childInfo;
    /**
     * Formats an integer weight with one decimal, e.g. 25 becomes "25.0"; getWeight relies on that
     * trailing ".0".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public static String childInfoKey = "childInfo";

    private AddTerminalPresenter presenter;

    private LoginPresenter loginPresenter;

    private LoadingDialog loadingDialog;

    @Override
    public int contentView() {
        return R.layout.frg_perfect_childinfo;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.perfect_info), true);
        showTopBarBottomLine(false);

        // If the arguments or the logged-in user are missing, the method returns before any view
        // is bound or any presenter is created, so no request is sent.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean == null) {
            return;
        }

        userInfo = App.getUserInfo();
        if (userInfo == null) {
            return;
        }

        childInfo = (GetChildListResult.ChildInfoResult) bundleParamsBean.getObjectParam(childInfoKey,
                GetChildListResult.ChildInfoResult.class);
        cid = bundleParamsBean.getStrParam(SelectChildFrg.childIdKey);
        openId = bundleParamsBean.getStrParam(SelectChildFrg.openIdKey);

        headView = (AvatarView) findViewById(R.id.head_iv);
        childNameView = (TextView) findViewById(R.id.child_name);
        heightView = (TextView) findViewById(R.id.hight_tv);
        weightView = (TextView) findViewById(R.id.weight_tv);
        simLayout = (RelativeLayout) findViewById(R.id.sim_rl);
        heightLayout = (RelativeLayout) findViewById(R.id.hight_rl);
        heightLayout.setOnClickListener(this);
        weightLayout = (RelativeLayout) findViewById(R.id.weight_rl);
        weightLayout.setOnClickListener(this);
        simEdit = (EditText) findViewById(R.id.sim_et);
        completeButton = (Button) findViewById(R.id.complete);
        completeButton.setOnClickListener(this);

        // Bold text while the phone field has content, normal hint when empty
        simEtPaint = simEdit.getPaint();
        simEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Checked before the edit, so the first character typed into an empty field turns
                // bold on; afterTextChanged turns it off again once the field is cleared.
                if (s.length() == 0) {
                    simEtPaint.setFakeBoldText(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    simEtPaint.setFakeBoldText(false);
                }
            }
        });

        initPresenters();
    }

    private void initPresenters() {
        loginPresenter = new LoginPresenter(this);
        presenter = new AddTerminalPresenter(mContext);
        presenter.attachView(this);
        deviceManager = new DeviceInfo();
        // Runs as soon as the presenters exist, so the screen is filled from the server before the
        // user can edit.
        requestChildInfo();
    }

    private void requestChildInfo() {
        GetChildInfoRequest infoRequest = new GetChildInfoRequest();
        // Without a passed-in child the request is sent with no childId.
        if (childInfo != null) {
            infoRequest.childId = childInfo.childId;
        }
        HttpRequester.getInstance()
                .sendJson(mContext, ApiUrls.GET_CHILD_INFO, infoRequest, GetChildInfoResult.class, new ResponseCallback<GetChildInfoResult>() {

                    @Override
                    public void requestSucceed(GetChildInfoResult result) throws Exception {
                        if (result != null && result.data != null) {
                            GetChildInfoResult.GetChildInfoResultData data = result.data;
                            childNameView.setText(data.childName);
                            if (!TextUtils.isEmpty(data.avatar)) {
                                AvatarLoader.displayAvatar(data.avatar, headView, R.drawable.icon_default_baby_head);
                            } else {
                                headView.setImageResource(R.drawable.icon_default_baby_head);
                            }
                            if(!TextUtils.isEmpty(data.weight)) {
                                // The weight arrives as an integer string and is shown as e.g.
                                // "25" -> "25.0kg", the exact shape getWeight strips back.
                                int weightNum = Integer.parseInt(data.weight);
                                weightView.setText(decimalFormat.format(weightNum) + "kg");
                            }
                            if(!TextUtils.isEmpty(data.stature)) {
                                // e.g. "120" is shown as "120cm", which getHeight later turns back
                                // into 120.
                                heightView.setText(data.stature + "cm");
                            }
                        } else {
                            Logger.log(TAG, "GetChildInfoResult == null");
                            ToastUtil2.show(mContext, "获取信息失败");
                        }
                    }

                    @Override
                    public void requestFailed(int code, Object error) {
                        Logger.log(TAG, "requestFailed: " + code + " error: " + error);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hight_rl:
                // The confirm listener does nothing; the chosen value is read back later from
                // heightView's text in checkInput.
                new HeightDialog(mContext, 120, getString(R.string.height), heightView, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }).show();
                break;
            case R.id.weight_rl:
                // As with height, nothing happens on confirm; checkInput reads weightView's text.
                new WeightDialog(mContext, 25, weightView, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }).show();
                break;
            case R.id.complete:
                checkInput();
                break;
        }
    }

    private void checkInput() {
        // Copies the visible texts into fields because getHeight, getWeight, submitBind and
        // syncBindInfo read those fields, not the views.
        childName = childNameView.getText().toString().trim();
        weight = weightView.getText().toString().trim();
        height = heightView.getText().toString().trim();
        phone = simEdit.getText().toString().trim();
        if ("".equals(phone) || "".equals(height) || "".equals(weight)) {
            ToastUtil2.show(mContext, R.string.input_empty);
        } else {
            // Only the length is checked: "1380000" (7 chars) is rejected, while any 11 characters
            // pass on to the login step.
            if (phone.length() != 11) {
                ToastUtil2.show(mContext, R.string.error_phonenumber_input);
            } else {
                requestLogin();
            }
        }
    }

    private void submitBind() {
        // Name, call and sex come from the passed-in child, but height and weight come from the
        // edited screen values.
        String name = childInfo.childName;
        String call = childInfo.call;
        int height = getHeight();
        int weight = getWeight();
        int sex = childInfo.sex;
        // Reached only after login and the init service succeed, so userKey and loginUserId are
        // already set; the outcome arrives in onAdminSuccess, onOthersSuccess, onAdminFailed or
        // onAdminError.
        presenter.addTerminal(cid, phone, name, call, height, weight, sex, "86", userKey, loginUserId);
    }

    /**
     * Tells the server that the device binding succeeded, using terminalId set in onAdminSuccess
     * and the login credentials stored in onLoginSuccess.
     */
    private void syncBindInfo() {
        BindSuccessRequest request = new BindSuccessRequest();
        request.cid = cid;
        request.childId = childInfo.childId;
        request.mobile = phone;
        request.userId = userInfo.user_id;
        request.terminalId = terminalId;
        request.username = userInfo.username;
        request.loginUserId = loginUserId;
        request.userKey = userKey;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.BIND_SUCCESS, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult result) throws Exception {
                // Hides the loading dialog on both outcomes, since this is the last step that
                // keeps it shown.
                hideLoadingDelayed();
                Logger.log(TAG, "bindSucc result: " + result.toString());
                // On "000" the child data is saved in the background and its result is not awaited
                // before the next screen opens and this activity finishes with result code 666.
                if ("000".equals(result.code)) {
                    saveChildData();

                    BundleParamsBean bundleParamsBean = new BundleParamsBean();
                    bundleParamsBean.addParam("cid", cid);
                    bundleParamsBean.addParam("childId", childInfo.childId);
                    bundleParamsBean.addParam("terminalid", terminalId);
                    bundleParamsBean.addParam("yUserId", loginUserId);
                    bundleParamsBean.addParam("yUserkey", userKey);
                    bundleParamsBean.addParam("opUser", userInfo.user_id);
                    bundleParamsBean.addParam("childInfo", childInfo);

                    ActivityLauncher.startActivityWithParams(mContext, SyncFamilyAddressListFrg.class, bundleParamsBean);
                    getActivity().setResult(666);
                    getActivity().finish();
                } else {
                    ToastUtil2.show(mContext, getString(R.string.add_faild_retry));
                    String msg = "添加设备成功后同步接口";
                    // Sends the whole request's toString as the parameters, with error code 0
                    // because the transport itself succeeded.
                    reportErrorLog(msg, request.toString(), 0);
                }
            }

            @Override
            public void requestFailed(int errorType, Object error) {
                hideLoadingDelayed();
                ToastUtil2.show(mContext, getString(R.string.add_faild_retry));
                String msg = "添加设备成功后同步接口";
                reportErrorLog(msg, request.toString(), errorType);
                Logger.log(TAG, "requestFailed: " + errorType + " error: " + error);
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks only log, so a failed save does not stop the flow.
     */
    private void saveChildData() {
        ChildDataSaveRequest request = new ChildDataSaveRequest();
        request.childId = childInfo.childId;
        request.stature = getHeight() + "";
        request.weight = getWeight() + "";
        request.userId = userInfo.user_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CHILD_DATA_SAVE, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult result) throws Exception {
                Logger.log(TAG, "childDataSave result: " + result.toString());
            }

            @Override
            public void requestFailed(int errorType, Object error) {
                Logger.log(TAG, "requestFailed: " + errorType + " error: " + error);
            }
        });
    }

    /**
     * Reports a failed step to the error-log endpoint with busiType 1; errorCode is stored as the
     * content, and the call's own result is only logged.
     */
    private void reportErrorLog(String interfaceUrl, String parameters, int errorCode) {
        ErrorLogReportRequest request = new ErrorLogReportRequest();
        request.busiType = 1;
        request.userId = userInfo.user_id;
        request.errorContent = errorCode;
        request.interfaceUrl = interfaceUrl;
        request.parameters = parameters;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult result) throws Exception {
                Logger.log(TAG, "errorLogReport requestSucceed: " + result.toString());
            }

            @Override
            public void requestFailed(int errorType, Object error) {
                Logger.log(TAG, "requestFailed: " + errorType + " error: " + error);
            }
        });
    }

    // Weight text looks like "25.0kg"; strips the ".0kg" suffix
    public int getWeight() {
        // "25.0kg" has length 6, so substring(0, 2) gives "25"; empty or null text yields 0.
        return weight != null && !weight.isEmpty() ?
                Integer.parseInt(weight.substring(0, weight.length() - 4)) : 0;
    }

    // Height text looks like "120cm"; strips the "cm" suffix
    public int getHeight() {
        // "120cm" has length 5, so substring(0, 3) gives "120"; empty or null text yields 0.
        return height != null && !height.isEmpty() ?
                Integer.parseInt(height.substring(0, height.length() - 2)) : 0;
    }

    @Override
    public void onAdminSuccess(String extra, String msg, int isOwner, int parentsCount) {
        Logger.log(TAG, "successAdmin  : " + extra + " : " + msg + " : " + isOwner + " : " + parentsCount);
        // Stored both in the field read by syncBindInfo and in DeviceInfo before the sync starts.
        terminalId = extra;
        deviceManager.saveTerminalId(extra);
        syncBindInfo();
    }

    @Override
    public void onOthersSuccess() {
        Logger.log(TAG, "successOthers");
        ToastUtil2.show(mContext, getString(R.string.add_faild_retry));
        String msg = "添加设备接口 msg: ";
        reportErrorLog(msg, "isOwner != 1", 0);
    }

    @Override
    public void onEmptyCallback() {

    }

    @Override
    public void onAdminError() {
        // Only hides the loading dialog; no toast or report is sent here.
        hideLoadingDelayed();
    }

    @Override
    public void onAdminFailed(String extra, String msg, int errorNo, String parameters) {
        Logger.log(TAG, "msg: " + msg + "; errorCode: " + errorNo);
        ToastUtil2.show(mContext, getString(R.string.add_faild_retry));
        // The presenter's message is appended to the label so the report shows the server's
        // reason.
        String interfaceUrl = "添加设备接口 msg: " + msg;
        reportErrorLog(interfaceUrl, parameters, errorNo);
    }

    /**
     * Shows a non-cancelable loading dialog that stays up until a later callback in the chain
     * calls hideLoadingDelayed.
     */
    private void requestLogin() {
        showLoading();
        Logger.log(TAG, "openId: " + openId + "; username = " + userInfo.username);
        // The openId is persisted before login so it is stored even if the login fails.
        deviceManager.saveOpenId(openId);
        loginPresenter.login(openId, userInfo.username);
    }

    private void startInitService() {
        Intent intent = new Intent(mContext, InitContextIntentService.class);
        // The receiver is built with a Handler on the calling thread, and the service's outcome
        // comes back through onResult.
        MyResultReceiver receiver = new MyResultReceiver(new Handler(), this);
        intent.putExtra("RECEIVER", receiver);
        mContext.startService(intent);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Only code 200 continues to the bind; any other code hides the loading dialog without a
        // toast.
        if (resultCode == 200) {
            Logger.log(TAG, "onReceiveResult SUCCESS");
            submitBind();
        } else {
            hideLoadingDelayed();
            Logger.log(TAG, "onReceiveResult Failed");
        }
    }

    @Override
    public boolean isDestroyed() {
        // Reports destroyed once the fragment is detached or no longer added to its activity.
        return isDetached() || !isAdded();
    }

    @Override
    public void onLoginSuccess(String loginUserId, String userKey) {
        Logger.log(TAG, "loginSuccess userid = " + loginUserId + "; userkey = " + userKey);
        this.loginUserId = loginUserId;
        this.userKey = userKey;
        // The credentials must be stored before the service starts, since submitBind reads them
        // after onResult.
        startInitService();
    }

    @Override
    public void onLoginFailed(String msg) {
        hideLoadingDelayed();
        ToastUtil2.show(mContext, getString(R.string.add_faild_retry));
        Logger.log(TAG, "loginFailed  message : " + msg);
        String interfaceUrl = "登录接口";
        // The report carries the openId and username that the login attempt used.
        String parameters = "openId = " + openId + "; username = " + userInfo.username;
        reportErrorLog(interfaceUrl, parameters, 0);
    }

    @Override
    public void onLoginFailedCode(int resId) {
        hideLoadingDelayed();
        ToastUtil2.show(mContext, getString(R.string.add_faild_retry));
        Logger.log(TAG, "loginFailed resID : " + resId);
        String interfaceUrl = "登录接口";
        String parameters = "openId = " + openId + "; username = " + userInfo.username;
        reportErrorLog(interfaceUrl, parameters, resId);
    }

    private void showLoading() {
        try {
            // Dismisses any earlier dialog first so that repeated taps do not stack dialogs; an
            // error during that dismissal is printed and ignored.
            if (loadingDialog != null) {
                loadingDialog.dismissDialog();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.setDialogCancelable(false);
        loadingDialog.showDialog(getFragmentManager(), "loading");
    }

    private void hideLoadingDelayed() {
        // Dismisses after 300 ms, and only if the dialog is still added, so a dialog that never
        // appeared or is already gone is left alone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        loadingDialog.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the presenter's pending work when the screen stops.
        presenter.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter so its callbacks no longer reach a destroyed
        // fragment.
        presenter.detachView();
    }
}
