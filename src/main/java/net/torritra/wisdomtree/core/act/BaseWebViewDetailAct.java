/*
 * Hosts a web page inside the app and connects it to native features. onCreate reads the page
 * address, title and title-bar options from the launch bundle, and initView configures the web
 * view and loads the page, or a bundled offline page when there is no connection. Link taps pass
 * through shouldOverrideUrlLoading: handleSpecialUrl takes dial, analytics and app-scheme
 * addresses, pages off the app's own hosts go to outside apps, and the rest load here. A bridge
 * object is registered for page scripts, and public methods such as generateOrder, payOrder,
 * joinActivity and onCurriculumBought start orders, payments and native screens on the page's
 * behalf. Results return through onActivityResult, payback and uploadResult, which call named
 * window functions on the page; payNo, paymentStarted and the static instance carry state between
 * these steps.
 */
package net.torritra.wisdomtree.core.act;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.torritra.wisdomtree_pay.zhifubao.PayDemoActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvetia.com.pay.callback.PayCallback;
import net.torritra.apkpatch.utils.AppUtils;
import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.WebJsBridge;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.bean.TopicActivityResult;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.VipActivityDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.net.bean.TargetNativeInfo;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.utils.TagConfig;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.ActivityRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.KindergartenPayRequest;
import net.torritra.wisdomtree.net.bean.KindergartenPayResult;
import net.torritra.wisdomtree.net.bean.KindergartenServiceQueryRequest;
import net.torritra.wisdomtree.net.bean.KindergartenServiceQueryResult;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.bean.ThemeResult;
import net.torritra.wisdomtree.net.bean.TrainOrderQueryRequest;
import net.torritra.wisdomtree.net.bean.TrainOrderQueryResult;
import net.torritra.wisdomtree.net.bean.TrainOrderRequest;
import net.torritra.wisdomtree.net.bean.TrainOrderResult;
import net.torritra.wisdomtree.net.bean.WXPayResult;
import net.torritra.wisdomtree.net.bean.WebViewUpload;
import net.torritra.wisdomtree.net.bean.WebViewUrlBean;

/**
 * Subclasses must supply onUrlLoaded and may override useWebTitle, isCustomUrl, onLoadProgress and
 * initViews to change titles, link routing and progress handling. The implemented interfaces let
 * the payment, double-click, upload and bottom-menu components call straight back into this
 * activity.
 */
public abstract class BaseWebViewDetailAct extends BaseFragAct implements PayCallback,
        DoubleClickTextView.OnDoubleClickListener, FileUploader.UploadCallback, FromBottomDialog.FromBottomListener {

    /**
     * Assigned in onCreate to whichever instance was created last; this class never clears it.
     */
    public static BaseWebViewDetailAct instance;

    /**
     * Null until initView binds it from the layout, so nothing may touch it before onCreate has
     * run initView.
     */
    public WebView webView;

    private ProgressBar progressBar;

    /**
     * webUrl is the starting address, and isOwnPage also lets later links on its host load in
     * place. webTitle is the fallback bar text when no page title is stored, and rightStr is
     * optional text for the right title-bar button.
     */
    protected String webUrl, webTitle, rightStr;

    /**
     * Pending answer for a page file chooser, held raw because it is a ValueCallback<Uri> from
     * openFileChooser or a ValueCallback<Uri[]> from onShowFileChooser. onActivityResult picks the
     * value shape by SDK level and resets the field to null, so each chooser gets one answer.
     */
    private ValueCallback filePathCallback;

    private FileUploader photoUploader;
    /**
     * Extra string of the last long-press hit test, normally the image address; saveImage reads
     * it.
     */
    private String imageUrl;
    /**
     * Drawable id for the right title-bar button. In initView, 0 or a negative value falls back to
     * the cancel icon; in onClick, any nonzero value makes the right button share instead of
     * close.
     */
    protected int rightIcon;
    /**
     * A value of 2 hides the title bar and stops progress-bar updates. initView forces it to 2 for
     * the two hosts it checks, whatever the caller passed.
     */
    protected int type;
    /**
     * When true, the title bar gets no right button at all (icon -1), taking precedence over
     * rightStr and rightIcon.
     */
    protected boolean noRightShow;
    /**
     * A successful result under this code carries a topic id under key and opens the blog
     * publishing screen. That screen's own result comes back under 2002 and reloads this page.
     */
    private final int requestCodePublish = 2000;
    /**
     * Stays null when BundleParamsBean finds no parameters; the fields read from it then keep
     * their defaults.
     */
    protected BundleParamsBean params;
    /**
     * Payment number from the last successful train or kindergarten pay response. queryTrainOrder
     * and queryKindergartenService send it back, so a query made before any pay response sends
     * null.
     */
    String payNo;

    @Override
    public int contentView() {
        return R.layout.act_web_show;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The parameters must be read before initView, because initView decides the layout and the
        // address to load from them.
        params = BundleParamsBean.getParamsBean(getIntent().getExtras());
        if (params != null) {
            noRightShow = params.getBooleanParam("noRightShow");
            rightStr = params.getStrParam("rightStr");
            webUrl = params.getStrParam("web_url");
            type = params.getIntParam("type");
            webTitle = params.getStrParam("web_title");
            rightIcon = params.getIntParam("rightIcon");
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The fields above must already be set here, since initView checks webUrl, type and the
        // title-bar options.
        initView();
    }

    /**
     * Hook for subclasses that bind their own views (footers, praise and collect bars) once the
     * web view is set up. onCreate has already run initView by then; subclasses call this
     * themselves after reading their own params, so the base does nothing here.
     */
    protected void initViews() {
    }

    /**
     * Binds the web view and progress bar and configures the view before anything loads. When no
     * address was passed it returns early, leaving the page blank and the title bar in its layout
     * default.
     */
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view_detail);
        SCHelperUtil.getInstance().showUpWebView(this, webView);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_progressbar);
        initWebView();
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        // Pages on these two hosts always get the bare layout, without a title bar.
        if (webUrl.contains("s0.appmaker.example/qaCommunity") || webUrl.contains(enrollHost)) {
            type = 2;
        }
        if (type == 2) {
            RelativeLayout rl_title_bar = (RelativeLayout) this.findViewById(R.id.title_bar);
            rl_title_bar.setVisibility(View.GONE);
        } else {
            // Right-slot priority: nothing when noRightShow is set, else the text in rightStr,
            // else rightIcon, or the cancel icon when rightIcon is 0 or negative.
            if (noRightShow) {
                initTitleBar(webTitle, R.drawable.icon_back, -1);
            } else if (!TextUtils.isEmpty(rightStr)) {
                initTitleBar(webTitle, R.drawable.icon_back, rightStr);
            } else {
                initTitleBar(webTitle, R.drawable.icon_back, rightIcon <= 0 ? R.drawable.icon_cancel : rightIcon);
            }
        }

        // Without a connection the bundled offline page loads instead. onBackPressed recognises
        // that address and closes the page rather than stepping back to it.
        if (!NetworkUtils.isConnected(mContext)) {
            webView.loadUrl("file:///android_asset/h5/no_network.html");
        } else if (!TextUtils.isEmpty(webUrl)) {
            // For a logged-in user when App.getCacheSize() is 1, the child id is appended, joined
            // with & when the address already has a query. For example, with child id 7,
            // a.html?x=1 becomes a.html?x=1&childId=7 and a.html becomes a.html?childId=7.
            if (App.getUserInfo() != null && App.getCacheSize() == 1) {
                String childUrl;
                if (webUrl.contains("?")) {
                    childUrl = webUrl + "&childId=" + App.getUserInfo().child_id;
                } else {
                    childUrl = webUrl + "?childId=" + App.getUserInfo().child_id;
                }
                webView.loadUrl(childUrl);
            } else {
                webView.loadUrl(webUrl);
            }
        }
    }

    /**
     * Sets up settings, the chrome and page clients, long-press and download handling, and the
     * script bridge. initView calls it once, before any address is loaded.
     */
    public void initWebView() {
        WebSettings sgs = webView.getSettings();
        // Scripts and DOM storage are enabled because the page talks to the app through the bridge
        // and through the window callbacks that this class invokes with javascript: addresses.
        sgs.setJavaScriptEnabled(true);
        sgs.setDomStorageEnabled(true);
        sgs.setAllowFileAccess(true);
        sgs.setUseWideViewPort(true);
        sgs.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // a secure page loads no scripts or frames over plain HTTP; its plain-HTTP images still show
            sgs.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The agent tag and cache setting are applied before the first load, so the first request
        // already carries the tag.
        setUserAgent();
        setPageCacheCapacity(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Subclasses see every progress value through onLoadProgress, even when the bar
                // itself is not updated.
                onLoadProgress(progress);
                // Type 2 pages never use the bar, and during a back navigation it stays as it is.
                // Progress 100 is not drawn; onPageFinished hides the bar instead.
                if (progressBar != null && type != 2) {
                    if (!isBackNavigating && progress < 100) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // With useWebTitle true, each page's own title replaces the bar text as soon as
                // the page reports it.
                if (useWebTitle()) {
                    initTitleBar(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message).setPositiveButton("确定", null);
                    // Consuming every key, including back, together with setCancelable(false),
                    // leaves the button as the only way to close the dialog.
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            return true;
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    View v = LayoutInflater.from(mContext).inflate(R.layout.title, null);// 自定义布局
                    dialog.setCustomTitle(v);
                    dialog.show();
                    result.confirm();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return true;
            }

            // Remembers the callback and opens the in-app photo picker limited to one image, under
            // request code 2001. acceptType is not consulted. A failure to start the picker is
            // only shown as a toast, and the callback stays stored.
            public void openChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                BaseWebViewDetailAct.this.filePathCallback = filePathCallback;

                try {
                    Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                    intent.putExtra("num", 1);
                    startActivityForResult(intent, 2001);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

                openChooser(filePathCallback, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                BaseWebViewDetailAct.this.filePathCallback = filePathCallback;

                try {
                    Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                    intent.putExtra("num", 1);
                    startActivityForResult(intent, 2001);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }

                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                onConsoleLog(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());

                return true;
            }

            public void onConsoleLog(String message, int lineNumber, String sourceID) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including history steps and the offline page, before
                // the base class handles it.
                onUrlLoaded(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar once loading ends, whatever progress it last showed.
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!NetworkUtils.isConnected(mContext)) {
                    webView.loadUrl("file:///android_asset/h5/no_network.html");
                } else {
                    Toast.makeText(mContext, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!handleSpecialUrl(url) && !isCustomUrl(url)) {
                    if (!isOwnPage(url)) {
                        // 别处的网页交给浏览器打开，不在挂着 JS 桥的本页里加载
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // A forward navigation turns progress updates back on after a back press
                    // disabled them.
                    isBackNavigating = false;
                    // Addresses containing the payment host load with an explicit Referer header
                    // naming that host; all other own pages load plainly.
                    if (url.contains("pipay.pingan.com")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "https://pipay.pingan.com");
                        webView.loadUrl(url, extraHeaders);
                    } else {
                        webView.loadUrl(url);
                    }
                    // Stores webView.getTitle() as read at this moment under the new address;
                    // onBackPressed looks titles up by address later.
                    pageTitles.put(url, webView.getTitle());
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // never load pages whose certificate failed validation
                handler.cancel();
            }
        });
        // Returning false lets the web view's own long-press handling run after the menu logic.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showImageMenu(v);
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            // Downloads are handed to whichever app views the address; when no app can take it,
            // the exception is only printed and nothing is saved.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {

                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        boolean installed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        if (isSamsungApi18() && installed && webView != null) {
        }
        // Page scripts reach the bridge object through the global name android, for example
        // window.android followed by a method name.
        webView.addJavascriptInterface(new WebJsBridge(mContext, webView), "android");
    }

    /**
     * A long press on any recognised hit builds a two-item menu (save, cancel), but the menu is
     * shown only when the hit is an image. The chosen item comes back through onItemClick at
     * position 0 or 1.
     */
    private void showImageMenu(View v) {
        WebView webView = (WebView) v;
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        imageUrl = hitTestResult.getExtra();
        if (hitTestResult != null) {
            int type = hitTestResult.getType();
            if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
                menuItems = new ArrayList<String>();
                menuItems.add("保存图片");
                menuItems.add("取消");
                fromBottomDialog = new FromBottomDialog(mContext, menuItems, 0, BaseWebViewDetailAct.this);
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        imageUrl = hitTestResult.getExtra();
                        fromBottomDialog.showDialog(getSupportFragmentManager(), "pull");
                        break;
                }
            }

        }
    }

    /**
     * Built by showImageMenu and dismissed by onItemClick; stays null until the first recognised
     * long press.
     */
    private FromBottomDialog fromBottomDialog;
    private ArrayList<String> menuItems;

    /**
     * Returns true when the address was handled outside the web view, and false for empty
     * addresses and ones starting with http, https or ftp, which should load normally. Checks run
     * in order: the tel prefix, analytics beacons, then every other scheme.
     */
    public boolean handleSpecialUrl(String url) {
        // Any address beginning with tel opens the dialer with the number filled in; no call is
        // placed directly.
        if (url.indexOf("tel") == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("pageburiedpoint")) {
            Gson gson = new Gson();
            WebViewUrlBean webViewUrlBean = gson.fromJson(url.substring(url.indexOf("#") + 1), WebViewUrlBean.class);
            StatReporter.getInstance().reportEvent(webViewUrlBean.element, webViewUrlBean.event);
            return true;
        } else if (!TextUtils.isEmpty(url) && (!url.startsWith("http")) && (!url.startsWith("https"))
                && (!url.startsWith("ftp"))) {
            // This app scheme asks for confirmation, and only when that app's package is
            // installed. When it is not installed the address is still consumed and nothing
            // visible happens.
            if (url.startsWith("taobao:")) {
                if (AppUtils.isAppInstalled(mContext, "com.taobao.taobao")) {
                    YesNoDialogV3.newInstance("", "网页请求打开“手机淘宝”，确定打开", "取消", "打开", new YesNoDialogV3.YesNoListener() {
                        @Override
                        public void ok() {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent();
                            intent.setData(uri);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    }).showDialog(getSupportFragmentManager(), "shoutao");
                    return true;
                }
                return true;
            } else if (url.startsWith("weixin://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    OnlyYesDialog.newInstance("提示", "未检测到微信客户端，请安装后重试。", "知道了").showDialog(getSupportFragmentManager(),
                            "weixin_pay_dialog");
                }
                return true;
            } else if (url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        // Web addresses and empty ones fall through here, so the caller goes on to the custom and
        // own-page checks.
        return false;
    }

    /**
     * A subclass returns false to keep the launch title. Page titles from onReceivedTitle and the
     * stored titles used by onBackPressed are then ignored.
     */
    public boolean useWebTitle() {
        return true;
    }

    /**
     * Instance initialisers run at construction, so this is already set when onCreate calls
     * initView, which tests it.
     */
    private String enrollHost = "enroll.appmaker.example";

    /**
     * shouldOverrideUrlLoading checks this after handleSpecialUrl. A subclass returns true for
     * addresses it has dealt with itself, and the web view then loads nothing.
     */
    public boolean isCustomUrl(String url) {
        return false;
    }

    /** 本应用服务器上的网页：http 或 https，主机是某个服务器地址的主机 */
    public static boolean isServerPage(String url) {
        Uri uri = Uri.parse(url);
        // Addresses with no host, or with a scheme other than http or https, are never server
        // pages; asset pages and javascript: addresses are two examples.
        if (uri.getHost() == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return false;
        }
        // Only hosts are compared, case-insensitively, so scheme, port and path differences do not
        // matter, and null config entries are skipped.
        for (String server : new String[]{AppConfig.serverUrl, AppConfig.javaServerUrl, AppConfig.financeServerUrl, AppConfig.settingCenterUrl}) {
            if (server != null && uri.getHost().equalsIgnoreCase(Uri.parse(server).getHost())) {
                return true;
            }
        }
        return false;
    }

    /** 本页可在自己里面打开的网页：服务器上的网页，和打开本页时的地址、平安付所在主机上的网页 */
    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        // String.valueOf turns a null webUrl into the text null, which parses without a host. In
        // that case only server pages and the payment host count as own pages.
        return isServerPage(url) || host != null && (host.equalsIgnoreCase(Uri.parse(String.valueOf(webUrl)).getHost())
                || host.equalsIgnoreCase("pipay.pingan.com"));
    }

    /**
     * Hook called with every progress value from onProgressChanged; the base class does nothing
     * with it.
     */
    public void onLoadProgress(int nProgress) {
    }

    // 按钮点击进入分享页面.
    @Override
    public void onClick(View v) {
        // The left button behaves like the back key. The right button shares the school-news item
        // with the bundle's id when rightIcon is nonzero, even if negative, and otherwise closes
        // the page. Other views go to the base class.
        int id = v.getId();
        if (id == R.id.btn_left) {
            onBackPressed();
        } else if (id == R.id.btn_right) {
            if (rightIcon != 0) {
                KindergartenShareRq shareRq = new KindergartenShareRq();
                shareRq.mongo_timeline_id = "";
                shareRq.object_id = params.getIntParam("id");
                shareRq.icon = "";
                shareRq.shareType = "schoolnews";
                new ShareHelper(BaseWebViewDetailAct.this).share(shareRq, "schoolnews");
            } else {
                finish();
            }
        } else {
            super.onClick(v);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDoubleClick() {
        // When the page is scrolled, it returns to the top with a 400 ms animation on SDK 11 and
        // later, or jumps there on older versions. The base handler runs either way.
        if (webView.getScrollY() > 0) {
            if (ScreenUtils.getSdkVersion() >= 11) {
                ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
                anim.setDuration(400);
                anim.start();
            } else {
                webView.scrollTo(0, 0);
            }
        }
        super.onDoubleClick();
    }

    /**
     * Looks up setPageCacheCapacity(int) on the classic platform settings class by reflection and
     * calls it with 5 on the given settings object. Any failure, such as the class not existing,
     * is printed and ignored.
     */
    protected void setPageCacheCapacity(WebSettings set) {
        try {
            Class<?> WebSettings = Class.forName("android.webkit.WebSettingsClassic");
            Method getMethod = WebSettings.getMethod("setPageCacheCapacity", new Class[]{Integer.TYPE});
            getMethod.invoke(set, new Object[]{5});
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // 添加webView的agent.
    protected void setUserAgent() {
        // Appends appmaker_, then a marker for App.getCacheSize() (P/, T/ or M/ for 1, 2 or 3,
        // nothing otherwise), then the version name after its last underscore. For example, a name
        // ending _42 with value 2 gives appmaker_T/42. A name without an underscore is used whole,
        // since lastIndexOf returns -1.
        if (webView != null) {
            String agent = webView.getSettings().getUserAgentString();
            String catchSize = "";
            if (App.getCacheSize() == 1) {
                catchSize = "P/";
            } else if (App.getCacheSize() == 2) {
                catchSize = "T/";
            } else if (App.getCacheSize() == 3) {
                catchSize = "M/";
            }

            String version = ScreenUtils.getVersionName(mContext);
            String verCode = version.substring(version.lastIndexOf("_") + 1, version.length());

            webView.getSettings().setUserAgentString(agent + " appmaker_" + catchSize + verCode);
        }
    }


    /**
     * Creates a fresh uploader for each batch. Results arrive in uploadResult through the
     * UploadCallback this activity implements.
     */
    private void uploadImages(List<String> list) {
        photoUploader = new FileUploader(this, list, ApiUrls.UPLOAD_IMAGE, this, getSupportFragmentManager());
        photoUploader.upload();
    }

    @Override
    public void uploadResult(final String photoUrl) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WebViewUpload uploadBean = new WebViewUpload();
                uploadBean.code = "1";
                uploadBean.data = photoUrl.split(",");
                String uploadJson = new Gson().toJson(uploadBean);

                webView.loadUrl("javascript:window.uploadImageCallback(" + uploadJson + ")");
            }
        });

    }

    /**
     * imagePaths holds only the current batch and is cleared before each one. uploadedImages keeps
     * every path from all batches and is never cleared here.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> uploadedImages = new ArrayList<>();

    /**
     * Drops empty and repeated paths while keeping order, so [a, "", a, b] uploads [a, b]. When
     * the list has fewer than one entry, nothing is uploaded and the cleared batch list stays
     * empty.
     */
    public void handleImageResult(Intent data) {
        imagePaths.clear();
        ArrayList<String> images = data.getStringArrayListExtra("imageFileList");
        int picSize = ListUtils.size(images);
        if (picSize < 1) {
            return;
        } else {
            for (String path : images) {
                if (!TextUtils.isEmpty(path)) {
                    if (imagePaths.indexOf(path) > -1) {
                        continue;
                    }
                    imagePaths.add(path);
                    uploadedImages.add(path);
                }
            }
            uploadImages(imagePaths);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 186) {
                // 手机图片帮助类·帮助类回调.
                handleImageResult(data);

            } else if (requestCode == 2) {
                imagePaths.clear();

                if (ImageUtils2.photoFile == null) {
                    Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                } else {
                    String imagePath = ImageUtils2.photoFile.getAbsolutePath();
                    ImageUtils2.photoFile = null;       // 清除photoFile指向.

                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePaths.add(imagePath);
                        uploadImages(imagePaths);
                        uploadedImages.add(imagePath);
                    }
                }
            } else if (requestCode == 2002) {
                // 发布完话题成功刷新当前页.
                webView.reload();
            } else if (requestCode == requestCodePublish) {
                // The TYPE extra is 3 when App.getCacheSize() is 1 and 1 otherwise, while the
                // isFirst extra carries the user's type. The publishing screen answers under 2002,
                // which reloads this page.
                String topicId = data.getStringExtra("key");
                int isFirst = 1;
                if (App.getCacheSize() == 1) {
                    isFirst = 3;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", isFirst);
                bundle.putString("title", this.getString(R.string.circle_parent));
                bundle.putInt("isFirst", App.getUserInfo().type);
                bundle.putString("activity", topicId);
                PublishBlogAct.startForResult(2002, this, bundle);
            } else if (requestCode == 2001) {
                // Only the first chosen image is returned, compressed and wrapped as a file Uri.
                // SDK 21 and later hand it over as an array for onShowFileChooser, older versions
                // as a single Uri for openFileChooser.
                ArrayList<String> images = data.getStringArrayListExtra("imageFileList");
                int picSize = ListUtils.size(images);
                if (picSize < 1) {
                    if (filePathCallback != null)
                        filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    return;
                } else {
                    try {
                        File photoFile = new File(ImageUtils2.getCompressedPath(mContext, images.get(0)));
                        Uri photoUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            filePathCallback.onReceiveValue(new Uri[]{photoUri});
                        } else {
                            filePathCallback.onReceiveValue(photoUri);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    filePathCallback = null;
                }
            } else if (requestCode == 1000) {
                finish();
            } else if (requestCode == 1020) {
                // A non-empty productInfo address broadcasts a menu update, closes this page and
                // opens the address in a new web page with a fixed title. An empty one leaves
                // everything as it is.
                String url = data.getStringExtra("productInfo");
                if (!TextUtils.isEmpty(url)) {

                    Intent intent2 = new Intent();
                    intent2.setAction("action.zhimajie.updatemenu");
                    sendBroadcast(intent2);

                    finish();

                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("web_url", url);
                    bundle.addParam("web_title", "芝麻街");
                    ActivityLauncher.startActivityWithParams(this, WebViewDetailAct.class, bundle);
                }

            } else if (requestCode == 119) {
                if (data != null) {
                    // A null contentNotice reaches the page as the quoted text "null", because
                    // String.valueOf converts it before quoting.
                    String contentNotice = data.getStringExtra("contentNotice");
                    // pass the text as a quoted JS string literal so it cannot break out of the call
                    webView.loadUrl("javascript:window.closeNoticeCallback("
                            + JSONObject.quote(String.valueOf(contentNotice)) + ")");
                }
            }
        } else {
            // Code 186 comes from the photo helper and 2001 from the chooser; either way any
            // pending chooser must get its null answer so it can be opened again.
            if (requestCode == 186 || requestCode == 2001) {
                if (filePathCallback != null)
                    filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * True from a back press until the next link navigation; while set, progress updates leave the
     * bar alone.
     */
    protected boolean isBackNavigating = false;
    /**
     * Filled in shouldOverrideUrlLoading and read in onBackPressed; entries are only ever added.
     */
    protected HashMap<String, String> pageTitles = new HashMap<String, String>();

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if ("file:///android_asset/h5/no_network.html".equals(webView.getUrl())) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                isBackNavigating = true;
                webView.goBack();
                if (useWebTitle()) {
                    String curTitle = pageTitles.get(webView.getUrl());
                    initTitleBar(TextUtils.isEmpty(curTitle) ? webTitle : curTitle);
                }
            }
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onResume() {
        // Pausing and resuming the web view together with the activity stops page timers and media
        // while the activity is not in front.
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        if (webView != null) {
            TagConfig.requestAudioFocus(mContext);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its root layout and emptied before destroy(), so it is no
        // longer attached when released. Any failure is printed and ignored.
        super.onDestroy();
        try {
            LinearLayout webLayout = (LinearLayout) findViewById(R.id.ll_webview_root);

            if (webView != null && webLayout != null) {
                webLayout.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Does nothing unless checkLogin passes. Posts the request to GENERATE_ORDER, then opens one
     * of three payment screens by pay_type 1, 2 or 3, each receiving the whole result as
     * orderResult. This page finishes after any successful response, even when pay_type matches
     * none of them.
     */
    public void submitGenerateOrder(GenerateOrderRequest request) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.GENERATE_ORDER, request, GenerateOrderResult.class,
                    new ResponseCallback<GenerateOrderResult>() {
                        @Override
                        public void onSuccess(GenerateOrderResult result) {
                            dismissLoadingFrame();
                            if (result.pay_type == 1) {
                                Intent intent = new Intent(mContext, WisdomPayMoneyAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderResult", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (result.pay_type == 2) {
                                Intent intent = new Intent(mContext, OrderPayWisdomPeasAdequateAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderResult", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (result.pay_type == 3) {
                                Intent intent = new Intent(mContext, OrderPayWisdomPeasLackAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderResult", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * Same flow as submitGenerateOrder, but posted to GENERATE_ORDER_ALT; payOrder routes here.
     */
    public void submitGenerateOrderAlt(GenerateOrderRequest request) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.GENERATE_ORDER_ALT, request, GenerateOrderResult.class,
                    new ResponseCallback<GenerateOrderResult>() {
                        @Override
                        public void onSuccess(GenerateOrderResult result) {
                            dismissLoadingFrame();

                            if (result.pay_type == 1) {
                                Intent intent = new Intent(mContext, WisdomPayMoneyAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderResult", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (result.pay_type == 2) {
                                Intent intent = new Intent(mContext, OrderPayWisdomPeasAdequateAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderResult", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (result.pay_type == 3) {
                                Intent intent = new Intent(mContext, OrderPayWisdomPeasLackAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderResult", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * Fetches the topic activity for this id and the current user, then opens CirclePublishAct on
     * that circle with the activity as its topic. Nothing opens unless the response has code 200
     * with a circle id and a keyword. Failures only close the loading frame.
     */
    public void requestTopicActivity(String id) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            ActivityRequest params = new ActivityRequest();
            params.user_id = App.getUserInfo().user_id;
            params.id = id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.TOPIC_ACTIVITY, params, TopicActivityResult.class,
                    new ResponseCallback<TopicActivityResult>() {
                        @Override
                        public void onSuccess(TopicActivityResult result) {
                            dismissLoadingFrame();
                            if (result.code == 200 && result.data != null
                                    && !TextUtils.isEmpty(result.data.circleId)
                                    && !TextUtils.isEmpty(result.data.keyword)) {
                                // When App.getCacheSize() is 1, two checks run first and either
                                // ends the flow: can_join 2 with a non-member opens the VIP
                                // dialog, and can_join 1 with a member shows the tips dialog.
                                if (App.getCacheSize() == 1) {
                                    if (result.data.can_join == 2 && App.getUserInfo() != null
                                            && App.getUserInfo().is_member == 0) {
                                        showVipActivityDialog();
                                        return;
                                    }

                                    if (result.data.can_join == 1 && App.getUserInfo() != null
                                            && App.getUserInfo().is_member == 1) {
                                        showActivityTipsDialog(getString(R.string.dialog_activity_nom_tips));
                                        return;
                                    }
                                }

                                BundleParamsBean bundle = new BundleParamsBean();
                                bundle.addParam("id_key", result.data.circleId);
                                bundle.addParam("circle_name_key", result.data.keyword);
                                bundle.addParam("circle_nick_key", "");
                                ThemeResult themeResult = new ThemeResult();
                                // Theme is an inner class, so an enclosing ThemeResult is created
                                // only to construct it.
                                ThemeResult.Theme themeItem = themeResult.new Theme();
                                themeItem.id = result.data.id;
                                themeItem.can_join = result.data.can_join;
                                themeItem.keyword = result.data.keyword;
                                bundle.addParam("circle_topic", themeItem);
                                ActivityLauncher.startActivityWithParams(mContext, CirclePublishAct.class, bundle);
                            }
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * 没开通非凡空间的用户弹框.
     */
    private void showVipActivityDialog() {
        // Confirming sends the user onward through action 13; giving up closes the dialog and
        // leaves the page as it is.
        VipActivityDialog dialog = VipActivityDialog.newInstance(mContext.getString(R.string.dialog_title1),
                mContext.getString(R.string.dialog_noVip), getString(R.string.dialog_give_up_vip_act),
                getString(R.string.dialog_go_memeber), new OkCancelListener() {

                    @Override
                    public void ok() {
                        ActionDispatcher.getInstance().dispatch(mContext, 13, null);
                    }

                    @Override
                    public void cancel() {
                    }
                });
        dialog.showDialog(getSupportFragmentManager(), "consumeFlowerDialog");
    }

    /**
     * 非凡空间提示.
     */
    private void showActivityTipsDialog(String content) {
        // An information notice with no follow-up action; the page stays as it is after it closes.
        OnlyYesDialog dialog = OnlyYesDialog.newInstance(mContext.getString(R.string.dialog_title2), content,
                new OkCancelListener() {
                    @Override
                    public void ok() {
                        // 知道了.
                    }

                    @Override
                    public void cancel() {
                    }
                });
        dialog.showDialog(getSupportFragmentManager(), "activitiesTips");
    }

    /**
     * Creates a course order and starts payment. payTool 1 hands the signed parameters to
     * PayActivity, and payTool 2 hands sdkURL to PayDemoActivity. Both report back to payback on
     * this activity. A nonzero result shows the server message instead.
     */
    public void requestTrainOrder(int payType, int enrollNum, String enrollId) {

        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            TrainOrderRequest params = new TrainOrderRequest();
            params.userId = App.getUserInfo().user_id;
            params.payTool = payType;
            params.enrollNum = enrollNum;
            params.orderId = enrollId;
            // isTeacher maps App.getCacheSize(): 2 gives 1, 3 gives 2, and anything else,
            // including 1, gives 0.
            int cache = App.getCacheSize();
            if (cache == 2) {
                cache = 1;
            } else if (cache == 3) {
                cache = 2;
            } else {
                cache = 0;
            }
            params.isTeacher = cache;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.TRAIN_ORDER, params, TrainOrderResult.class,
                    new ResponseCallback<TrainOrderResult>() {
                        @Override
                        public void onSuccess(TrainOrderResult result) throws Exception {
                            dismissLoadingFrame();
                            if (result.data.result == 0) {
                                // payNo is stored before payment starts, so the query that payback
                                // triggers can send it.
                                payNo = result.data.payInfo.payNo;
                                if (result.data.payTool == 1) {
                                    WXPayResult wxResult = new WXPayResult();
                                    wxResult.appid = result.data.payInfo.appid;
                                    wxResult.noncestr = result.data.payInfo.noncestr;
                                    wxResult.Package = result.data.payInfo.Package;
                                    wxResult.timestamp = result.data.payInfo.timestamp;
                                    wxResult.prepayid = result.data.payInfo.prepayid;
                                    wxResult.parterid = result.data.payInfo.parterid;
                                    wxResult.sign = result.data.payInfo.sign;
                                    // The keys, including Package and parterid, go to
                                    // PayActivity.startPay exactly as written here.
                                    HashMap param = new HashMap<>();
                                    param.put("appid", result.data.payInfo.appid);
                                    param.put("noncestr", result.data.payInfo.noncestr);
                                    param.put("Package", result.data.payInfo.Package);
                                    param.put("timestamp", result.data.payInfo.timestamp);
                                    param.put("prepayid", result.data.payInfo.prepayid);
                                    param.put("parterid", result.data.payInfo.parterid);
                                    param.put("sign", result.data.payInfo.sign);
                                    // A static field, so the payment entry activity can reach this
                                    // page without a reference to it; it is set before the payment
                                    // starts.
                                    WXPayEntryBaseActivity.payCallback = BaseWebViewDetailAct.this;
                                    PayActivity.startPay(mContext, param);
                                } else if (result.data.payTool == 2) {
                                    PayDemoActivity.startPay(result.data.payInfo.sdkURL, mContext, BaseWebViewDetailAct.this);
                                }
                            } else {
                                Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * Sends payNo with the same isTeacher mapping through sendData, not sendJson. Result 0 calls
     * window.paymentCallback(0); anything else shows the server message. No loading frame is
     * shown, and failures are silent.
     */
    public void queryTrainOrder() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            TrainOrderQueryRequest params = new TrainOrderQueryRequest();
            params.payNo = payNo;
            int cache = App.getCacheSize();
            if (cache == 2) {
                cache = 1;
            } else if (cache == 3) {
                cache = 2;
            } else {
                cache = 0;
            }
            params.isTeacher = cache;
            HttpRequester.getInstance().sendData(mContext, ApiUrls.TRAIN_ORDER_QUERY, params, TrainOrderQueryResult.class,
                    new ResponseCallback<TrainOrderQueryResult>() {
                        @Override
                        public void onSuccess(TrainOrderQueryResult result) throws Exception {
                            if (result.data.result == 0) {
                                webView.loadUrl("javascript:window.paymentCallback(" + result.data.result + ")");
                            } else {
                                Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                        }
                    });
        }
    }

    /**
     * Chooses which query payback runs. It becomes true on entering requestKindergartenPay, before
     * the login check, so it is set even when nothing is sent. It becomes false once a pay method
     * is picked in onCurriculumBought.
     */
    boolean paymentStarted = false;

    /**
     * Pays an existing kindergarten order by tradeNumber, with the same payment routing as
     * requestTrainOrder. A response without data ends quietly, and an error with an empty message
     * shows no toast.
     */
    public void requestKindergartenPay(String orderNum, int payType) {
        paymentStarted = true;
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            KindergartenPayRequest params = new KindergartenPayRequest();
            params.userId = App.getUserInfo().user_id;
            params.payTool = payType;
            params.tradeNumber = orderNum;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.KINDERGARTEN_PAY, params, KindergartenPayResult.class,
                    new ResponseCallback<KindergartenPayResult>() {
                        @Override
                        public void onSuccess(KindergartenPayResult result) throws Exception {
                            dismissLoadingFrame();
                            if (result.data == null) {
                                return;
                            }
                            if (result.data.result == 0) {
                                payNo = result.data.payInfo.payNo;
                                if (result.data.payTool == 1) {
                                    WXPayResult wxResult = new WXPayResult();
                                    wxResult.appid = result.data.payInfo.appid;
                                    wxResult.noncestr = result.data.payInfo.noncestr;
                                    wxResult.Package = result.data.payInfo.Package;
                                    wxResult.timestamp = result.data.payInfo.timestamp;
                                    wxResult.prepayid = result.data.payInfo.prepayid;
                                    wxResult.parterid = result.data.payInfo.parterid;
                                    wxResult.sign = result.data.payInfo.sign;
                                    HashMap param = new HashMap<>();
                                    param.put("appid", result.data.payInfo.appid);
                                    param.put("noncestr", result.data.payInfo.noncestr);
                                    param.put("Package", result.data.payInfo.Package);
                                    param.put("timestamp", result.data.payInfo.timestamp);
                                    param.put("prepayid", result.data.payInfo.prepayid);
                                    param.put("parterid", result.data.payInfo.parterid);
                                    param.put("sign", result.data.payInfo.sign);
                                    WXPayEntryBaseActivity.payCallback = BaseWebViewDetailAct.this;
                                    PayActivity.startPay(mContext, param);
                                } else if (result.data.payTool == 2) {
                                    PayDemoActivity.startPay(result.data.payInfo.sdkURL, mContext, BaseWebViewDetailAct.this);
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.data.message)) {
                                    Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * Status 0 calls window.paymentCallback(0); other statuses show the server message. A null
     * result or data ends quietly once the loading frame is gone.
     */
    public void queryKindergartenService() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            KindergartenServiceQueryRequest params = new KindergartenServiceQueryRequest();
            params.payNo = payNo;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.KINDERGARTEN_SERVICE_QUERY, params,
                    KindergartenServiceQueryResult.class,
                    new ResponseCallback<KindergartenServiceQueryResult>() {
                        @Override
                        public void onSuccess(KindergartenServiceQueryResult result) throws Exception {
                            dismissLoadingFrame();
                            if (result == null || result.data == null)
                                return;
                            if (result.data.status == 0) {
                                webView.loadUrl("javascript:window.paymentCallback(" + result.data.status + ")");
                            } else {
                                Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int type, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    @Override
    public void payback(boolean sucess) {
        if (paymentStarted) {
            // 幼儿园/小课堂支付.
            if (sucess) {
                queryKindergartenService();
            } else {
                webView.loadUrl("javascript:window.unpaid()");
            }
        } else {
            // 亲子班支付.
            if (sucess) {
                queryTrainOrder();
            }
        }
    }

    public static boolean isSamsungApi18() {
        // True only on SDK 18 when the manufacturer string contains lowercase samsung, since
        // contains is case-sensitive.
        boolean isSamsung = Build.MANUFACTURER != null ? Build.MANUFACTURER.contains("samsung") : false;
        boolean isApi18 = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
        return isSamsung && isApi18;
    }

    @Override
    public void onItemClick(int position) {
        // Positions follow the menu built in showImageMenu: 0 saves the pressed image and 1
        // cancels with a notice. Neither does anything when no menu was ever built.
        if (position == 0) {
            if (fromBottomDialog != null) {
                fromBottomDialog.dismissDialog();
                saveImage();

            }
        } else if (position == 1) {
            if (fromBottomDialog != null) {
                fromBottomDialog.dismissDialog();
                Toast.makeText(this, "保存操作已取消！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The page reports that the user chose to buy a course: num places of course trainId. The
     * user picks WeChat (payTool 1) or Alipay (payTool 2), then the train order is created and
     * paid through requestTrainOrder; payback queries the order once the payment returns.
     */
    public void onCurriculumBought(final int trainId, final int num, final String title) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // runOnUiThread lets callers on any thread show the dialog, and the login check above
        // still runs on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> payTools = new ArrayList<String>();
                payTools.add(getString(R.string.pay_wechat_label));
                payTools.add(getString(R.string.pay_alipay_label));
                final FromBottomDialog payDialog = new FromBottomDialog(mContext, payTools, 0,
                        new FromBottomDialog.OnItemSelectListener() {
                            @Override
                            public void onItemSelect(int which) {
                                paymentStarted = false;
                                // Item 0 maps to payTool 1 and item 1 to payTool 2. trainId is
                                // sent as the order id string, and resetting paymentStarted makes
                                // payback query the train order.
                                requestTrainOrder(which == 0 ? 1 : 2, num, String.valueOf(trainId));
                            }
                        });
                // The course title is part of the fragment tag, so dialogs for different courses
                // carry different tags.
                payDialog.showDialog(getSupportFragmentManager(), "curriculum_pay_" + title);
            }
        });
    }

    /**
     * 智慧购: type 1 hands a web address, opened in a new web page; any other type hands a native
     * jump target as JSON, passed to the native dispatcher like a banner with jumpType 2.
     */
    public void openZhihuigou(String data, int type) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (type == 1) {
            BundleParamsBean bundle = new BundleParamsBean();
            bundle.addParam("web_url", data);
            bundle.addParam("web_title", getString(R.string.zhihuigou_title));
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundle);
        } else {
            try {
                // Malformed JSON is printed and ignored, and a null parse result is skipped, so
                // nothing is dispatched in either case.
                TargetNativeInfo target = new Gson().fromJson(data, TargetNativeInfo.class);
                if (target != null) {
                    NativeInfoDispatcher.getInstance().notifyListener(target);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The page asks for the account-opening introduction of the school payment service. The
     * page itself lives in the client module, so the request goes through the navigator
     * (action 16).
     */
    public void openAccountIntro() {
        ActionDispatcher.getInstance().dispatch(mContext, 16, null);
    }

    /**
     * The school has not opened online payment yet: a notice says so and the page stays open.
     */
    public void showParkPayNotOpen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnlyYesDialog.newInstance(getString(R.string.tips), getString(R.string.park_pay_not_open),
                        getString(R.string.my_know), new OkCancelListener() {
                            @Override
                            public void ok() {
                            }

                            @Override
                            public void cancel() {
                            }
                        }).showDialog(getSupportFragmentManager(), "park_pay_not_open");
            }
        });
    }

    /** The page's "join activity" button: the topic activity with this id is opened for publishing. */
    public void joinActivity(String id) {
        requestTopicActivity(id);
    }

    /** The page pays an order that already exists (it carries order_id). */
    public void payOrder(GenerateOrderRequest request) {
        // Goes to GENERATE_ORDER_ALT rather than GENERATE_ORDER; both flows finish this page after
        // a successful response.
        submitGenerateOrderAlt(request);
    }

    /** The page orders products (business_id, products...) and the new order is paid. */
    public void generateOrder(GenerateOrderRequest request) {
        submitGenerateOrder(request);
    }

    public void onCustomAction() {

    }

    public void onCustomActionEnd() {

    }

    /**
     * Saves the long-pressed image under AppMaker/AppMaker_Pic on external storage. The file is
     * named after the last path segment of the address, with .jpg added when that name has no
     * extension: an address ending /pics/photo is saved as photo.jpg, and one ending
     * /pics/photo.png keeps photo.png.
     */
    private void saveImage() {
        // An empty address, or one without any slash, has no file name to take, so nothing is
        // saved.
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.contains("/")) {
            return;
        }
        String tempFile = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
        String storagePath = FileUtils2.getExternalStoragePath(mContext) + "/AppMaker/AppMaker_Pic/";

        String extension = FileUtils2.getFileExtension(tempFile);
        if (TextUtils.isEmpty(extension)) {
            tempFile = tempFile + ".jpg";
        }

        String imagePath = storagePath + tempFile;
        // An existing file of the same name is never overwritten; the user is told it is already
        // saved.
        if (ImageUtils2.fileExists(mContext, imagePath)) {
            Toast.makeText(mContext, R.string.save_photo_always_has, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the target file cannot be prepared, the method returns without a notice.
        File imageFile = ImageUtils2.ensureFile(mContext, imagePath);
        if (imageFile == null) {
            return;
        }
        Toast.makeText(mContext, R.string.save_photo_wait_moment, Toast.LENGTH_SHORT).show();

        String imagePathTemp = imageFile.getAbsolutePath();

        if (imageUrl.startsWith("file:///")) {
            // 本地文件.
            try {
                String localPath = imageUrl.replace("file:///", "");
                File temp = new File(localPath);
                FileUtils2.copyFile(temp, imageFile);
                Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 网络图片.
            DownloadManager.getInstance().download(imageUrl, imagePathTemp, new DownloadManager.DownloadCallback() {

                @Override
                public void onSuccess(File file) {
                    Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }

                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed download shows nothing to the user; the error only goes to the
                    // crash reporter.
                    CrashReport.postCatchedException(error);
                }
            });
        }
    }

    /**
     * Called from onPageStarted with each address the web view starts loading, including history
     * steps and the offline page.
     */
    public abstract void onUrlLoaded(String url);
}
