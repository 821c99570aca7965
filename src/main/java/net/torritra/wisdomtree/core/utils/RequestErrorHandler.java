/*
 * Checks responses for session and special-action codes and handles failed requests.
 * interceptResult returns false when it has acted on a result itself. onError probes a
 * server-status page and, for errors that are not exceptions, queues a delayed toast on the main
 * thread. The probe reply and toastHandler share the static failToastShown flag to decide which
 * message appears, so one failure shows at most one of them. Exceptions produce no message toast;
 * once the probe answers or fails they go to logException, which limits how often reports are
 * sent.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.ResultInterceptor;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.bean.ServerStateResult;

/**
 * @Description: 网络请求结果拦截及异常统一处理器
 */
public class RequestErrorHandler implements ResultInterceptor {
    /**
     * Counts reports since the last reset; once it is above 10, the next call opens a pause
     * window.
     */
    public int errorCount = 0;  // 已上报的异常次数，超过10次后暂停上报
    /**
     * 0 means no pause window is open; otherwise it holds the time in milliseconds at which the
     * window opened.
     */
    public long errorWindowStart = 0;  // 暂停上报的开始时间
    /**
     * Static, so it is shared by all handler instances. It is set true when the queued toast is
     * shown, and set back to false in onError and in the probe callbacks.
     */
    private static boolean failToastShown = false;

    @Override
    public boolean interceptResult(Context context, Object result, boolean showError) {
        // A null result passes through with true.
        if (result == null) {
            return true;
        } else if (result instanceof BaseResultV2) {
            // 登录过期时提示并退出登录
            BaseResultV2 baseResultv2 = (BaseResultV2) result;
            // Needs both the code "10100" and a non-empty msg; the msg is shown before logging
            // out.
            if ("10100".equals(baseResultv2.code) && !TextUtils.isEmpty(baseResultv2.msg)) {
                Toast.makeText(context, baseResultv2.msg, Toast.LENGTH_SHORT).show();
                SessionManager.getInstance().logout(context);
                return false;
            }
        } else {
            // Any result that is not a BaseResultV2 must be a BaseResult, since it is cast without
            // a check.
            BaseResult baseResult = (BaseResult) result;
            // A "norun" status comes first: special_action_php is not read, and the result is
            // stopped after the special params are sent.
            if (!TextUtils.isEmpty(baseResult.add_data_status_php)
                    && TextUtils.equals(baseResult.add_data_status_php, "norun")) {
                // 拦截特殊处理
                HttpRequester.getInstance().sendSpecialParams(context,
                        baseResult.special_params_php, showError);
                return false;
            } else {
                // 拦截用户状态码
                if (!TextUtils.isEmpty(baseResult.special_action_php)) {
                    // user_cache clears the cache but still returns true, so the result carries
                    // on.
                    if (TextUtils.equals(baseResult.special_action_php, "user_cache")) {
                        // 用户缓存数据状态变更时清缓存
                        UserSessionManager.getInstance().clearCache(context);
                    } else if (!TextUtils.isEmpty(baseResult.special_action_php)
                            && TextUtils.equals(baseResult.special_action_php, "user_logout")) {
                        // 用户被退出
                        if (showError) {
                            // user_logout is acted on only when showError is true; otherwise the
                            // result passes through with true.
                            if (!TextUtils.isEmpty(baseResult.special_params_php)) {
                                HttpRequester.getInstance().sendSpecialParams(context,
                                        baseResult.special_params_php, showError);
                            }
                            SessionManager.getInstance().logout(context);
                            return false;
                        }
                    } else if (!TextUtils.isEmpty(baseResult.special_action_php)
                            && TextUtils.equals(baseResult.special_action_php, "user_message")) {
                        // 特殊处理
                        HttpRequester.getInstance().sendSpecialParams(context,
                                baseResult.special_params_php, showError);
                    }
                }
            }
        }
        // Reached by every result not stopped above, including user_message after its params are
        // sent.
        return true;
    }

    /***
     * @Description: 上报异常日志
     */
    public void logException(Exception e, String url, String data) {
        StringWriter sw = null;
        PrintWriter pw = null;

        // 控制异常上报频率
        if (errorCount > 10) {
            // 已经超过指定错误数了，暂停期内不上报
            if (errorWindowStart == 0 || !(DateUtils2.diffInHours(System.currentTimeMillis(), errorWindowStart) > 1.0F)) {
                // Example: calls 1 to 11 each report and raise errorCount to 11. Call 12 finds 11
                // > 10, opens the window and drops its report. Later calls drop until diffInHours
                // reports more than 1.0 since the window opened; that call resets both fields and
                // reports.
                if (errorWindowStart == 0) {
                    errorWindowStart = System.currentTimeMillis();
                }
                return;
            }
            errorCount = 0;
            errorWindowStart = 0;
        }
        errorCount += 1;

        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
        } finally {
            try {
                if (sw != null) {
                    // Closing a StringWriter leaves its buffer readable, so sw.toString below
                    // still returns the stack trace.
                    sw.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            if (pw != null) {
                pw.close();
            }
        }

        if (TextUtils.isEmpty(data)) {
            StatReporter.getInstance().reportError(url, sw.toString());
        } else {
            // Non-empty request data is added to the reported URL as a data query parameter.
            StatReporter.getInstance().reportError(url + "?data=" + data, sw.toString());
        }
    }

    @Override
    public void onError(final Context context, final String url, final String data, final Object error, final String message) {
        // Failures of the status probe itself stop here, so they cannot start another probe.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://ready.service.example/server_info.html")) {
            return;
        }
        // 额外检查一下是否是后台问题
        RequestCfgBean bean = new RequestCfgBean();
        // The id comes from the thread's CPU-time clock, so successive probe URLs usually differ.
        bean.targetUrl = "https://ready.service.example/server_info.html?id="
                + SystemClock.currentThreadTimeMillis();
        bean.showFailMsg = false;  // 这个不弹报错框
        HttpRequester.getInstance().sendGet(context, bean, new ResponseCallback<ServerStateResult>() {
            @Override
            public void onSuccess(ServerStateResult serverStateResult) {
                try {
                    // A server_state of -1 cancels the queued failure toast and shows server_info
                    // in its place.
                    if (context != null && serverStateResult != null && serverStateResult.server_state == -1) {
                        // 说明是后台配置问题，弹出提示
                        // 取消其他线程正在排队的弹框消息, 保证下面这个消息优先弹出
                        toastHandler.removeMessages(0);
                        Toast.makeText(context, serverStateResult.server_info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If the delayed toast has not fired yet, it is cancelled and the message is
                    // shown now; if it already fired, nothing more is shown.
                    if (!failToastShown && !(error instanceof Exception)) {
                        // 前面的提醒框没有了那么就可以显示下面的提示了
                        toastHandler.removeMessages(0);
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (error != null && error instanceof Exception) {
                        logException((Exception) error, url, data);
                    }
                } catch (Throwable e) {
                    // 这里catch所有可能的异常
                }
                failToastShown = false;
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // When the probe itself fails, the queued toast is left to fire on its own after
                // its delay.
                failToastShown = false;
                if (error != null && error instanceof Exception) {
                    logException((Exception) error, url, data);
                }
            }
        });
        // Only errors that are not exceptions queue a toast; the 2500 ms delay lets the probe
        // reply cancel it first.
        if (!(error instanceof Exception)) {
            // 这个消息会在发送之后排队, 这个时候如果后台有错误提示了, 那么这个就不提示了
            Message printMessage = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("fail_msg", message);
            printMessage.setData(bundle);
            printMessage.obj = context;
            printMessage.what = 0;
            failToastShown = false;
            toastHandler.sendMessageDelayed(printMessage, 2500);
        }
    }

    /**
     * Bound to the main looper, so the toast is shown on the UI thread whatever thread onError ran
     * on; what 0 matches the removeMessages(0) calls above.
     */
    Handler toastHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            try {
                // Set before showing, so a probe reply that arrives later does not show the same
                // message again.
                failToastShown = true;
                Context context = (Context) message.obj;
                String msgInfo = message.getData().getString("fail_msg");
                if (!TextUtils.isEmpty(msgInfo)) {
                    Toast.makeText(context, msgInfo, Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                // 这里catch所有可能的异常
            }
            super.handleMessage(message);
        }
    };
}
