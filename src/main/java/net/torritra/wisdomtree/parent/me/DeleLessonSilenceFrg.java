/*
 * Lists the lesson-silence entries passed in through the fragment arguments, and deletes one when
 * the adapter reports a toggle. A deletion takes two steps. First a socket request carries
 * DeleteSilenceParams; only when it returns code 0 does an HTTP request to
 * DELETE_AND_DISABLE_SILENCE follow, with type 2. The row leaves the list only when that HTTP call
 * returns code "000". On every path, refreshList turns the adapter's clickability back on, and
 * socket failures are also sent to the error-log endpoint.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.adapter.LessonSilenceAdapter;
import net.torritra.wisdomtree.parent.common.bean.DeleAndDisableSilenceRequest;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.LessonSilenceListResult;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.DeleteSilenceParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;

public class DeleLessonSilenceFrg extends BaseFrg implements LessonSilenceAdapter.OnSilenceToggleListener {

    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;
    private SocketRequestBase socketSender;
    private ListView listView;
    private LessonSilenceAdapter silenceAdapter;
    private LessonSilenceListResult silenceListResult;
    /**
     * Position of the last toggled row, read by refreshList(true) to remove that entry; it holds a
     * single position.
     */
    private int deletePosition;
    private String cid = "";
    private int userId, childId;
    private static final String TAG = DeleLessonSilenceFrg.class.getSimpleName();

    @Override
    public int contentView() {
        return R.layout.frg_dele_lesson_silence;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.lesson_silence), true);
        showTopBarBottomLine(false);
        listView = (ListView) findViewById(R.id.list_view);
        loadArguments();
    }

    /**
     * All setup depends on the "WatchManageInfo" argument: without it no adapter is created, the
     * list stays empty, and the null checks in refreshList skip all work.
     */
    private void loadArguments() {
        socketSender = new SocketRequestBase();

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            watchManageInfo = (GetWatchManageInfoResult.GetWatchManageInfoResultData) paramsBean.getObjectParam("WatchManageInfo", GetWatchManageInfoResult.GetWatchManageInfoResultData.class);
            if (watchManageInfo != null) {
                silenceListResult = (LessonSilenceListResult) paramsBean.getObjectParam("silenceListResult", LessonSilenceListResult.class);
                cid = paramsBean.getStrParam("cid");
                userId = paramsBean.getIntParam("userId");
                childId = paramsBean.getIntParam("childId");
                silenceAdapter = new LessonSilenceAdapter(mContext);
                silenceAdapter.setListener(this);
                listView.setAdapter(silenceAdapter);
                // The adapter receives data only when the passed result and its data list are both
                // present.
                if (silenceListResult != null && silenceListResult.data != null) {
                    silenceAdapter.setData(silenceListResult.data);
                }
            }
        }
    }

    @Override
    public void onToggle(LessonSilenceListResult.Data silenceItem, int state, int position) {
        // The position is stored before sending, because the removal happens two asynchronous
        // callbacks later.
        deletePosition = position;
        DeleteSilenceParams params = new DeleteSilenceParams(
                watchManageInfo.userKey, watchManageInfo.loginUserId, watchManageInfo.terminalId, silenceItem.silenceId);
        // The parameter text is captured once so that both failure paths can report it to the
        // error log.
        final String paramString = params.toString();
        socketSender.send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object baseResult) {
                handleResult((BasicResult) baseResult);
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A socket transport error leaves the row in place, shows the unknown-error toast
                // and reports code 0.
                refreshList(false);
                ToastUtil2.show(mContext, mContext.getString(com.android.volley.R.string.unknown_error));
                reportErrorLog("删除静默参数 ", paramString, 0);
            }

            public void handleResult(BasicResult basicResult) {
                // Only code 0 goes on to the HTTP step; any other code leaves the row, shows the
                // code in a toast and reports it.
                if (basicResult.code == 0) {
                    deleteAndDisableSilence(silenceItem);
                } else {
                    refreshList(false);
                    ToastUtil2.show(mContext, mContext.getString(R.string.dele_failed) + " " + basicResult.code);
                    reportErrorLog("删除静默参数 ", paramString, basicResult.code);
                }
            }
        }));
    }

    /**
     * With true, the entry at deletePosition is removed from silenceListResult.data and the data
     * is set again. With false, the list only redraws from unchanged data so the toggled row
     * returns to its shown state. Both paths re-enable clicks.
     */
    private void refreshList(boolean isNeedRefresh) {
        if (isNeedRefresh) {
            if (silenceAdapter != null) {
                silenceAdapter.setClickable(true);
                silenceListResult.data.remove(deletePosition);
                silenceAdapter.setData(silenceListResult.data);
            }
        } else {
            if (silenceAdapter != null) {
                silenceAdapter.setClickable(true);
                silenceAdapter.notifyDataSetChanged();
            }
        }

    }

    public void deleteAndDisableSilence(LessonSilenceListResult.Data data) {
        DeleAndDisableSilenceRequest request = new DeleAndDisableSilenceRequest();
        request.cid = cid;
        request.childId = childId;
        request.userId = userId;
        // The request carries type 2 and identifies the entry by its timeId, while the socket step
        // used silenceId.
        request.type = 2;
        request.timeId = data.timeId;
        HttpRequester.getInstance().request(mContext, ApiUrls.DELETE_AND_DISABLE_SILENCE, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult synDataResult) throws Exception {
                Logger.debug(TAG, "deleAndDisable requestSucceed == " + synDataResult.toString());
                // Success is the string code "000"; any other code redraws without removing and
                // shows the server's message.
                if ("000".equals(synDataResult.code)) {
                    refreshList(true);
                    ToastUtil2.show(getContext(), R.string.delete_suc);
                } else {
                    refreshList(false);
                    ToastUtil2.show(mContext, synDataResult.msg);
                }
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                // A transport failure restores the row and clicks but shows no toast; it is only
                // logged.
                refreshList(false);
                Logger.debug(TAG, "deleAndDisable requestFailed == " + errorCode);
            }
        });
    }


    /**
     * Reports a failed call with busiType 1. errorContent carries the result code, 0 for a
     * transport error. The report's own result is ignored and a failed report is only logged.
     */
    public void reportErrorLog(String interface_url, String inter_json, int kind_content) {
        ErrorLogReportRequest request = new ErrorLogReportRequest();
        request.busiType = 1;
        request.userId = userId;
        request.errorContent = kind_content;
        request.interfaceUrl = interface_url;
        request.parameters = inter_json;
        HttpRequester.getInstance().request(mContext, ApiUrls.ERROR_LOG_REPORT, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult synDataResult) throws Exception {
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                Logger.debug(TAG, "resetSyncTorvetia requestFailed: " + errorCode + " error: " + msg);
            }
        });
    }
}
