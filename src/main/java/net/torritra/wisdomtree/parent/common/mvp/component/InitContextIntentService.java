/*
 * Syncs the account's watch terminals from the server on a background thread. onHandleIntent runs
 * a TerminalSyncTask over a socket transport; the task chains the terminal-list request, one info
 * request for all user terminals, then one config request per terminal. The replies are written to
 * TerminalCache, TerminalInfoCache and UserTerminalStore. Avatars missing locally are then
 * downloaded or replaced by defaults, and the caller's ResultReceiver gets code 200. IOExceptions
 * are retried while the app stays in the foreground, up to five passes spaced three seconds apart.
 */
package net.torritra.wisdomtree.parent.common.mvp.component;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.net.SocketTask;
import com.android.volley.net.ServerConfigStore;
import com.android.volley.net.SocketVolley;
import com.android.volley.net.SocketTransport;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.torritra.wisdomtree.parent.common.mvp.cache.CachePaths;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.TerminalCache;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.TerminalInfoCache;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.UserTerminalStore;
import net.torritra.wisdomtree.parent.common.mvp.component.download.FileDownloader;
import net.torritra.wisdomtree.parent.common.mvp.proxy.HostSwitch;
import net.torritra.wisdomtree.parent.common.mvp.util.AndroidUtils;
import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;
import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.QueryUserTerminalInfoParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.TerminalConfigParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.TerminalListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryUserTerminalInfoResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminalConfigResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminallistResult;

public class InitContextIntentService extends IntentService {

    /**
     * Read from the "RECEIVER" extra of each intent. It gets code 200 after a full sync, and
     * nothing when every pass fails, the app leaves the foreground, or a non-IO exception ends the
     * run.
     */
    private ResultReceiver resultReceiver;
    private String         sessionKey;
    private String         accountId;
    /**
     * Counts loop passes, including passes skipped for lack of network; reset for each intent.
     */
    private int            retryCount;

    public InitContextIntentService() {
        super("InitContextIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        resultReceiver = intent.getParcelableExtra("RECEIVER");
        DeviceInfo userConfig = new DeviceInfo();
        accountId = userConfig.getAccountId();
        sessionKey = userConfig.getSessionKey();
        // One transport is created per intent and reused by every retry pass.
        SocketTransport transport = SocketVolley.newTransport
                (this);
        retryCount = 0;
        // The loop also ends as soon as the app is no longer in the foreground, so a sync may stop
        // without trying at all.
        while (AndroidUtils.isAppInForeground(this))
        {
            if (NetworkUtils.isNetworkAvailable(this))
            {
                try {
                    // A fresh task per pass restarts the request chain from the terminal list.
                    // syncUserTerminals and downloadAvatars read the task's result fields, so they
                    // rely on run having carried the replies through onReply.
                    TerminalSyncTask task = new TerminalSyncTask();
                    transport.run(task);
                    syncUserTerminals(task, userConfig);
                    downloadAvatars(task.terminalListResult.result, sessionKey);
                    resultReceiver.send(200, null);
                    return;
                } catch (IOException io) {
                    // 网络异常时继续重试
                } catch (Exception e) {
                    // Any exception other than IOException ends the run at once, with no retry and
                    // no result sent.
                    e.printStackTrace();
                    return;
                }
            }
            // Example: passes 1 to 4 each sleep 3000 ms after failing; the fifth failing pass
            // breaks without sleeping. A run therefore gives up after five tries and about 12
            // seconds of waiting.
            if (++retryCount == 5) {
                break;
            } else {
                SystemClock.sleep(3000);
            }
        }

    }

    /**
     * Saves the terminal list under this.accountId. For each terminal i it saves config i and
     * user-terminal info i, so the info list and config array must line up by index with the
     * terminal list. With no terminals, the cached list is cleared by saving null.
     */
    private void syncUserTerminals(TerminalSyncTask task, DeviceInfo userConfig) {
        SharedPreferences sp    = getSharedPreferences("config", MODE_PRIVATE);
        List<TerminallistResult.Terminal> termnials = task.terminalListResult.result;
        if (termnials != null && !termnials.isEmpty()) {
            List<QueryUserTerminalInfoResult.Data> termnialInfos = task.userTerminalInfo.result;
            TerminalCache terminalCache = new TerminalCache
                    (this.accountId);
            terminalCache.saveTerminals(termnials);
            int size = termnials.size();
            // When the "old" flag in the "config" preferences is set, icon and header paths kept
            // under preference keys are copied into each UserTerminalStore.
            boolean old = sp.getBoolean("old", false);
            for (int i = 0; i < size; i++) {
                TerminallistResult.Terminal t = termnials.get(i);
                TerminalInfoCache tic = new TerminalInfoCache
                        (t.terminalid);
                tic.saveConfig(task.terminalConfigs[i].result);
                UserTerminalStore uts = new UserTerminalStore
                        (t.userterminalid);
                QueryUserTerminalInfoResult.Data ti = termnialInfos.get(i);
                uts.saveInfo(ti);
                if (old) {
                    // Example keys: user-terminal id "u7" gives "u7icon"; account "a1" with
                    // terminal "t3" gives "a1t3header".
                    String icon = sp.getString(t.userterminalid + "icon", null);
                    if (icon != null) {
                        uts.setIcon(icon);
                    }
                    String header = sp.getString(this.accountId + t.terminalid + "header",
                            null);
                    if (header != null) {
                        uts.setHeader(header);
                    }
                }
            }
            // The flag is removed only after a non-empty list is processed, so a sync that finds
            // no terminals leaves the copy to a later sync.
            sp.edit().remove("old").apply();
        } else {
            // Both branches clear the cached list. The logged-in branch uses the account id from a
            // new DeviceInfo; the other uses the id read at the start of the intent.
            if (userConfig.isLoggedIn()) {
                TerminalCache terminalCache = new TerminalCache
                        (userConfig.getAccountId());
                terminalCache.saveTerminals(null);
            } else {
                TerminalCache terminalCache = new TerminalCache
                        (this.accountId);
                terminalCache.saveTerminals(null);
            }
        }
    }

    /**
     * Starts a download for each terminal whose store has no icon path, writing to a new
     * UUID-named .png in CachePaths.iconDir. It also downloads when the stored path's file no
     * longer exists, reusing that same path. The host comes from the current entry of the server
     * config stored under the files directory.
     */
    private void downloadAvatars(List<TerminallistResult.Terminal> terminals, String sessionKey) {
        // The icon directory and its parents are created when missing, before any path inside it
        // is handed out.
        File dir = new File(CachePaths.iconDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ServerConfigStore store = new ServerConfigStore(getFilesDir() +
                "/server_config");
        String host = store.getCurrent().host;
        for (TerminallistResult.Terminal terminal : terminals) {
            UserTerminalStore uts = new UserTerminalStore(terminal
                    .userterminalid);
            String path = uts.getIcon();
            if (path == null) {
                path = CachePaths.iconDir + "/" + UUID.randomUUID()
                        .toString() + ".png";
                applyAvatarStatus(sessionKey, terminal.terminalid,
                        terminal.userterminalid, path, host, uts);
            } else {
                File local = new File(path);
                if (!local.exists()) {
                    applyAvatarStatus(sessionKey, terminal.terminalid,
                            terminal.userterminalid, path, host, uts);
                }
            }
        }
    }

    /**
     * Runs the download and acts on its returned code. 200 stores the downloaded path as the icon.
     * -1 sets a bundled default icon chosen by gender and by HostSwitch state. Any other code
     * leaves the icon unchanged.
     */
    private void applyAvatarStatus(String sessionKey, String terminalId,
                                   String utId, String path, String host, UserTerminalStore uts) {
        FileDownloader downloader = new FileDownloader
                (sessionKey, utId, path, host);
        int code = downloader.download();
        switch (code) {
            case -1:
                // 下载失败时按性别使用默认头像
                int sex = uts.getInfo().gender;
                TerminalInfoCache tic = new TerminalInfoCache
                        (terminalId);
                String imei = tic.getConfig().imei;
                // Region flags are updated from the terminal's cached imei before isActive is
                // read, so the default set chosen depends on that update.
                HostSwitch.getInstance().updateRegionFlags(imei);
                if (!HostSwitch.getInstance().isActive()) {
                    // Gender 1 picks the male icon, 2 the female one and any other value the
                    // default; the Alt set is used when HostSwitch is active.
                    if (sex == 1) {
                        uts.setIcon(DeviceInfo.getMaleIconPath(this));
                    } else if (sex == 2) {
                        uts.setIcon(DeviceInfo.getFemaleIconPath(this));
                    } else {
                        uts.setIcon(DeviceInfo.getDefaultIconPath(this));
                    }
                } else {
                    if (sex == 1) {
                        uts.setIcon(DeviceInfo.getAltMaleIconPath(this));
                    } else if (sex == 2) {
                        uts.setIcon(DeviceInfo.getAltFemaleIconPath(this));
                    } else {
                        uts.setIcon(DeviceInfo.getAltDefaultIconPath(this));
                    }
                }
                break;

            case 200:

                uts.setIcon(path);

                break;
        }
    }

    // 依次请求终端列表、用户终端信息和每个终端的配置
    static class TerminalSyncTask extends SocketTask
    {
        public TerminallistResult terminalListResult;

        public QueryUserTerminalInfoResult userTerminalInfo;

        /**
         * One slot per listed terminal, filled in list order as config replies arrive. It is sized
         * when the user-terminal info reply is accepted.
         */
        public TerminalConfigResult[] terminalConfigs;

        /**
         * Read when the task is built, so accountId and sessionKey hold the values stored at that
         * moment, separate from the service's own fields.
         */
        DeviceInfo userConfig = new DeviceInfo();

        /**
         * Says which reply onReply expects next. It only moves forward: terminal list, then
         * user-terminal info, then per-terminal config.
         */
        private int syncState = STATE_TERMNIAL_LIST;
        /**
         * Index of the terminal whose config reply comes next; it equals terminalConfigs.length
         * once all configs are in.
         */
        private int configIndex;
        String accountId = userConfig.getAccountId();
        String sessionKey = userConfig.getSessionKey();

        /**
         * Field initializers have already run here, so userConfig is set when the terminal-list
         * request is queued as the first request.
         */
        public TerminalSyncTask()
        {
            String text = GsonHolder.getGson().toJson(new TerminalListParams
                    (userConfig.getSessionKey(), userConfig.getAccountId()));
            queue(text);
        }

        @Override
        protected void onReply(String msg) {
            Log.i("TerminalSync",msg);
            Gson gson = GsonHolder.getGson();
            switch (syncState) {
                case STATE_TERMNIAL_LIST:
                    terminalListResult = gson.fromJson(msg, TerminallistResult
                            .class);
                    if (terminalListResult.code != 0) {
                        throw new RuntimeException();
                    }
                    if (terminalListResult.result.size() == 0) {
                        break;
                    }

                    // Joins the user-terminal ids with commas and drops the trailing comma: ids u1
                    // and u2 give "u1,u2". The list is non-empty here, so there is always a
                    // character to delete.
                    StringBuilder builder = new StringBuilder();
                    for (TerminallistResult.Terminal t : terminalListResult.result) {
                        builder.append(t.userterminalid).append(",");
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    syncState = STATE_USER_TERMINAL_INFO;
                    queue(gson.toJson(new QueryUserTerminalInfoParams
                            (this.sessionKey, builder.toString())));
                    break;

                case STATE_USER_TERMINAL_INFO:
                    userTerminalInfo = gson.fromJson(msg,
                            QueryUserTerminalInfoResult.class);
                    if (userTerminalInfo.code != 0) {
                        throw new RuntimeException();
                    }
                    syncState = STATE_TERMNIAL_INFO;
                    terminalConfigs = new TerminalConfigResult[terminalListResult
                            .result.size()];

                    // Config requests go out one per reply, starting with the first terminal in
                    // the list.
                    String terminalId = terminalListResult.result.get(0).terminalid;
                    queue(gson.toJson(new TerminalConfigParams(this.sessionKey, terminalId)));
                    break;

                case STATE_TERMNIAL_INFO:
                    terminalConfigs[this.configIndex] = gson.fromJson(msg,
                            TerminalConfigResult.class);
                    if (terminalConfigs[this.configIndex].code != 0) {
                        throw new RuntimeException();
                    }
                    ++this.configIndex;

                    // Example with 3 terminals: after replies for indexes 0, 1 and 2 the index
                    // reaches 3, equal to the length, so nothing more is queued and the chain
                    // ends.
                    if (this.configIndex == this.terminalConfigs.length) {
                        break;
                    }
                    String tid = terminalListResult.result.get(this.configIndex).terminalid;
                    queue(gson.toJson(new TerminalConfigParams(this.sessionKey,
                            tid)));
                    break;
            }
        }
        private static final int STATE_TERMNIAL_LIST = 0x0002;
        private static final int STATE_USER_TERMINAL_INFO = 0x0003;
        private static final int STATE_TERMNIAL_INFO = 0x0004;

    }
}
