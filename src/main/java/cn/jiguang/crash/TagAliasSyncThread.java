/*
 * Compares the tag values held by TagAliasStore with the list that the previous run saved in a
 * private app file. Values that appeared are reported as added items and values that vanished as
 * removed items, both through ReportCache.reportArray, and then the file is rewritten with the
 * current list. run drives the flow: readCache, then parseTagSet, then syncTagsAndAlias, which
 * calls logTagList and so writeCache. When no saved list can be read, run only writes the current
 * list, so a first pass sets a baseline and reports nothing. Two static monitors serialize the
 * sync and the file writes across all instances.
 */
package cn.jiguang.crash;

import android.content.Context;

import cn.jiguang.cache.ReportCache;
import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.log.Logger;
import cn.jiguang.util.StringUtils;
import cn.jiguang.util.TagJson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TagAliasSyncThread extends Thread {

    /**
     * Held by run for the whole read, compare and write cycle, so two sync threads never
     * interleave and each compares against the list the previous one wrote.
     */
    private static final Object lock;

    /**
     * Guards writes to the cache file in writeCache; every path to writeCache in this class
     * already runs while run holds lock.
     */
    private static final Object fileLock;

    /**
     * Excluded from both the added and the removed values in syncTagsAndAlias; when non-empty it
     * also forces the cache rewrite even if nothing was reported.
     */
    private String alias;
    private Context context;

    public TagAliasSyncThread(Context context, String alias) {
        this.context = context;
        this.alias = alias;
    }

    /**
     * Returns the saved list as one string, or null when the context is null, the file named by
     * strings[7] is missing or unreadable, the charset named by strings[6] is unsupported, or the
     * text is empty by StringUtils.isEmpty; null sends run into its baseline branch.
     */
    private static String readCache(Context context) {

        String str = null;

        if (context == null) {
            Logger.warn(strings[2], strings[9]);
            return str;
        }

        FileInputStream fis = null;

        try {
            fis = context.openFileInput(strings[7]);
            byte[] buffer = new byte[fis.available() + 1];
            fis.read(buffer);

            try {
                str = new String(buffer, strings[6]);
                if (StringUtils.isEmpty(str)) {
                    Logger.debug(strings[2], strings[5]);
                    str = null;
                }
            } catch (UnsupportedEncodingException e1) {
                Logger.debug(strings[2], strings[8] + e1.getMessage());
                str = null;
            }
        } catch (FileNotFoundException e1) {
            Logger.debug(strings[2], strings[4] + e1.getMessage());
        } catch (IOException e1) {
            Logger.debug(strings[2], strings[3] + e1.getMessage());
        } finally {
            // Runs on every path, including the catch blocks, so the stream is closed even when
            // reading or converting fails.
            ReportCache.closeQuietly(fis);
        }

        return str;
    }

    /**
     * Splits on strings[1], the same separator logTagList joins with, so a list written as a, b, c
     * comes back as the set {a, b, c}, and repeated values collapse into one element. A null input
     * yields null, which syncTagsAndAlias treats as nothing to compare.
     */
    private static HashSet<String> parseTagSet(String tagValStr) {
        if (tagValStr == null) {
            Logger.verbose(strings[2], strings[0]);
            return null;
        }
        String[] tags = tagValStr.replace("", "").split(strings[1]);
        HashSet<String> tagSet = new HashSet<String>();
        for (String tag : tags) {
            tagSet.add(tag);
        }
        return tagSet;
    }

    /**
     * Joins the values of the given entries and writes them to the cache file.
     */
    private void logTagList(ArrayList<TagAliasEntry> tagEntryList) {
        // A null or empty list writes nothing and leaves any older file in place; on run's
        // baseline branch this means the next run takes that branch again.
        if (tagEntryList == null || tagEntryList.isEmpty()) {
            Logger.verbose(strings[2], strings[21]);
        } else {
            StringBuilder sb = new StringBuilder();
            // The separator goes only between values: entries a, b, c produce a, separator, b,
            // separator, c with none at the end, which is what parseTagSet splits.
            for (int i = 0; i < tagEntryList.size(); i++) {
                sb.append(tagEntryList.get(i).value);
                if (i != tagEntryList.size() - 1) {
                    sb.append(strings[1]);
                }
            }
            Logger.debug(strings[2], strings[23] + sb.toString());
            if (TagAliasSyncThread.writeCache(context, sb.toString())) {
                Logger.debug(strings[2], strings[22]);
            }
        }
    }

    /**
     * userSet is the saved list and is consumed in place: after the loop it holds only values no
     * longer in the store, while diff holds store entries absent from the saved list. Both are
     * turned into JSON items and reported in one array, removed items first.
     */
    private void syncTagsAndAlias(HashSet<String> userSet) {
        if (context == null) {
            Logger.warn(strings[2], strings[9]);
            return;
        }

        if (userSet == null || userSet.isEmpty()) {
            Logger.warn(strings[2], strings[13]);
            return;
        }

        Logger.debug(strings[2], strings[11] + userSet.size());

        JSONArray jsonArray = new JSONArray();

        // Current store entries; modelSet itself is not modified here, so it is what logTagList
        // later persists, alias entry included.
        ArrayList<TagAliasEntry> modelSet = TagAliasStore.getEntries(context, true);
        ArrayList<TagAliasEntry> diff = new ArrayList<TagAliasEntry>();
        diff.addAll(modelSet);
        // 求差集
        for (TagAliasEntry tagAliasEntry : modelSet) {
            // remove returns true only when the value was also in the saved list, meaning it is
            // unchanged, so the entry is dropped from the added list.
            if (userSet.remove(tagAliasEntry.value)) {
                diff.remove(tagAliasEntry);
            }

            // The alias entry is never reported as added, whether or not it was saved before.
            if (!StringUtils.isEmpty(alias) && tagAliasEntry.value.equals(alias)) {
                diff.remove(tagAliasEntry);
            }
        }
        // Keeps the alias out of the removed values too, so with alias x, saved {a, x} and store
        // entries a and x, nothing is reported.
        if (!StringUtils.isEmpty(alias)) {
            userSet.remove(alias);
        }

        Logger.debug(strings[2], strings[10] + userSet.toString() + strings[12] + diff.toString());

        // 构建需要上报的数据
        JSONObject jsonObj;
        // With saved {a, b}, store entries a and c and no alias, userSet ends as {b} and diff as
        // [c]: b becomes a removed item and c an added item.
        for (String userTag : userSet) {
            jsonObj = TagJson.createRemovedItem(userTag);
            // A null result from TagJson is skipped, so that value is neither reported nor counted
            // toward the rewrite check below.
            if (jsonObj != null) {
                jsonArray.put(jsonObj);
            }
        }

        TagAliasEntry diffTagEntry;
        for (Iterator<TagAliasEntry> iterator = diff.iterator(); iterator.hasNext(); ) {
            diffTagEntry = iterator.next();
            jsonObj = TagJson.createAddedItem(diffTagEntry.value);
            if (jsonObj != null) {
                jsonArray.put(jsonObj);
            }
        }

        // 上报变更过的数据即可
        if (jsonArray.length() > 0) {
            // Nothing is sent when every value matched.
            ReportCache.reportArray(context, jsonArray);
        }

        // The file is rewritten after any reported change, and also whenever an alias is set, even
        // when the report array is empty.
        if (jsonArray.length() > 0 || !StringUtils.isEmpty(alias)) {
            logTagList(modelSet);
        }
    }

    /**
     * Returns true only when the whole string was written; a null context or string, or a failure
     * to open, encode or write, returns false without throwing, and logTagList logs success only
     * on true.
     */
    private static boolean writeCache(Context context, String str) {

        if (context == null) {
            Logger.warn(strings[2], strings[9]);
            return false;
        }

        synchronized (fileLock) {

            if (str != null) {
                try {
                    Logger.verbose(strings[2], strings[16] + str);
                } catch (Exception e) {
                    Logger.debug(strings[2], strings[15], e);
                }
            } else {
                Logger.debug(strings[2], strings[19]);
                return false;
            }

            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces the previous contents instead of appending, so the file
                // holds only the latest list.
                fos = context.openFileOutput(strings[7],
                        Context.MODE_PRIVATE);
                byte[] temp_byte = str.getBytes(strings[6]);
                fos.write(temp_byte);
            } catch (FileNotFoundException e) {
                Logger.debug(strings[2], strings[20] + e.getMessage());
                return false;
            } catch (UnsupportedEncodingException e) {
                Logger.debug(strings[2], strings[18] + e.getMessage());
                return false;
            } catch (IOException e) {
                Logger.debug(strings[2], strings[14] + e.getMessage());
                return false;
            } catch (NullPointerException e) {
                Logger.debug(strings[2], strings[17] + e.getMessage());
                return false;
            } finally {
                ReportCache.closeQuietly(fos);
            }

            return true;

        }

    }

    @Override
    public final void run() {
        // Any exception from the sync is caught and logged here, so a failure ends this thread
        // without propagating.
        try {
            synchronized (TagAliasSyncThread.lock) {
                if (context == null) {
                    Logger.warn(strings[2], strings[9]);
                    return;
                }

                String temp = readCache(context);

                Logger.debug(strings[2], strings[26] + temp);

                if (temp == null) { // 本地无标签操作历史记录时

                    ArrayList<TagAliasEntry> modelSet = TagAliasStore.getEntries(context, true);
                    logTagList(modelSet);

                } else {
                    // This gate applies only once a saved list exists; the baseline write above
                    // happens whatever it returns, and a false result leaves the saved list
                    // unchanged for a later run.
                    if (!CoreInfo.canReport()) {
                        return;
                    }

                    // 记录本次同步的时间戳
                    CoreInfo.put(strings[24],
                            Long.valueOf(System.currentTimeMillis()));

                    // The timestamp is stored before comparing, so it is recorded even when the
                    // comparison finds nothing to report.
                    HashSet<String> tagSet = parseTagSet(temp);
                    syncTagsAndAlias(tagSet);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(strings[2], strings[25] + e.getMessage());
        }
    }

    static {

        // Created in a static initializer, so both monitors exist before any instance can run.
        lock = new Object();
        fileLock = new Object();
    }

    /**
     * Declared before the static block that fills it; static initializers run in source order, so
     * the array exists when that block stores into it, and methods read the filled table.
     */
    private static final String[] strings = new String[27];
    static {

        // flag starts at -1, so the first pass takes the default case and fills slot 0; each case
        // k then fills slot k plus one and advances both counters, and case 25 fills slot 26
        // without setting test, ending the loop after 27 passes, one per slot.
        int index = 0;
        int flag = -1;
        String tmp = "";
        int length = 0, pos = 0;
        char[] chars;
        boolean test = true;
        while (test) {
            test = false;
            chars = tmp.toCharArray();

            length = chars.length;
            pos = 0;
            // XOR each character with a repeating five-value key; a string of at most
            // one character is transformed once before the bounds check
            boolean first = length <= 1;

            while (first || pos < length) {
                first = false;
                int key;
                // The key depends on pos modulo 5, so positions 0 and 5 share one value and
                // position 7 takes the case 2 value.
                switch (pos % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }

            // intern makes each entry the pooled instance of its text.
            tmp = new String(chars).intern();

            // Every case but 25 resets tmp and sets test, so the outer loop transforms the next
            // entry.
            switch (flag) {
                case 0:
                    strings[index] = tmp;
                    flag = 1;
                    index = 2;
                    tmp = "";
                    test = true;
                    break;
                case 1:
                    strings[index] = tmp;
                    flag = 2;
                    index = 3;
                    tmp = "";
                    test = true;
                    break;
                case 2:
                    strings[index] = tmp;
                    flag = 3;
                    index = 4;
                    tmp = "";
                    test = true;
                    break;
                case 3:
                    strings[index] = tmp;
                    flag = 4;
                    index = 5;
                    tmp = "";
                    test = true;
                    break;
                case 4:
                    strings[index] = tmp;
                    flag = 5;
                    index = 6;
                    tmp = "";
                    test = true;
                    break;
                case 5:
                    strings[index] = tmp;
                    flag = 6;
                    index = 7;
                    tmp = "";
                    test = true;
                    break;
                case 6:
                    strings[index] = tmp;
                    flag = 7;
                    index = 8;
                    tmp = "";
                    test = true;
                    break;
                case 7:
                    strings[index] = tmp;
                    flag = 8;
                    index = 9;
                    tmp = "";
                    test = true;
                    break;
                case 8:
                    strings[index] = tmp;
                    flag = 9;
                    index = 10;
                    tmp = "";
                    test = true;
                    break;
                case 9:
                    strings[index] = tmp;
                    flag = 10;
                    index = 11;
                    tmp = "";
                    test = true;
                    break;
                case 10:
                    strings[index] = tmp;
                    flag = 11;
                    index = 12;
                    tmp = "";
                    test = true;
                    break;
                case 11:
                    strings[index] = tmp;
                    flag = 12;
                    index = 13;
                    tmp = "";
                    test = true;
                    break;
                case 12:
                    strings[index] = tmp;
                    flag = 13;
                    index = 14;
                    tmp = "";
                    test = true;
                    break;
                case 13:
                    strings[index] = tmp;
                    flag = 14;
                    index = 15;
                    tmp = "";
                    test = true;
                    break;
                case 14:
                    strings[index] = tmp;
                    flag = 15;
                    index = 16;
                    tmp = "";
                    test = true;
                    break;
                case 15:
                    strings[index] = tmp;
                    flag = 16;
                    index = 17;
                    tmp = "";
                    test = true;
                    break;
                case 16:
                    strings[index] = tmp;
                    flag = 17;
                    index = 18;
                    tmp = "";
                    test = true;
                    break;
                case 17:
                    strings[index] = tmp;
                    flag = 18;
                    index = 19;
                    tmp = "";
                    test = true;
                    break;
                case 18:
                    strings[index] = tmp;
                    flag = 19;
                    index = 20;
                    tmp = "";
                    test = true;
                    break;
                case 19:
                    strings[index] = tmp;
                    flag = 20;
                    index = 21;
                    tmp = "";
                    test = true;
                    break;
                case 20:
                    strings[index] = tmp;
                    flag = 21;
                    index = 22;
                    tmp = "";
                    test = true;
                    break;
                case 21:
                    strings[index] = tmp;
                    flag = 22;
                    index = 23;
                    tmp = "";
                    test = true;
                    break;
                case 22:
                    strings[index] = tmp;
                    flag = 23;
                    index = 24;
                    tmp = "";
                    test = true;
                    break;
                case 23:
                    strings[index] = tmp;
                    flag = 24;
                    index = 25;
                    tmp = "";
                    test = true;
                    break;
                case 24:
                    strings[index] = tmp;
                    flag = 25;
                    index = 26;
                    tmp = "";
                    test = true;
                    break;
                case 25:
                    strings[index] = tmp;
                    break;
                default:
                    strings[index] = tmp;
                    flag = 0;
                    index = 1;
                    tmp = "";
                    test = true;
                    break;
            }
        }

    }

}
