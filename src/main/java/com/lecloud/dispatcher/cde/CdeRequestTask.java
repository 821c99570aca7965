/*
 * Resolves a play URL through helper.mCdeHelper off the UI thread and reports the outcome to a
 * WorkerListener. doInBackground makes the blocking call, passing the extra parameter string only
 * when it is non-null. onPostExecute then parses the JSON reply for playUrl and errCode. Every
 * failure path reports a PlayError and calls stopPlay with the same url.
 */
package com.lecloud.dispatcher.cde;

import android.os.AsyncTask;

import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;

import org.json.JSONException;
import org.json.JSONObject;

class CdeRequestTask extends AsyncTask<String, String, String> {
    final CDEHelper helper;
    private final String url;
    private final String other;
    private final WorkerListener workerListener;

    CdeRequestTask(CDEHelper helper, String other, String url, WorkerListener workerListener) {
        this.helper = helper;
        this.other = other;
        this.url = url;
        this.workerListener = workerListener;
    }

    @Override
    protected String doInBackground(String... params) {
        // This runs on the background thread; other selects between the one-argument and
        // two-argument forms of the call.
        String cdeMessage = other == null ? helper.mCdeHelper.getPlayUrlSync(url)
                : helper.mCdeHelper.getPlayUrlSync(url, other);
        return cdeMessage;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null or empty reply fails with code 102 before any JSON parsing is attempted.
        if (result == null || result.isEmpty()) {
            LeLog.ePrint(CDEHelper.TAG, "CDE请求 拿不到播放地址，请求地址是：" + url
                    + ";参数是:" + other);
            workerListener.onWorkFail(new PlayError(102, "CDE请求  获取不到正确的结果"));
            helper.mCdeHelper.stopPlay(url);
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e1) {
            LeLog.ePrint(CDEHelper.TAG,
                    "CDE请求 得到的结果不是json字符串，请求的Url是:" + url
                            + ";参数是:" + other + ",得到的结果是：" + result);
            workerListener.onWorkFail(new PlayError(102, "CDE请求 结果不是标准格式"));
            helper.mCdeHelper.stopPlay(url);
            return;
        }
        String address = obj.optString("playUrl");
        // 取不到错误码时记为 -3
        int code = obj.optInt("errCode", -3);
        if (address == null) {
            LeLog.ePrint(CDEHelper.TAG,
                    "CDE请求 得到的json中PlayerUrl为空，请求的Url是:" + url
                            + ";参数是:" + other + ",得到的结果是：" + code);
            workerListener.onWorkFail(new PlayError(102, "CDE请求 结果中播放地址为空"));
            helper.mCdeHelper.stopPlay(url);
        } else {
            // Codes 0 and 445 both deliver the address, so a reply carrying errCode 445 still
            // calls getUrlSuceeful.
            if (code == 0 || code == 445) {
                workerListener.getUrlSuceeful(address);
            } else {
                if (code == -3) {
                    LeLog.ePrint(CDEHelper.TAG,
                            "CDE请求 得到的结果中拿不到ErrorCode，请求的Url是:" + url + ";参数是:"
                                    + other + ",得到的结果是：" + code);
                    workerListener.onWorkFail(new PlayError(102, "CDE请求  结果中无状态类型"));
                    helper.mCdeHelper.stopPlay(url);
                } else if (code == 444) {
                    LeLog.ePrint(CDEHelper.TAG,
                            "CDE请求过载保护 得到的结果中拿不到ErrorCode，请求的Url是:" + url + ";参数是:"
                                    + other + ",得到的结果是：" + code);
                    workerListener.onWorkFail(new PlayError(105, "点播视频过载保护中,无法播放"));
                    helper.mCdeHelper.stopPlay(url);
                } else {
                    LeLog.ePrint(CDEHelper.TAG,
                            "CDE请求 请求出错，请求的Url是:" + url + ";参数是:" + other
                                    + ",得到的结果是：" + code);
                    PlayError playError = new PlayError(102, "CDE请求  结果中状态显示不能播放");
                    // For any other code the raw value is kept on the error; for example, errCode
                    // 500 gives PlayError 102 with error code "500".
                    playError.setErrorCode(String.valueOf(code));
                    workerListener.onWorkFail(playError);
                    helper.mCdeHelper.stopPlay(url);
                }
            }
        }
    }

}
