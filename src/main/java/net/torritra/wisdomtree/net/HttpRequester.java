/*
 * Sends the app's HTTP requests and turns their replies into typed results for a ResponseCallback.
 * Each entry point funnels into sendJsonInternal (POST JSON body), sendDataInternal (GET with
 * data/uuid parameters) or the RequestCfgBean-driven sendRequest, which stamp the network type,
 * rewrite the URL with addBaseUrl, log to LogUtils and hand the request to RequestBuilder. Replies
 * go through handleResponse, which decrypts and parses via JsonHelper, lets the shared
 * ResultInterceptor veto, and maps error fields to requestFailed; transport and parse failures go
 * through handleErrorWithMessage with code -99. The interceptor and userAgent fields live on one
 * eagerly created instance shared by every caller.
 */
package net.torritra.wisdomtree.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.Map;

import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.StringUtils;
import net.torritra.widget.UserAgentUtils;
import net.torritra.wisdomtree.net.bean.BaseFormRequest;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseRequestBuilder;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.LogBean;
import net.torritra.wisdomtree.net.bean.LogUtils;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.callback.Call;
import net.torritra.wisdomtree.net.callback.HttpMethod;
import net.torritra.wisdomtree.net.callback.ResultCallback;
import net.torritra.wisdomtree.net.callback.BaseRequest2.RequestBuilder;
import net.torritra.wisdomtree.net.config.AppConfig;

public class HttpRequester {

    private static final String TAG = HttpRequester.class.getSimpleName();

    /**
     * Eagerly created single instance; every caller shares its interceptor and userAgent fields.
     */
    private static HttpRequester instance = new HttpRequester();

    /**
     * Set once by the app; when null, result vetoes and error messages are skipped, though offline
     * toasts still appear.
     */
    private ResultInterceptor interceptor;

    /**
     * Rewritten at the start of sendJsonInternal and sendDataInternal, so it only holds the header
     * value of the latest of those requests.
     */
    private String userAgent = "android";

    public static HttpRequester getInstance() {

        return instance;
    }

    public void setInterceptor(ResultInterceptor interceptor) {

        this.interceptor = interceptor;
    }

    /**
     * Same effect as setInterceptor; a second call replaces the first interceptor.
     */
    public void setErrorHandler(ResultInterceptor interceptor) {
        setInterceptor(interceptor);
    }

    public <T> void sendJson(final Context context, final String url, final Object data,
                             final Class<T> cls, final ResponseCallback<T> callback) {

        sendJsonWithAes(context, url, data, cls, callback, true);
    }

    public <T> void sendJsonWithAes(final Context context, final String url, final Object data,
                                    final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {

        // Encryption is always requested here, and the timeout defaults to 30 in whatever unit
        // RequestBuilder.post uses.
        sendJsonInternal(context, true, url, data, cls, callback, showFailMsg, 30, false);
    }

    public <T> void sendJsonWithTimeout(final Context context, final String url, final Object data,
                                        final Class<T> cls, final ResponseCallback<T> callback, int timeout) {
        sendJsonInternal(context, true, url, data, cls, callback, true, timeout, false);

    }

    /**
     * needAES is true from every shown caller and buseragent is false, so bodies are encrypted and
     * the header stays "android".
     */
    private <T> void sendJsonInternal(final Context context, final boolean needAES, final String url, final Object data,
                                      final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg, int timeOut, boolean buseragent) {

        // With no context nothing is sent and the callback is never called, not even with a
        // failure.
        if (context == null) {

            return;
        }

        // The network type must be set before toJson below, or the serialized body would not
        // include it.
        if (data instanceof BaseRequest) {

            ((BaseRequest) data).sa.$network_type = NetworkUtils.getNetworkType(context).toString();
        }

        // json stays plaintext and is reused for logs and error reports, while content is the
        // possibly encrypted body actually sent.
        final String json = JsonHelper.getInstance().toJson(data);
        String content = BaseRequestBuilder.buildAESData(context, json, needAES);
        final String requestUrl = addBaseUrl(url);

        if (Logger.isDebug) {

            Logger.info(TAG, "REQUEST: " + requestUrl + "?jsdata=" + JsonHelper.getInstance().toJson(data));
            Logger.info(TAG, "REQUEST: " + requestUrl + "?jsdata=" + content);
        }

        // Type 1001 marks a request entry; addLog keeps requestData only for this type.
        addLog(requestUrl, json, "", 1001);

        // Reset first so a previous browser-style user agent does not leak into this request.
        userAgent = "android";
        if (buseragent) {
            userAgent = UserAgentUtils.getUserAgent(context);
        }

        // The URL doubles as the request tag, so requests can be looked up by URL.
        new RequestBuilder().url(requestUrl).addHeader("User-Agent", userAgent).content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).tag(requestUrl).post(new ResultCallback<String>() {

            @Override
            public void onFailure(Request request, Exception e) {

                // Error handling runs before the callback, so any message or toast appears before
                // the caller reacts.
                handleErrorWithMessage(context, requestUrl, json, e, showFailMsg);

                if (callback != null) {
                    // -99 is the code for transport failures and for anything thrown while
                    // handling a reply.
                    callback.requestFailed(-99, e);
                }
            }

            @Override
            public void onSuccess(String result) {

                try {

                    // Decryption or parse errors thrown here land in the catch below and reach the
                    // caller as -99.
                    handleResponse(context, result, cls, callback, needAES, showFailMsg, requestUrl);
                } catch (Throwable e) {

                    handleErrorWithMessage(context, requestUrl, json, e, showFailMsg);

                    if (callback != null) {
                        callback.requestFailed(-99, e);
                    }
                }
            }
        }, timeOut);
    }

    public <T> void sendData(final Context context, final String url, final Object data,
                             final Class<T> cls, final ResponseCallback<T> callback) {

        sendDataWithAes(context, url, data, cls, callback, true);
    }

    public <T> void sendDataWithAes(final Context context, final String url, final Object data,
                                    final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {

        sendDataInternal(context, true, url, data, cls, callback, showFailMsg, false);
    }

    /**
     * Sends data as query parameters of a GET instead of a JSON body; the reply path matches
     * sendJsonInternal.
     */
    public <T> void sendDataInternal(final Context context, final boolean needAES, final String url, final Object data,
                                     final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg, boolean buseragent) {

        if (context == null) {

            return;
        }
        if (data instanceof BaseRequest) {
            ((BaseRequest) data).sa.$network_type = NetworkUtils.getNetworkType(context).toString();
        }
        userAgent = "android";
        if (buseragent) {
            userAgent = UserAgentUtils.getUserAgent(context);
        }

        final String requestUrl = addBaseUrl(url);

        RequestBuilder requestBuilder = new RequestBuilder().url(requestUrl)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("User-Agent", userAgent).tag(requestUrl);

        // A null data sends the request with no data or uuid parameters at all.
        if (data != null) {

            // The builder yields both the encrypted payload and the uuid that goes with it, sent
            // as the two parameters below.
            BaseRequestBuilder builder = BaseRequestBuilder.buildAESData(context, data);

            requestBuilder.addParam("data", StringUtils.encode(builder.data)).addParam("uuid", builder.uuid);
        }

        Logger.info(TAG, "REQUEST: " + requestUrl + "?data=" + JsonHelper.getInstance().toJson(data));

        addLog(requestUrl, JsonHelper.getInstance().toJson(data), "", 1001);

        requestBuilder.get(new ResultCallback<String>() {

            @Override
            public void onFailure(Request request, Exception e) {

                // requestData is null here, so the interceptor never sees the request body for GET
                // failures.
                handleErrorWithMessage(context, requestUrl, null, e, showFailMsg);

                if (callback != null) {
                    callback.requestFailed(-99, e);
                }
            }

            @Override
            public void onSuccess(String result) {

                try {

                    handleResponse(context, result, cls, callback, needAES, showFailMsg, requestUrl);
                } catch (Throwable e) {

                    handleErrorWithMessage(context, requestUrl, null, e, showFailMsg);

                    if (callback != null) {
                        callback.requestFailed(-99, e);
                    }
                }
            }
        });
    }


    // 以下是调用方使用的同义入口：带 url 的按 JSON POST 发送（末参数为 showFailMsg），带 RequestCfgBean 的按方法名发送。
    public <T> void request(final Context context, final String url, final Object data,
                            final Class<T> cls, final ResponseCallback<T> callback) {
        sendJson(context, url, data, cls, callback);
    }

    public <T> void sendRequest(final Context context, final String url, final Object data,
                                final Class<T> cls, final ResponseCallback<T> callback) {
        sendJson(context, url, data, cls, callback);
    }

    public <T> void query(final Context context, final String url, final Object data,
                          final Class<T> cls, final ResponseCallback<T> callback) {
        sendJson(context, url, data, cls, callback);
    }

    /**
     * Overload with a caller-chosen showFailMsg; the five-argument version passes true.
     */
    public <T> void sendJson(final Context context, final String url, final Object data,
                             final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {
        sendJsonWithAes(context, url, data, cls, callback, showFailMsg);
    }

    public <T> void request(final Context context, final String url, final Object data,
                            final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {
        sendJsonWithAes(context, url, data, cls, callback, showFailMsg);
    }

    public <T> void sendRequest(final Context context, final String url, final Object data,
                                final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {
        sendJsonWithAes(context, url, data, cls, callback, showFailMsg);
    }

    public <T> void query(final Context context, final String url, final Object data,
                          final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {
        sendJsonWithAes(context, url, data, cls, callback, showFailMsg);
    }

    public <T> void sendPost(final Context context, final String url, final Object data,
                             final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {
        sendJsonWithAes(context, url, data, cls, callback, showFailMsg);
    }

    /**
     * Unlike the other url-based aliases, this one goes through the GET data path.
     */
    public <T> void sendGet(final Context context, final String url, final Object data,
                            final Class<T> cls, final ResponseCallback<T> callback, final boolean showFailMsg) {
        sendDataWithAes(context, url, data, cls, callback, showFailMsg);
    }

    /**
     * The RequestCfgBean entry points without a method in their name default to POST.
     */
    public <T> void request(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendPost(context, cfg, callback);
    }

    public <T> void requestPost(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendPost(context, cfg, callback);
    }

    public <T> void requestByTargetUrl(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendPost(context, cfg, callback);
    }

    public <T> void requestGet(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendGet(context, cfg, callback);
    }

    public <T> void sendPost(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendRequest(context, HttpMethod.HTTP_POST, cfg, callback);
    }

    public <T> void sendGet(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendRequest(context, HttpMethod.HTTP_GET, cfg, callback);
    }

    public <T> void sendPut(final Context context, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        sendRequest(context, HttpMethod.HTTP_PUT, cfg, callback);
    }

    /**
     * Driven by fields on the config: targetUrl, needAES, buseragent, showFailMsg and
     * connectOutTime.
     */
    private <T> void sendRequest(final Context context, final HttpMethod method, final RequestCfgBean cfg, final ResponseCallback<T> callback) {
        // An empty targetUrl drops the request silently; cfg itself must not be null.
        if (context == null || TextUtils.isEmpty(cfg.targetUrl)) {
            return;
        }

        if (cfg instanceof BaseRequest) {
            ((BaseRequest) cfg).sa.$network_type = NetworkUtils.getNetworkType(context).toString();
        }

        final String json = JsonHelper.getInstance().toJson(cfg);
        // content is built for every method but only sent by POST without form params and by PUT.
        String content = BaseRequestBuilder.buildAESData(context, json, cfg.needAES);
        final String requestUrl = addBaseUrl(cfg.targetUrl);

        if (Logger.isDebug) {
            Logger.info(TAG, "REQUEST: " + requestUrl + "?jsdata=" + json);
            // The encrypted form is logged only when there is JSON and encryption was asked for.
            if (!TextUtils.isEmpty(json) && cfg.needAES)
                Logger.info(TAG, "REQUEST: " + requestUrl + "?jsdata=" + content);
        }

        // A local variable, so this path leaves the shared userAgent field untouched.
        String userAgent = "android";
        if (cfg.buseragent)
            userAgent = UserAgentUtils.getUserAgent(context);

        RequestBuilder requestBuilder = new RequestBuilder().url(requestUrl).addHeader("User-Agent", userAgent).mediaType(MediaType.parse("application/json; charset=utf-8")).tag(requestUrl);
        addLog(requestUrl, json, "", 1001);

        ResultCallback resultCallback = new ResultCallback<String>() {

            @Override
            public void onFailure(Request request, Exception e) {
                handleErrorWithMessage(context, requestUrl, json, e, cfg.showFailMsg);
                if (callback != null) {
                    callback.requestFailed(-99, e);
                }
            }

            @Override
            public void onSuccess(String result) {

                try {
                    // 如果回调指定了泛型，才需要继续解析
                    Class cls;
                    // For a callback declared as new ResponseCallback<UserBean>(){...},
                    // getTypeArgument yields UserBean and the reply is parsed; without a type
                    // argument it yields null.
                    if (callback != null && (cls = JsonHelper.getInstance().getTypeArgument(callback)) != null) {
                        handleResponse(context, result, cls, callback, cfg.needAES, cfg.showFailMsg, requestUrl);
                    } else if (callback != null) {
                        // 回调没有指定泛型，直接返回，不解析json
                        ((ResponseCallback) callback).requestSucceed(result);
                    }
                } catch (Throwable e) {
                    handleErrorWithMessage(context, requestUrl, json, e, cfg.showFailMsg);
                    callback.requestFailed(-99, e);
                }
            }
        };

        // The method is compared by reference, so a value other than the three constants sends
        // nothing.
        if (HttpMethod.HTTP_GET == method) {
            //设置参数
            if (cfg instanceof BaseFormRequest) {
                // Form requests send their params map as-is, with no encryption.
                requestBuilder.params(((BaseFormRequest) cfg).params);
            } else if (!cfg.getClass().getName().equals(RequestCfgBean.class.getName())) {
                //加密
                BaseRequestBuilder builder = BaseRequestBuilder.buildAESData(context, cfg);
                requestBuilder.addParam("data", StringUtils.encode(builder.data)).addParam("uuid",
                        builder.uuid);
            }
            requestBuilder.get(resultCallback);
        } else if (HttpMethod.HTTP_POST == method) {
            //设置参数
            if (cfg instanceof BaseFormRequest) requestBuilder.params(((BaseFormRequest) cfg).params);
            else requestBuilder.content(content);

            // Only POST passes the config's timeout; GET and PUT use RequestBuilder's own
            // defaults.
            requestBuilder.post(resultCallback, cfg.connectOutTime);
        } else if (HttpMethod.HTTP_PUT == method) {
            // PUT always sends the JSON body, even when cfg is a BaseFormRequest.
            requestBuilder.content(content);
            requestBuilder.put(resultCallback);
        }
    }

    /**
     * Anything thrown while decrypting or parsing propagates to the caller's catch, which reports
     * it as -99.
     */
    public <T> void handleResponse(final Context context, final String result, final Class<T> cls, ResponseCallback<T> callback, final boolean needAES, boolean showFailMsg, String requestUrl) throws Exception {

        // An empty or null reply fails with code -100 and an empty message, without calling
        // handleErrorWithMessage.
        if (TextUtils.isEmpty(result)) {

            if (callback != null) {
                callback.requestFailed(-100, "");
            }

            return;
        }

        // With no target class the reply is only logged and the callback is never called.
        if (cls == null) {
            Logger.debug("response", result);
            return;
        }
        Object obj = JsonHelper.getInstance().parseResponse(context, result, cls, needAES, requestUrl);

        if (obj instanceof BaseResult) {

            BaseResult r = (BaseResult) obj;

            // A false return from interceptResult ends handling: the callback gets neither success
            // nor failure.
            if (interceptor != null) {
                if (!interceptor.interceptResult(context, r, showFailMsg)) {

                    return;
                }
            }

            // A non-empty error wins over errcode; its code comes from error_code.
            if (!TextUtils.isEmpty(r.error)) {

                handleErrorWithMessage(context, requestUrl, null, r.error, showFailMsg);

                if (callback != null) {
                    callback.requestFailed(r.error_code, r.error);
                }

                return;
            } else if (r.errcode != 0 && !TextUtils.isEmpty(r.message)) {

                handleErrorWithMessage(context, requestUrl, null, r.message, showFailMsg);

                if (callback != null) {
                    callback.requestFailed(r.errcode, r.message);
                }

                return;
            }
        } else if (obj instanceof BaseResultV2) {
            BaseResultV2 r = (BaseResultV2) obj;
            if (interceptor != null) {
                if (!interceptor.interceptResult(context, r, showFailMsg)) {
                    return;
                }
            }

            // "000" means success; for example code "105" with msg "busy" calls requestFailed with
            // StringUtils.toInt("105") and "busy", while a non-"000" code with an empty msg still
            // succeeds.
            if (!"000".equals(r.code) && !TextUtils.isEmpty(r.msg)) {

                handleErrorWithMessage(context, requestUrl, null, r.msg, showFailMsg);

                if (callback != null) {
                    callback.requestFailed(StringUtils.toInt(r.code), r.msg);
                }

                return;
            }
        }

        // Parsed objects of any other type skip the error checks and go straight to success.
        if (callback != null) {
            // Type 1002 marks a reply entry; addLog keeps backMessage only for this type.
            addLog(requestUrl, "", "成功！！！", 1002);
            callback.requestSucceed((T) obj);
        }
    }

    public void uploadFile(final String url, final Map<String, File> files, Map<String, String> prams, final ResultCallback callback) {

        // Files and form fields go together in one upload; the URL is used as given, without
        // addBaseUrl.
        new RequestBuilder().url(url).params(prams).mediaType(MediaType.parse("application/octet-stream;charset=utf-8")).files(files)
                .tag(url).upload(callback);
    }

    public <T> T uploadFileSync(final String url, final Map<String, File> files, Map<String, String> prams, final Class<T> cls) {

        try {

            // Only IOException is caught, giving null; other exceptions reach the caller.
            return new RequestBuilder().url(url).params(prams).mediaType(MediaType.parse("application/octet-stream;charset=utf-8"))
                    .files(files).tag(url).executeSync(cls);
        } catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * The RANGE header asks for bytes from range to the end, so 0 requests the whole file and a
     * larger value resumes a partial download.
     */
    public Call downloadFile(final String url, final String savePath, String filename, long range, final ResultCallback callback) {

        return (Call) new RequestBuilder().url(url).destFileDir(savePath).destFileName(filename).tag(url)
                .addHeader("RANGE", "bytes=" + range + "-").download(callback);
    }

    /**
     * 服务器要求特殊处理时下发的提示，按普通错误提示交给 interceptor。
     */
    public void sendSpecialParams(Context context, String specialParams, boolean showFailMsg) {
        // Null or empty text does nothing; otherwise it is logged and shown with no URL.
        if (!TextUtils.isEmpty(specialParams)) {
            handleErrorWithMessage(context, null, null, specialParams, showFailMsg);
        }
    }

    public void handleError(Context context, Object e, boolean showFailMsg) {

        handleErrorWithMessage(context, null, null, e, showFailMsg);
    }

    /**
     * Logs the failure, then either reports it quietly or shows a message, depending on
     * showFailMsg and connectivity.
     */
    public void handleErrorWithMessage(Context context, final String url, final String requestData, Object object, boolean showFailMsg) {

        // Logging happens before the context check, so failures are recorded even without a
        // context.
        if (object == null) {

            addLog(url, "", "失败-->接口请求失败", 1002);
        } else if (object instanceof String) {

            addLog(url, "", "失败-->" + object.toString(), 1002);
        } else if (object instanceof Exception) {

            addLog(url, "", "失败-->" + ((Exception) object).getMessage(), 1002);
        }

        if (context == null) {

            return;
        }

        // In silent mode the interceptor is told only when the network is up, with an empty
        // message; offline failures are dropped.
        if (!showFailMsg) {

            if (ScreenUtils.isNetworkConnected(context)) {

                if (interceptor != null) {

                    // object is passed through so the interceptor can still inspect the cause.
                    interceptor.onError(context, url, requestData, object, "");
                }
            }

            return;
        }

        try {

            // A finishing Activity gets no messages, since showing one there has no visible
            // effect.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {

                return;
            }

            // Objects that are neither null, String nor Exception are logged nowhere and shown
            // nowhere.
            if (object == null) {

                if (interceptor != null) {

                    interceptor.onError(context, url, requestData, object, context.getString(R.string.unknown_error));
                }
            } else if (object instanceof String) {

                if (interceptor != null) {

                    interceptor.onError(context, url, requestData, object, (String) object);
                }
            } else if (object instanceof Exception) {

                // In debug builds the full stack trace is rendered into a string for the error
                // log.
                if (Logger.isDebug) {

                    Exception e = (Exception) object;

                    StringWriter sw = null;
                    PrintWriter pw = null;

                    try {

                        sw = new StringWriter();
                        pw = new PrintWriter(sw);

                        e.printStackTrace(pw);
                    } finally {

                        if (sw != null) {

                            try {

                                sw.close();
                            } catch (IOException e1) {

                                e1.printStackTrace();
                            }
                        }

                        if (pw != null) {

                            pw.close();
                        }
                    }

                    Logger.error(TAG, "josn result fail:" + sw.toString());
                }

                if (ScreenUtils.isNetworkConnected(context)) {

                    // Timeouts get their own message; every other exception shares the
                    // unknown-error text.
                    if (object instanceof SocketTimeoutException) {

                        if (interceptor != null) {

                            interceptor.onError(context, url, requestData, object, context.getString(R.string.timeout_error));
                        }
                    } else {

                        if (interceptor != null) {

                            interceptor.onError(context, url, requestData, object, context.getString(R.string.unknown_error));
                        }
                    }
                } else {

                    // Offline errors are shown directly as a toast, bypassing the interceptor.
                    Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Appends to the in-memory LogUtils.logList only when AppConfig.logEnabled is set, tagging
     * each entry with the environment.
     */
    private void addLog(String requesturl, String requestData, String backMessage, int type) {

        if (AppConfig.logEnabled) {

            LogBean logBean = new LogBean();
            logBean.agency = AppConfig.environment;
            logBean.logType = type;
            logBean.requesturl = requesturl;

            if (type == 1001)
                logBean.requestData = requestData;

            if (type == 1002)
                logBean.backMessage = backMessage;

            // The oldest entry is dropped only once the size exceeds 50: at 51 entries one is
            // removed before adding, so the list holds at most 51.
            if (LogUtils.logList.size() > 50)
                LogUtils.logList.remove(0);

            LogUtils.logList.add(logBean);
        }
    }

    /**
     * Prefixes the host of known base URLs with AppConfig.environment; url must be non-null when
     * an environment is set.
     */
    public static String addBaseUrl(String url) {

        // The environment must be non-empty and the URL must start with one of the three
        // configured base URLs; one fixed test path is excluded.
        if (!TextUtils.isEmpty(AppConfig.environment)
                && (url.startsWith(AppConfig.apiUrl) || url.startsWith(AppConfig.mainUrl) || url.startsWith(AppConfig.serviceUrl))
                && !url.startsWith("https://javaport.example/ad/test/pv")) {

            StringBuffer strUrl = new StringBuffer(url);
            // 插入到 "https://" 之后
            strUrl.insert(8, AppConfig.environment);

            return strUrl.toString();
        } else {

            return url;
        }
    }
}
