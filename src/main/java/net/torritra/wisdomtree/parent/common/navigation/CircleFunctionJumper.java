/*
 * Routes a tapped circle-grid item to its destination. Items flagged as web open a web page with
 * the item's url and title. All other items are dispatched on their numeric type, and most
 * branches report a click event before opening an activity or fragment host. Type 16 opens an
 * external video plugin only when it is installed at or above the minimum version, and otherwise
 * offers a download through a two-step dialog. Type 20 opens the tuition entry and sends a red-dot
 * clear request. The shared instance keeps the caller's JumpCallback from the latest click, so the
 * download dialog shown later can notify that caller when loading finishes.
 */
package net.torritra.wisdomtree.parent.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torritra.wisdomtree.R;

import net.torritra.utils.VersionUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.act.SchoolNewsAct;
import net.torritra.wisdomtree.core.act.SchoolStudentAct;
import net.torritra.wisdomtree.core.act.ShareWeekPlayAct;
import net.torritra.wisdomtree.core.act.TeacherStyleAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.attendance.vehicle.SchoolBusLookInfoAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.VideoAppDownDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.OnCompleteListener;
import net.torritra.wisdomtree.core.callback.OnLoadListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.frg.GardenNoticeListFrg;
import net.torritra.wisdomtree.core.frg.KindergartenAlbumFrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.frg.ReviewFrg;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.VideoPluginLauncher;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.bean.CleanRedDotRequest;
import net.torritra.wisdomtree.net.bean.CleanRedDotResult;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;
import net.torritra.wisdomtree.net.bean.video.CopyUserInfo;
import net.torritra.wisdomtree.net.bean.video.ReturnVideo;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;
import net.torritra.wisdomtree.parent.circle.classcircle.AbsenceFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.CircleFunctionMoreFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.ParentAttendanceActivity;
import net.torritra.wisdomtree.parent.common.widget.CirclePayVHeadView;

/**
 * 圈子宫格跳转处理类
 */
public class CircleFunctionJumper {
    /**
     * Created lazily by getInstance and then reused, so the callback field below is shared by
     * every caller.
     */
    private static CircleFunctionJumper instance = null;

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static CircleFunctionJumper getInstance() {
        if (instance == null) {
            instance = new CircleFunctionJumper();
        }
        return instance;
    }

    /**
     * Set on every handleItemClick call, even to null, and read only when a plugin download
     * reports onLoad. Because of this, the notification goes to whoever clicked most recently.
     */
    private JumpCallback callback;

    /**
     * Notified from the download dialog's OnLoadListener after the user accepts a plugin download.
     */
    public interface JumpCallback {
        void onPluginDownload();
    }

    /**
     * A null item is ignored without touching the callback. is_web is tested before type, so a web
     * item opens the web page whatever its type. The type parameter matters only for item type 18.
     * Unknown item types open nothing.
     */
    public void handleItemClick(final Context context, final FragmentManager fm, CircleFunctionResult.CircleFunctionItem circleFunctionItem, int type, JumpCallback jumpCallback) {
        if (circleFunctionItem == null) {
            return;
        }
        // Stored before dispatch, so even a branch with no download path replaces the callback
        // left by an earlier click.
        this.callback = jumpCallback;
        if (circleFunctionItem.is_web == 1) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", circleFunctionItem.url);
            paramsBean.addParam("web_title", circleFunctionItem.title);
            ActivityLauncher.startActivityWithParams(context, KindergartenServiceWebAct.class, paramsBean);
             // Web items report only their own point event, and only when point is non-empty; no
             // fixed event name is sent.
             if (!TextUtils.isEmpty(circleFunctionItem.point)) {
                 StatReporter.getInstance().reportEventSimple(circleFunctionItem.point, "click");
             }
        } else if (circleFunctionItem.type == 3) {
            // 园所通知
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YuanSuoTongZhi", "click");
            ActivityLauncher.startActivity(context, GardenNoticeListFrg.class);
        } else if (circleFunctionItem.type == 4) {
            // 切换到食谱
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YuanSuoShiPu", "click");
            Intent intent4 = new Intent(context, CookListFragNew.class);
            Bundle bundle4 = new Bundle();
            bundle4.putString("date", "");
            intent4.putExtras(bundle4);
            context.startActivity(intent4);
        } else if (circleFunctionItem.type == 5) {
            // 切换到教师风采
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_JiaoShiFengCai", "click");
            context.startActivity(new Intent(context, TeacherStyleAct.class));
        } else if (circleFunctionItem.type == 6) {
            // 园长信箱
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YuanZhangXiXiang", "click");
            ActivityLauncher.startActivity(context, MasterMailBoxFrg.class);
        } else if (circleFunctionItem.type == 7) {
            // 老师点评
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_LaoShiDianPing", "click");
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("title", circleFunctionItem.title);
            ActivityLauncher.startActivityWithParams(context, ReviewFrg.class, paramsBean);
        } else if (circleFunctionItem.type == 8) {
            // 幼儿作品
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YouErZuoPin", "click");
            context.startActivity(new Intent(context, SchoolStudentAct.class));
        } else if (circleFunctionItem.type == 9) {
            // 班级相册
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_BanJiXiangCe", "click");
            ActivityLauncher.startActivity(context, KindergartenAlbumFrg.class);
        } else if (circleFunctionItem.type == 10) {
            // 周计划表
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_ZhouJiHuaBiao", "click");
            Intent intent5 = new Intent(context, ShareWeekPlayAct.class);
            intent5.putExtra("type", 1);
            context.startActivity(intent5);
        } else if (circleFunctionItem.type == 11) {
            // 考勤请假
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_KaoQinQingJia", "click");
            ParentAttendanceActivity.start(context);
        } else if (circleFunctionItem.type == 13) {
            // 校园简介
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_XiaoYuanJianJie", "click");
            BundleParamsBean paramsBean = new BundleParamsBean();
            // The school id is appended directly to the intro URL, so App.getUserInfo() must be
            // non-null here.
            paramsBean.addParam("web_url", ApiUrls.SCHOOL_INTRO_URL + App.getUserInfo().school_id);
            // The page title comes from string resources rather than from the item.
            paramsBean.addParam("web_title", context.getString(R.string.school_intro));
            ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
        } else if (circleFunctionItem.type == 14) {
            // 园所新闻
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YuanSuoXinWen", "click");
            context.startActivity(new Intent(context, SchoolNewsAct.class));
        } else if (circleFunctionItem.type == 12) {
            // 考勤绑卡
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_KaoQinBangKa", "click");
            // Only this branch also sends a click to SCHelperUtil in addition to the StatReporter
            // event.
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "考勤绑卡", "班级");
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("bind_type", 1001);
            ActivityLauncher.startActivityWithParams(context, TieCardV2Frg.class, paramsBean);
        } else if (circleFunctionItem.type == 15) {
            // 考勤请假
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_KaoQinQingJia", "click");
            ActivityLauncher.startActivity(context, AbsenceFrg.class);
        } else if (circleFunctionItem.type == 16) {
            // 园所直播
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YuanSuoZhiBo", "click");

            // Without return_video, the branch stops silently after reporting the click.
            ReturnVideo returnVideo = circleFunctionItem.return_video;
            if (returnVideo == null) {
                return;
            }
            // playerInfo may be null and is checked wherever it is read below; accountInfo, by
            // contrast, is required.
            ReturnVideo.PlayerInfo playerInfo = returnVideo.playerInfo;
            ReturnVideo.AccountInfo accountInfo = returnVideo.accountInfo;
            if (accountInfo == null) {
                return;
            }
            String activityName = accountInfo.activityName;
            String packageName = accountInfo.packageName;

            // Both names are needed to reach the plugin, so if either is empty a short toast is
            // shown and nothing opens.
            if (TextUtils.isEmpty(activityName) || TextUtils.isEmpty(packageName)) {
                Toast.makeText(context, "网络繁忙", Toast.LENGTH_SHORT).show();
                return;
            }
            CopyUserInfo userInfo = new CopyUserInfo();
            Gson gson = new Gson();
            String json;
            // The copied user is built from App.getUserInfo() and later travels to the plugin
            // either as a serialized object or as JSON.
            userInfo.initCopyUserInfo(App.getUserInfo());

            // When there is no playerInfo, lowest is 0, so any installed plugin passes the version
            // check. The download branches then have no URL and show nothing.
            final int lowest = playerInfo != null ? playerInfo.lowestVersion : 0;
            // planId 1 goes through openPlayer and adds the video account, password, server port
            // and address to the bundle, always with the serialized user. Any other planId goes
            // through openPlugin with the package and activity names and no credentials.
            if (accountInfo.planId == 1) {
                json = gson.toJson(userInfo);
                // A version code of 0 is treated as not installed. For example, with lowest 12:
                // installed 10 gives the update dialog, installed 0 gives the install dialog, and
                // installed 12 launches the player.
                final int pluginVersion = VersionUtils.getVersionCode(context, packageName);
                if (pluginVersion < lowest || pluginVersion == 0) {
                    String url = playerInfo != null ? playerInfo.downloadUrl : null;
                    if (!TextUtils.isEmpty(url)) {
                        // The dialog appears only with a non-empty download URL; otherwise the tap
                        // has no visible effect.
                        showPluginDownloadDialog(fm, url, pluginVersion);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    String account = accountInfo.videoAccount;
                    String pwd = accountInfo.videoPwd;
                    int port = accountInfo.serverPort;
                    String address = accountInfo.serverIp;
                    bundle.putSerializable("user", userInfo);
                    bundle.putString("key", CachedConfigReader.getKey(context));
                    bundle.putInt("status", accountInfo.status);
                    bundle.putString("account", account);
                    bundle.putString("pwd", pwd);
                    bundle.putInt("port", port);
                    bundle.putString("address", address);
                    bundle.putInt("client_type", App.getClientType());
                    // If VideoPluginLauncher calls onComplete, the download dialog is offered
                    // using the version code read before the launch.
                    VideoPluginLauncher.openPlayer(context, bundle, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            String url = playerInfo != null ? playerInfo.downloadUrl : null;
                            if (!TextUtils.isEmpty(url)) {
                                showPluginDownloadDialog(fm, url, pluginVersion);
                            }
                        }
                    });

                }

            } else {
                json = gson.toJson(userInfo);
                // Same gate as the planId 1 path: not installed, or below lowest, leads to the
                // download prompt instead of a launch.
                final int pluginVersion = VersionUtils.getVersionCode(context, packageName);
                if (pluginVersion < lowest || pluginVersion == 0) {
                    // 插件未安装或版本过低时提示下载
                    String url = playerInfo != null ? playerInfo.downloadUrl : null;
                    if (!TextUtils.isEmpty(url)) {
                        showPluginDownloadDialog(fm, url, pluginVersion);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    // For this package the payload format depends on the plugin version. 7.0.5 and
                    // later get the user as JSON, while older builds get the serialized user
                    // object. A missing version name is treated as an old build. The comparison is
                    // numeric, segment by segment, so "10.0" sorts above "7.0.5".
                    if (packageName.equals("com.torritra.video360")) {
                        final String versionName = VersionUtils.getVersionName(context, packageName);
                        if (!TextUtils.isEmpty(versionName) && compareVersionName(versionName, "7.0.5") >= 0) {
                            if (compareVersionName(versionName, "7.0.5") >= 0) {
                                bundle.putString("json", json);
                            }
                        } else {
                            bundle.putSerializable("user", userInfo);
                        }
                    } else {
                        // Any package other than the one named above always receives the user as
                        // JSON.
                        bundle.putString("json", json);
                    }
                    // These three extras are common to every openPlugin launch, whichever user
                    // format was chosen above.
                    bundle.putString("key", CachedConfigReader.getKey(context));
                    bundle.putInt("status", accountInfo.status);
                    bundle.putInt("client_type", App.getClientType());
                    VideoPluginLauncher.openPlugin(context, packageName, activityName, bundle, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // Like the planId 1 path, this callback checks playerInfo for null
                            // before reading the URL.
                            if (playerInfo != null) {
                                String url = playerInfo.downloadUrl;
                                if (!TextUtils.isEmpty(url)) {
                                    showPluginDownloadDialog(fm, url, pluginVersion);
                                }
                            }
                        }
                    });

                }
            }
        } else if (circleFunctionItem.type == 20) {
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_YuanSuoJiaoFei", "click");
            // The red-dot clear request is sent right after opening the tuition entry and does not
            // wait for it.
            TuitionEntryOpener.openTuitionWithLoading(context, fm);
            cleanRedDot(context);
        } else if (circleFunctionItem.type == 17){// 班级排行
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_BanJiPaiHang", "click");
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("target", 1);
            ActivityLauncher.startActivityWithParams(context, RankingSingleFrg.class, paramsBean);
        } else if (circleFunctionItem.type == 18) {// “更多”
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_QuanBuGongNeng", "click");
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            // parentMenuId is passed only when the item carries red-dot data with menuType 1;
            // otherwise the "more" page gets an empty bundle.
            if (circleFunctionItem.redDotData != null && circleFunctionItem.redDotData.menuType == 1) {
                bundleParamsBean.addParam("parentMenuId", circleFunctionItem.redDotData.menuId);// 把菜单ID传给“更多”页面
            }
            // With type 1 the page is started for a result with CirclePayVHeadView.requestCode, so
            // the context must be an Activity because it is cast.
            if (type == 1) {
                ActivityLauncher.startActivityForResultWithParams((Activity) context, CircleFunctionMoreFrg.class, bundleParamsBean, CirclePayVHeadView.requestCode);
            } else {
                ActivityLauncher.startActivityWithParams(context, CircleFunctionMoreFrg.class, bundleParamsBean);
            }
        } else if (circleFunctionItem.type == 19) {// 喂药申请
            // Types 19 and 40 report no click event, unlike the other branches.
            ActivityLauncher.startActivity(context, ApplyFeedMedicineListFrg.class);
        } else if (circleFunctionItem.type == 40) {// 校车信息
            context.startActivity(new Intent(context, SchoolBusLookInfoAct.class));
        }
    }


    /**
     * Two steps: a confirm dialog tagged "video", whose text asks for an install when
     * installedVersion is 0 and for an update otherwise; then, on confirm, a VideoAppDownDialog
     * for url tagged "VideoAppDownDialog". Cancel does nothing.
     */
    private void showPluginDownloadDialog(FragmentManager fm, String url, int installedVersion) {
        YesNoDialogV2.newInstance("温馨提示", installedVersion == 0 ? "观看园所直播需要安装播放组件哦，请下载安装后再进行播放" : "您的视频插件需要更新，请下载安装最新的视频插件后再进行播放",
                "取消", "立即下载", new OkCancelListener() {
            @Override
            public void ok() {
                VideoAppDownDialog.newInstance("正在下载", url, "取消", new OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // The callback field is read when loading finishes, not when the dialog
                        // opens, so a click in between redirects the notification.
                        if (callback != null) {
                            callback.onPluginDownload();
                        }
                    }
                }).show(fm, "VideoAppDownDialog");
            }

            @Override
            public void cancel() {
            }
        }).show(fm, "video");
    }


    /**
     * Splits both names on dots and compares them segment by segment as numbers, returning -1, 0
     * or 1. A missing segment counts as 0, so "7.0" equals "7.0.0". For "7.0.5" against "7.1", the
     * second segments give 0 against 1, so the result is -1.
     */
    private static int compareVersionName(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each segment is reduced to its leading digits, so "5-beta" counts as 5 and a segment
            // with no leading digit counts as 0.
            long p = i < x.length ? leadingNumber(x[i]) : 0;
            long q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads digits from the start of s and stops at the first non-digit. "12ab" gives 12 and an
     * empty string gives 0.
     */
    private static long leadingNumber(String s) {
        long n = 0;
        // The loop stops once n reaches Integer.MAX_VALUE. Since n is below that before each step,
        // n * 10 + 9 still fits in a long and cannot overflow.
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && n < Integer.MAX_VALUE; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }


    /**
     * Sends a PUT to CLEAN_RED_DOT_URL. School and user ids are filled only when user info exists.
     * Failure messages are turned off and both callbacks are empty, so the outcome is not acted
     * on.
     */
    private void cleanRedDot(final Context context) {
        CleanRedDotRequest dotRequest = new CleanRedDotRequest();
        if (App.getUserInfo() != null) {
            dotRequest.schoolId = App.getUserInfo().school_id;
            dotRequest.userId = App.getUserInfo().user_id;
        }
        dotRequest.ctype = 1;
        dotRequest.targetUrl =  ApiUrls.CLEAN_RED_DOT_URL;
        dotRequest.showFailMsg = false;
        HttpRequester.getInstance().sendPut(context, dotRequest, new ResponseCallback<CleanRedDotResult>() {

            @Override
            public void requestFailed(int statusCode, Object obj) {
            }

            @Override
            public void requestSucceed(CleanRedDotResult dotResult) throws Exception {

            }
        });
    }
}
