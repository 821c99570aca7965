/*
 * Collects device and network facts for a push service and keeps a device identifier stable across
 * restarts, alongside manifest and permission checks, alarms, jobs, wake locks and a fallback
 * notification. resolveId tries sources in a fixed order: the in-memory value in CoreInfo, a
 * system setting, a file on external storage, and then a freshly hashed value. Whichever source
 * wins is written back to the other stores. A separate chain in resolveDeviceId tries a telephony
 * id, the secure id, a hashed MAC and a stored UUID, and getCachedDeviceId caches its result in
 * Timestamps. Every method reads the shared strings table built by the static block.
 * checkPushRequirements sets the Config flags that registerPushReceiver and scheduleJob later
 * read, so it has to run before them for those flags to reflect the manifest.
 */
package cn.jiguang.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.core.Config;
import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.core.data.DeviceSnapshot;
import cn.jiguang.core.data.Timestamps;
import cn.jiguang.core.executor.ExecutorManager;
import cn.jiguang.core.executor.WakeLockHolder;
import cn.jiguang.core.service.PushServiceHelper;
import cn.jiguang.core.state.ServiceStateManager;
import cn.jiguang.log.Logger;

import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushJobService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushDeviceUtils {
    /**
     * Receiver registered at runtime by registerPushReceiver. Non-null means registration already
     * happened, so a second call only logs; unregisterPushReceiver sets it back to null after a
     * successful unregister.
     */
    private static PushReceiver pushReceiver;
    /**
     * Table of 179 text constants indexed throughout: log tags, messages, preference and settings
     * keys, permission names, system service names, actions and patterns. It is filled once in the
     * static block, and every index used below must stay below 179.
     */
    private static final String[] strings;
    /**
     * Records which source resolveId took the id from, stored as an IdSource constant minus one.
     * The static block starts it at 1.
     */
    public static int sourceType;
    /**
     * Values that make isAllowedId reject a device id when the id starts with any of them. The
     * list is filled in the static block and never changed afterwards.
     */
    private static List<String> blockedPrefixes;
    /**
     * Wall-clock millis of the last successful acquire in acquireWakeLock. releaseWakeLock reads
     * it to log the hold time and then resets it to 0.
     */
    private static long wakeLockAcquireTime;
    /**
     * Permissions that make checkPushRequirements return false when any is not granted. When the
     * component check runs, checkPushRequirements appends the package-specific permission before
     * iterating.
     */
    private static final ArrayList<String> requiredPermissions;
    /**
     * Permissions that checkPushRequirements only logs a warning for when missing; a missing one
     * never blocks it.
     */
    private static final ArrayList<String> optionalPermissions;
    /**
     * Also warn-only, logged with an extra suffix. Its last entry is the same permission that
     * getWifiMacAddress and getMacFromInterfaces check before touching the Wi-Fi manager.
     */
    private static final ArrayList<String> warnPermissions;

    /**
     * Fallback identifier used at the end of resolveDeviceId. A non-empty value in the private
     * preferences wins. Without external storage it returns a preference-backed random UUID. With
     * storage mounted it returns the UUID cached in Timestamps, or else a file-backed generated
     * id.
     */
    private static String getStoredDeviceId(Context context) {
        Logger.debug(strings[5], strings[3]);
        SharedPreferences preferences = context.getSharedPreferences(strings[2], Context.MODE_PRIVATE);
        String deviceId = preferences.getString(strings[4], null);
        boolean deviceIdEmpty = StringUtils.isEmpty(deviceId);
        if (deviceIdEmpty) {
            // Without mounted external storage the file path cannot be used, so the id lives only
            // in private preferences.
            if (!isExternalStorageMounted()) {
                deviceId = getOrCreatePrefsId(context);
            } else {
                deviceId = Timestamps.getStoredUuid(context);
                boolean storedUuidEmpty = TextUtils.isEmpty(deviceId);
                if (storedUuidEmpty) {
                    // From Android M onward the storage permissions are granted at runtime. If
                    // either is missing, writing the id file would fail, so the preference-backed
                    // id is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!hasPermission(context, strings[0])
                            || !hasPermission(context, strings[1]))) {
                        deviceId = getOrCreatePrefsId(context);
                    } else {
                        deviceId = generateAndStoreId(context);
                    }
                }
            }
        }
        return deviceId;
    }

    /**
     * Reuses the first line of the id file if it exists and is not empty, caching it in
     * Timestamps. Otherwise it generates an id, caches it, and tries to write it to the file. File
     * errors never stop the generated id from being returned, so callers always get a non-null
     * value.
     */
    private static String generateAndStoreId(Context context) {
        File idFile = null;
        String path = getExternalStoragePath();
        if (path != null) {
            // The suffix appended here is a different table entry from the one getIdFilePath uses,
            // so this path is built independently of readIdFromFile and saveIdToFile.
            path += strings[14];
        }
        boolean isEmpty = StringUtils.isEmpty(path);
        if (!isEmpty) {
            idFile = new File(path);
        }

        String genId;
        try {
            // Any exception while reading, including a missing file or an empty first line, falls
            // through to generating a new id.
            if (idFile != null && idFile.exists()) {
                ArrayList<String> lines = IoUtils.readLines(new FileInputStream(idFile));
                if (lines.size() > 0) {
                    genId = lines.get(0);
                    Timestamps.setStoredUuid(context, genId);
                    Logger.info(strings[5], strings[13] + genId);
                    return genId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The UUID is name-based on the decimal text of the current millis, so two calls in the
        // same millisecond produce the same value before hashing; StringUtils.hash then turns it
        // into the stored form.
        genId = StringUtils.hash(UUID.nameUUIDFromBytes((System.currentTimeMillis() + "").getBytes()).toString());
        Timestamps.setStoredUuid(context, genId);
        // idFile is null when no external storage path could be built; the generated id then
        // exists only in Timestamps and is regenerated if that cache is lost.
        if (idFile == null) {
            Logger.error(strings[5], strings[17]);
        } else {
            try {
                // createNewFile returns false rather than throwing when the file already exists;
                // only an IOException, such as a missing parent directory, ends the method early.
                idFile.createNewFile();
            } catch (IOException e) {
                Logger.info(strings[5], strings[15], e);
                return genId;
            }

            FileOutputStream fileOutputStream = null;

            String logTag;
            try {
                fileOutputStream = new FileOutputStream(idFile);
                fileOutputStream.write(genId.getBytes());
                fileOutputStream.flush();
                logTag = strings[5];
                String logMessage = strings[12];
                Logger.info(logTag, logMessage);
            } catch (IOException e) {
                Logger.info(strings[5], strings[16], e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {

                    }

                }

            }
        }

        return genId;
    }

    /**
     * Random UUID kept in private preferences under the same key getStoredDeviceId reads first.
     * Once created, later calls return the same value until app data is cleared.
     */
    private static String getOrCreatePrefsId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(strings[2], Context.MODE_PRIVATE);
        String prefsId = preferences.getString(strings[4], null);
        if (prefsId == null) {
            prefsId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(strings[4], prefsId);
            // commit writes synchronously, so the id is on disk before it is returned and a crash
            // right after cannot lose it.
            editor.commit();
        }

        return prefsId;
    }

    /**
     * Registers one shared receiver instance for several filters when the manifest does not
     * declare it. Returns true when registration succeeds or was already done, and false only when
     * a registerReceiver call throws.
     */
    private static boolean registerPushReceiver(Context context) {
        Logger.info(strings[5], strings[169]);

        boolean success;
        try {
            if (pushReceiver == null) {
                pushReceiver = new PushReceiver();
                context.registerReceiver(pushReceiver, new IntentFilter(strings[168]));
                // This filter is added only while Config.jobSchedulerAvailable is false, so the
                // result depends on checkPushRequirements having set that flag first.
                if (!Config.jobSchedulerAvailable) {
                    context.registerReceiver(pushReceiver, new IntentFilter(strings[172]));
                }

                // Both filters carry a data scheme, so they match only intents whose data uses
                // that scheme, not plain action broadcasts.
                IntentFilter intentFilter = new IntentFilter(strings[173]);
                intentFilter.addDataScheme(strings[171]);
                IntentFilter f2 = new IntentFilter(strings[174]);
                f2.addDataScheme(strings[171]);
                context.registerReceiver(pushReceiver, intentFilter);
                context.registerReceiver(pushReceiver, f2);
                IntentFilter f3 = new IntentFilter(strings[170]);
                // Highest priority and a category equal to the package name: it matches broadcasts
                // that add this package as a category, as sendBroadcastAction does.
                f3.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                f3.addCategory(context.getPackageName());
                context.registerReceiver(pushReceiver, f3);
            } else {
                Logger.debugAlways(strings[5], strings[175]);
            }

            success = true;
        } catch (Exception ex) {
            Logger.warnAlways(strings[5], strings[176] + ex.getMessage());
            success = false;
        }

        return success;
    }

    /**
     * Widens a signed byte to 0..255, for example byte -1 becomes 255 and byte 127 stays 127.
     */
    public static int toUnsignedInt(byte m) {
        return m & 255;
    }

    /**
     * Builds the value from the width and height in pixels of the resource display metrics, and
     * returns a constant from the table when no metrics are available.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return displayMetrics == null ? strings[64] : displayMetrics.widthPixels + "" + displayMetrics.heightPixels;
    }

    /**
     * Builds one record from ordered fields, each followed by the strings[74] delimiter: OS
     * release with SDK level, Build.MODEL, a system property, Build.DEVICE, an extra from
     * Timestamps, the caller's imei, a 0/1 install-location flag and the screen size.
     */
    public static String getDeviceInfo(Context context, String imei) {
        boolean foundInData = true;
        String opSdk = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
        String manufacturer = Build.MODEL;
        String brand = PropertyReader.get(context, strings[79], strings[73]);
        String model = Build.DEVICE;
        // Empty fields become a single space so each field keeps its position in the delimited
        // record.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = " ";
        }

        if (TextUtils.isEmpty(model)) {
            model = " ";
        }

        if (TextUtils.isEmpty(brand)) {
            brand = " ";
        }
        String imeiInfo = Timestamps.getDeviceExtra(" ");
        StringBuilder sb = new StringBuilder()
                .append(opSdk).append(strings[74])
                .append(manufacturer).append(strings[74])
                .append(brand).append(strings[74])
                .append(model).append(strings[74])
                .append(imeiInfo).append(strings[74])
                .append(imei).append(strings[74]);
        String codePath = context.getApplicationInfo().sourceDir;


        // The flag is 1 only when sourceDir starts with strings[78]; a missing sourceDir, the
        // strings[80] prefix or any other prefix all give 0.
        if (StringUtils.isEmpty(codePath)) {
            Logger.error(strings[5], strings[77]);
            foundInData = false;
        } else {
            Logger.debug(strings[5], strings[76] + codePath);
            if (codePath.startsWith(strings[78])) {
                foundInData = true;
            } else if (codePath.startsWith(strings[80])) {
                foundInData = false;
            } else {
                Logger.info(strings[5], strings[75]);
                foundInData = false;
            }
        }

        String deviceInfo = sb.append(foundInData ? 1 : 0).append(strings[74]).append(getScreenSize(context)).toString();
        return deviceInfo;
    }

    /**
     * Digests the input with the algorithm named in strings[43] and hex-encodes it. Each char is
     * narrowed to its low 8 bits, so for example U+0141 hashes as byte 0x41. Any exception,
     * including an unknown algorithm, returns an empty string.
     */
    public static String hashHex(String input) {
        String hexString;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(strings[43]);
            char[] charArray = input.toCharArray();

            byte[] byteBuffer = new byte[charArray.length];

            for (int byteIndex = 0; byteIndex < charArray.length; byteIndex++) {
                byteBuffer[byteIndex] = (byte) charArray[byteIndex];
            }

            byte[] digestBytes = messageDigest.digest(byteBuffer);
            StringBuffer hexBuffer = new StringBuffer();

            for (int i = 0; i < digestBytes.length; ++i) {
                int hex = digestBytes[i] & 0xff;

                if (hex < 16) {
                    hexBuffer.append("");
                }

                hexBuffer.append(Integer.toHexString(hex));
            }

            hexString = hexBuffer.toString();
        } catch (Exception e) {
            Logger.debug(strings[5], strings[44]);
            hexString = "";
        }

        return hexString;
    }

    /**
     * Same digest and hex encoding as hashHex, but over caller-supplied raw bytes, so no char
     * narrowing happens.
     */
    public static String hashHexBytes(byte[] input) {
        String digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(strings[43]);
            byte[] digestBytes = messageDigest.digest(input);
            StringBuffer hexBuffer = new StringBuffer();

            for (int i = 0; i < digestBytes.length; ++i) {
                int hex = digestBytes[i] & 255;
                if (hex < 16) {
                    hexBuffer.append("");
                }

                hexBuffer.append(Integer.toHexString(hex));
            }

            digest = hexBuffer.toString();
        } catch (Exception e) {
            Logger.debug(strings[5], strings[44]);
            digest = "";
        }

        return digest;
    }

    /**
     * Lists the class names of receivers matching the intent. When requiredPermission is
     * non-empty, it keeps only receivers whose package holds that permission. Package names are
     * dropped. An exception part-way returns the names gathered so far.
     */
    private static List<String> getReceiverNames(Context context, Intent intent, String requiredPermission) {
        ArrayList<String> receiverNames = new ArrayList<>();

        try {
            List<ResolveInfo> resolvedInfos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager packageManager = context.getPackageManager();

            for (ResolveInfo info : resolvedInfos) {
                if (info.activityInfo == null) {
                    continue;
                }
                String receiverName = info.activityInfo.name;
                if (!TextUtils.isEmpty(receiverName)) {
                    if (!TextUtils.isEmpty(requiredPermission)
                            && packageManager.checkPermission(requiredPermission, info.activityInfo.packageName) != PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }

                    receiverNames.add(receiverName);
                }
            }
        } catch (Exception e) {
        }

        return receiverNames;
    }


    /**
     * Precondition: the array must have at least four entries, or indexing throws
     * ArrayIndexOutOfBoundsException. Entries past index 3 are ignored.
     */
    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        // Only the first four entries are checked.
        for (int index = 0; index < 4; index++) {
            String perm = permissions[index];
            if (!hasPermission(context, perm)) {
                missing.add(perm);
            }
        }
        return missing;
    }

    /**
     * Wraps a non-empty value as an object with three keys: value, type and the current Timestamps
     * timestamp. Returns null for a null or empty value, or if any put fails.
     */
    public static JSONObject buildInfoJson(String type, String value) {
        JSONObject json = null;
        if (value != null && value.length() != 0) {
            json = new JSONObject();
            try {
                json.put(strings[82], value);
                json.put(strings[81], type);
                json.put(strings[83], Timestamps.getTimestamp());
            } catch (Exception e) {
                Logger.error(strings[5], e.getMessage());
                json = null;
            }
        }
        return json;
    }

    /**
     * Array counterpart of buildInfoJson. Returns null for a null or empty array or a failed put,
     * so callers must null-check before adding the result anywhere.
     */
    public static JSONObject buildArrayJson(String type, JSONArray array) {
        JSONObject json = null;
        if (array != null && array.length() != 0) {
            json = new JSONObject();
            try {
                json.put(strings[82], array);
                json.put(strings[81], type);
                json.put(strings[83], Timestamps.getTimestamp());
            } catch (Exception e) {
                Logger.error(strings[5], e.getMessage());
                json = null;
            }
        }
        return json;
    }

    /**
     * Releases the lock stored in WakeLockHolder if it is held and logs how long it was held. For
     * example, acquired at 1000 and released at 4500 logs 3500 ms. The lock object stays in the
     * holder afterwards.
     */
    public static void releaseWakeLock() {
        try {
            PowerManager.WakeLock wakeLock = WakeLockHolder.getInstance().getWakeLock();
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    try {
                        wakeLock.release();
                        long heldMillis = System.currentTimeMillis() - wakeLockAcquireTime;
                        // The acquire time is cleared only after a successful release, so a failed
                        // release keeps the old timestamp.
                        wakeLockAcquireTime = 0L;
                        Logger.verbose(strings[5], strings[154] + heldMillis);
                    } catch (RuntimeException e) {

                        Logger.debug(strings[5], strings[152], e);
                    }

                } else {
                    Logger.verbose(strings[5], strings[151]);
                }
            }
        } catch (IllegalStateException e) {

            e.printStackTrace();
            Logger.debug(strings[5], strings[153]);
        } catch (Exception e) {

            e.printStackTrace();
            Logger.debug(strings[5], strings[155]);
        }
    }

    /**
     * Has three outcomes. If the signing certificate check fails, it only logs. If no PushReceiver
     * is declared in the manifest, it posts ExtraInfoProvider to the main thread. Otherwise it
     * shows a notification whose tap broadcasts the message back to PushReceiver.
     */
    public static void showNotification(Context context, String message, int id) {
        if (!isSignedByExpectedCert(context)) {
            Logger.verbose(strings[5], strings[134]);
        } else if (!hasBroadcastReceiver(context, PushReceiver.class)) {
            (new Handler(Looper.getMainLooper())).post(new ExtraInfoProvider(context, message));

        } else {
            Logger.debug(strings[5], strings[131]);
            Intent intent = new Intent(context, PushReceiver.class);
            intent.setAction(strings[127]);
            intent.putExtra(strings[126], true);
            intent.putExtra(strings[129], message);
            intent.putExtra(strings[81], -1);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so each call
            // replaces the extras seen by earlier notifications.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[128]);

            int icon;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
                icon = applicationInfo.icon;
            } catch (Exception e) {

                Logger.infoAlways(strings[5], strings[133], e);
                // Falls back to a built-in system drawable when the app icon cannot be read,
                // because a notification needs a small icon.
                icon = android.R.drawable.ic_menu_share;
            }

            Notification notification = null;
            String title = strings[132];
            String content = strings[130];
            long when = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
                builder = builder.setContentTitle(title);
                builder = builder.setContentText(content);
                builder = builder.setContentIntent(pendingIntent);
                builder = builder.setSmallIcon(icon);
                builder = builder.setTicker(message);
                builder = builder.setWhen(when);
                notification = builder.getNotification();
                // 34 is FLAG_ONGOING_EVENT (2) plus FLAG_NO_CLEAR (32), so the user cannot swipe
                // or clear the notification away.
                notification.flags = 34;
            } else {
                notification = new Notification(icon, message, when);
                notification.flags = 34;

                try {
                    // Before Honeycomb the text and intent are set through a method looked up by
                    // name from the table and invoked reflectively; a failure only prints the
                    // stack trace, and the notification is still posted.
                    Class.forName(strings[125]).getDeclaredMethod(strings[124], Context.class, CharSequence.class, CharSequence.class, PendingIntent.class).invoke(notification, context, title, content, pendingIntent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            if (notification != null) {

                // The notification id is message.hashCode(), so posting the same message text
                // again replaces the earlier notification instead of adding one.
                notificationManager.notify(message.hashCode(), notification);

            }

        }

    }

    /**
     * Sends an implicit broadcast limited to receivers that also filter on this package's
     * category. A null bundle only logs and nothing is sent. The config key is written into the
     * caller's own bundle before it is attached.
     */
    public static void sendBroadcastAction(Context context, String action, Bundle extras) {
        if (extras == null) {
            Logger.errorAlways(strings[5], strings[115]);
        } else {
            Intent intent = new Intent(action);

            try {
                extras.putString(strings[116], CoreInfo.getConfigKey());
                intent.putExtras(extras);
                intent.addCategory(context.getPackageName());
                context.sendBroadcast(intent);
            } catch (Throwable t) {
                Logger.warnAlways(strings[5], strings[113] + t.getMessage() + strings[114] + action);
                // If sendBroadcast throws, it retries through broadcastToReceivers, which sends
                // explicit per-receiver intents.
                broadcastToReceivers(context, intent, null);
            }
        }
    }

    /**
     * A null key still sends the broadcast, just with an empty bundle apart from the config key
     * that sendBroadcastAction adds.
     */
    public static void sendBroadcastWithExtra(Context context, String action, String key, String value) {
        Bundle extras = new Bundle();
        if (key != null)
            extras.putString(key, value);
        sendBroadcastAction(context, action, extras);
    }

    /**
     * Returns true only when JobScheduler accepts the job. Below Lollipop, or with a null context
     * or job, it returns false.
     */
    private static boolean scheduleJob(Context context, JobInfo ji) {
        boolean success = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context == null || ji == null) {
                return success;
            }
            // While Config.jobSchedulerAvailable is false, scheduling is allowed only if
            // PushJobService is declared and protected by the expected permission. getServiceInfo
            // throws for an undeclared service, which the Throwable catch turns into false.
            if (!Config.jobSchedulerAvailable) {
                try {
                    ComponentName mcn = new ComponentName(context.getPackageName(), PushJobService.class.getName());
                    // 0x80 is PackageManager.GET_META_DATA.
                    ServiceInfo pkgServices = context.getPackageManager().getServiceInfo(mcn, 0x80);
                    if (pkgServices == null) {
                        Logger.verbose(strings[5], strings[34] + PushJobService.class.getName());
                        return success;
                    }
                    if (!strings[122].equals(pkgServices.permission)) {
                        Logger.verbose(strings[5], PushJobService.class.getName() + strings[118]);
                        return success;
                    }
                } catch (Throwable t) {
                    Logger.verbose(strings[5], strings[34] + PushJobService.class.getName());
                    return success;
                }
            }
            try {
                JobScheduler js = (JobScheduler) context.getSystemService(strings[121]);
                int rtc = js.schedule(ji);
                // JobScheduler.schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any
                // value at or below 0 counts as rejected.
                if (rtc <= 0) {
                    Logger.verbose(strings[5], strings[120] + ji.getId() + strings[123] + rtc);
                    return success;
                }
                success = true;
            } catch (Exception e) {
                Logger.verbose(strings[5], strings[120] + ji.getId() + strings[119] + e.getLocalizedMessage());
            }
        }
        return success;
    }

    /**
     * Uses an explicit intent for the class, so it reports only receivers declared in the
     * manifest; runtime registrations via registerReceiver are not returned by
     * queryBroadcastReceivers.
     */
    private static boolean hasBroadcastReceiver(Context context, Class<?> cls) {
        boolean isDeclared = false;
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> rs = pm.queryBroadcastReceivers(new Intent(context, cls), 0);
            if (!rs.isEmpty()) {
                isDeclared = true;
            }
        } catch (Throwable t) {
            Logger.warnAlways(strings[5], strings[62] + t.getMessage());
        }
        return isDeclared;
    }

    /**
     * Restricts the query to this package and matches receivers by exact class name. Returns false
     * on any error as well as on no match.
     */
    private static boolean hasReceiverForAction(Context context, String className, String action) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent i = new Intent(action);
            i.setPackage(context.getPackageName());
            List<ResolveInfo> rs = pm.queryBroadcastReceivers(i, 0);
            for (ResolveInfo r : rs) {
                ActivityInfo ai = r.activityInfo;
                if (ai != null && ai.name.equals(className)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            Logger.warnAlways(strings[5], strings[72] + t.getMessage());
        }
        return false;
    }

    /**
     * The query is not limited to this package, so a matching service from any installed app makes
     * this true.
     */
    private static boolean hasServiceForAction(Context context, String action, boolean checkInner) {
        boolean isDeclared = false;
        try {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(action), 0);
            if (!services.isEmpty()) {
                isDeclared = true;
            }
        } catch (Throwable th) {
            Logger.warnAlways(strings[5], strings[178] + th.getMessage());
        }
        return isDeclared;
    }

    /**
     * If either MAC is empty, only the secure ids are compared. Otherwise both must match, with
     * the MAC compared case-insensitively, so "AA:BB" equals "aa:bb". secureId must not be null,
     * because equals is called on it.
     */
    private static boolean isSameDevice(String secureId, String storedSecureId, String mac, String storedMac) {
        boolean sameDevice;
        if (StringUtils.isEmpty(mac) || StringUtils.isEmpty(storedMac)) {
            sameDevice = secureId.equals(storedSecureId);
        } else if (secureId.equals(storedSecureId) && mac.equalsIgnoreCase(storedMac)) {
            sameDevice = true;
            Logger.info(strings[5], strings[53]);
        } else {
            sameDevice = false;
            Logger.info(strings[5], strings[52]);
        }
        return sameDevice;
    }

    /**
     * Scans the file at the fixed path strings[97] line by line, collecting text from lines that
     * contain strings[98]. Returns an empty string when the file does not exist or cannot be read.
     */
    public static String readFileValue() {
        StringBuffer buffer = new StringBuffer();
        File file = new File(strings[97]);

        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(strings[97])));

                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    if (line.contains(strings[98])) {
                        int index = line.indexOf("");
                        if (index >= 0 && index < line.length() - 1) {
                            int start = index + 1;
                            buffer.append(line.substring(start).trim());
                        }
                    }
                }

                reader.close();
            } catch (IOException e) {
            }
        }

        return buffer.toString();
    }

    public static String hashHexUtf8(String input) {
        String hex;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(strings[43]);
            byte[] digestBytes = messageDigest.digest(input.getBytes(strings[45]));
            StringBuffer hexBuffer = new StringBuffer();

            for (int i = 0; i < digestBytes.length; ++i) {
                int value = digestBytes[i] & 255;
                if (value < 16) {
                    hexBuffer.append("");
                }

                hexBuffer.append(Integer.toHexString(value));
            }

            hex = hexBuffer.toString();
        } catch (Exception e) {
            Logger.debug(strings[5], strings[44]);
            hex = "";
        }

        return hex;
    }

    /**
     * Fallback delivery used by sendBroadcastAction. It acts only for action strings[141]; any
     * other action is silently dropped. Each matching receiver gets its own cloned intent with an
     * explicit component in this package.
     */
    private static void broadcastToReceivers(Context context, Intent intent, String permission) {
        String act = intent.getAction();
        if (strings[141].equals(act)) {
            List<String> classNames = getReceiverNames(context, intent, null);
            if (classNames.isEmpty()) {
                Logger.warnAlways(strings[5], strings[138] + act);
            } else {
                for (String className : classNames) {
                    try {
                        // Cloning keeps one receiver's component from leaking into the intent sent
                        // to the next.
                        Intent i = (Intent) intent.clone();
                        i.setComponent(new ComponentName(context.getPackageName(), className));
                        if (TextUtils.isEmpty(null))
                            context.sendBroadcast(i);
                        else
                            context.sendBroadcast(i, null);
                    } catch (Exception e) {
                        Logger.warnAlways(strings[5], strings[140] + e.getMessage() + strings[139] + act);
                    }
                }
            }
        }
    }

    /**
     * False when there is no active network, the network is not connected, or the lookup throws.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(strings[94]);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) connected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Manifest check by explicit class intent; true when at least one service resolves.
     */
    private static boolean hasServiceComponent(Context context, Class<?> cls) {
        boolean isDeclared = false;
        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(new Intent(context, cls), 0);
            if (!resolveInfos.isEmpty()) {
                isDeclared = true;
            }
        } catch (Throwable th) {
            Logger.warnAlways(strings[5], strings[96] + th.getMessage());
        }
        return isDeclared;
    }

    /**
     * Checks the grant state through PackageManager for this package. A null context or empty
     * permission is turned into false inside the try block rather than thrown to the caller.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (context == null || TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException(strings[85]);
            }
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Packs three dot-separated parts as major<<16 + minor<<8 + patch. For example, parts 3, 1 and
     * 2 give 196608 + 256 + 2 = 196866. A part of 256 or more spills into the next field, and
     * fewer than three parts throws.
     */
    public static int parseVersionCode(String version) {
        String[] parts = version.split(strings[143]);
        return (Integer.parseInt(parts[0]) << 16) + (Integer.parseInt(parts[1]) << 8) + Integer.parseInt(parts[2]);
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" if none is
     * found or enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> segs = NetworkInterface.getNetworkInterfaces();
            while (segs.hasMoreElements()) {
                Enumeration<InetAddress> ips = segs.nextElement().getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress ia = ips.nextElement();
                    if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                        return ia.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.warn(strings[5], strings[63]);
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the active network's type name, followed by its subtype name when that is non-empty.
     * The strings[150] default is returned when there is no active network, no type name, or an
     * error.
     */
    public static String getNetworkType(Context context) {
        String netType = strings[150];
        try {
            NetworkInfo ni = ((ConnectivityManager) context.getSystemService(strings[94])).getActiveNetworkInfo();
            if (ni == null) {
                return netType;
            }
            netType = ni.getTypeName();
            String extraInfo = ni.getSubtypeName();
            if (netType == null) {
                netType = strings[150];
            } else if (!StringUtils.isEmpty(extraInfo)) {
                netType = netType + "" + extraInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            netType = strings[150];
        }
        return netType;
    }

    /**
     * Tries the Wi-Fi manager first, which only works before Android M, then the interface scan;
     * returns fallback when both give empty or null.
     */
    public static String getMacOrFallback(Context context, String fallback) {
        String mac = getWifiMacAddress(context);
        if (TextUtils.isEmpty(mac))
            mac = getMacFromInterfaces(context);
        return !TextUtils.isEmpty(mac) ? mac : fallback;
    }

    /**
     * Hash of lowercase MAC plus Build.MODEL, the same formula getMacFromInterfaces compares
     * against Timestamps.getMacHash. Returns null when no MAC is found.
     */
    public static String getHashedMac(Context context) {
        try {
            String mac = getMacOrFallback(context, "");
            if (mac != null && !mac.equals("")) {
                Logger.info(strings[5], strings[61] + mac);
                return hashHex(mac.toLowerCase() + Build.MODEL);
            }
        } catch (Exception e) {
            Logger.info(strings[5], "", e);
        }
        return null;
    }

    /**
     * Returns fallback unless the phone-state permission is held. If it is held, it returns
     * whatever TelephonyManager gives, which can be null. If the call throws, fallback is returned
     * unchanged.
     */
    public static String getSimSerialOr(Context context, String fallback) {
        try {
            if (hasPermission(context, strings[47])) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(strings[46]);
                fallback = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * True only when the external storage state equals strings[9]; any other state logs and
     * returns false.
     */
    private static boolean isExternalStorageMounted() {
        boolean mounted = Environment.getExternalStorageState().equals(strings[9]);
        if (!mounted) {
            Logger.debug(strings[5], strings[8]);
        }
        return mounted;
    }

    /**
     * Rejects null, empty and ids shorter than 10 characters, for example a 9-character id. It
     * also rejects any id that starts with one of blockedPrefixes.
     */
    private static boolean isAllowedId(String deviceId) {
        if (StringUtils.isEmpty(deviceId) || deviceId.length() < 10)
            return false;

        for (int i = 0; i < blockedPrefixes.size(); i++) {
            if (deviceId.equals(blockedPrefixes.get(i)) || deviceId.startsWith(blockedPrefixes.get(i)))
                return false;
        }

        return true;
    }

    /**
     * Reads the sticky battery intent by registering a null receiver, so no receiver is left
     * registered. Returns the raw level extra only while charging or full; in any other state, or
     * on error, it returns -1.
     */
    public static int getBatteryPercent(Context context) {
        Intent batteryStatus = null;
        int batteryPct = -1;
        if (context != null) {
            IntentFilter intentfilter = new IntentFilter(strings[109]);
            try {
                batteryStatus = context.registerReceiver(null, intentfilter);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (batteryStatus != null) {
                int status = batteryStatus.getIntExtra(strings[110], -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    // The level is returned as-is, without dividing by the scale extra.
                    batteryPct = batteryStatus.getIntExtra(strings[108], -1);
                }
            }
        }

        return batteryPct;
    }

    /**
     * Appends the strings[7] subdirectory to the external storage root. Returns null when the root
     * cannot be read or is empty.
     */
    private static String getExternalStoragePath() {
        String absolutePath = null;
        try {
            absolutePath = Environment.getExternalStorageDirectory().getPath();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return absolutePath;
        }
        if (!StringUtils.isEmpty(absolutePath)) {
            absolutePath = absolutePath + strings[7];
        }
        return absolutePath;
    }

    /**
     * Same permission and fallback rules as getSimSerialOr, but it reads the telephony device id.
     */
    public static String getDeviceIdOr(Context context, String fallback) {
        try {
            if (hasPermission(context, strings[47])) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(strings[46]);
                fallback = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * Writes the id to the file returned by getIdFilePath, replacing any previous file. It returns
     * the id on success, and null when the path, directory, delete, create or write step fails.
     */
    private static String saveIdToFile(String deviceId) {
        FileOutputStream fileOutputStream = null;
        File sDStore;
        String path = getExternalStoragePath();
        if (StringUtils.isEmpty(path)) {
            Logger.error(strings[5], strings[20]);
            return null;
        }
        sDStore = new File(path);
        if (!sDStore.exists()) {
            try {
                // mkdir creates only the last directory level; if a parent is missing, it fails
                // and the following createNewFile throws.
                sDStore.mkdir();
            } catch (Exception e) {
                Logger.info(strings[5], strings[23], e);
            }
        }
        if (StringUtils.isEmpty(getIdFilePath())) {
            Logger.errorAlways(strings[5], strings[19]);
            return null;
        }
        File idFile = new File(path + strings[21]);
        // The old file is deleted first so the new id fully replaces its content instead of
        // overwriting only the leading bytes.
        if (idFile.exists()) {
            try {
                idFile.delete();
            } catch (SecurityException e) {
                return null;
            }
        }
        try {
            idFile.createNewFile();
        } catch (IOException e) {
            Logger.info(strings[5], strings[15], e);
            return null;
        }
        try {
            fileOutputStream = new FileOutputStream(idFile);
            // getBytes uses the platform default charset, and readIdFromFile reads the text back
            // through IoUtils.
            fileOutputStream.write(deviceId.getBytes());
            fileOutputStream.flush();
            Logger.info(strings[5], strings[18]);
        } catch (IOException e) {
            Logger.info(strings[5], strings[22], e);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {

                }

            }

        }
        return deviceId;
    }

    /**
     * Classifies an id as 0, 1 or 2 using three patterns. The strings[57] pattern is checked first
     * and forces 0 even if a later pattern would match. Empty input and ids matching no pattern
     * also give 0.
     */
    private static int getIdType(String deviceId) {
        int result = 0;

        if (StringUtils.isEmpty(deviceId)) {
            Logger.warn(strings[5], strings[60]);
            return result;
        }
        if (Pattern.matches(strings[57], deviceId)) {
            Logger.info(strings[5], strings[59]);
            return result;
        }
        if (Pattern.matches(strings[54], deviceId)) {
            result = 1;
            Logger.info(strings[5], strings[58]);
            return result;
        }
        if (Pattern.matches(strings[56], deviceId)) {
            result = 2;
            Logger.info(strings[5], strings[55]);
        }
        return result;
    }

    /**
     * Single location shared by saveIdToFile and readIdFromFile; null when no external storage
     * path is available.
     */
    private static String getIdFilePath() {
        String path = getExternalStoragePath();
        if (path == null) {
            return null;
        }
        return path + strings[21];
    }

    /**
     * Reuses the id cached in Timestamps only while isAllowedId accepts it. Otherwise it
     * recomputes through resolveDeviceId and caches the result, even an empty one, which the next
     * call then rejects and recomputes.
     */
    public static String getCachedDeviceId(Context context) {
        String deviceId = Timestamps.getDeviceId(context);
        if (!StringUtils.isEmpty(deviceId) && isAllowedId(deviceId)) {
            return deviceId;
        }
        deviceId = resolveDeviceId(context);
        Timestamps.setDeviceId(context, deviceId);
        return deviceId;
    }

    /**
     * Same permission and fallback rules as getSimSerialOr, for the subscriber id.
     */
    public static String getSubscriberIdOr(Context context, String fallback) {
        try {
            if (hasPermission(context, strings[47])) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(strings[46]);
                fallback = tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * Returns the first line of the shared id file, or null when the path is unavailable, the file
     * is absent or empty, or reading fails.
     */
    private static String readIdFromFile() {
        String path = getIdFilePath();
        if (StringUtils.isEmpty(path)) {
            Logger.errorAlways(strings[5], strings[19]);
            return null;
        }
        File sdCardFile = new File(path);
        if (sdCardFile.exists()) {
            try {
                ArrayList<String> fileLines = IoUtils.readLines(new FileInputStream(sdCardFile));
                if (fileLines.size() > 0) {
                    String id = fileLines.get(0);
                    Logger.info(strings[5], strings[117] + id);
                    return id;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads Settings.Secure under strings[48]. Errors leave the empty default, but a missing
     * setting can yield null, so callers check with StringUtils.isEmpty.
     */
    public static String getSecureId(Context context) {
        String secureId = "";
        try {
            secureId = Settings.Secure.getString(context.getContentResolver(), strings[48]);
        } catch (SecurityException e) {

        } catch (Exception e) {

        }
        return secureId;
    }

    /**
     * Stores a non-empty id in all three places resolveId reads from: the system setting, the
     * storage file and CoreInfo. An empty id is ignored.
     */
    public static void saveId(Context context, String deviceId) {
        if (!StringUtils.isEmpty(deviceId)) {
            writeIdToSettings(context, deviceId);
            persistId(context, deviceId);
            CoreInfo.setStoredId(deviceId);
        }
    }

    /**
     * Returns the first non-empty id found in this order: CoreInfo, the system setting, the
     * storage file, and finally a newly generated hash. It sets sourceType to match the source,
     * and copies the value into the stores it was missing from, so the next call can stop at
     * CoreInfo.
     */
    public static String resolveId(Context context) {
        String resolvedId = CoreInfo.getStoredId();
        String finalResult = null;

        if (!StringUtils.isEmpty(resolvedId)) {
            sourceType = IdSource.CACHED - 1;
            finalResult = resolvedId;
            return finalResult;
        }
        resolvedId = readIdFromSettings(context, resolvedId);
        if (!StringUtils.isEmpty(resolvedId)) {
            sourceType = IdSource.SETTINGS - 1;
            // An id found in the setting is copied to the file and to memory, but the setting
            // itself is not rewritten.
            persistId(context, resolvedId);
            CoreInfo.setStoredId(resolvedId);
            finalResult = resolvedId;
            return finalResult;
        }
        // The file is read only with storage mounted and read permission held; from Android M
        // onward the second storage permission is also required.
        if (!isExternalStorageMounted()) {
            Logger.error(strings[5], strings[84]);
        } else if (hasPermission(context, strings[0])) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (hasPermission(context, strings[0]) && hasPermission(context, strings[1]))) {
                finalResult = readIdFromFile();
            }
        }
        if (!StringUtils.isEmpty(finalResult)) {
            sourceType = IdSource.FILE - 1;
            // An id found in the file is copied to the setting and to memory.
            writeIdToSettings(context, finalResult);
            CoreInfo.setStoredId(finalResult);
            return finalResult;
        }
        String genImei = "";
        // The telephony id is included only below Android M; on newer versions genImei stays
        // empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            genImei = getDeviceIdOr(context, finalResult);
        }
        String genSecureId = getSecureId(context);
        String imeiMac = getMacOrFallback(context, "");
        String genId = UUID.randomUUID().toString();
        // A random UUID is part of the hash input, so the generated id differs each time;
        // stability comes only from the write-back below. If hashing fails, the raw UUID is used
        // instead.
        finalResult = hashHex(genImei + genSecureId + imeiMac + genId);
        if (StringUtils.isEmpty(finalResult)) {
            finalResult = genId;
        }
        CoreInfo.setStoredId(finalResult);
        sourceType = IdSource.GENERATED - 1;
        writeIdToSettings(context, finalResult);
        persistId(context, finalResult);
        return finalResult;
    }

    /**
     * Checks that the permission is defined on the device, not that it is granted. A null context
     * or empty name throws IllegalArgumentException to the caller, because that check sits outside
     * the try block.
     */
    private static boolean hasPermissionInfo(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException(strings[85]);
        }
        try {
            context.getPackageManager().getPermissionInfo(permission, 128);
            return true;
        } catch (Throwable th) {
            Logger.warnAlways(strings[5], strings[86] + th.getMessage());
            return false;
        }
    }

    /**
     * Schedules the next AlarmReceiver broadcast after the Timestamps interval, given in seconds;
     * for example, 290 seconds becomes 290000 ms. Type 0 is AlarmManager.RTC_WAKEUP.
     */
    public static void scheduleAlarm(Context context) {
        Logger.debug(strings[5], strings[164]);

        long retryStartTime = Timestamps.getAlarmInterval() * 1000;
        long triggerAtTime = System.currentTimeMillis() + retryStartTime;
        Logger.info(strings[5], strings[167] + retryStartTime + strings[165]);
        // Request code 0 and flags 0 match the PendingIntent that cancelAlarm builds, so
        // cancelAlarm removes this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);

        AlarmManager am = (AlarmManager) context.getSystemService(strings[156]);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat, setWindow with a zero-length window makes a single alarm at the
                // exact time, so each firing needs another scheduleAlarm call. Earlier versions
                // use an inexact repeating alarm at the same interval.
                am.setWindow(0, triggerAtTime, 0L, pendingIntent);
            } else {
                am.setInexactRepeating(0, triggerAtTime, retryStartTime, pendingIntent);
            }
        } catch (Exception e) {
            Logger.warnAlways(strings[5], strings[166] + e.getMessage());
        }
    }

    /**
     * True when the receiver class is declared in this package's manifest. Any lookup failure, not
     * only a missing class, returns false.
     */
    private static boolean hasReceiverInfo(Context context, String receiverClassName) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context.getPackageName(), receiverClassName), 128);
            return true;
        } catch (Throwable th) {
            Logger.warnAlways(strings[5], strings[112] + th.getMessage());
            return false;
        }
    }

    /**
     * Writes the id to the storage file only with storage mounted and the needed permissions,
     * including the second one from Android M onward. Returns the written id, or null when nothing
     * was written.
     */
    private static String persistId(Context context, String deviceId) {
        String persistedValue = null;
        if (isExternalStorageMounted()) {
            if (hasPermission(context, strings[0])) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    persistedValue = saveIdToFile(deviceId);
                } else if (hasPermission(context, strings[0]) && hasPermission(context, strings[1])) {
                    persistedValue = saveIdToFile(deviceId);
                }
            }
        }
        return persistedValue;
    }

    /**
     * Job 123 with network type 1 (JobInfo.NETWORK_TYPE_ANY). Scheduling again with the same id
     * replaces the pending job. Below Android N it returns false without scheduling.
     */
    public static boolean scheduleAnyNetworkJob(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return scheduleJob(context, new JobInfo.Builder(123, new ComponentName(context, PushJobService.class)).setRequiredNetworkType(1).build());
    }

    /**
     * Reads the id from Settings.System under strings[135] when the settings permission is held.
     * Otherwise, or on error, it returns the value passed in unchanged.
     */
    private static String readIdFromSettings(Context context, String resolvedId) {
        if (hasPermission(context, strings[24])) {
            try {
                resolvedId = Settings.System.getString(context.getContentResolver(), strings[135]);
            } catch (Exception e) {
                Logger.error(strings[5], strings[137]);
            }
        }
        return resolvedId;
    }

    /**
     * Job 124 with network type 2 (JobInfo.NETWORK_TYPE_UNMETERED), persisted across reboots. It
     * is attempted only on Lollipop or later with the strings[142] permission held.
     */
    public static boolean scheduleWifiJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasPermission(context, strings[142])) {
            return scheduleJob(context, new JobInfo.Builder(124, new ComponentName(context, PushJobService.class)).setRequiredNetworkType(2).setPersisted(true).build());
        }
        return false;
    }

    /**
     * Returns null, with a warning, when the connectivity service is missing; it can also return
     * null when no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(strings[94]);
        if (cm == null) {
            Logger.warn(strings[5], strings[95]);
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns the id only when Settings.System.putString reports success. A missing permission or
     * a failed write returns null.
     */
    private static String writeIdToSettings(Context context, String deviceId) {
        if (hasPermission(context, strings[24])) {
            try {
                if (Settings.System.putString(context.getContentResolver(), strings[135], deviceId)) {
                    return deviceId;
                }
            } catch (Exception e) {
                Logger.error(strings[5], strings[136]);
            }
        }
        return null;
    }

    /**
     * Builds a PendingIntent equal to the one from scheduleAlarm so AlarmManager.cancel can match
     * and remove it.
     */
    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(strings[156]);
            am.cancel(pendingIntent);
        } catch (Exception e) {
            Logger.warn(strings[5], strings[157]);
        }
    }

    /**
     * Reads the manifest process name of the named service and tests whether it contains this
     * package name. A missing service returns false, and a null process name is caught as
     * NullPointerException and also gives false.
     */
    private static boolean isServiceInProcess(Context context, String serviceName) {
        PackageManager manager = context.getPackageManager();
        ComponentName name = new ComponentName(context.getPackageName(), serviceName);
        try {
            ServiceInfo info = manager.getServiceInfo(name, 128);
            Logger.verbose(strings[5], strings[10] + info.processName);
            return info.processName.contains(context.getPackageName() + "");
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NullPointerException e) {
            Logger.verbose(strings[5], strings[11] + serviceName);
        }
        return false;
    }

    /**
     * Releases any earlier lock first, so only the new lock is tracked in WakeLockHolder. The lock
     * is partial, which keeps the CPU on but not the screen.
     */
    public static void acquireWakeLock(Context context) {
        releaseWakeLock();
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(strings[162]);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Config.sdkTag + strings[158]);
            // Without reference counting, a single release in releaseWakeLock frees the lock
            // however many times acquire was called.
            wakeLock.setReferenceCounted(false);
            WakeLockHolder.getInstance().setWakeLock(wakeLock);
            if (!WakeLockHolder.getInstance().getWakeLock().isHeld()) {
                WakeLockHolder.getInstance().getWakeLock().acquire();
                wakeLockAcquireTime = System.currentTimeMillis();
                Logger.verbose(strings[5], strings[159]);
                return;
            }
            Logger.verbose(strings[5], strings[161]);
        } catch (IllegalStateException e) {

            e.printStackTrace();
            Logger.debug(strings[5], strings[163]);
        } catch (Exception e) {

            e.printStackTrace();
            Logger.debug(strings[5], strings[160]);
        }
    }

    /**
     * Prefers the key already in CoreInfo, then the manifest application meta-data entry
     * strings[6]. The meta-data value is returned directly and not saved back to CoreInfo, and it
     * can be null if the entry is absent.
     */
    public static String getConfigKey(Context context) {
        String configKey = CoreInfo.getConfigKey();
        if (StringUtils.isEmpty(configKey)) {
            ApplicationInfo applicationInfo;
            PackageManager packageManager = context.getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return configKey;
            }
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                return applicationInfo.metaData.getString(strings[6]);
            }
        }
        return configKey;
    }

    /**
     * Compares the stored device snapshot with the current telephony id, secure id and MAC, and
     * calls resetIdentity when they no longer belong together. With no snapshot, it only logs and
     * returns.
     */
    public static void checkDeviceIdentity(Context context) {
        String currentSecureId;
        boolean idCheck = true;
        DeviceSnapshot snapshot = Timestamps.getDeviceSnapshot();
        if (snapshot.isEmpty()) {
            Logger.info(strings[5], strings[51]);
            return;
        }
        String storedDeviceId = snapshot.getDeviceId();
        String storedSecureId = snapshot.getSecureId();
        String storedMac = snapshot.getMac();
        String deviceId = getDeviceIdOr(context, "");
        String secureId = getSecureId(context);
        if (StringUtils.isEmpty(secureId)) {
            currentSecureId = "";
        } else {
            currentSecureId = secureId;
        }
        String mac = getMacOrFallback(context, "");
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }
        int storedIdType = getIdType(storedDeviceId);
        int currentIdType = getIdType(deviceId);
        // Id types decide the comparison. A 1/2 pair in either order skips all checks and keeps
        // idCheck true. Other differing non-zero types reset. Equal types with equal ids also need
        // equal secure ids, and equal types with different ids fall back to isSameDevice. For
        // example, stored type 1 and current type 2 keep the identity.
        if (storedIdType != 0 && currentIdType != 0) {
            if ((1 != storedIdType || 2 != currentIdType) && (2 != storedIdType || 1 != currentIdType)) {
                if (storedIdType == currentIdType) {
                    if (deviceId.equals(storedDeviceId)) {
                        if (deviceId.equals(storedDeviceId) && currentSecureId.equals(storedSecureId)) {
                            Logger.info(strings[5], strings[50]);
                            idCheck = true;
                        } else {
                            Logger.info(strings[5], strings[49]);
                            idCheck = false;
                        }
                    } else {
                        idCheck = isSameDevice(currentSecureId, storedSecureId, mac, storedMac);
                    }
                } else {
                    idCheck = false;
                }
            }
        } else {
            // If either id is unclassified (type 0), the decision rests only on the secure id and
            // MAC.
            idCheck = isSameDevice(currentSecureId, storedSecureId, mac, storedMac);
        }
        if (!idCheck) {
            resetIdentity(context);
        }
    }

    /**
     * Clears the id from CoreInfo and overwrites the setting and the file with an empty string, so
     * resolveId finds nothing stored and generates a new id; then it resets the executor state.
     */
    public static void resetIdentity(Context context) {
        Logger.debug(strings[5], strings[177]);
        CoreInfo.clearStoredId();
        writeIdToSettings(context, "");
        persistId(context, "");
        ExecutorManager.getInstance().reset(context);
    }

    /**
     * Returns false only when property strings[69] equals strings[67], property strings[70] is
     * non-empty, and property strings[65] starts with strings[66]; every other combination returns
     * true.
     */
    public static boolean passesPropertyCheck(Context context) {
        String checkedValue = PropertyReader.get(context, strings[69]);
        Logger.debug(strings[5], strings[68] + checkedValue);
        String requiredValue = PropertyReader.get(context, strings[70]);
        if (!TextUtils.isEmpty(checkedValue) && strings[67].equals(checkedValue) && !TextUtils.isEmpty(requiredValue)) {
            String prefixedValue = PropertyReader.get(context, strings[65]);
            if (!TextUtils.isEmpty(prefixedValue) && prefixedValue.startsWith(strings[66])) {
                Logger.warn(strings[5], strings[71]);
                return false;
            }
        }
        return true;
    }

    /**
     * Estimates the diagonal in inches as sqrt((width/xdpi)^2 + (height/ydpi)^2). For example,
     * 1080x1920 at 480 dpi gives sqrt(2.25^2 + 4^2), about 4.59. For an Activity it uses the
     * display size; otherwise it uses the resource metrics.
     */
    public static double getScreenDiagonal(Context context) {
        Point size = new Point();
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17, getRealSize includes the system decoration area; older versions use
                // getSize or the deprecated width and height getters.
                display.getRealSize(size);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
            } else {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            Logger.debug(strings[5], strings[93] + size.x + strings[92] + size.y);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Logger.debug(strings[5], strings[88] + metrics.xdpi + strings[91] + metrics.ydpi);
        double dpiWidth = 0.0d;
        double dpiHeight = 0.0d;
        if (context instanceof Activity) {
            dpiWidth = Math.pow((double) (((float) size.x) / metrics.xdpi), 2.0d);
            dpiHeight = Math.pow((double) (((float) size.y) / metrics.ydpi), 2.0d);
        } else {
            Logger.debug(strings[5], strings[87] + metrics.widthPixels + strings[90] + metrics.heightPixels);
            dpiWidth = Math.pow((double) (((float) metrics.widthPixels) / metrics.xdpi), 2.0d);
            dpiHeight = Math.pow((double) (((float) metrics.heightPixels) / metrics.ydpi), 2.0d);
        }
        double inch = Math.sqrt(dpiHeight + dpiWidth);
        Logger.debug(strings[5], strings[89] + inch);
        return inch;
    }

    /**
     * True when PushService is declared in the manifest.
     */
    public static boolean isPushServiceInstalled(Context context) {
        return hasServiceComponent(context, PushService.class);
    }

    /**
     * Validates that the push components and permissions are in place, returning false at the
     * first blocking problem. The component part runs only when ServiceStateManager asks for it,
     * and it also sets Config.serviceInAppProcess and Config.jobSchedulerAvailable for later code.
     */
    public static boolean checkPushRequirements(Context context) {
        Logger.debugAlways(strings[5], strings[37]);
        if (ServiceStateManager.getInstance().needsComponentCheck()) {
            if (!hasServiceComponent(context, PushService.class)) {
                Logger.errorAlways(strings[5], strings[34] + PushService.class.getCanonicalName());
                return false;
            }
            if (isServiceInProcess(context, PushService.class.getCanonicalName())) {
                Logger.verbose(strings[5], strings[26]);
                Config.serviceInAppProcess = true;
            } else {
                Logger.verbose(strings[5], strings[41]);
                Config.serviceInAppProcess = false;
            }
            // The probe job runs while jobSchedulerAvailable may still be false, so scheduleJob
            // first verifies the PushJobService declaration; a successful schedule marks the
            // scheduler as usable.
            if (scheduleAnyNetworkJob(context)) {
                Logger.verbose(strings[5], strings[33]);
                Config.jobSchedulerAvailable = true;
            } else {
                Logger.verbose(strings[5], strings[39]);
                Config.jobSchedulerAvailable = false;
            }
            if (!hasServiceForAction(context, strings[27], false)) {
                Logger.errorAlways(strings[5], strings[36]);
                return false;
            }
            if (!CoreInfo.isReceiverCheckSkipped()) {
                PushServiceHelper.setup(context, true);
                if (!hasBroadcastReceiver(context, AlarmReceiver.class)) {
                    Logger.errorAlways(strings[5], strings[25] + AlarmReceiver.class.getCanonicalName());
                    return false;
                }
                if (!hasBroadcastReceiver(context, PushReceiver.class)) {
                    Logger.errorAlways(strings[5], strings[25] + PushReceiver.class.getCanonicalName());
                    // A PushReceiver missing from the manifest is logged as an error but can be
                    // recovered by runtime registration. This runs after jobSchedulerAvailable is
                    // set, which registerPushReceiver reads.
                    if (!registerPushReceiver(context)) {
                        return false;
                    }
                }
                if (hasReceiverForAction(context, PushReceiver.class.getCanonicalName(), strings[30])) {
                    Logger.warnAlways(strings[5], strings[28]);
                }
            }
            // The package-specific permission must be defined on the device before it is added to
            // the required list checked below.
            String permission = context.getPackageName() + strings[42];
            if (!hasPermissionInfo(context, permission)) {
                Logger.errorAlways(strings[5], strings[32] + permission);
                return false;
            }
            requiredPermissions.add(permission);
        }
        Iterator<String> it = requiredPermissions.iterator();
        while (it.hasNext()) {
            String permission2 = it.next();
            if (!hasPermission(context.getApplicationContext(), permission2)) {
                Logger.errorAlways(strings[5], strings[38] + permission2);
                return false;
            }
        }
        // Below Android M, the storage permission and the settings permission are also required;
        // from M onward they are checked at the point of use instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!hasPermission(context.getApplicationContext(), strings[0])) {
                Logger.errorAlways(strings[5], strings[31]);
                return false;
            } else if (!hasPermission(context.getApplicationContext(), strings[24])) {
                Logger.errorAlways(strings[5], strings[35]);
                return false;
            }
        }
        // Missing optional and warn-only permissions are logged but never change the result.
        Iterator<String> it2 = optionalPermissions.iterator();
        while (it2.hasNext()) {
            String permission3 = it2.next();
            if (!hasPermission(context.getApplicationContext(), permission3)) {
                Logger.warn(strings[5], strings[40] + permission3);
            }
        }
        it2 = warnPermissions.iterator();
        while (it2.hasNext()) {
            String permission4 = it2.next();
            if (!hasPermission(context.getApplicationContext(), permission4)) {
                Logger.warn(strings[5], strings[40] + permission4 + strings[29]);
            }
        }
        return true;
    }

    /**
     * Unregisters only a runtime-registered receiver and only when PushReceiver is not declared in
     * the manifest. The field is cleared only after a successful unregister, so a failed attempt
     * can be retried.
     */
    public static void unregisterPushReceiver(Context context) {
        if (pushReceiver != null && !hasReceiverInfo(context, PushReceiver.class.getCanonicalName())) {
            try {
                context.unregisterReceiver(pushReceiver);
                pushReceiver = null;
            } catch (Exception e) {
                Logger.error(strings[5], e.getMessage());
            }
        }
    }

    /**
     * Reads the MAC through WifiManager only below Android M and with the Wi-Fi permission;
     * otherwise, or on error, it returns "". WifiInfo may also return null, which getMacOrFallback
     * treats as empty.
     */
    private static String getWifiMacAddress(Context context) {
        String macAddress = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && hasPermission(context, strings[102])) {
            try {
                macAddress = ((WifiManager) context.getSystemService(strings[100])).getConnectionInfo().getMacAddress();
                Logger.debug(strings[5], strings[99] + macAddress);
            } catch (Exception e) {

                Logger.debug(strings[5], strings[101], e);
            }
        }
        return macAddress;
    }

    /**
     * Scans interfaces for the one named strings[149] and formats its hardware address. If Wi-Fi
     * is reported enabled, the address is returned directly. If not, it is returned only when its
     * hash matches the one stored in Timestamps; otherwise the result is "".
     */
    private static String getMacFromInterfaces(Context context) {
        String macAddress = "";
        boolean wifistatus = false;
        // Without the Wi-Fi permission, wifistatus stays false, so the stored-hash check below
        // decides the result.
        if (hasPermission(context, strings[102])) {
            wifistatus = ((WifiManager) context.getSystemService(strings[100])).isWifiEnabled();
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (!interfaces.hasMoreElements()) {
                    macAddress = "";
                    break;
                }
                NetworkInterface netWork = interfaces.nextElement();
                if (strings[149].equalsIgnoreCase(netWork.getName())) {
                    byte[] by = netWork.getHardwareAddress();
                    if (by != null && by.length != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : by) {
                            // Each byte is formatted with the strings[144] pattern, and the last
                            // character is then removed, so the trailing separator left by the
                            // final byte is trimmed.
                            builder.append(String.format(strings[144], Byte.valueOf(b)));
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        macAddress = builder.toString();
                        Logger.debug(strings[5], strings[146] + macAddress);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(strings[5], strings[148], e);
        }
        if (wifistatus) {
            return macAddress;
        }
        String storedMacHash = Timestamps.getMacHash();
        boolean matchesStored = false;
        if (!TextUtils.isEmpty(storedMacHash) && !TextUtils.isEmpty(macAddress)) {
            // Uses the same lowercase-MAC plus Build.MODEL hash as getHashedMac, so only an
            // address seen and hashed before is accepted.
            matchesStored = storedMacHash.equals(hashHex(macAddress.toLowerCase() + Build.MODEL));
        }
        if (matchesStored) {
            Logger.debug(strings[5], strings[147] + macAddress);
            return macAddress;
        }
        Logger.debug(strings[5], strings[145] + macAddress);
        return "";
    }

    /**
     * True when any signing certificate's subject equals the expected principal, or its subject
     * name contains all three expected fragments. The scan stops at the first match, and any error
     * returns false.
     */
    public static boolean isSignedByExpectedCert(Context context) {
        boolean result = false;
        try {
            X500Principal expectedPrincipal = new X500Principal(strings[107]);
            String[] expectedContent = new String[]{strings[105], strings[103], strings[104]};
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatureArr = packageInfo.signatures;
            // The certificate factory type comes from strings[106]; every signature must parse as
            // an X509Certificate, or the cast fails and the method returns false.
            CertificateFactory certificateFactory = CertificateFactory.getInstance(strings[106]);
            int i = 0;
            boolean matched = false;
            while (i < signatureArr.length) {
                X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signatureArr[i].toByteArray()));
                matched = x509Certificate.getSubjectX500Principal().equals(expectedPrincipal);
                if (!matched) {
                    String subjectName = null;
                    try {
                        subjectName = x509Certificate.getSubjectX500Principal().getName();
                    } catch (Exception e) {
                    }
                    if (subjectName != null && subjectName.contains(expectedContent[0]) && subjectName.contains(expectedContent[1]) && subjectName.contains(expectedContent[2])) {
                        matched = true;
                    }
                }
                if (matched) {
                    return matched;
                }
                i++;
            }
            return matched;
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        } catch (Throwable th) {
            return result;
        }
    }

    /**
     * Tries sources in order until one passes isAllowedId: telephony device id, then the secure
     * id, then the hashed MAC, then getStoredDeviceId. The secure id is also skipped when it
     * equals strings[111] ignoring case. An exception jumps straight to getStoredDeviceId.
     */
    private static String resolveDeviceId(Context context) {
        String deviceId = null;

        try {
            deviceId = getDeviceIdOr(context, "");
            if (!isAllowedId(deviceId)) {
                deviceId = getSecureId(context);
                if (StringUtils.isEmpty(deviceId) || !isAllowedId(deviceId) || strings[111].equals(deviceId.toLowerCase(Locale.getDefault()))) {
                    deviceId = getHashedMac(context);
                    if (StringUtils.isEmpty(deviceId) || !isAllowedId(deviceId)) {
                        deviceId = getStoredDeviceId(context);
                        if (deviceId == null) {
                            // Only the last step converts null to "", so this path returns a
                            // non-null string.
                            deviceId = "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(strings[5], "", e);
            deviceId = getStoredDeviceId(context);
        }
        return deviceId;
    }

    // XOR-decodes an obfuscated string literal with a five-character repeating key.
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys chosen by its index mod 5, so decoding twice
        // returns the input; interning makes equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    static {
        // Exactly 179 entries, matching the size of decoded, which sets the range of valid strings
        // indexes; a shorter array would make the static block throw ExceptionInInitializerError.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[179];
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        // Initial value before resolveId runs; resolveId overwrites it with IdSource constant
        // minus one.
        sourceType = 1;
        blockedPrefixes = new ArrayList<>();
        blockedPrefixes.add(decode(""));
        blockedPrefixes.add(decode(""));
        blockedPrefixes.add(decode(""));
        blockedPrefixes.add(decode(""));
        wakeLockAcquireTime = 0L;
        requiredPermissions = new ArrayList<>();
        optionalPermissions = new ArrayList<>();
        requiredPermissions.add(decode(""));
        requiredPermissions.add(decode(""));
        optionalPermissions.add(decode(""));
        optionalPermissions.add(decode(""));
        optionalPermissions.add(decode(""));
        warnPermissions = new ArrayList<>();
        warnPermissions.add(decode(""));
        warnPermissions.add(decode(""));
        warnPermissions.add(decode(""));
        // Reuses the already decoded Wi-Fi permission entry instead of decoding another copy.
        warnPermissions.add(strings[102]);
    }
}
