/*
 * Lets the user switch the backend environment by tapping a button, and confirms the switch only
 * when a new secret key is fetched from that environment. A click sets the static
 * pendingEnvironment and AppConfig.environment and restyles the buttons. A worker thread then
 * waits for a device ID and posts to the main-thread handler, which calls requestSecretKey. On
 * success, currentEnvironment takes pendingEnvironment and the key is saved through CacheUtils; on
 * failure, AppConfig.environment falls back to lastAgency and the screen shows currentEnvironment
 * again. The nested adapter lists request and result log entries, either built here or, in launch
 * mode 1, taken from the shared LogUtils.logList.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.LogBean;
import net.torritra.wisdomtree.net.bean.LogUtils;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

import org.openudid.OpenUDID_manager;

public class ChoiceEnvironmentAct extends BaseFragAct {
    /**
     * Environment key confirmed by the last successful key request; the empty string is the
     * Release key, as both environmentLabel and updateButtonStyles map "" to Release.
     */
    public static String currentEnvironment = "";  // 当前环境
    /**
     * Set by each environment button click and copied into currentEnvironment only when the key
     * request succeeds; a failed request resets it to "".
     */
    public static String pendingEnvironment = ""; // 待切换环境
    /**
     * Holds the AppConfig.environment value at the last success and is written back into
     * AppConfig.environment when a request fails; it starts as "", so a failure before any success
     * leaves AppConfig.environment at "".
     */
    public static String lastAgency = "";    // 前一个环境
    /**
     * Label of the environment being switched to: onClick sets it before the request, the success
     * callback shows it in envNameText, and the failure callback overwrites it with the label of
     * currentEnvironment.
     */
    private String displayName = "";
    private Button btnBetaA, btnBetaB, btnBetaC, btnBetaD, btnDevA, btnDevB, btnDevC, btnDevD, btnRelease, btnGray;
    private TextView envNameText;
    private ListView logListView;
    private LinearLayout releaseGrayLayout, betaDevLayout;

    private List<LogBean> logList = new ArrayList<>();
    private LogAdapter logAdapter = null;
    /**
     * Read from the "iform" bundle parameter with a default of 0; mode 0 shows one button group
     * and logs the outgoing request, and mode 1 hides both groups and shows the shared log list.
     */
    private int launchMode = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so requestSecretKey and its view updates run there rather than on the
     * worker thread in ensureDeviceId.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message code handled; ensureDeviceId sends it once a device ID is
                // found. The field displayName is passed on, and onClick has already set it to the
                // target label.
                case 0x66:
                    requestSecretKey(displayName);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int contentView() {
        return R.layout.act_choice_environment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * Binds the views, routes all ten environment buttons to onClick, shows the confirmed
     * environment, and picks the button group and log source from the launch mode.
     */
    private void initViews() {
        initTitleBar("切换环境", R.drawable.icon_back);
        btnBetaA = findViewById(R.id.btn_betaA);
        btnBetaB = findViewById(R.id.btn_betaB);
        btnBetaC = findViewById(R.id.btn_betaC);
        btnBetaD = findViewById(R.id.btn_betaD);
        btnDevA = findViewById(R.id.btn_devA);
        btnDevB = findViewById(R.id.btn_devB);
        btnDevC = findViewById(R.id.btn_devC);
        btnDevD = findViewById(R.id.btn_devD);
        btnRelease = findViewById(R.id.btn_release);
        btnGray = findViewById(R.id.btn_gray);

        btnBetaA.setOnClickListener(this);
        btnBetaB.setOnClickListener(this);
        btnBetaC.setOnClickListener(this);
        btnBetaD.setOnClickListener(this);

        btnDevA.setOnClickListener(this);
        btnDevB.setOnClickListener(this);
        btnDevC.setOnClickListener(this);
        btnDevD.setOnClickListener(this);

        btnRelease.setOnClickListener(this);
        btnGray.setOnClickListener(this);
        envNameText = findViewById(R.id.tv_noeenvironment);
        logListView = findViewById(R.id.lv_log);
        releaseGrayLayout = findViewById(R.id.ll_releaseORgray);
        betaDevLayout = findViewById(R.id.ll_betaORdev);

        // An empty key is shown as "Release", which matches what environmentLabel("") returns, so
        // both branches agree for the Release environment.
        if (TextUtils.isEmpty(currentEnvironment)) {
            displayName = "Release";
        } else {
            displayName = environmentLabel(currentEnvironment);
        }
        envNameText.setText(displayName);
        // Highlights the confirmed environment, not AppConfig.environment, so an unconfirmed
        // choice from an earlier screen is not shown as selected.
        updateButtonStyles(currentEnvironment);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
            // Only "iform" is read from the extras; a missing bundle or a missing key both give
            // mode 0.
            launchMode = paramsBean.getIntParam("iform", 0);
        } else {
            launchMode = 0;
        }

        // The adapter is created before the branch and given its list after it, so every mode
        // attaches a list before getCount can run. Any mode other than 0 or 1 keeps this
        // instance's empty list and leaves both layouts as inflated.
        logAdapter = new LogAdapter(ChoiceEnvironmentAct.this);
        if (launchMode == 0) {
            logList.clear();
            // When AppConfig.isRelease is true only the Release and Gray buttons are visible;
            // otherwise only the four beta and four dev buttons are.
            if (AppConfig.isRelease) {
                releaseGrayLayout.setVisibility(View.VISIBLE);
                betaDevLayout.setVisibility(View.GONE);
            } else {
                releaseGrayLayout.setVisibility(View.GONE);
                betaDevLayout.setVisibility(View.VISIBLE);
            }
        } else if (launchMode == 1) {
            // Here logList points at the shared LogUtils.logList itself, so entries other code
            // adds there appear in this list after the adapter is notified.
            logList = LogUtils.logList;
            betaDevLayout.setVisibility(View.GONE);
            releaseGrayLayout.setVisibility(View.GONE);
        }

        logAdapter.setLogs(logList);
        logListView.setAdapter(logAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_left) {
            // In mode 0, the confirmed environment is saved under "now_environment" before
            // closing; a pending choice that never succeeded is not saved.
            if (launchMode == 0) {
                CacheUtils.saveString(ChoiceEnvironmentAct.this, "now_environment", currentEnvironment);
            }
            finish();
            // Returning here keeps the back tap from reaching the change check below.
            return;
        } else if (i == R.id.btn_betaA) {
            pendingEnvironment = "betaa--";

        } else if (i == R.id.btn_betaB) {
            pendingEnvironment = "betab--";

        } else if (i == R.id.btn_betaC) {
            pendingEnvironment = "betac--";

        } else if (i == R.id.btn_betaD) {
            pendingEnvironment = "betad--";

        } else if (i == R.id.btn_devA) {
            pendingEnvironment = "deva--";

        } else if (i == R.id.btn_devB) {
            pendingEnvironment = "devb--";

        } else if (i == R.id.btn_devC) {
            pendingEnvironment = "devc--";

        } else if (i == R.id.btn_devD) {
            pendingEnvironment = "devd--";

        } else if (i == R.id.btn_gray) {
            pendingEnvironment = "grey--";

        } else if (i == R.id.btn_release) {
            // Release maps to the empty key, the same value environmentLabel and
            // updateButtonStyles treat as Release.
            pendingEnvironment = "";

        }
        // The target is compared with the confirmed environment, so tapping the current one does
        // nothing. For example, with currentEnvironment "deva--", tapping Dev A sets
        // pendingEnvironment to "deva--", the strings match, and no request starts.
        if (!pendingEnvironment.equals(currentEnvironment)) {
            // AppConfig.environment is set before the key request is built, so the log entries in
            // requestSecretKey record the new key as their agency.
            AppConfig.environment = pendingEnvironment;
            // The buttons show the target at once; the failure callback restyles them back from
            // currentEnvironment.
            updateButtonStyles(AppConfig.environment);
            displayName = environmentLabel(AppConfig.environment);
            ensureDeviceId();
        }
    }

    /**
     * 确保有DeviceId
     */
    private void ensureDeviceId() {
        Thread requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = ScreenUtils.getDeviceId(mContext);
                int i = 0;
                // If ScreenUtils gives no ID, OpenUDID is tried at most twice, with a 2000 ms
                // sleep after each try even when that try succeeds. For example: ScreenUtils
                // returns empty, OpenUDID returns a value at i=0, the thread sleeps 2 s, i becomes
                // 1, the loop ends, and the message goes out about 2 s after the click.
                while (TextUtils.isEmpty(deviceId) && i < 2) {
                    deviceId = OpenUDID_manager.getOpenUDID();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }

                // If no ID turns up after both tries (about 4 s), nothing is posted: no loading
                // frame, no request and no log entry, while AppConfig.environment and the button
                // styles keep the new choice.
                if (!TextUtils.isEmpty(deviceId)) {
                    handler.sendEmptyMessage(0x66);
                }
            }

        });

        requestThread.start();
    }

    /**
     * Clears both log lists (in mode 1 they are the same list object), shows the loading frame,
     * and posts a SecretRequest to ApiUrls.SECRET_KEY with failure messages and AES turned off.
     * The parameter hides the field: the success toast uses the value passed in, while envNameText
     * is set from the field through ChoiceEnvironmentAct.this.
     */
    private void requestSecretKey(final String displayName) {
        LogUtils.logList.clear();
        logList.clear();
        showLoadingFrame(LOADING_FRAME_POST);
        SecretRequest secretRequest = new SecretRequest();
        secretRequest.init(this);
        secretRequest.targetUrl = ApiUrls.SECRET_KEY;
        secretRequest.showFailMsg = false;  // 密钥返回失败不显示msg
        secretRequest.needAES = false;

        // Only mode 0 logs the outgoing request, as a type 1001 entry whose requestData is the
        // request object turned into JSON by Gson.
        if (launchMode == 0) {
            LogBean log = new LogBean();
            log.logType = 1001;
            log.agency = AppConfig.environment;
            log.requesturl = HttpRequester.addBaseUrl(ApiUrls.SECRET_KEY);
            log.requestData = new Gson().toJson(secretRequest);
            logList.add(log);
            logAdapter.setLogs(logList);
            logAdapter.notifyDataSetChanged();
        }

        HttpRequester.getInstance().sendPost(this, secretRequest, new ResponseCallback<SecretKeyResult>() {
            @Override
            public void requestSucceed(SecretKeyResult secretKeyResult) {
                dismissLoadingFrame();
                // Commits the switch, so from now on onClick compares new taps against this key.
                currentEnvironment = pendingEnvironment;
                LogBean log = new LogBean();
                log.logType = 1002;
                // Unlike the request entry, the result entry is added in every launch mode.
                log.agency = AppConfig.environment;
                log.requesturl = HttpRequester.addBaseUrl(ApiUrls.SECRET_KEY);
                log.backMessage = "成功-->";
                logList.add(log);
                logAdapter.setLogs(logList);
                logAdapter.notifyDataSetChanged();
                envNameText.setText(ChoiceEnvironmentAct.this.displayName);
                // Records the now-confirmed AppConfig.environment so that a later failed switch
                // can fall back to it.
                lastAgency = AppConfig.environment;
                Logger.info("ChoiceEnvironment", "requestSucceed");
                // The in-memory cached key is emptied and the returned key_code is stored under
                // "secret_key".
                CacheUtils.cachedSecretKey = "";
                CacheUtils.saveString(mContext, "secret_key", secretKeyResult.key_code);

                Toast.makeText(ChoiceEnvironmentAct.this, "成功切换到" + displayName, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                dismissLoadingFrame();
                // Emptying the pending key means the next tap is compared afresh against
                // currentEnvironment, which is unchanged.
                pendingEnvironment = "";
                Logger.error("ChoiceEnvironment", "requestFailed");
                LogBean log = new LogBean();
                log.logType = 1002;
                log.requesturl = HttpRequester.addBaseUrl(ApiUrls.SECRET_KEY);
                // The callback casts msg to Exception, so it needs an Exception here; any other
                // type throws ClassCastException. This entry has no agency set.
                log.backMessage = "失败-->errorCode:" + errorCode + "|||meg:" + ((Exception) msg).getMessage();
                logList.add(log);
                logAdapter.setLogs(logList);
                logAdapter.notifyDataSetChanged();
                // The label, AppConfig.environment and button styles are all rebuilt from the
                // confirmed state, undoing what onClick set before the request.
                ChoiceEnvironmentAct.this.displayName = environmentLabel(currentEnvironment);
                envNameText.setText(ChoiceEnvironmentAct.this.displayName);
                AppConfig.environment = lastAgency;
                updateButtonStyles(currentEnvironment);
                Toast.makeText(ChoiceEnvironmentAct.this, getString(R.string.secret_key_request_fail), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Maps an environment key to its label, for example "devc--" to "Dev C" and "" to "Release";
     * an unknown key returns "", and a null key throws NullPointerException from the string
     * switch.
     */
    public static String environmentLabel(String environment) {
        String displayName = "";
        switch (environment) {
            case "betaa--":
                displayName = "Beta A";
                break;
            case "betab--":
                displayName = "Beta B";
                break;
            case "betac--":
                displayName = "Beta C";
                break;
            case "betad--":
                displayName = "Beta D";
                break;
            case "deva--":
                displayName = "Dev A";
                break;
            case "devb--":
                displayName = "Dev B";
                break;
            case "devc--":
                displayName = "Dev C";
                break;
            case "devd--":
                displayName = "Dev D";
                break;
            case "grey--":
                displayName = "Gray";
                break;
            case "":
                displayName = "Release";
                break;
        }

        return displayName;
    }

    /**
     * Gives the button for the given key white text on bg_btn_28d19d and the others grey 666666
     * text on bg_btn_eef9f6. The beta and dev cases restyle only the eight beta and dev buttons,
     * and the grey and "" cases only Release and Gray, which are the groups shown together. A key
     * not listed leaves every style as it was. The parameter hides the static field, and callers
     * pass either currentEnvironment or AppConfig.environment.
     */
    private void updateButtonStyles(String currentEnvironment) {
        switch (currentEnvironment) {
            case "betaa--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "betab--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "betac--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "betad--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_28d19d);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "deva--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "devb--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "devc--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnDevD.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
            case "devd--":
                btnBetaA.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaB.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaC.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnBetaD.setTextColor(getResources().getColor(R.color.color_666666));
                btnBetaD.setBackgroundResource(R.drawable.bg_btn_eef9f6);

                btnDevA.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevA.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevB.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevB.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevC.setTextColor(getResources().getColor(R.color.color_666666));
                btnDevC.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnDevD.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnDevD.setBackgroundResource(R.drawable.bg_btn_28d19d);
                break;
            // Gray and Release share one visible group, so each of these two cases sets just that
            // pair.
            case "grey--":
                btnRelease.setTextColor(getResources().getColor(R.color.color_666666));
                btnRelease.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                btnGray.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnGray.setBackgroundResource(R.drawable.bg_btn_28d19d);
                break;
            case "":
                btnRelease.setTextColor(getResources().getColor(R.color.color_ffffff));
                btnRelease.setBackgroundResource(R.drawable.bg_btn_28d19d);
                btnGray.setTextColor(getResources().getColor(R.color.color_666666));
                btnGray.setBackgroundResource(R.drawable.bg_btn_eef9f6);
                break;
        }
    }

    /**
     * Inner adapter that shows LogBean entries from whatever list setLogs last gave it; the list
     * must be set before the adapter is attached, since getCount calls logs.size().
     */
    public class LogAdapter extends BaseAdapter {
        private Context context;
        private List<LogBean> logs = null;

        @Override
        public Object getItem(int arg0) {
            return getLogBean(arg0);
        }

        public LogAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list reference, so entries the activity adds show up once
         * notifyDataSetChanged is called, without calling this again.
         */
        private void setLogs(List<LogBean> logList) {
            this.logs = logList;

        }

        @Override
        public int getCount() {

            return logs.size();
        }

        public LogBean getLogBean(int position) {

            return logs.get(position);
        }

        /**
         * Returns 0 for every row.
         */
        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * Inflates item_log only when there is no view to reuse, stores a holder in the view's
         * tag, and takes the holder back from the tag when a row is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogItemHolder holder = null;
            if (convertView == null) {
                holder = new LogItemHolder();
                convertView = View.inflate(context, R.layout.item_log, null);
                holder.titleText = convertView.findViewById(R.id.tv_item_1);
                holder.urlText = convertView.findViewById(R.id.tv_item_2);
                holder.requestText = convertView.findViewById(R.id.tv_item_3);
                holder.backText = convertView.findViewById(R.id.tv_item_4);
                holder.llRequest = convertView.findViewById(R.id.ll_item_3);
                holder.llBack = convertView.findViewById(R.id.ll_item_4);
                convertView.setTag(holder);
            } else {
                holder = (LogItemHolder) convertView.getTag();
            }
            LogBean log = getLogBean(position);
            if (!TextUtils.isEmpty(log.requesturl)) {
                holder.urlText.setText(log.requesturl);
            }
            // Type 1001 entries are the requests logged by requestSecretKey and show requestData;
            // type 1002 entries are results and show backMessage. Each type shows only its own
            // section.
            if (log.logType == 1001) {
                holder.llRequest.setVisibility(View.VISIBLE);
                holder.llBack.setVisibility(View.GONE);
                holder.requestText.setText(log.requestData);
            } else if (log.logType == 1002) {
                holder.llRequest.setVisibility(View.GONE);
                holder.llBack.setVisibility(View.VISIBLE);
                holder.backText.setText(log.backMessage);
            }

            return convertView;
        }

        /**
         * Keeps one row's views so that findViewById runs only once for each inflated row.
         */
        private class LogItemHolder {
            TextView titleText, urlText, requestText, backText;
            LinearLayout llRequest, llBack;

        }
    }
}
