/*
 * Checks, rate-limits and forwards requests to set a push alias and tags. On the calling side,
 * submitTagAlias checks SDK state, takes a request id (rid) from JCoreInterface, stores any
 * callback under that rid and passes the alias and tags to ServiceInterface. On the handling side,
 * handleRequest reads the same values from a Bundle, applies the shared rate limit, validation and
 * a size limit, then sends a TagAliasMessage carrying a JSON body through a MessageSender.
 * Failures there go back as a broadcast tagged with the rid, not through the callback. All methods
 * share the static string table and the rate-limit queue built in the static initializer.
 */
package cn.jpush.android.alias;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.SdkState;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.TagAliasRequest;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.TagAliasCallbackManager;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.TagAliasValidator;
import cn.jpush.proto.TagAliasMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagAliasOperator {

    /**
     * Table of 26 strings filled by the static initializer; slot 3 is the log tag used by every
     * method, and other slots supply bundle keys, the broadcast action and log texts.
     */
    private static final String[] strings;
    /**
     * Timestamps of accepted requests, oldest at the head, holding at most 10 entries;
     * handleRequest updates it through checkSendRate.
     */
    private static ConcurrentLinkedQueue<Long> recentTimes;

    /**
     * Keeps only non-empty tags that pass TagAliasValidator.isValidTag, in the input's iteration
     * order, logging each rejected one. A null input returns null and an empty set is returned
     * unchanged. Otherwise a new set is returned, cut off with a warning once it holds 1000 valid
     * tags.
     */
    public static Set<String> filterValidTags(Set<String> filterTags) {
        if (filterTags == null) {
            filterTags = null;
        } else if (!filterTags.isEmpty()) {
            Set<String> validTags = new LinkedHashSet<String>();
            int count = 0;
            Iterator it = filterTags.iterator();
            while (it.hasNext()) {
                String tag = (String) it.next();
                if (TextUtils.isEmpty(tag) || !TagAliasValidator.isValidTag(tag)) {
                    Logger.ee(strings[3], new StringBuilder(strings[10]).append(tag).toString());
                } else {
                    validTags.add(tag);
                    count++;
                    // The counter counts accepted tags only, so invalid tags never use up the 1000
                    // limit.
                    if (count >= 1000) {
                        Logger.ww(strings[3], strings[9]);
                        filterTags = validTags;
                        break;
                    }
                }
            }
            filterTags = validTags;
        }
        return filterTags;
    }

    // Returns 0 when sending is allowed, 1 when 10 requests came within 10 seconds, 2 when the clock went backwards.
    private static int checkSendRate(long time) {
        int notSend;

        // Until 10 timestamps are stored, every call is accepted and recorded.
        if (recentTimes.size() < 10) {
            recentTimes.offer(Long.valueOf(time));
            notSend = 0;
        } else {
            // Once the queue is full, the new time is compared with the oldest of the last 10
            // accepted times. For example, with accepted times 0, 1000, …, 9000, a call at 9500
            // gives 9500 and is refused, while a call at 10001 gives 10001 and is accepted. A gap
            // of exactly 10000 is still refused.
            long duration = time - recentTimes.element().longValue();
            if (duration < 0) {
                // A negative gap means the clock moved back, so all history is dropped and the
                // next 10 calls are accepted again.
                recentTimes.clear();
                notSend = 2;
            } else if (duration > 10 * 1000) {
                // With a full queue this removes only the oldest entry, so the window slides by
                // one and the queue stays at 10.
                while (recentTimes.size() >= 10) {
                    recentTimes.poll();
                }
                recentTimes.offer(Long.valueOf(time));
                notSend = 0;
            } else {
                // Refused calls are not recorded, so the oldest timestamp alone decides when
                // sending becomes possible again.
                notSend = 1;
            }
        }
        return notSend;
    }

    /**
     * Reports the result to the request's own callback on the calling thread, passing back the
     * alias and tags from the request; does nothing without a callback.
     */
    private static void notifyResult(int resultCode, TagAliasRequest request) {
        if (!(request == null || request.callback == null)) {
            request.callback.gotResult(resultCode, request.alias, request.tags);
        }
    }

    /**
     * Reports a result from handleRequest as a broadcast limited to the SDK's category, with the
     * result code and rid as extras so a listener can match it to the pending request. Any failure
     * while building or sending is logged, not thrown.
     */
    private static void sendResultBroadcast(Context context, int resultCode, long rid) {
        try {
            Intent intent = new Intent();
            intent.addCategory(SdkState.category);
            intent.setAction(strings[5]);
            intent.putExtra(strings[7], resultCode);
            intent.putExtra(strings[8], rid);
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            Logger.ww(strings[3], new StringBuilder(strings[6]).append(th.getMessage()).toString());
        }
    }

    /**
     * Handles a request unpacked from the Bundle written by the service layer. A missing rid reads
     * as 0 and missing tags stay null.
     */
    public static void handleRequest(Context context, Bundle bundle, MessageSender ackAgent) {
        String alias = bundle.getString(strings[24]);
        ArrayList<String> alltags = bundle.getStringArrayList(strings[22]);
        long rid = bundle.getLong(strings[16], 0);
        Set<String> tags = null;
        if (alltags != null) {
            // Copying into a HashSet drops the list's order, so the joined tag string may order
            // tags differently from the caller's set.
            tags = new HashSet(alltags);
        }
        // The rate check runs before any validation and records the time when it passes. A request
        // that later fails validation still takes one of the 10 slots.
        int result = checkSendRate(System.currentTimeMillis());
        if (result != 0) {
            if (result == 1) {
                Logger.w(strings[3], strings[14]);
            } else {
                Logger.w(strings[3], strings[20]);
            }
            // Returns early, so a request that is too frequent or has a bad clock never reaches
            // validation or the network.
            sendResultBroadcast(context, result == 1 ? JPushInterface.ErrorCode.TOO_FREQUENT : JPushInterface.ErrorCode.TIME_ERROR, rid);
            return;
        }
        int parsecode;
        // A null alias means the alias is not part of the request, so it skips validation. Any
        // non-null alias, even an empty one, is checked.
        if (alias != null) {
            parsecode = TagAliasValidator.checkAlias(alias);
            if (parsecode != 0) {
                Logger.dd(strings[3], new StringBuilder(strings[15]).append(alias).append(strings[17]).toString());
                sendResultBroadcast(context, parsecode, rid);
                return;
            }
        }
        if (tags != null) {
            parsecode = TagAliasValidator.checkTags(tags);
            if (parsecode != 0) {
                Logger.dd(strings[3], strings[18]);
                sendResultBroadcast(context, parsecode, rid);
                return;
            }
        }
        // An empty tag set joins to an empty string rather than null. The case of null alias and
        // empty tags therefore passes the next check, while a set whose tags are all invalid joins
        // to null.
        String tagStr = joinTags(tags);
        if (alias == null && tagStr == null) {
            Logger.ee(strings[3], strings[19]);
            sendResultBroadcast(context, JPushInterface.ErrorCode.NULL_TAG_AND_ALIAS, rid);
            return;
        }
        int byteSize;
        // The limit counts encoded bytes in the platform default charset, not characters. More
        // than 7000 bytes is refused with TAGS_TOO_LONG.
        if (tagStr != null) {
            String removewhite = tagStr.replaceAll("", "");
            byteSize = 0;
            if (!TextUtils.isEmpty(removewhite)) {
                byteSize = 0 + removewhite.getBytes().length;
            }
            Logger.v(strings[3], new StringBuilder(strings[23]).append(byteSize).toString());
            if (byteSize > 7000) {
                sendResultBroadcast(context, JPushInterface.ErrorCode.TAGS_TOO_LONG, rid);
                Logger.ww(strings[3], strings[21]);
                return;
            }
        }
        Logger.dd(strings[3], new StringBuilder(strings[13]).append(alias).append(strings[12]).append(tagStr).toString());
        JSONObject json = new JSONObject();
        try {
            // Only the parts present go into the JSON, so the message carries the alias, the tags
            // or both.
            if (alias != null) {
                json.put(strings[24], alias);
            }
            if (tagStr != null) {
                json.put(strings[22], tagStr);
            }
            String jsonStr = json.toString();
            // The message combines the rid from the Bundle, the app key from JCoreInterface and
            // the JSON text. A null sender only logs an error, and no result broadcast is sent for
            // it.
            TagAliasMessage message = new TagAliasMessage(rid, JCoreInterface.getAppKey(), jsonStr);
            if (ackAgent != null) {
                ackAgent.send(message, 20000);
            } else {
                Logger.e(strings[3], strings[25]);
            }
        } catch (JSONException e) {
            Logger.w(strings[3], new StringBuilder(strings[11]).append(e.getMessage()).toString());
        }
    }

    /**
     * Joins the valid tags in iteration order into one string, logging invalid ones and stopping
     * after 1000 valid tags. It returns null for a null set, an empty string for an empty set, and
     * null when every tag is invalid.
     */
    public static String joinTags(Set<String> tags) {
        String tagStr = null;
        if (tags != null) {
            if (tags.isEmpty()) {
                tagStr = "";
            } else {
                int count = 0;
                Iterator it = tags.iterator();
                while (it.hasNext()) {
                    String tag = (String) it.next();
                    if (TextUtils.isEmpty(tag) || !TagAliasValidator.isValidTag(tag)) {
                        Logger.ee(strings[3], new StringBuilder(strings[4]).append(tag).toString());
                    } else {
                        // The first valid tag starts the string without a leading separator, and
                        // each later one is appended after it.
                        if (tagStr == null) {
                            tagStr = tag;
                        } else {
                            tagStr = tagStr + "" + tag;
                        }
                        count++;
                        if (count >= 1000) {
                            return tagStr;
                        }
                    }
                }
            }
        }
        return tagStr;
    }

    /**
     * Public entry for setting an alias and tags. It answers through the callback right away with
     * PUSH_STOPPED or NOT_INITIALIZED, or else hands the request on for asynchronous handling. A
     * null context throws before anything else runs.
     */
    public static void submitTagAlias(Context context, String alias, Set<String> tags, TagAliasCallback contextAliasCallback) {
        if (context == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        // The config check runs only in debug mode and only logs; an invalid config does not stop
        // the request.
        if (JCoreInterface.getDebugMode() && !AndroidUtil.isConfigValid(context)) {
            Logger.dd(strings[3], strings[0]);
        }
        // The creation time is stored with the request, and the request is built before the
        // stopped check so even an early refusal can reach the callback.
        TagAliasRequest request = new TagAliasRequest(alias, tags, contextAliasCallback, System.currentTimeMillis());
        if (ServiceInterface.isPushStopped(context)) {
            notifyResult(JPushInterface.ErrorCode.PUSH_STOPPED, request);
            return;
        }
        // Switching to the application context keeps the registration and service call below from
        // holding on to a short-lived Activity or Service context.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (SdkState.init(context)) {
            // Each accepted request gets a fresh rid. The callback is stored under it before
            // sending, and only when a callback exists, because the request itself is never null
            // here.
            long rid = JCoreInterface.getNextRid();
            if (!(request == null || request.callback == null)) {
                TagAliasCallbackManager.getInstance().addRequest(Long.valueOf(rid), request);
            }
            Logger.i(strings[3], new StringBuilder(strings[1]).append(rid).toString());
            TagAliasCallbackManager.getInstance().register(context);
            // The tags are copied into an ArrayList, the form handleRequest reads back from the
            // Bundle.
            ServiceInterface.sendTagAlias(context, alias, tags != null ? new ArrayList(tags) : null, rid);
            return;
        }
        notifyResult(JPushInterface.ErrorCode.NOT_INITIALIZED, request);
    }

    static {
        // Decodes the string table; each char is XORed with a key that repeats every five positions.
        String[] strArr = new String[26];
        // The decode loop fills the table in order. On the first pass number is -1, so the default
        // case stores slot 0. Each case n then stores slot n+1, and case 24 stores slot 25 and
        // leaves the loop, so all 26 slots are filled exactly once.
        int index = 0;
        String str = "";
        int number = -1;
        decode:
        while (true) {
            char[] cs = str.toCharArray();
            int i = 0;
            do {
                int k;
                switch (i % 5) {
                    case 0:
                        k = 44;
                        break;
                    case 1:
                        k = 63;
                        break;
                    case 2:
                        k = 30;
                        break;
                    case 3:
                        k = 27;
                        break;
                    default:
                        k = 70;
                        break;
                }
                cs[i] = (char) (k ^ cs[i]);
                i++;
            } while (i < cs.length);
            // Interning makes each decoded entry the shared canonical String instance for that
            // text.
            str = new String(cs).intern();
            switch (number) {
                case 0:
                    strArr[index] = str;
                    index = 2;
                    str = "";
                    number = 1;
                    break;
                case 1:
                    strArr[index] = str;
                    index = 3;
                    str = "";
                    number = 2;
                    break;
                case 2:
                    strArr[index] = str;
                    index = 4;
                    str = "";
                    number = 3;
                    break;
                case 3:
                    strArr[index] = str;
                    index = 5;
                    str = "";
                    number = 4;
                    break;
                case 4:
                    strArr[index] = str;
                    index = 6;
                    str = "";
                    number = 5;
                    break;
                case 5:
                    strArr[index] = str;
                    index = 7;
                    str = "";
                    number = 6;
                    break;
                case 6:
                    strArr[index] = str;
                    index = 8;
                    str = "";
                    number = 7;
                    break;
                case 7:
                    strArr[index] = str;
                    index = 9;
                    str = "";
                    number = 8;
                    break;
                case 8:
                    strArr[index] = str;
                    index = 10;
                    str = "";
                    number = 9;
                    break;
                case 9:
                    strArr[index] = str;
                    index = 11;
                    str = "";
                    number = 10;
                    break;
                case 10:
                    strArr[index] = str;
                    index = 12;
                    str = "";
                    number = 11;
                    break;
                case 11:
                    strArr[index] = str;
                    index = 13;
                    str = "";
                    number = 12;
                    break;
                case 12:
                    strArr[index] = str;
                    index = 14;
                    str = "";
                    number = 13;
                    break;
                case 13:
                    strArr[index] = str;
                    index = 15;
                    str = "";
                    number = 14;
                    break;
                case 14:
                    strArr[index] = str;
                    index = 16;
                    str = "";
                    number = 15;
                    break;
                case 15:
                    strArr[index] = str;
                    index = 17;
                    str = "";
                    number = 16;
                    break;
                case 16:
                    strArr[index] = str;
                    index = 18;
                    str = "";
                    number = 17;
                    break;
                case 17:
                    strArr[index] = str;
                    index = 19;
                    str = "";
                    number = 18;
                    break;
                case 18:
                    strArr[index] = str;
                    index = 20;
                    str = "";
                    number = 19;
                    break;
                case 19:
                    strArr[index] = str;
                    index = 21;
                    str = "";
                    number = 20;
                    break;
                case 20:
                    strArr[index] = str;
                    index = 22;
                    str = "";
                    number = 21;
                    break;
                case 21:
                    strArr[index] = str;
                    index = 23;
                    str = "";
                    number = 22;
                    break;
                case 22:
                    strArr[index] = str;
                    index = 24;
                    str = "";
                    number = 23;
                    break;
                case 23:
                    strArr[index] = str;
                    index = 25;
                    str = "";
                    number = 24;
                    break;
                case 24:
                    strArr[index] = str;
                    break decode;
                default:
                    strArr[index] = str;
                    index = 1;
                    str = "";
                    number = 0;
                    break;
            }
        }
        strings = strArr;
        // The rate-limit queue starts empty each time the class is loaded, so rate history does
        // not outlive the process.
        recentTimes = new ConcurrentLinkedQueue<Long>();
    }
}
