/*
 * Downloads an update package from a URL and either installs it as a full APK or merges it as a
 * patch against the installed APK, showing progress in a notification. The static fields appUpdate
 * and mandatoryUpdate hold the update found by checkUpdate. showUpdateDialog reads them,
 * preferring the mandatory one, and shows a dialog whose buttons clear both fields and start a
 * download. startDownloadWithProgress sets showProgress, which controls whether progress, toasts
 * and any install happen at all. On success the download callback passes the file to installApk
 * or, when the static usePatch flag is set, to applyPatch, which runs PatchTask off the main
 * thread and installs the merged APK.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import net.torritra.apkpatch.utils.ApkUtils;
import net.torritra.apkpatch.utils.PatchUtils;
import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.UrlHashUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.UPVersionDialog;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LoadingRequest;
import net.torritra.wisdomtree.net.bean.LoadingResult;
import net.torritra.wisdomtree.net.bean.MandatoryBean;
import net.torritra.wisdomtree.net.dns.HostIpCache;

public class AppUpdater {
    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String url;
    /**
     * Set again on every start. When false, the download runs silently: no notification updates,
     * no toasts, and no install or patch step.
     */
    private boolean showProgress = false;
    private Notification notification;
    String currentUrl;
    /**
     * Created in the constructor but shown only while a PatchTask runs; handlePatchResult
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so it is shared by every instance. It picks the ".patch" or ".apk" file name in
     * downloadApk and the patch path in onSuccess. handlePatchResult resets it to false for codes
     * -4 and -3, so later downloads fetch the full APK.
     */
    public static boolean usePatch = false;

    /**
     * Filled by checkUpdate when the server reports an update. The dialog buttons clear it, so
     * each cached update is offered once.
     */
    public static LoadingResult.AppUpdate appUpdate = null;
    /**
     * Read before appUpdate in showUpdateDialog. When it is non-null, a checkUpdate call without a
     * fragment manager sends no request.
     */
    public static MandatoryBean mandatoryUpdate = null;

    /**
     * Builds an indeterminate notification with auto-cancel and a content intent that wraps an
     * empty Intent. Nothing is posted here; the first updateProgress call posts it.
     */
    public AppUpdater(Context c, String update) {
        context = c;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setContentTitle(context.getString(R.string.version_download));
        notificationBuilder.setContentIntent(
                PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
        notificationBuilder.setAutoCancel(true).setDefaults(0x00000004);
        // Indeterminate until updateProgress replaces it with a determinate bar out of 100.
        notificationBuilder.setProgress(0, 0, true);

        notification = notificationBuilder.build();
        url = update;

        progressDialog = new ProgressDialog(c);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("doing..");
        // Not cancelable, so the user cannot dismiss the spinner while a merge is running.
        progressDialog.setCancelable(false);


    }

    public static AppUpdater create(Context c, String update) {
        return new AppUpdater(c, update);
    }

    public void startDownload() {
        startDownloadWithProgress(true);
    }

    /**
     * A silent download (false) still writes the file to disk. The dialog's ok() finds an existing
     * APK at the same hashed path and installs it without downloading again.
     */
    public void startDownloadWithProgress(boolean withProgress) {
        showProgress = withProgress;
        if (withProgress) {
            // Posts the notification at 0% before the download starts, so it is visible even
            // before the first progress callback.
            updateProgress(0);
        }
        downloadApk(url);
    }

    /**
     * The title becomes the version_download text plus the percent, for example "... 42%". The
     * notification uses R.string.app_name as its id, and cancelNotification cancels the same id.
     */
    private void updateProgress(int i) {
        if (showProgress) {
            notificationBuilder
                    .setContentTitle(this.context.getString(R.string.version_download) + " " + i
                            + "%");
            notificationBuilder.setProgress(100, i, false);
            notificationManager.notify(R.string.app_name,
                    notificationBuilder.build());
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(R.string.app_name);
    }

    private void downloadApk(String url) {
        currentUrl = url;
        // The target is the app's external Downloads directory plus hash(url) plus ".patch" or
        // ".apk". The same URL always maps to the same file name, which is how ok() in the dialog
        // detects an earlier download.
        String destPath = FileUtils2
                .getAppExternalDir(context, Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        if (destPath != null) {
            File dir = new File(destPath);
            // Creates the directory tree if it is missing, before the download manager writes into
            // it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String dest;
            if (usePatch) {
                dest = destPath + "/" + UrlHashUtil.hash(url)
                        + ".patch";
            } else {
                dest = destPath + "/" + UrlHashUtil.hash(url)
                        + ".apk";
            }
            try {
                // An exception thrown while the download is starting is only printed; none of the
                // callbacks below run in that case.
                DownloadManager.getInstance().download(url, dest, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onProgress(long current, long total) {
                        // The multiplication is done in long before the division, so large sizes
                        // do not overflow int. For example, current 3,500,000 and total 7,000,000
                        // give 350,000,000 / 7,000,000 = 50.
                        int percent = (int) (100L * current / total);
                        updateProgress(percent);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // With showProgress false, a successful download only cancels the
                        // notification and leaves the file in place.
                        if (file != null && showProgress) {
                            // A patch file is merged by applyPatch and is never installed
                            // directly.
                            if (usePatch) {
                                Toast.makeText(context, "下载差分包成功", Toast.LENGTH_SHORT).show();
                                applyPatch(file.getAbsolutePath());
                            }else{
                                Toast.makeText(context,
                                        context.getString(R.string.download_success),
                                        Toast.LENGTH_LONG).show();
                                AppForegroundUtils.getInstance().installApk(context, file.getAbsolutePath());
                            }
                        } else if (showProgress) {
                            Toast.makeText(context,
                                    String.format(context.getString(R.string.download_fail), "unknown"),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every outcome, including after the install has been started,
                        // so the progress notification never stays behind.
                        cancelNotification();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showProgress) {
                            Toast.makeText(context,
                                    String.format(
                                            context
                                                    .getString(R.string.download_fail),
                                            e.getMessage()),
                                    Toast.LENGTH_SHORT).show();
                        }
                        cancelNotification();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the mandatory update first. For appUpdate, downloadFile stays empty, so the dialog
     * receives an empty patch URL. Nothing is shown when the chosen download URL is empty.
     */
    public static void showUpdateDialog(final Activity activity, android.support.v4.app.FragmentManager fragmentManager) {
        String downloadUrl = "";
        String description = "";
        int mandatoryUpgrade = 0;
        String flowerTips = "";
        String downloadFile = "";
        if (mandatoryUpdate != null) {
            downloadUrl = mandatoryUpdate.url;
            description = mandatoryUpdate.content;
            mandatoryUpgrade = mandatoryUpdate.mandatory_upgrade;
            flowerTips = mandatoryUpdate.flower_tips;
            downloadFile = mandatoryUpdate.obj_str;
        } else if (appUpdate != null) {
            downloadUrl = appUpdate.download_url;
            description = appUpdate.description;
            mandatoryUpgrade = appUpdate.mandatory_upgrade;
            flowerTips = appUpdate.flower_tips;
        }


        if (!TextUtils.isEmpty(downloadUrl)) {
            showUpdateDialogWithDetails(activity, fragmentManager, downloadUrl, downloadFile, description, mandatoryUpgrade, flowerTips);
        }
    }

    public static void showUpdateDialogWithDetails(final Activity activity, android.support.v4.app.FragmentManager fragmentManager,
                                                   final String downloadUrl, String patchUrl,
                                                   String description, final int mandatoryUpgrade, String flowerTips) {
        // Shows nothing once a button has cleared both static fields, so a repeated call after the
        // user has answered does not show the dialog again.
        if (appUpdate != null || mandatoryUpdate != null) {
            UPVersionDialog tUPVersionDialog = UPVersionDialog.newInstance(description, patchUrl, mandatoryUpgrade, flowerTips, new OkCancelListener() {
                @Override
                public void ok() {
                    // The download URL is hashed to the same file name that downloadApk writes.
                    String destPath = downloadUrl;
                    // Only in full-APK mode is an existing file reused. This path clears appUpdate
                    // but keeps mandatoryUpdate.
                    if (!usePatch) {
                        File apkFile = new File(
                                FileUtils2
                                        .getAppExternalDir(activity, Environment.DIRECTORY_DOWNLOADS)
                                        .getAbsolutePath(), UrlHashUtil.hash(destPath)
                                + ".apk");
                        if (apkFile.exists()) {
                            // 已经下载了的就直接安装
                            appUpdate = null;
                            AppForegroundUtils.getInstance().installApk(activity, apkFile.getAbsolutePath());
                            return;
                        }
                    }
                    // Otherwise starts a fresh download with a progress notification, then clears
                    // both cached updates.
                    AppUpdater.create(activity, downloadUrl).startDownload();
                    appUpdate = null;
                    mandatoryUpdate = null;
                }

                @Override
                public void cancel() {
                    // Both fields are cleared on cancel. When mandatoryUpgrade is 1, a silent
                    // download starts on Wi-Fi only, and the activity is finished on any network.
                    appUpdate = null;
                    mandatoryUpdate = null;
                    if (mandatoryUpgrade == 1) {//如果强制更新用户取消，wifi网络下直接下载
                        if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.wifi) {
                            AppUpdater.create(activity, downloadUrl).startDownloadWithProgress(false);
                        }
                        activity.finish();
                    }
                }
            });
            if (tUPVersionDialog != null) {
                // Back press or an outside touch lands here and repeats the logic of cancel(), so
                // a mandatory update cannot be dismissed without finishing the activity.
                tUPVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        appUpdate = null;
                        mandatoryUpdate = null;
                        if (mandatoryUpgrade == 1) {//如果强制更新用户取消，wifi网络下直接下载
                            if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.wifi) {
                                AppUpdater.create(activity, downloadUrl).startDownloadWithProgress(false);
                            }
                            activity.finish();
                        }
                    }
                });
                tUPVersionDialog.show(fragmentManager, "normal_version");
            }
        }
    }

    /**
     * notice controls the "already newest" toast and is also passed as the last argument of
     * sendJsonWithAes. Passing a fragment manager requires context to be an Activity, because
     * onSuccess casts it.
     */
    public static void checkUpdate(final Context context, final android.support.v4.app.FragmentManager fragmentManager, final boolean notice) {
        int userId = 0;
        int schoolId = 0;
        // With no fragment manager and a mandatory update already cached, no request is sent; the
        // "main" listener is only signalled with code 9.
        if (fragmentManager == null && mandatoryUpdate != null) {
            // 已有强制更新时通知主页面
            if (MessageManager.getInstance().getListener("main") != null) {
                MessageManager.getInstance().getListener("main").refershNewMsg(9, null);
            }
        } else {
            // 正常更新
            if (UserSessionManager.getInstance().checkLoginNotify(context, false)) {
                userId = App.getUserInfo().user_id;
                schoolId = App.getUserInfo().school_id;
            }

            // 发送检查更新请求
            LoadingRequest request = new LoadingRequest();
            request.version_name = ScreenUtils.getVersionName(context);
            request.OS_version = ScreenUtils.getOsVersion();
            request.type = App.getCacheSize();
            request.user_id = userId;
            request.school_id = schoolId;
            request.channel_id = ScreenUtils.getMetaData(context, "channel_id");
            HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.LOADING, request, LoadingResult.class, new ResponseCallback<LoadingResult>() {
                @Override
                public void onSuccess(LoadingResult result) {
                    LoadingResult.AppUpdate tempUpdate = result.ver;
                    // The update is accepted when ver is present and either URL is non-empty.
                    // showUpdateDialog uses only download_url, so an update that has only
                    // auto_upgrade_url is cached but shows no dialog.
                    if (tempUpdate != null && (!TextUtils.isEmpty(tempUpdate.download_url)
                            || !TextUtils.isEmpty(tempUpdate.auto_upgrade_url))) {
                        // 缓存更新结果
                        appUpdate = tempUpdate;
                        // The host IP cache is updated only when the ippart list has entries.
                        int size = ListUtils.getSize(appUpdate.ippart);
                        if (size > 0) {
                            HostIpCache.put(appUpdate.host, appUpdate.ippart, appUpdate.srcip);
                        }
                        if (fragmentManager != null) {
                            AppUpdater.showUpdateDialog((Activity) context, fragmentManager);
                        } else if (MessageManager.getInstance().getListener("main") != null) {
                            MessageManager.getInstance().getListener("main").refershNewMsg(9, null);
                        }
                    } else if (notice) {
                        Toast.makeText(context, R.string.the_version_is_newest, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(int code, Object msg) {
                    // Shown on every failure, whatever the value of notice.
                    Toast.makeText(context, R.string.the_version_update_fail, Toast.LENGTH_LONG).show();
                }

            }, notice);

        }
    }

    /**
     * The merge runs only when the package is found as installed and the patch file exists; each
     * failed check shows a toast instead. execute() passes no parameters, so PatchTask relies on
     * its fields.
     */
    public void applyPatch(String patchPath) {
        File file = new File(patchPath);
        if (!ApkUtils.isInstalled(context, context.getPackageName())) {
            showToast("手机未安装智慧树");
        } else if (!file.exists()) {
            showToast("找不到差分文件");
        } else {
            new PatchTask(patchPath).execute();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Merges the downloaded patch with the installed APK on a background thread. runPatch returns
     * 1 on success, -1 when the merge returns non-zero, -4 when no source APK path is found, and
     * -5 when no app info is found.
     */
    private class PatchTask extends AsyncTask<String, Integer, Integer> {

        public String filePath;
        private String newApkPath;

        public PatchTask(String path) {
            filePath = path;
            // The merged output sits next to the patch, for example "x.patch" becomes
            // "x.patch.apk".
            newApkPath = path + ".apk";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return runPatch(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            handlePatchResult(integer);
        }

        protected Integer runPatch(String... params) {
            Integer result = -5;
            String oldApkPath;

            if (ApkUtils.getAppInfo(context, context.getPackageName()) != null) {
                oldApkPath = ApkUtils.getSourceApkPath(context, context.getPackageName());

                Log.e("dev", "地址：：：："+oldApkPath);

                if (!TextUtils.isEmpty(oldApkPath)) {
                    // 用已安装的apk与差分包合成新apk
                    int merResult = PatchUtils.patch(oldApkPath, newApkPath, filePath);
                    // A PatchUtils.patch result of 0 maps to 1; any other result maps to -1.
                    result = merResult == 0 ? 1 : -1;
                } else {
                    result = -4;
                }
            } else {
                result = -5;
            }
            return result;
        }

        /**
         * Runs on the main thread. It dismisses the spinner before any toast. Code -5 matches no
         * case, so only the dismiss happens. Code -1 leaves usePatch set.
         */
        protected void handlePatchResult(Integer integer) {
            super.onPostExecute(integer);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            switch (integer) {
                case -4:
                    showToast("无法获取客户端的源apk文件，只能整包更新了！");
                    usePatch = false;
                    break;
                case -3:
                    showToast("新apk已合成失败！");
                    usePatch = false;
                    break;
                case -2:
                    showToast("合成完毕，但是合成得到的apk MD5不对！");
                    break;
                case -1:
                    showToast("当前安装的家长端V5.2.1的MD5不对！");
                    break;
                case 1:
                    showToast("新apk已合成成功");
                    // Installs the merged file, not the downloaded patch.
                    AppForegroundUtils.getInstance().installApk(context, newApkPath);
                    break;
            }
        }
    }
}
