/*
 * Builds the parent app's settings screen as a group of menu rows, sends each row tap to its page,
 * dialog or background task, and handles logout. initView fills the rows through loadMenu, which
 * also starts CalcCacheTask to put the cache size into the clear-cache row. Rows are found and
 * matched by enum ordinal plus 100010. Clearing the cache runs ClearCacheTask behind a confirm
 * dialog, and the clearCacheTask field stops a second clear from starting until the first
 * finishes. Most taps first report a stat code, chosen by whether the user's style is 2.
 */
package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.act.SearchAppMarketAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.AboutFrg;
import net.torritra.wisdomtree.core.frg.SettingsNotifyFrg;
import net.torritra.wisdomtree.core.frg.TabMoreV3Frg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.MeiqiaManager;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.bean.TabMoreResult;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.AppConfig;

public class MeSettingFrg extends TabMoreV3Frg {

    private Button logoutButton;

    /**
     * Each inner array is one menu group. loadMenu turns it into rows in this order, and each enum
     * ordinal becomes its row id.
     */
    TabMoreV3Frg.TabMoreItem[][] menuItems = new TabMoreV3Frg.TabMoreItem[][] { { TabMoreV3Frg.TabMoreItem.账号与安全, TabMoreV3Frg.TabMoreItem.社交账号绑定,
        TabMoreV3Frg.TabMoreItem.提醒设置, TabMoreV3Frg.TabMoreItem.联系客服, TabMoreV3Frg.TabMoreItem.使用帮助, TabMoreV3Frg.TabMoreItem.清除缓存,
        TabMoreV3Frg.TabMoreItem.评价我们, TabMoreV3Frg.TabMoreItem.关于我们, TabMoreV3Frg.TabMoreItem.检查更新 } };
    TabMoreV3Frg.TabMoreItem[][] childMenuItems = new TabMoreV3Frg.TabMoreItem[][] { { TabMoreV3Frg.TabMoreItem.账号与安全, TabMoreV3Frg.TabMoreItem.孩子切换,
        TabMoreV3Frg.TabMoreItem.提醒设置, TabMoreV3Frg.TabMoreItem.联系客服, TabMoreV3Frg.TabMoreItem.使用帮助, TabMoreV3Frg.TabMoreItem.清除缓存,
        TabMoreV3Frg.TabMoreItem.评价我们, TabMoreV3Frg.TabMoreItem.关于我们, TabMoreV3Frg.TabMoreItem.检查更新 } };

    /**
     * Non-null only while a clear is pending. The confirm handler starts a new task only when this
     * is null, and onPostExecute sets it back to null.
     */
    private ClearCacheTask clearCacheTask;

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public int contentView() {
        return R.layout.frg_me_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.me_set), true);
        super.initView(savedInstanceState);

        logoutButton = (Button) findViewById(R.id.btn_out);
        logoutButton.setOnClickListener(this);

        // The rows must exist before the lookups below, because those find the update and comment
        // rows by id.
        loadMenu();

        //设置检查更新处的小红点
        View check_update = findViewById(TabMoreV3Frg.TabMoreItem.检查更新.ordinal() + 100010);
        // The update row shows the installed version name as its text, and showUpdateDot decides
        // whether its red dot appears.
        setItemText(check_update, ScreenUtils.getVersionName(mContext));
        showUpdateDot(check_update);

        //设置评价我们处的新消息小红点，只显示一次
        boolean isCommentUs = CacheUtils.getBoolean(mContext, "comment_us", false);
        // The dot stays visible until the comment_us flag is stored as true, which onItemClick
        // does when the row is tapped.
        View commentUs = findViewById(TabMoreV3Frg.TabMoreItem.评价我们.ordinal() + 100010);
        if (isCommentUs) {
            setDotVisibility(commentUs, View.GONE);
        } else {
            setDotVisibility(commentUs, View.VISIBLE);
        }

        SCHelperUtil.getInstance().track_app_browse(mContext, "设置", "", "", "", "");
    }

    /**
     * Turns each group in menuItems into BaseInfo2 rows. Each row takes the enum constant's name
     * as its title and its ordinal as its id. A debug-only log row is added to each group, and
     * then the cache-size calculation starts.
     */
    public void loadMenu() {
        TabMoreV3Frg.TabMoreItem[][] menus = menuItems;

        int len = menus.length;
        for (int i = 0; i < len; i++) {
            int childLen = menus[i].length;
            ArrayList<TabMoreResult.BaseInfo2> itemList = new ArrayList<>();
            for (int j = 0; j < childLen; j++) {
                TabMoreResult tabMoreResult = new TabMoreResult();
                // BaseInfo2 is a non-static inner class, so a new TabMoreResult is made for each
                // row only to act as its outer instance.
                TabMoreResult.BaseInfo2 info = tabMoreResult.new BaseInfo2();
                info.icon = 0;
                info.title = menus[i][j].name();
                info.id = menus[i][j].ordinal();

                itemList.add(info);
            }

            // Debug builds get an extra row with id 101. With the same 100010 offset as the other
            // rows, that gives 100111, the id onItemClick sends to ChoiceEnvironmentAct.
            if (AppConfig.debugMode) {
                TabMoreResult tabMoreResult = new TabMoreResult();
                TabMoreResult.BaseInfo2 info = tabMoreResult.new BaseInfo2();
                info.icon = 0;
                info.title = "查看日志";
                info.id = 101;
                itemList.add(info);
            }

            addItemGroup(null, itemList, 3);
        }
        // Started after every group is added, so CalcCacheTask can find the clear-cache row when
        // it posts its text.
        new CalcCacheTask().execute();
    }

    @Override
    public void onItemClick(View v) {
        int viewId = v.getId();
        if (viewId == TabMoreV3Frg.TabMoreItem.提醒设置.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.2");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.2");
            }
            ActivityLauncher.startActivity(mContext, SettingsNotifyFrg.class);
        } else if (viewId == TabMoreV3Frg.TabMoreItem.联系客服.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.4");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.4");
            }
            // Opens the support web page only when the callback gets a result with a non-empty
            // meiqia_url; otherwise the tap has no visible effect.
            MeiqiaManager.getInstance().loadCachedSensitiveWords(mContext, new MeiqiaManager.ResultCallback() {
                @Override
                public void onResult(MeiQiaResult result) {
                    if (result != null && !TextUtils.isEmpty(result.meiqia_url)) {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("web_url", result.meiqia_url);
                        paramsBean.addParam("type", 2);
                        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                    }
                }
            });
        } else if (viewId == TabMoreV3Frg.TabMoreItem.检查更新.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.8.9");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.9");
            }
            // mContext is cast to Activity here, so this fragment must run with an Activity as its
            // context.
            AppUpdater.checkUpdate(((Activity) mContext), getChildFragmentManager(), true);
        } else if (viewId == TabMoreV3Frg.TabMoreItem.关于我们.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.7");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.8");
            }
            ActivityLauncher.startActivity(mContext, AboutFrg.class);
        } else if (viewId == TabMoreV3Frg.TabMoreItem.评价我们.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.5");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.7");
            }
            // Hides the dot and stores the flag before leaving, so initView keeps the dot hidden
            // on later visits.
            View commentUs = findViewById(TabMoreV3Frg.TabMoreItem.评价我们.ordinal() + 100010);
            setDotVisibility(commentUs, View.GONE);//设置评价我们处的新消息小红点，只显示一次
            CacheUtils.putBoolean(mContext, "comment_us", true);
            startActivity(new Intent(getActivity(), SearchAppMarketAct.class));
        } else if (viewId == TabMoreV3Frg.TabMoreItem.账号与安全.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.1");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.11");
            }
            ActivityLauncher.startActivity(mContext, AccountAndSafe.class);
        } else if (viewId == TabMoreV3Frg.TabMoreItem.使用帮助.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.3");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.4");
            }
            String url;
            // Users with style 1 get a fixed help page; every other case, including no loaded
            // user, gets ApiUrls.HELP_URL.
            if (App.getUserInfo() != null && App.getUserInfo().style == 1) {
                url = "http://s0.app-help.example/app/app_use_help/and_user/index.html";
            } else {
                url = ApiUrls.HELP_URL;
            }
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", url);
            paramsBean.addParam("web_title", getString(R.string.app_help));
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        } else if (viewId == TabMoreV3Frg.TabMoreItem.清除缓存.ordinal() + 100010) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.6");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.6");
            }
            YesNoDialogV2.newInstance("", "确定要清除缓存吗？", Gravity.CENTER, new OkCancelListener() {
                @Override
                public void ok() {
                    // Skipped while a clear is still running, so confirming twice cannot start two
                    // tasks.
                    if (clearCacheTask == null) {
                        clearCacheTask = new ClearCacheTask();
                        clearCacheTask.execute();
                        //清理缓存神策上埋点
                        SCHelperUtil.getInstance().track_app_browse(mContext, "清理缓存", "", "", "", "");
                    }
                }
                @Override
                public void cancel() {

                }
            }).showDialog(getFragmentManager(), "delete_dialog");

        } else if (viewId == TabMoreV3Frg.TabMoreItem.社交账号绑定.ordinal() + 100010) {// 社交账号绑定
            ActivityLauncher.startActivity(mContext, GeV7AccountBindingFrg.class);
        } else if (viewId == 100111) { // 切换环境
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("iform", 1);
            ActivityLauncher.startActivityWithParams(mContext, ChoiceEnvironmentAct.class, paramsBean);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_out) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.10.8");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.15.10");
            }
            YesNoDialogV2.newInstance(getString(R.string.just_logout), getString(R.string.just_logout_or_not), Gravity.CENTER, new OkCancelListener() {
                @Override
                public void ok() {
                    SessionManager.getInstance().logout(mContext, false);
                    getActivity().finish();
                }
                @Override
                public void cancel() {

                }
            }).showDialog(getFragmentManager(), "logout");
        }
    }

    /**
     * Returns the total byte size of a file, or of every file under a directory, by recursing into
     * subdirectories. A null or missing path counts as 0. Files whose absolute path contains
     * cache/http/ are not counted: a directory holding a 2048-byte image plus a 5120-byte file
     * under cache/http/ yields 2048.
     */
    public long calcFileSize(File file) {
        long size = 0;

        if (file != null && file.exists()) {
            // 跳过 http 缓存目录下的文件
            if (file.isFile() && !file.getAbsolutePath().contains("cache/http/")) {
                size += file.length();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    long t = calcFileSize(files[i]);
                    size += t;
                }
            }
        }
        return size;
    }

    private String getCacheSizeText() {
        try {
            // Adds up the app's external Android/data/<package> folder and the internal cache
            // directory, the same two trees that clearCache deletes.
            long cacheSize = calcFileSize(new File(new File(FileUtils2.getExternalStoragePath(mContext), "Android"), "data/" + mContext.getPackageName())) + calcFileSize(new File(App.getInstance().getCacheDir().getAbsolutePath()));
            DecimalFormat df = new DecimalFormat("#.#");
            // Only sizes above 1 MiB are shown, in megabytes with at most one decimal: 1572864
            // bytes gives 1572864 / 1048576 = 1.5, shown as 1.5 M. Any size up to 1 MiB, or any
            // error, returns an empty string, so the row shows no size.
            if (cacheSize > 1024 * 1024) {
                return df.format(cacheSize / 1048576f) + " M";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Deletes the two trees measured by getCacheSizeText, then removes cached responses, ad and
     * school preferences and timestamps by key. Runs on ClearCacheTask's background thread.
     */
    private void clearCache() {
        try {
            FileUtils2.deleteRecursive(new File(new File(FileUtils2.getExternalStoragePath(mContext), "Android"), "data/" + mContext.getPackageName()));
            FileUtils2.deleteRecursive(App.getInstance().getCacheDir());
            // Removals run in order inside one try, so any throw skips every removal after it. For
            // example, App.getUserInfo() returning null makes the user-keyed entries below throw.
            CacheUtils.removeCacheData(mContext, "more_tab");// 删除缓存
            CacheUtils.removeCacheData(mContext, "new_paradise");
            CacheUtils.removeCacheData(mContext, ChoiceDialogHelper.getInstance().getCacheKey());
            //首页广告
            CacheUtils.removePreference(mContext, "ads_first");
            //开屏广告文件
            CacheUtils.removePreference(mContext, "ads_start");
            // 结束页广告
            CacheUtils.removePreference(mContext, "ads_end");
            //开屏广告图显示时间
            CacheUtils.removePreference(mContext, "is_show_time");
            // 启动页大图广告
            CacheUtils.removePreference(mContext, "loading_ads_sp");
            // 启动页大图广告
            CacheUtils.removePreference(mContext, "loading_ads_comm");
            // 园所信息
            CacheUtils.removePreference(mContext, "school_name");
            CacheUtils.removePreference(mContext, "logo");
            CacheUtils.removePreference(mContext, "school_content");
            //成长档案
            CacheUtils.removeCacheData(mContext, "diary_head");
            CacheUtils.removeCacheData(mContext, "diary_list");
            //附近园所,新园所,家长,
            CacheUtils.removeCacheData(mContext, "new_kindergarten");
            CacheUtils.removeCacheData(mContext, "nearby_patriarch");
            CacheUtils.removeCacheData(mContext, "nearby_kindergarten");
            //附近,filter
            CacheUtils.removeCacheData(mContext, "near_filter");
            //通讯录
            CacheUtils.removeCacheData(mContext, "pass_friend" + App.getUserInfo().user_id);
            AppStatePrefs.removeKey(mContext, "circle_time");
            AppStatePrefs.removeKey(mContext, "login_time");
            AppStatePrefs.removeKey(mContext, "ad_time");

            //首次去除评论
            CacheUtils.removePreference(mContext, "firstComment" + App.getUserInfo().user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading frame, runs clearCache off the main thread, then hides the frame and blanks
     * the size text of the clear-cache row. It also frees clearCacheTask for the next clear and
     * shows a success toast. clearCache catches its own exceptions, so the toast appears even if a
     * step inside it threw.
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoadingFrame(LOADING_FRAME_POST);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissLoadingFrame();
            View clear = findViewById(TabMoreV3Frg.TabMoreItem.清除缓存.ordinal() + 100010);

            setItemText(clear, "");
            clearCacheTask = null;
            Toast.makeText(mContext, R.string.suc_clean_cache, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Computes the cache-size text off the main thread and writes it into the clear-cache row; an
     * empty result leaves the row without a size.
     */
    public class CalcCacheTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getCacheSizeText();
        }

        @Override
        protected void onPostExecute(String s) {
            showCacheSize(s);
        }

        protected void showCacheSize(String s) {
            View viewById = findViewById(TabMoreV3Frg.TabMoreItem.清除缓存.ordinal() + 100010);
            setItemText(viewById, s);
        }
    }

}
