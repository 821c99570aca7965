/*
 * Tracks app sessions and the time spent on each page, then stores and reports them as JSON.
 * Lifecycle calls (onResume/onPause for activities, onPageStart/onPageStop for named pages,
 * onStop) record start and end times on the caller's thread. They queue task objects on one
 * single-thread executor, so the heavy work runs off that thread in submission order.
 * checkSessionStart decides, using a 30 second gap rule, whether a new session begins.
 * savePageStats folds page durations into a cached report. Both share the cached report through
 * loadReport and guard it with mLock.
 */
package cn.jiguang.sessionstat;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.store.StatPreferences;
import cn.jiguang.log.Logger;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.core.data.Timestamps;
import cn.jiguang.sdk.executor.DeviceInfo;
import cn.jiguang.util.PushDeviceUtils;
import cn.jiguang.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {

    /**
     * Message, key and value strings; every log tag, preference key and JSON key below is looked
     * up here by index.
     */
    static final String[] strings;
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static volatile SessionTracker mInstance = null;
    public static boolean started = false;
    public static boolean stopped = false;
    /**
     * Wall-clock millis when the last page stopped; checkSessionStart compares it with startTime
     * to measure the gap between pages.
     */
    long endTime = 0;
    /**
     * When false, checkContext rejects every activity callback.
     */
    private boolean initialized = true;
    private WeakReference<JSONObject> mCachedRptInfo = null;
    final Object mLock = new Object();
    /**
     * Start millis of the last paused activity; savePageStats uses it when no session start is
     * stored yet.
     */
    long mSessionStartMills = 0;
    /**
     * Set by checkSessionStart: true when a new session began and the old report was sent, which
     * also stops savePageStats from merging stale cached pages.
     */
    boolean mShouldReport = false;
    /**
     * True until the first session check, which must read the last end time from preferences
     * because endTime is still zero in a new process.
     */
    boolean cacheLoaded = true;
    private String mCurrentPageName = null;
    /**
     * In-memory copy of the cached report; null means loadReport must read the cache again.
     */
    JSONObject mJsonRptObj = null;
    /**
     * Id of the current session, either freshly hashed in buildSessionJson or restored from
     * preferences when a session continues.
     */
    String mSessionId = null;
    /**
     * A single worker, so start, stop and flush tasks run one at a time in the order the callbacks
     * queued them.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Page durations in seconds gathered since the last report; replaced with a new list when a
     * report is sent.
     */
    ArrayList<PageDuration> pageStatList = new ArrayList<>();
    /**
     * True between a page start and its matching stop; guards onPageStart, onPageStop and onStop
     * against unmatched calls.
     */
    private boolean pageResumed = false;
    long startTime = 0;
    /**
     * Lets savePageStats merge cached page entries into pageStatList only on its first run for
     * this instance.
     */
    boolean firstSave = true;
    /**
     * Gap in seconds beyond which a return counts as a new session, multiplied by 1000 before
     * being compared with millisecond gaps.
     */
    long sessionTimeOutInSec = 30;

    // Decodes the XOR-encoded string table.
    static {
        // Thirty slots, filled by a chain of states: the first pass (state -1) fills index 0,
        // state k fills index k+1, and state 28 fills index 29 and ends the loop.
        String[] table = new String[30];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Each pass of the outer loop takes one encoded literal, transforms it one char at a time,
        // interns the result and stores it in the table.
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int skipDecode;
            if (length <= 1) {
                skipDecode = 0;
            } else {
                skipDecode = 1;
            }
            while (true) {
                if (skipDecode == 0) {
                    int next = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key for each char depends only on its position modulo five, so the
                        // same position pattern repeats every five chars.
                        switch (next % 5) {
                            case 0:
                                key = 53;
                                break;
                            case 1:
                                key = 20;
                                break;
                            case 2:
                                key = 43;
                                break;
                            case 3:
                                key = 118;
                                break;
                            default:
                                key = 48;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = next + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        next = pos;
                        pos = length;
                    }
                    skipDecode = 1;
                    continue;
                }
                // Once every char is transformed, the string is complete and the state switch
                // decides which slot it fills and which literal comes next.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            table[index] = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            table[index] = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        case 7:
                            table[index] = decoded;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue outer;
                        case 8:
                            table[index] = decoded;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue outer;
                        case 9:
                            table[index] = decoded;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue outer;
                        case 10:
                            table[index] = decoded;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue outer;
                        case 11:
                            table[index] = decoded;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue outer;
                        case 12:
                            table[index] = decoded;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue outer;
                        case 13:
                            table[index] = decoded;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue outer;
                        case 14:
                            table[index] = decoded;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue outer;
                        case 15:
                            table[index] = decoded;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue outer;
                        case 16:
                            table[index] = decoded;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue outer;
                        case 17:
                            table[index] = decoded;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue outer;
                        case 18:
                            table[index] = decoded;
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue outer;
                        case 19:
                            table[index] = decoded;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue outer;
                        case 20:
                            table[index] = decoded;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue outer;
                        case 21:
                            table[index] = decoded;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue outer;
                        case 22:
                            table[index] = decoded;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue outer;
                        case 23:
                            table[index] = decoded;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue outer;
                        case 24:
                            table[index] = decoded;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue outer;
                        case 25:
                            table[index] = decoded;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue outer;
                        case 26:
                            table[index] = decoded;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue outer;
                        case 27:
                            table[index] = decoded;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue outer;
                        case 28:
                            table[index] = decoded;
                            // The table is published only after all thirty entries are filled, and
                            // the static fields are set after it.
                            strings = table;
                            mInstance = null;
                            started = false;
                            stopped = false;
                            break outer;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
    }

    /**
     * Gate for onResume and onPause: it needs tracking to be enabled and a non-null context. An
     * Application context is refused with a notice that includes the caller's label str, because
     * page names come from the context's class.
     */
    private boolean checkContext(Context context, String str) {
        if (!this.initialized) {
            Logger.info(strings[0], strings[11]);
            return false;
        } else if (context == null) {
            Logger.info(strings[0], strings[9]);
            return false;
        } else if (!(context instanceof Application)) {
            return true;
        } else {
            Logger.notice(strings[0], strings[10] + str);
            return false;
        }
    }

    private SessionTracker() {
    }

    /**
     * Creates the instance on first use, taking the class lock for the assignment; later calls
     * return the same object.
     */
    public static SessionTracker getInstance() {
        if (mInstance == null) {
            synchronized (SessionTracker.class) {
                mInstance = new SessionTracker();
            }
        }
        return mInstance;
    }

    /**
     * Builds the session-start record. Its id is a hash of the config key, the resolved device id
     * (each only if non-empty) and the start millis j, so two sessions starting at different
     * millis get different ids.
     */
    private JSONObject buildSessionJson(Context context, long j) {
        // The start time is saved first so savePageStats can later compute the session length from
        // it.
        StatPreferences.getInstance().putLong(context, strings[5], this.startTime);
        StringBuilder sb = new StringBuilder();
        String appKeyFromMeta = PushDeviceUtils.getConfigKey(context);
        if (!StringUtils.isEmpty(appKeyFromMeta)) {
            sb.append(appKeyFromMeta);
        }
        String resolveId = PushDeviceUtils.resolveId(context);
        if (!StringUtils.isEmpty(resolveId)) {
            sb.append(resolveId);
        }
        sb.append(j);
        this.mSessionId = PushDeviceUtils.hashHexUtf8(sb.toString());
        // The new id is persisted even if the method then returns null, so a later continuing
        // session restores this id.
        StatPreferences.getInstance().putString(context, strings[4], this.mSessionId);
        JSONObject jSONObject = new JSONObject();
        try {
            // Without core data the record is dropped, but checkSessionStart still reports any
            // cached page report.
            if (!CoreInfo.isReady()) {
                Logger.warn(strings[0], strings[3]);
                return null;
            }
            putDeviceInfo(jSONObject);
            jSONObject.put(strings[6], Timestamps.current());
            jSONObject.put(strings[4], this.mSessionId);
            jSONObject.put(strings[7], strings[8]);
            return jSONObject;
        } catch (JSONException e) {
            return null;
        }
    }

    // Starts a new session when the gap since the last pause exceeds the timeout and reports cached page stats.
    static void checkSessionStart(SessionTracker tracker, Context context) {
        // Nothing is decided until core data is ready; mShouldReport and mSessionId then keep
        // their previous values.
        if (!CoreInfo.isReady()) {
            Logger.warn(strings[0], strings[17]);
            return;
        }
        boolean z = true;
        // In a new process the first check reads the last saved end time (-1 if none). With the 30
        // s timeout, a saved end of 1,000,000 and a start of 1,020,000 give a gap of 20,000 ≤
        // 30,000, so the session continues. A missing value or a gap over 30,000 starts a new one.
        if (tracker.cacheLoaded) {
            tracker.cacheLoaded = false;
            Logger.debug(strings[0], strings[16]);
            long a = StatPreferences.getInstance().getLong(context, strings[14], -1L);
            long j = tracker.startTime - a;
            if (a != -1 && j <= tracker.sessionTimeOutInSec * 1000) {
                z = false;
            }
        } else if (tracker.startTime - tracker.endTime <= tracker.sessionTimeOutInSec * 1000) {
            z = false;
        }
        tracker.mShouldReport = z;
        if (tracker.mShouldReport) {
            Logger.debug(strings[0], strings[18]);
            JSONArray jSONArray = new JSONArray();
            JSONObject buildSessionJson = tracker.buildSessionJson(context, tracker.startTime);
            JSONObject jSONObject = null;
            if (buildSessionJson != null) {
                jSONArray.put(buildSessionJson);
            }
            // The cached report is read, tagged and cleared under mLock so a concurrent
            // savePageStats cannot write pages that would then be lost or sent twice.
            synchronized (tracker.mLock) {
                jSONObject = tracker.loadReport(context);
                if (jSONObject != null && jSONObject.length() > 0) {
                    try {
                        jSONObject.put(strings[7], strings[13]);
                        jSONObject.put(strings[6], Timestamps.current());
                    } catch (Exception e) {
                    }
                    // Clearing the stored cache, the in-memory copy and the page list together
                    // makes the next savePageStats start a fresh report for the new session.
                    ReportCache.writeCache(context, strings[15], null);
                    tracker.mJsonRptObj = null;
                    tracker.pageStatList = new ArrayList<>();
                }
            }
            if (!(jSONObject == null || jSONObject.length() <= 0)) {
                jSONArray.put(jSONObject);
            }
            // The array holds the new session record and the previous session's page report,
            // whichever of them exist; it may be empty if neither was built.
            ReportCache.reportArray(context, jSONArray);
            return;
        }
        // A continuing session takes back the id persisted when it began, so later reports carry
        // the same session id.
        tracker.mSessionId = StatPreferences.getInstance().getString(context, strings[4], (String) null);
    }

    /**
     * Adds two device fields, taken from the first two pieces of the device info string.
     */
    private static void putDeviceInfo(JSONObject jSONObject) throws JSONException {
        String[] split = DeviceInfo.read().split("");
        jSONObject.put(strings[19], split[0]);
        jSONObject.put(strings[20], split[1]);
    }

    // Stores the page durations and the session length in the report cache.
    static void savePageStats(SessionTracker tracker, Context context) {
        // Does nothing for a null context. The whole update runs under mLock, the same lock
        // checkSessionStart uses to clear the report.
        int i = 0;
        if (context != null) {
            synchronized (tracker.mLock) {
                // This end time is what checkSessionStart reads in the next process to measure the
                // gap since the app was last paused.
                StatPreferences.getInstance().putLong(context, strings[14], tracker.endTime);
                StatPreferences.getInstance().putLong(context, strings[26], tracker.endTime);
                // On the first save of a continuing session, pages left in the cache by an earlier
                // process are loaded so they are not overwritten. A new session skips this,
                // because its old report was already sent.
                if (tracker.firstSave) {
                    tracker.firstSave = false;
                    if (!tracker.mShouldReport && tracker.loadReport(context) != null) {
                        JSONArray cached = tracker.loadReport(context).optJSONArray(strings[24]);
                        if (cached != null) {
                            ArrayList<PageDuration> list = new ArrayList<>();
                            for (int index = 0; index < cached.length(); index++) {
                                try {
                                    JSONObject item = cached.optJSONObject(index);
                                    if (item != null) {
                                        // Each cached entry is a one-key object mapping a page
                                        // name to seconds; only its first key is read, and a bad
                                        // entry is logged and skipped.
                                        Iterator<String> keys = item.keys();
                                        if (keys.hasNext()) {
                                            String pageName = keys.next();
                                            long seconds = item.getLong(pageName);
                                            list.add(new PageDuration(pageName, seconds));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(strings[0], e.getMessage());
                                }
                            }
                            // Cached pages come first and in-memory pages after, which keeps the
                            // order in which they happened.
                            list.addAll(tracker.pageStatList);
                            tracker.pageStatList = new ArrayList<>();
                            tracker.pageStatList.addAll(list);
                        }
                    }
                }
                // The whole page list is written out each time, replacing the previous page array
                // in the report.
                JSONObject report = tracker.loadReport(context);
                if (report == null) {
                    report = new JSONObject();
                }
                JSONArray pages = new JSONArray();
                for (; i < tracker.pageStatList.size(); i++) {
                    PageDuration page = tracker.pageStatList.get(i);
                    JSONObject entry = new JSONObject();
                    try {
                        entry.put(page.pageName, page.duration);
                        pages.put(entry);
                    } catch (JSONException e) {
                    }
                }
                if (pages.length() > 0) {
                    try {
                        report.put(strings[24], pages);
                    } catch (JSONException e) {
                    }
                }
                // An empty report (no cached fields and no pages) is neither updated nor written.
                if (report.length() > 0) {
                    try {
                        long lastStart = StatPreferences.getInstance().getLong(context, strings[5], 0L);
                        long sessionSeconds = 10L;
                        // If no session start is stored, the length comes from the last paused
                        // activity: ending at 1,095,000 after starting at 1,000,000 gives 95 s,
                        // and a gap of zero or less keeps the default of 10 s. That start is then
                        // stored for later saves.
                        if (lastStart == 0L) {
                            long elapsed = tracker.endTime - tracker.mSessionStartMills;
                            if (elapsed > 0L) {
                                sessionSeconds = elapsed / 1000L;
                            }
                            StatPreferences.getInstance().putLong(context, strings[5], tracker.mSessionStartMills);
                        } else {
                            // With a stored start, the length runs from it to the latest end, so
                            // it grows with each save in the same session.
                            sessionSeconds = (tracker.endTime - lastStart) / 1000L;
                        }
                        report.put(strings[25], sessionSeconds);
                        report.put(strings[6], Timestamps.current());
                        report.put(strings[4], tracker.mSessionId);
                        putDeviceInfo(report);
                    } catch (Exception e) {
                    }
                    tracker.mJsonRptObj = report;
                    if (tracker.mJsonRptObj != null) {
                        try {
                            // The cache is given the report's encoded byte length before writing,
                            // so it can make room for it.
                            ReportCache.trimCache(context, tracker.mJsonRptObj.toString().getBytes(strings[23]).length);
                        } catch (UnsupportedEncodingException e) {
                        } catch (Exception e) {
                            Logger.error(strings[0], e.getMessage());
                        }
                    }
                    ReportCache.writeCache(context, strings[15], report);
                }
            }
        }
    }

    /**
     * Accepts only a non-Application context and uses the context's class name as the page name.
     * The start time is taken on the caller's thread before the executor task is queued, so queue
     * delay does not count toward the duration.
     */
    public final void onResume(Context context) {
        if (checkContext(context, strings[1])) {
            started = true;
            try {
                this.pageResumed = false;
            } catch (ClassCastException e) {
            } catch (Exception e2) {
            }
            if (this.pageResumed) {
                Logger.debug(strings[0], strings[2]);
                return;
            }
            this.pageResumed = true;
            this.startTime = System.currentTimeMillis();
            this.mCurrentPageName = context.getClass().getName();
            try {
                this.mExecutor.execute(new StartTask(this, context));
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Named-page variant: the caller supplies the page name, the context is not checked, and the
     * queued ResumeTask runs checkSessionStart.
     */
    public final void onPageStart(Context context, String str) {
        if (this.pageResumed) {
            Logger.debug(strings[0], strings[12]);
            return;
        }
        this.pageResumed = true;
        this.mCurrentPageName = str;
        this.startTime = System.currentTimeMillis();
        try {
            this.mExecutor.execute(new ResumeTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Ends the current activity page. The page is counted only if the context's class matches the
     * page that was started; otherwise it is logged and dropped.
     */
    public final void onPause(Context context) {
        if (checkContext(context, strings[29])) {
            stopped = true;
            try {
                this.pageResumed = true;
            } catch (ClassCastException e) {
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (!this.pageResumed) {
                Logger.debug(strings[0], strings[28]);
                return;
            }
            this.pageResumed = false;
            if (this.mCurrentPageName == null || !this.mCurrentPageName.equals(context.getClass().getName())) {
                Logger.info(strings[0], strings[27]);
                return;
            }
            this.endTime = System.currentTimeMillis();
            // Durations are whole seconds, truncated: a page shown for 2,900 ms counts as 2.
            long j = (this.endTime - this.startTime) / 1000;
            PageDuration pageDuration = new PageDuration(this.mCurrentPageName, j);
            this.pageStatList.add(pageDuration);
            // Records the page's start as the fallback session start for savePageStats.
            this.mSessionStartMills = this.startTime;
            try {
                this.mExecutor.execute(new StopTask(this, context));
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Named-page variant of onPause: the page is counted only if str equals the name given to
     * onPageStart, and mSessionStartMills is left unchanged.
     */
    public final void onPageStop(Context context, String str) {
        if (!this.pageResumed) {
            Logger.debug(strings[0], strings[21]);
            return;
        }
        this.pageResumed = false;
        if (this.mCurrentPageName == null || !this.mCurrentPageName.equals(str)) {
            Logger.notice(strings[0], strings[22]);
            return;
        }
        this.endTime = System.currentTimeMillis();
        long j = (this.endTime - this.startTime) / 1000;
        PageDuration pageDuration = new PageDuration(this.mCurrentPageName, j);
        this.pageStatList.add(pageDuration);
        try {
            this.mExecutor.execute(new PauseTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Records the open page's time so far and queues a flush. Nothing happens when no page is
     * active. pageResumed stays true, and any exception is swallowed.
     */
    public final void onStop(Context context) {
        try {
            if (this.mCurrentPageName == null || !this.pageResumed) {
                return;
            }
            this.endTime = System.currentTimeMillis();
            PageDuration pageDuration = new PageDuration(this.mCurrentPageName, (this.endTime - this.startTime) / 1000);
            this.pageStatList.add(pageDuration);
            this.mExecutor.execute(new FlushTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the cached report once and keeps it in mJsonRptObj until a caller sets that field to
     * null. Every shown caller holds mLock.
     */
    final JSONObject loadReport(Context context) {
        if (this.mJsonRptObj == null) {
            this.mJsonRptObj = ReportCache.readCache(context, strings[15]);
        }
        return this.mJsonRptObj;
    }
}
