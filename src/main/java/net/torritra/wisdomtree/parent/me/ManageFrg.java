/*
 * Drives the management screen for one child's wearable device. initView reads the device info and
 * ids from the arguments bundle, registers each row for clicks, and setupData shows the cid and
 * calls loadManageInfo. That HTTP result is stored in watchManageInfo, and most rows check it
 * first, so their taps do nothing until it arrives. Taps open other screens with parameters, copy
 * the cid, change the SIM number over HTTP, or, for managers only, send shutdown or reset commands
 * through socketSender. Socket failures and non-zero device codes are posted through reportError,
 * and a successful reset is synced to the server before the activity finishes with result code
 * 6666.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OkOrCancelDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceResult;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.ModifyMobileRequest;
import net.torritra.wisdomtree.parent.common.bean.ResetRequest;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.dialog.InputOkOrCancelDialog;
import net.torritra.wisdomtree.parent.common.dialog.OkCancelCallback;
import net.torritra.wisdomtree.parent.common.mvp.activties.AMapActivity;
import net.torritra.wisdomtree.parent.common.mvp.activties.SleepMonitorActivity;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.ResetParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.ShutDownParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

/**
 * 命令配置
 */
public class ManageFrg extends BaseFrg {
    /**
     * Log tag for every Logger call in this fragment.
     */
    private static final String TAG = ManageFrg.class.getSimpleName();
    /**
     * Device id taken from watchDeviceInfo. It is sent in the manage-info, mobile and reset
     * requests, and cidTv shows it.
     */
    private String cid;
    private int childId;
    /**
     * Read from the bundle key "userId". Every HTTP request here sends it, including the error
     * reports.
     */
    private int userId;
    private String isBind;
    private String cardNo;
    /**
     * Read from the bundle. It is passed only to the map screen.
     */
    private String childname;

    /**
     * Found in initView and registered with this fragment as click listener. onClick tells them
     * apart by view id.
     */
    private RelativeLayout attendCardRl, phoneCardRl, locationRl, callManageRl, resetRl, buyTerminalRl, inviteFamilyRl, stepRl, sleepRl, cidNumRl, bandVolumeRl, lessonSilenceRl, bandShutdownRl;
    private TextView phoneTv, cidTv;

    /**
     * Stays null until loadManageInfo succeeds with non-null data. Most onClick branches check it,
     * and shutDownBand and resetBand read userKey, loginUserId and terminalId from it.
     */
    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;
    /**
     * Device object passed in the bundle under ChildSmartbandFrg.CHILD_INFO_KEY. cid and childId
     * are copied from it rather than read from their own bundle keys.
     */
    private GetMyWatchDeviceResult.WatchDeviceInfo watchDeviceInfo;

    private DeviceInfo watchSession;
    /**
     * Created in setupData. shutDownBand and resetBand send through it, so they rely on setupData
     * having run.
     */
    private SocketRequestBase socketSender;

    @Override
    public int contentView() {
        return R.layout.frg_manage;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title bar is set up even when the bundle yields no params. All view lookups,
        // listeners and loading below happen only when params is non-null.
        initTitleBar(getString(R.string.manage), true);
        showTopBarBottomLine(false);

        // BundleParamsBean.getParamsBean may return null. In that case the rows get no listeners
        // and no data is loaded.
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            watchDeviceInfo = params.getObjectParam(ChildSmartbandFrg.CHILD_INFO_KEY, GetMyWatchDeviceResult.WatchDeviceInfo.class);
            cid = watchDeviceInfo.cid;
            childId = watchDeviceInfo.childId;
            userId = params.getIntParam("userId");
            isBind = params.getStrParam("isBind");
            cardNo = params.getStrParam("cardNo");
            childname = params.getStrParam("childname");
            stepRl = (RelativeLayout) findViewById(R.id.step_rl);
            sleepRl = (RelativeLayout) findViewById(R.id.sleep_rl);
            locationRl = (RelativeLayout) findViewById(R.id.location_rl);
            phoneCardRl = (RelativeLayout) findViewById(R.id.phone_card_rl);
            attendCardRl = (RelativeLayout) findViewById(R.id.attend_card_rl);
            callManageRl = (RelativeLayout) findViewById(R.id.call_manange_rl);
            resetRl = (RelativeLayout) findViewById(R.id.reset_rl);
            buyTerminalRl = (RelativeLayout) findViewById(R.id.buy_terminal_rl);
            inviteFamilyRl = (RelativeLayout) findViewById(R.id.invite_family_rl);
            cidNumRl = (RelativeLayout) findViewById(R.id.cid_num_rl);
            phoneTv = (TextView) findViewById(R.id.phone_tv);
            cidTv = (TextView) findViewById(R.id.cid_tv);
            bandVolumeRl = (RelativeLayout) findViewById(R.id.band_volume_rl);
            lessonSilenceRl = (RelativeLayout) findViewById(R.id.lesson_silence_rl);
            bandShutdownRl = (RelativeLayout) findViewById(R.id.band_shutdown_rl);

            inviteFamilyRl.setOnClickListener(this);
            stepRl.setOnClickListener(this);
            sleepRl.setOnClickListener(this);
            locationRl.setOnClickListener(this);
            phoneCardRl.setOnClickListener(this);
            attendCardRl.setOnClickListener(this);
            callManageRl.setOnClickListener(this);
            resetRl.setOnClickListener(this);
            buyTerminalRl.setOnClickListener(this);
            cidNumRl.setOnClickListener(this);
            bandVolumeRl.setOnClickListener(this);
            lessonSilenceRl.setOnClickListener(this);
            bandShutdownRl.setOnClickListener(this);

            // Runs after the views are found because setupData writes cidTv.
            setupData();
        }
    }

    private void setupData() {

        // Both objects are created once per initView with params. The socket sender then serves
        // every shutdown and reset command from this screen.
        socketSender = new SocketRequestBase();
        watchSession = new DeviceInfo();
        // The displayed cid is what copyCid later puts on the clipboard.
        cidTv.setText(cid);

        loadManageInfo();

    }

    /**
     * 获取管理设置
     */
    private void loadManageInfo() {
        // Both callbacks below dismiss this loading frame, so it never stays up after the request
        // ends.
        showLoadingFrame(LOADING_FRAME_LOADING);
        final GetWatchManageInfoRequest params = new GetWatchManageInfoRequest();
        params.cid = cid;
        params.userId = userId;
        params.childId = childId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.GET_WATCH_MANAGE_INFO, params, GetWatchManageInfoResult.class, new ResponseCallback<GetWatchManageInfoResult>() {
            @Override
            public void onSuccess(GetWatchManageInfoResult result) throws Exception {
                dismissLoadingFrame();
                // A null result or null data counts as failure and shows a toast. watchManageInfo
                // keeps its earlier value, which is null on the first load, so the gated rows stay
                // inert.
                if (result != null && result.data != null) {
                    watchManageInfo = result.data;
                    // The phone-card row shows the mobile number held by the server. modifyMobile
                    // later overwrites it locally.
                    phoneTv.setText(watchManageInfo.mobile);

                    //设置SDK的userId, userKey
                    if (null != watchManageInfo) {
                        DeviceInfo watchSession = new DeviceInfo();
                        watchSession.setLoginUserId(watchManageInfo.loginUserId);
                        watchSession.setUserKey(watchManageInfo.userKey);
                    }
                } else {
                    Logger.log(TAG, "GetProductDescResult == null");
                    ToastUtil2.show(mContext, "获取信息失败");
                }
            }

            @Override
            public void onError(int errorType, Object error) {
                dismissLoadingFrame();
                // A transport error only logs and closes the loading frame. No toast is shown,
                // unlike the empty-data case.
                Logger.log(TAG, "requestFailed: " + errorType + " error: " + error);
            }
        });

    }


    /**
     * Called from the phone-card input dialog with the typed text, sent unchanged. No format check
     * is done here, and the server decides whether the number is accepted.
     */
    private void modifyMobile(final String mobile) {
        showLoadingFrame(LOADING_FRAME_LOADING);
        final ModifyMobileRequest params = new ModifyMobileRequest();
        params.cid = cid;
        params.mobile = mobile;
        params.userId = userId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.MODIFY_WATCH_MOBILE, params, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void onSuccess(SynDataResult result) throws Exception {
                Logger.log(TAG, "modifyMobile requestSucceed: " + result.toString());
                dismissLoadingFrame();
                // Only the code "000" counts as success. The label then shows the locally entered
                // number, not a value returned by the server.
                if ("000".equals(result.code)) {
                    phoneTv.setText(mobile);
                } else {
                    ToastUtil2.show(mContext, "修改失败");
                }
            }

            @Override
            public void onError(int errorType, Object error) {
                dismissLoadingFrame();
                Logger.log(TAG, "modifyMobile requestFailed: " + errorType + " error: " + error);
                // The user sees the same failure toast for a transport error as for a non-"000"
                // code.
                ToastUtil2.show(mContext, "修改失败");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6666 is the code onResetSynced sets before finishing. A child screen returning it, for
        // example the address list started with request code 1, closes this screen's activity too;
        // requestCode is not checked.
        if (resultCode == 6666) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case checks its own precondition before acting. Ids without a case only reach
        // super.onClick.
        switch (v.getId()) {
            case R.id.step_rl:
                if (watchManageInfo != null) {
                    BundleParamsBean params = new BundleParamsBean();
                    // Opens the generic web screen on the step-counter URL from the manage info,
                    // with noRightShow set to true.
                    params.addParam("web_url", watchManageInfo.stepCounterUrl)
                            .addParam("noRightShow", true);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, params);
                }
                break;
            case R.id.attend_card_rl:
                if (watchManageInfo != null) {
                    BundleParamsBean params = new BundleParamsBean();
                    // Parameters come from watchDeviceInfo, but the row still waits for
                    // watchManageInfo to load.
                    params.addParam("cid", watchDeviceInfo.cid);
                    params.addParam("childId", watchDeviceInfo.childId);
                    ActivityLauncher.startActivityWithParams(mContext, AttendCardFrg.class, params);

                }
                break;
            case R.id.location_rl:
                if (watchManageInfo != null) {
                    // Records an analytics click with the element name and this page's title
                    // before opening the map.
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "定位", getString(R.string.manage));

                    Intent intent = new Intent(mContext, AMapActivity.class);
                    // The map and sleep screens both receive the terminal id under the extra key
                    // "terminalid".
                    intent.putExtra("terminalid", watchManageInfo.terminalId);
                    intent.putExtra("childname", childname);
                    startActivity(intent);
                }
                break;

            case R.id.sleep_rl:
                if (watchManageInfo != null) {
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "睡眠", getString(R.string.manage));

                    Intent intent = new Intent(mContext, SleepMonitorActivity.class);
                    intent.putExtra("terminalid", watchManageInfo.terminalId);
                    startActivity(intent);
                }
                break;
            case R.id.band_volume_rl:
                if (watchManageInfo != null) {
                    BundleParamsBean params = new BundleParamsBean();
                    // The whole manage-info object is passed on, so the volume screen gets the
                    // server values loaded here.
                    params.addParam("WatchManageInfo", watchManageInfo);
                    params.addParam("userId", userId);
                    ActivityLauncher.startActivityWithParams(mContext, BandVolumeFrg.class, params);
                }
                break;
            case R.id.lesson_silence_rl:
                if (watchManageInfo != null) {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("userId", userId);
                    params.addParam("childId", childId);
                    params.addParam("cid", cid);
                    params.addParam("WatchManageInfo", watchManageInfo);
                    ActivityLauncher.startActivityWithParams(mContext, LessonSilenceFrg.class, params);
                }
                break;
            case R.id.band_shutdown_rl:
                if (watchManageInfo != null) {
                    // Only isManager == 1 may shut the band down. Any other value shows the
                    // admin-only toast instead of the dialog.
                    if (watchManageInfo.isManager == 1) {
                        OkOrCancelDialog okOrCancelDialog = OkOrCancelDialog.newInstance("提示", getString(R.string.sure_band_shutdown), "取消", "确定", new OkCancelListener() {
                            @Override
                            public void ok() {
                                // Runs only on confirm. Cancel does nothing, and the tag
                                // "shutdown" names the dialog in the fragment manager.
                                shutDownBand();
                            }


                            @Override
                            public void cancel() {

                            }
                        });
                        okOrCancelDialog.show(getFragmentManager(), "shutdown");
                    } else {
                        ToastUtil2.show(mContext, getString(R.string.only_admin_can_shutdown));
                    }
                }

                break;
            case R.id.cid_num_rl:
                // Not gated on watchManageInfo, because cidTv already holds the cid from
                // setupData.
                copyCid();
                break;
            case R.id.phone_card_rl:
                // Gated on watchDeviceInfo rather than watchManageInfo, so the number can be
                // changed before the manage info has loaded.
                if (watchDeviceInfo != null) {
                    InputOkOrCancelDialog intputPhone = InputOkOrCancelDialog.newInstance(getString(R.string.input_band_sim_num), "取消", "确定", new OkCancelCallback() {
                        @Override
                        public void ok(String mobile) {
                            modifyMobile(mobile);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    intputPhone.show(getFragmentManager(), "changePhone");
                }
                break;
            case R.id.call_manange_rl:
                if (null != watchManageInfo) {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("cid", cid);
                    params.addParam("childId", watchDeviceInfo.childId);
                    params.addParam("WatchManageInfo", watchManageInfo);
                    // Started for result with request code 1. onActivityResult closes this screen
                    // if the child returns 6666.
                    ActivityLauncher.startFragmentForResultWithParams(this, SmartBandAddressListFrg.class, params, 1);
                }
                break;

            case R.id.reset_rl:
                if (watchManageInfo != null) {
                    // The same manager rule as shutdown applies. Non-managers get the admin-only
                    // clean-up toast.
                    if (watchManageInfo.isManager == 1) {
                        OkOrCancelDialog okOrCancelDialog = OkOrCancelDialog.newInstance("提示", getString(R.string.clean_resure), "取消", "确定", new OkCancelListener() {
                            @Override
                            public void ok() {
                                // Confirming starts the device reset. The server sync and activity
                                // exit follow only when the device answers with code 0.
                                resetBand();
                            }


                            @Override
                            public void cancel() {

                            }
                        });
                        okOrCancelDialog.show(getFragmentManager(), "reset");
                    } else {
                        ToastUtil2.show(mContext, getString(R.string.only_admin_can_clearup));
                    }

                }
                break;
            case R.id.buy_terminal_rl:
                if (watchManageInfo != null) {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("web_url", watchManageInfo.buyUrl)
                            .addParam("noRightShow", true);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, params);
                }
                break;
        }
    }

    //复制cid
    private void copyCid() {
        // Uses the android.content ClipboardManager and its plain-text setText.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE); // 获取系统剪贴板
        // Copies the label's current text, which setupData set to cid.
        cm.setText(cidTv.getText().toString());
        ToastUtil2.show(mContext, getString(R.string.copyed));

    }

    //手环关机

    private void shutDownBand() {

        // The three ids come from watchManageInfo, so this runs only after a successful
        // loadManageInfo. Unlike reset, no loading frame is shown and success gives no UI
        // feedback.
        ShutDownParams shutDownParams = new ShutDownParams(watchManageInfo.userKey, watchManageInfo.loginUserId, watchManageInfo.terminalId);


        // The string form of the command is kept so an error report can include what was sent.
        final String parameters = shutDownParams.toString();
        socketSender.send(new SocketRequest(shutDownParams, new NetworkListener() {
            @Override
            public void onSuccess(Object object) {
                handleResult((BasicResult) object);


            }

            @Override
            public void onError(VolleyError error) {
                Logger.log(TAG, "error : " + error);
                // A transport failure has no device code, so 0 is reported as the error code.
                reportError("手环关机", parameters, 0);
            }

            // Receives the response cast to BasicResult in onSuccess. Code 0 means success and
            // anything else is reported with its code.
            public void handleResult(BasicResult result) {
                Logger.log(TAG, "response : " + result);

                if (result.code != 0) {
                    reportError("手环关机", parameters, result.code);

                }
            }
        }));
    }


    /**
     * 报错记录
     *
     * @param errorCode    手环sdk错误情况下需要上送errorCode
     */
    private void reportError(String interfaceUrl, String parameters, int errorCode) {

        // Sends the report and forgets it: the response is ignored and failures are only logged.
        // busiType is fixed at 1 for every report from this screen.
        ErrorLogReportRequest params = new ErrorLogReportRequest();
        params.busiType = 1;
        params.userId = userId;
        params.errorContent = errorCode;
        // Callers pass a Chinese label for the operation here, not an endpoint path.
        params.interfaceUrl = interfaceUrl;
        params.parameters = parameters;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, params, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void onSuccess(SynDataResult result) throws Exception {

            }

            @Override
            public void onError(int errorType, Object error) {
                Logger.log(TAG, "resetSyncTorvetia requestFailed: " + errorType + " error: " + error);
            }
        });

    }

    //手环出厂设置，恢复出厂
    private void resetBand() {
        // Every path below closes this frame: a transport error, a non-zero device code, or either
        // callback of onResetSynced.
        showLoadingFrame(LOADING_FRAME_POST);
        final String userKey = watchManageInfo.userKey;
        final String loginUserId = watchManageInfo.loginUserId;
        final String terminalId = watchManageInfo.terminalId;
        //请求错误的时候报错
        final String parameters = "userKey: " + userKey + "; userid: " + loginUserId + "; terminalId: " + terminalId;
        socketSender.send(new SocketRequest(new ResetParams(userKey, loginUserId, terminalId), new NetworkListener() {
            @Override
            public void onSuccess(Object object) {
                handleResult((BasicResult) object);
            }

            @Override
            public void onError(VolleyError error) {
                // Reports with code 0 because no device code exists, then closes the frame and
                // shows the no-connection toast.
                reportError("恢复出场设置", parameters, 0);
                dismissLoadingFrame();
                ToastUtil2.show(mContext, R.string.app_no_connection);
            }

            public void handleResult(BasicResult result) {
                Logger.log(TAG, "onSuccess " + result.code + "; desc: " + result.desc);
                // On code 0 the loading frame stays up while onResetSynced informs the server. Any
                // other code closes it, reports the code and shows the reset-failed toast.
                if (result.code == 0) {
                    //同步后台
                    onResetSynced();
                } else {
                    dismissLoadingFrame();
                    //请求错误的时候报错
                    reportError("恢复出场设置", parameters, result.code);
                    ToastUtil2.show(mContext, R.string.reset_failed);
                }

            }
        }));

    }

    private void onResetSynced() {

        // Tells the server which cid was reset, for this userId, after the device has confirmed
        // with code 0.
        final ResetRequest params = new ResetRequest();
        params.cid = cid;
        params.userId = userId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.RESET_WATCH, params, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void onSuccess(SynDataResult result) throws Exception {
                dismissLoadingFrame();
                // Both callbacks end the same way, setting result 6666 and finishing the activity.
                // The caller therefore sees the reset whether or not the server sync succeeded.
                getActivity().setResult(6666);
                getActivity().finish();
                Logger.log(TAG, "resetSyncTorvetia onSuccess: " + result.toString());
                if ("000".equals(result.code)) {

                }
            }

            @Override
            public void onError(int errorType, Object error) {
                // A failed sync is only logged. The screen still closes with 6666, as on success.
                dismissLoadingFrame();
                getActivity().setResult(6666);
                getActivity().finish();
                Logger.log(TAG, "resetSyncTorvetia requestFailed: " + errorType + " error: " + error);
            }
        });
    }

}
