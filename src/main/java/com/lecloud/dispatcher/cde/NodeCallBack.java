/*
 * Handles the reply to a CDN node request. On success it takes the first node's location as the
 * play URL; otherwise it converts the error into a PlayError for the WorkerListener. It also
 * writes the server time from the reply into the shared MediaInfo. isNeedRetry lets the retrying
 * base class repeat the request whenever the reply holds no nodes, using the same emptiness test
 * as onSuccess.
 */
package com.lecloud.dispatcher.cde;

import com.lecloud.base.net.BaseNeedRetryCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.dispatcher.play.entity.Node;
import com.lecloud.dispatcher.play.entity.NodeInfoList;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.DispatcherEvent;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.lecloud.volley.AuthFailureError;
import com.lecloud.volley.TimeoutError;
import com.lecloud.volley.VolleyError;

public class NodeCallBack extends BaseNeedRetryCallback<NodeInfoList> {

    private static final String TAG = NodeCallBack.class.getSimpleName();
    private MediaInfo dispacherResult;
    private WorkerListener workerListener;

    public NodeCallBack(WorkerListener workerListener, MediaInfo dispacherResult) {
        super();
        this.workerListener = workerListener;
        this.dispacherResult = dispacherResult;
    }

    @Override
    public void onSuccess(ResultJson<NodeInfoList> result) {
        if (isNotEmpty(result)) {
            NodeInfoList nodeInfoList = result.getData();
            // Only the first node is used; isNotEmpty has already ensured that the list has at
            // least one entry.
            Node nodene = nodeInfoList.getNodelist().get(0);
            String url = nodene.getLocation();
            LeLog.dPrint(NodeCallBack.class.getSimpleName(), "url:" + url);
            // The server time is stored and refreshMediaInfo runs before getUrlSuceeful is called,
            // so the refresh sees the new time.
            dispacherResult.setServerTime(nodeInfoList.getCurtime());
            workerListener.refreshMediaInfo();
            workerListener.getUrlSuceeful(url);
            return;
        } else {
            String errCode = null;
            String errMsg = null;
            if (result != null && result.getData() != null) {
                errCode = result.getData().getErrCode();
                errMsg = result.getData().getErrMsg();
            }
            LeLog.ePrint(TAG, "CDN 请求到的数据解析为空 错误信息：" + errCode + " " + errMsg);
            // The value stays -1 when errCode is null or not numeric, because Integer.valueOf then
            // throws; such cases take the default branch with event 473.
            int errorCode = -1;
            try {
                errorCode = Integer.valueOf(errCode);
            } catch (Exception e) {
                LeLog.ePrint(TAG, "从CDN 节点中拿到的ErCode 不是数字");
            }
            switch (errorCode) {
                case 444:// 过载保护
                    LeLog.ePrint(TAG, "CDN过载保护 ,直播无法播放");
                    // Code 444 means overload protection and maps to code 105, the same mapping
                    // CdeRequestTask uses.
                    workerListener.onWorkFail(new PlayError(105, "点播视频过载保护中,无法播放"));
                    break;
                default:
                    workerListener.onWorkFail(new PlayError(this).setEvent(473).setErrorCode(errCode).setErrorMs(errMsg));
                    break;
            }
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LeLog.ePrint(TAG, "CDN 请求网络失败:\n" + DispatcherEvent.parseVolleyError(error), error);
        // Event 470 covers generic network failures; timeouts become 471 and auth failures become
        // 472.
        int event = 470;
        if (error instanceof TimeoutError) {
            event = 471;
        } else if (error instanceof AuthFailureError) {
            event = 472;
        }
        PlayError playError = new PlayError(this);
        playError.setEvent(event);
        playError.setHttpCode(error);
        workerListener.onWorkFail(playError);
    }

    private boolean isNotEmpty(ResultJson<NodeInfoList> result) {
        return (result != null && result.getData() != null
                && result.getData().getNodelist() != null && result.getData().getNodelist().size() > 0);
    }

    @Override
    public boolean isNeedRetry(ResultJson<NodeInfoList> resultJson) {
        return !isNotEmpty(resultJson);
    }
}
