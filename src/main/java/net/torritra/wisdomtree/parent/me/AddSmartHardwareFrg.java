/*
 * Adds a smart device by its CID, either decoded from a barcode through the camera preview or
 * typed into an input panel, then opens the next screen based on what the server says about it.
 * Two full-width panels slide sideways against each other: leaving the scan panel stops the
 * camera, and returning to it restarts the camera once the slide ends. The camera runs between
 * startCamera and stopCamera, which cameraStarted guards, and it opens only when both that flag
 * and hasSurface are true, whichever becomes true last. A decoded or typed CID goes to
 * validateCid, whose reply either opens SelectChildFrg directly or first goes through
 * checkIsParent, and then the hosting activity finishes.
 */
package net.torritra.wisdomtree.parent.me;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.torritra.wisdomtree.R;

import java.io.IOException;

import net.torritra.utils.Logger;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.barcode.FinishActivityListener;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceResult;
import net.torritra.wisdomtree.parent.common.bean.IsParentRequest;
import net.torritra.wisdomtree.parent.common.bean.IsParentResult;
import net.torritra.wisdomtree.parent.common.bean.ValidCidRequest;
import net.torritra.wisdomtree.parent.common.bean.ValidCidResult;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.util.AndroidUtils;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.zxing.ICaptureActivity;
import net.torritra.wisdomtree.parent.common.mvp.zxing.camera.CameraManager;
import net.torritra.wisdomtree.parent.common.mvp.zxing.utils.BeepManager;
import net.torritra.wisdomtree.parent.common.mvp.zxing.utils.CaptureActivityHandler;

public class AddSmartHardwareFrg extends BaseFrg implements SurfaceHolder.Callback, ICaptureActivity {
    private static final String TAG = AddSmartHardwareFrg.class.getSimpleName();
    private ImageView backArrow;
    private UserInfo userInfo;
    /**
     * Set by startCamera and cleared by stopCamera, so the repeated calls from onResume, onPause,
     * the panel switches, handleDecode and validateCid each take effect at most once per camera
     * session.
     */
    private boolean cameraStarted;	//相机是否已开启
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; it decides whether startCamera can
     * open the camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private SurfaceView previewView;
    /**
     * Built in openCamera after the driver opens and dropped in stopCamera, so getHandler returns
     * null whenever the camera is not running.
     */
    private CaptureActivityHandler captureHandler;
    private CameraManager cameraManager;
    private RelativeLayout scanLayout;			// 扫描面板
    private RelativeLayout inputLayout;			// 输入面板
    private RelativeLayout goScanLayout;		// 切换到扫描面板button
    private RelativeLayout goInputLayout;		// 切换到输入面板button
    private ImageView scanLine;						// 扫描线
    private EditText cidEdit;					// 输入面板中的输入框
    private Button confirmButton;				// 输入面板中的确定button
    private BeepManager beepManager;			// beep音管理器
    private ObjectAnimator scanLineAnimator;    // 扫描线动画
    /**
     * Recomputed by initCropRect on every successful camera open; it stays null until the first
     * one.
     */
    private Rect cropRect;		//截取的扫描区域大小
    private ObjectAnimator scanOutAnimator;		//扫描面板划出动画
    private ObjectAnimator inputInAnimator;		//输入面板划入动画
    private ObjectAnimator scanInAnimator;		//扫描面板动画划入
    private ObjectAnimator inputOutAnimator;	//输入面板划出动画
    /**
     * Replaced on every panel switch; the outgoing and incoming animators play together for 500
     * ms.
     */
    private AnimatorSet panelAnimatorSet;		//切换面板的动画集合
    /**
     * 200 dp in pixels; also the end offset of the scan line animation.
     */
    private int scanSize;  // 扫描区域 宽高
    /**
     * Screen width in pixels, used as the off-screen x position for the sliding panels.
     */
    private int panelWidth;		//扫描面板的宽度
    /**
     * Filled from the reply for a valid, already bound CID, and handed to ChildSmartbandFrg by
     * checkIsParent.
     */
    private GetMyWatchDeviceResult.WatchDeviceInfo watchDeviceInfo;

    @Override
    public int contentView() {
        return R.layout.frg_add_smart_hardware;
    }
    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        scanLayout = (RelativeLayout) findViewById(R.id.scan_rl);
        goInputLayout = (RelativeLayout) findViewById(R.id.go_input);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        goInputLayout.setOnClickListener(this);

        inputLayout = (RelativeLayout) findViewById(R.id.input_rl);
        goScanLayout = (RelativeLayout) findViewById(R.id.go_scan);
        cidEdit = (EditText) findViewById(R.id.cid_et);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        backArrow = (ImageView) findViewById(R.id.iv_arror_back);
        backArrow.setOnClickListener(this);

        goScanLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        // startCamera and stopCamera rely on scanSize and beepManager, which are set here.
        initData();
    }

    private void initData() {
        userInfo = App.getUserInfo();
        beepManager = new BeepManager(getActivity());
        scanSize = DensityUtils.dpToPx(mContext, 200F);
        panelWidth = AndroidUtils.getScreenWidth(getActivity());
        int panelHeight = AndroidUtils.getScreenHeight(getActivity());
        // Gives the screen size to a DeviceInfo; initCropRect later reads the screen width from a
        // DeviceInfo of its own.
        DeviceInfo info = new DeviceInfo();
        info.setScreenWidth(panelWidth);
        info.setScreenHeight(panelHeight);
        watchDeviceInfo = new GetMyWatchDeviceResult.WatchDeviceInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_arror_back:
                getActivity().finish();
                break;
            // Both panels are made visible so the incoming one can be seen during the slide; the
            // end listener in showInputPanel then hides the scan panel. The camera stops at once
            // because the scan panel is leaving.
            case R.id.go_input:
                showInputPanel();
                scanLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                stopCamera();
                break;
            case R.id.input_rl:
                hideKeyboard(inputLayout.getWindowToken());
                break;
            // The camera is not restarted here but in the slide-in end listener of showScanPanel,
            // once the scan panel is back in place.
            case R.id.go_scan:
                showScanPanel();
                scanLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm_btn:
                // Empty text only shows a toast; any other text, including text that is only
                // spaces, is sent to the server.
                String obj = cidEdit.getText().toString();
                Logger.log(TAG, "obj == " + obj);
                if(!TextUtils.isEmpty(obj)) {
                    validateCid(obj);
                } else {
                    ToastUtil2.show(mContext, getString(R.string.input_empty));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示输入面板
     */
    private void showInputPanel() {
        // The scan panel moves from x 0 to -panelWidth while the input panel moves from panelWidth
        // to 0; on a 1080 px wide screen both travel 1080 px in 500 ms.
        scanOutAnimator = ObjectAnimator.ofFloat(scanLayout, "x", 0, -panelWidth);
        inputInAnimator = ObjectAnimator.ofFloat(inputLayout, "x", panelWidth, 0);
        panelAnimatorSet = new AnimatorSet();
        panelAnimatorSet.play(scanOutAnimator).with(inputInAnimator);
        panelAnimatorSet.setDuration(500);
        panelAnimatorSet.start();
        scanOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束时将扫描面板设置为不可见
                scanLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showScanPanel() {
        // Reverse of showInputPanel: the input panel leaves to x panelWidth while the scan panel
        // returns from -panelWidth to 0.
        scanInAnimator = ObjectAnimator.ofFloat(scanLayout, "x", -panelWidth, 0);
        inputOutAnimator = ObjectAnimator.ofFloat(inputLayout, "x", 0, panelWidth);
        panelAnimatorSet = new AnimatorSet();
        panelAnimatorSet.play(inputOutAnimator).with(scanInAnimator);
        panelAnimatorSet.setDuration(500);
        panelAnimatorSet.start();
        scanInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束时将输入面板设置为不可见
                inputLayout.setVisibility(View.GONE);
                // Because the camera restarts only after the slide, initCropRect reads the scan
                // panel's window position when the panel is at x 0 rather than in mid-slide.
                startCamera();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Initializes the camera and starts the handler to begin previewing.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        // A null holder throws before the try block, so it never reaches the camera error dialog.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Stops a second open when startCamera and surfaceCreated both reach this method.
        if (cameraManager.isOpen()) {  //相机已经打开
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // startCamera clears the handler before each open, so each camera session gets a new
            // handler; it is given this fragment, which exposes the ICaptureActivity accessors
            // below.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager, CaptureActivityHandler.ALL_MODE);
            }
            initCropRect();
        } catch (IOException ioe) {
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    public void startCamera() {
        if(!cameraStarted) {	//相机未开启
            cameraStarted = true;
            // A new CameraManager is made on every start, built on the application context.
            cameraManager = new net.torritra.wisdomtree.parent.common.mvp.zxing.camera.CameraManager(
                    GeApp.getInstance().getApplicationContext());
            // Cleared so that openCamera builds a new handler for this session.
            captureHandler = null;
            if (hasSurface) {
                // The surface still exists, so init the camera here.
                openCamera(previewView.getHolder());
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                previewView.getHolder().addCallback(this);
            }
            // The line moves from -50 px to scanSize px below its layout position every 2 s and
            // jumps back to -50 on each repeat, until stopCamera or showCameraError cancels it.
            scanLineAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", -50, scanSize);
            scanLineAnimator.setDuration(2000);
            scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);  //无限循环
            scanLineAnimator.start();  //启动扫描线动画
        }
    }

    // stop the camera and the scan line animation
    public void stopCamera() {
        if(cameraStarted) {
            cameraStarted = false;
            // The handler is shut down and dropped before the driver closes, so getHandler returns
            // null from here on.
            if (captureHandler != null) {
                captureHandler.quitSynchronously();
                captureHandler = null;
            }
            beepManager.close();
            cameraManager.closeDriver();
            // The callback is removed only while no surface exists, which is the case where
            // startCamera installed it and is still waiting; once a surface exists the callback
            // stays, so surfaceDestroyed can still clear hasSurface.
            if(!hasSurface){
                previewView.getHolder().removeCallback(this);
            }
            scanLineAnimator.cancel();   //停止动画
        }
    }

    private void showCameraError() {
        // Null on the first start, because startCamera opens the camera before it creates the
        // animator.
        if(scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(com.torvetia.alioss.R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // The OK button and a cancel both go to a FinishActivityListener built on the hosting
        // activity.
        builder.setPositiveButton(R.string.button_ok,
                new FinishActivityListener(getActivity()));
        builder.setOnCancelListener(new FinishActivityListener(getActivity()));
        builder.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation counts; the camera opens here only if startCamera already ran
        // and was waiting for the surface.
        if (!hasSurface) {
            hasSurface = true;
            if (cameraStarted) {
                openCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; stopCamera, called from onPause, does that.
        hasSurface = false;
    }

    // 初始化截取的矩形区域
    private void initCropRect() {
        int scanAreaSize = DensityUtils.dpToPx(mContext, 200F);
        int[] location = new int[2];
        scanLayout.getLocationInWindow(location);

        // location[1] is the scan panel's vertical position in the window.
        int cropLeft = location[1] - AndroidUtils.getStatusBarHeight(getActivity());

        DeviceInfo info = new DeviceInfo();
        int screenWidth = info.getScreenWidth();
        int cropTop = (screenWidth - scanAreaSize) / 2;

        // The crop area is a square of scanAreaSize pixels, centred across the screen width and
        // placed at the scan panel's height. Example: with a screen width of 1080 and 600 px, the
        // left edge is (1080 - 600) / 2 = 240 and the right edge is 840; the top is the panel's y
        // less the status bar height, and the bottom is that plus 600.
        cropRect = new Rect(cropTop, cropLeft, cropTop + scanAreaSize, cropLeft + scanAreaSize);
        Logger.log(TAG, "top == " + cropLeft);
        Logger.log(TAG, "left == " + cropTop);
        Logger.log(TAG, "dp200 == " + scanAreaSize);
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public void handleDecode(Result result, Bundle from) {
        // Beeps, then validates the decoded text; stopCamera then halts the preview so no more
        // decodes arrive while the request is out, and the stopCamera call in validateCid then
        // does nothing because cameraStarted is already false.
        beepManager.playBeepSoundAndVibrate();
        String obj = result.getText();
        Logger.log(TAG, "obj == " + obj);
        // 校验cid
        validateCid(obj);
        stopCamera();
    }

    /**
     * 校验cid
     */
    private void validateCid(final String obj) {
        // Without a logged-in user only a toast is shown and no request is sent.
        if (userInfo != null) {
            showLoadingFrame(LOADING_FRAME_LOADING);
            ValidCidRequest validCidRequest = new ValidCidRequest();
            validCidRequest.userId = userInfo.user_id;
            validCidRequest.cid = obj;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.VALIDATE_CID, validCidRequest, ValidCidResult.class,
                    new ResponseCallback<ValidCidResult>() {

                        @Override
                        public void onSuccess(ValidCidResult result) {
                            dismissLoadingFrame();
                            // A missing body or data counts as failure: a toast is shown and the
                            // hosting activity finishes.
                            if (result != null && result.data != null) {
                                final ValidCidResult.ValidCidResultData data = result.data;
                                Logger.log(TAG, "result : " + result.toString());
                                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                // result 1 means the CID is valid; any other value opens
                                // SelectChildFrg with showInvalidKey set to 1.
                                if (data.result == 1) {
                                    // 校验通过，关闭相机
                                    stopCamera();
                                    // isBind 0 opens SelectChildFrg with showInvalidKey 0, the CID
                                    // and the returned openId; any other isBind value fills
                                    // watchDeviceInfo first and then goes to checkIsParent.
                                    if (data.isBind == 0) { //待绑定,跳转到绑定页
                                        Logger.log(TAG, "isBind == 0");
                                        bundleParamsBean.addParam(SelectChildFrg.showInvalidKey, 0);
                                        bundleParamsBean.addParam(SelectChildFrg.childIdKey, obj);
                                        bundleParamsBean.addParam(SelectChildFrg.openIdKey, data.openId);
                                        // Each branch that opens a screen then finishes mContext,
                                        // which is cast to Activity, so mContext must be the
                                        // hosting activity.
                                        ActivityLauncher.startActivityWithParams(mContext, SelectChildFrg.class,
                                                bundleParamsBean);
                                        ((Activity) mContext).finish();
                                    } else {   //已绑定，跳转到管理页
                                        Logger.log(TAG, "isBind == 1");
                                        watchDeviceInfo.cid = obj;
                                        watchDeviceInfo.avatar = data.avatar;
                                        watchDeviceInfo.childId = data.childId;
                                        watchDeviceInfo.childName = data.childName;
                                        checkIsParent(data);
                                    }
                                } else {
                                    bundleParamsBean.addParam(SelectChildFrg.showInvalidKey, 1);
                                    ActivityLauncher.startActivityWithParams(mContext, SelectChildFrg.class,
                                            bundleParamsBean);
                                    ((Activity) mContext).finish();
                                }
                            } else {
                                Logger.log(TAG, "ValidCidResult == null");
                                ToastUtil2.show(mContext, "信息获取失败");
                                ((Activity) mContext).finish();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {
                            // On a network or server error the loading frame is hidden and the
                            // screen closes.
                            dismissLoadingFrame();
                            ((Activity) mContext).finish();
                            Logger.log(TAG, "校验CID信息获取失败 errorCode == " + errorCode + " error:" + error);
                        }
                    });
        } else {
            ToastUtil2.show(mContext, getString(R.string.get_userinfo_failed));
        }
    }

    /**
     * 判断是否家人关系
     */
    private void checkIsParent(final ValidCidResult.ValidCidResultData resultData) {
        // Runs with no loading frame of its own, since validateCid has already dismissed its
        // frame. isParent 0 opens SelectChildFrg with showInvalidKey 2, the manager's phone and
        // the child's name; any other value opens ChildSmartbandFrg with watchDeviceInfo. Unlike
        // validateCid, a missing body here only shows a toast and a failure only logs, so the
        // screen stays open in both cases.
        IsParentRequest isParentRequest = new IsParentRequest();
        isParentRequest.userId = userInfo.user_id;
        isParentRequest.childId = resultData.childId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.IS_PARENT, isParentRequest, IsParentResult.class, new
                ResponseCallback<IsParentResult>() {
                    @Override
                    public void onSuccess(IsParentResult result) throws Exception {
                        if(result != null && result.data != null) {
                            if (result.data.isParent == 0) {
                                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                bundleParamsBean.addParam(SelectChildFrg.showInvalidKey, 2);
                                bundleParamsBean.addParam(SelectChildFrg.managerPhoneKey, resultData.userMobile);
                                bundleParamsBean.addParam(SelectChildFrg.childNameKey, resultData.childName);
                                ActivityLauncher.startActivityWithParams(mContext, SelectChildFrg.class,
                                        bundleParamsBean);
                                ((Activity) mContext).finish();
                            } else {
                                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                bundleParamsBean.addParam(ChildSmartbandFrg.CHILD_INFO_KEY, watchDeviceInfo);
                                ActivityLauncher.startActivityWithParams(mContext, ChildSmartbandFrg.class,
                                        bundleParamsBean);
                                ((Activity) mContext).finish();
                            }
                        } else {
                            Logger.log(TAG, "IsParentResult == null");
                            ToastUtil2.show(mContext, "校验CID信息获取失败");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        Logger.log(TAG, "获取是否是家人信息失败");
                    }

                });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, as from a view that is not attached, skips the call.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) mContext
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
