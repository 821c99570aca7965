/*
 * Shows one week of recipes as a row of day cells above a ViewPager that holds one CookFragment
 * per day. The day strip and the pager follow each other both ways. On start and on each week
 * change it requests recipes for currentDay's date and splits the result by recipe_time among the
 * day fragments. It also listens to PublishUtils under the COOK key and to MessageManager under
 * "sm_cook_view". Each event is routed to the fragment whose date matches, and that day's status
 * mark is then recomputed. Two collections are shared: the fragments list, whose index matches
 * weekDateView.getDatas(), and fragmentsByDate, which maps each date string to its fragment.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeMap;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.CookPagerAdapter;
import net.torritra.wisdomtree.core.act.PublishCookbookActivity;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.CookLineResult;
import net.torritra.wisdomtree.core.bean.CookRequest;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.cook_date.CookDateUtils;
import net.torritra.wisdomtree.core.view.cook_date.CookDay;
import net.torritra.wisdomtree.core.view.cook_date.WeekDateView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 园所食谱列表页
 */
public class CookListFragNew extends BaseFragAct implements CookFragment.Callback, PublishUtils.PublishListener, MessageManager.Listener {

    /**
     * 周视图控件
     */
    private WeekDateView weekDateView;
    /**
     * Cache of the last recipe list the server returned, replaced as a whole by showRecipes. The
     * share button reads its first entry.
     */
    private ArrayList<CookLineResult.Recipes> recipeList;
    private ViewPager viewPager;
    /**
     * Holds one fragment per entry of weekDateView.getDatas(), in the same order. Fragments are
     * made in the build pass of updateFragments and reused by index when the week changes, so the
     * refill pass depends on this alignment.
     */
    private ArrayList<CookFragment> fragments;
    private CookPagerAdapter pagerAdapter;
    /**
     * 发布失败提示文本
     */
    private TextView failTipsView;
    /**
     * 发布失败提示布局
     */
    private LinearLayout publishTipsLayout;
    /**
     * 内容布局
     */
    private View contentLayout;

    /**
     * 分享按钮
     */
    private View shareButton;
    /**
     * Date to open on, formatted as dateFormat. It comes from the "date" extra or falls back to
     * today.
     */
    private String selectedDate;
    private String dateFormat = "yyyy-MM-dd";

    private View settingGuide;
    private ImageView arrowView;
    private View addGuide;
    /**
     * Maps each date string of the shown week to its fragment, so publish and message callbacks
     * can find a fragment by recipe_time. When it is empty, updateFragments builds new fragments
     * instead of refilling the existing ones.
     */
    private TreeMap<String, CookFragment> fragmentsByDate = new TreeMap<>();
    /**
     * Day last picked in the week strip. Its date is used for recipe requests, the share request
     * and the publish screen.
     */
    public CookDay currentDay;
    protected View sendCookView;

    @Override
    public int contentView() {
        return R.layout.frg_cook_list_new;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * Runs from onCreate and again from onNewIntent. It rebinds every view, makes a new fragments
     * list and adapter, picks the date, builds the day fragments and starts the first load.
     */
    public void handleIntent(Intent intent) {

        findViewById(R.id.title_bar).setVisibility(View.GONE);
        findViewById(R.id.btn_left1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        publishTipsLayout = (LinearLayout) findViewById(R.id.ll_publish_tips_layout);
        publishTipsLayout.setOnClickListener(this);

        View settingButton = findViewById(R.id.btn_right1);

        // The settings button and the send button are shown and clickable only when
        // App.getCacheSize() returns 3. Otherwise they are hidden and get no listener.
        if (App.getCacheSize() == 3) {
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setOnClickListener(this);
        } else {
            settingButton.setVisibility(View.GONE);
        }

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        // Starts hidden; showRecipes shows it once a non-empty list arrives.
        shareButton.setVisibility(View.GONE);

        sendCookView = findViewById(R.id.send_cook);
        if (App.getCacheSize() == 3) {
            sendCookView.setVisibility(View.VISIBLE);
            sendCookView.setOnClickListener(this);
        } else {
            sendCookView.setVisibility(View.GONE);
        }

        // A missing extras bundle, or a null or empty "date" value, both fall back to today
        // formatted as yyyy-MM-dd.
        Bundle arg = intent.getExtras();
        if (arg != null) {
            selectedDate = arg.getString("date");
        } else {
            selectedDate = CookDateUtils.formatToday(dateFormat);
        }
        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = CookDateUtils.formatToday(dateFormat);
        }

        settingGuide = findViewById(R.id.cook_setting_guide);
        addGuide = findViewById(R.id.cook_add_guide);
        arrowView = (ImageView) findViewById(R.id.arrow_translatex);
        recipeList = new ArrayList<>();
        fragments = new ArrayList<>();
        failTipsView = (TextView) findViewById(R.id.float_status);
        contentLayout = findViewById(R.id.ll);
        weekDateView = (WeekDateView) findViewById(R.id.week);
        viewPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new CookPagerAdapter(getSupportFragmentManager(), fragments);
        // Tapping a day moves the pager to the strip's current position. PageChangeListener does
        // the reverse, which keeps the two in step.
        weekDateView.setOnWeekSelectListener(new WeekDateView.OnWeekSelectListener() {

            @Override
            public void onWeekSelect(CookDay day, int position) {
                currentDay = day;
                viewPager.setCurrentItem(weekDateView.getCurrentPosition());
            }
        });
        // Both directions refill every day with an empty list first, because fragmentsByDate is
        // non-empty here. That clears the old week's recipes before the request for currentDay's
        // date is sent.
        weekDateView.setOnChangeWeekListener(new WeekDateView.OnChangeWeekListener() {

            @Override
            public void onPrevWeek() {
                updateFragments(null);
                loadRecipes(true, currentDay.date);
            }

            @Override
            public void onNextWeek() {
                updateFragments(null);
                loadRecipes(true, currentDay.date);
            }
        });
        // Registers under the COOK key; onDestroy removes this only while it still holds that key.
        PublishUtils.getInstance().addListener(WeiboPublishLocalBean.PublishFrom.COOK.name(), this);

        weekDateView.setDate(selectedDate);
        // 定位到选中的日期
        int pos = -1;
        // Exact string match against the dates of the week; if none matches, pos stays -1 and the
        // strip keeps the page that setDate chose.
        for (int i = 0; i < weekDateView.getDatas().size(); i++) {
            if (weekDateView.getDatas().get(i).date.equals(selectedDate)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            weekDateView.setCurrentPage(pos);
        }
        // On first run fragmentsByDate is empty (onNewIntent also clears it), so this call takes
        // the build branch and attaches the adapter.
        updateFragments(null);
        updatePublishTips();
        loadRecipes(true, currentDay.date);
        // Registers for pushed messages under "sm_cook_view"; these arrive in refershNewMsg.
        MessageManager.getInstance().addListener("sm_cook_view", this);
        SCHelperUtil.getInstance().track_app_browse(mContext, "园所食谱", "", "", "", "");
    }

    /**
     * Slides the arrow 50 px left and back, 1 s each way. The REVERSE mode and a repeat count of
     * Integer.MAX_VALUE keep it moving back and forth while the add guide is visible.
     */
    private void startArrowAnimation() {
        TranslateAnimation ttAnimation = new TranslateAnimation(0, -50, 0, 0);
        ttAnimation.setInterpolator(new LinearInterpolator());
        ttAnimation.setDuration(1000);
        ttAnimation.setRepeatCount(Integer.MAX_VALUE);
        ttAnimation.setRepeatMode(Animation.REVERSE);
        arrowView.startAnimation(ttAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each guide stays visible until its CacheUtils flag ("click_setting" or "click_add")
        // becomes true; onClick sets those flags.
        if (App.getCacheSize() == 3) {
            boolean settingClick = CacheUtils.getBoolean(this, "click_setting", false);
            if (!settingClick) {
                settingGuide.setVisibility(View.VISIBLE);
                settingGuide.setOnClickListener(this);
            } else {
                settingGuide.setVisibility(View.GONE);
            }

            boolean addClick = CacheUtils.getBoolean(this, "click_add", false);
            if (!addClick) {
                addGuide.setVisibility(View.VISIBLE);
                startArrowAnimation();
            } else {
                addGuide.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the map makes handleIntent build a new set of fragments for the date in the new
        // intent rather than refill the old ones.
        fragmentsByDate.clear();
        handleIntent(intent);
        // Same guide check as onResume, applied right after the screen is rebuilt.
        if (App.getCacheSize() == 3) {
            boolean settingClick = CacheUtils.getBoolean(this, "click_setting", false);
            if (!settingClick) {
                settingGuide.setVisibility(View.VISIBLE);
                settingGuide.setOnClickListener(this);
            } else {
                settingGuide.setVisibility(View.GONE);
            }

            boolean addClick = CacheUtils.getBoolean(this, "click_add", false);
            if (!addClick) {
                addGuide.setVisibility(View.VISIBLE);
                startArrowAnimation();
            } else {
                addGuide.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only where this screen still holds the slot, so a cookbook screen opened
        // after it keeps its registration.
        if (PublishUtils.getInstance().getListener(WeiboPublishLocalBean.PublishFrom.COOK.name()) == this) {
            PublishUtils.getInstance().removeListener(WeiboPublishLocalBean.PublishFrom.COOK.name());
        }
        if (MessageManager.getInstance().getListener("sm_cook_view") == this) {
            MessageManager.getInstance().removeListener("sm_cook_view");
        }
        super.onDestroy();
    }

    /**
     * Build branch (map empty): creates a fragment per week day with its date under "cur_day",
     * sets this as its callback, records its status, then attaches the adapter and a page
     * listener. Refill branch: for each index i it takes the recipes whose recipe_time equals that
     * day and hands them to fragments.get(i). For example, with three recipes, two dated the
     * second day and one the fifth, fragment 1 gets two, fragment 4 gets one and the rest get
     * empty lists.
     */
    private void updateFragments(ArrayList<CookLineResult.Recipes> recipeList) {
        if (fragmentsByDate.isEmpty()) {
            for (int i = 0; i < weekDateView.getDatas().size(); i++) {
                String day = weekDateView.getDatas().get(i).date;
                CookFragment cookFrg = new CookFragment();
                Bundle args = new Bundle();
                args.putString("cur_day", day);
                cookFrg.setArguments(args);
                cookFrg.setCallback(this);
                // The status comes from the fragment's own counts, since no recipes have been
                // handed to it yet.
                updateDayStatus(day, cookFrg.getPublishFailCount(), cookFrg.getHasRecipeCount());
                fragmentsByDate.put(day, cookFrg);
                fragments.add(cookFrg);
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(weekDateView.getCurrentPosition());
            viewPager.addOnPageChangeListener(new PageChangeListener());
        } else {
            // Rebuilt on every refill so the keys match the dates of the week now shown.
            fragmentsByDate.clear();
            for (int i = 0; i < weekDateView.getDatas().size(); i++) {
                String day = weekDateView.getDatas().get(i).date;
                ArrayList<CookLineResult.Recipes> list = new ArrayList<>();
                int size = ListUtils.size(recipeList);
                // A null or empty list gives every day an empty list, so all days show no recipes.
                if (size == 0) {
                    CookFragment cookFrg = fragments.get(i);
                    cookFrg.setRecipes(day, list);
                    updateDayStatus(day, cookFrg.getPublishFailCount(), cookFrg.getHasRecipeCount());
                    fragmentsByDate.put(day, cookFrg);
                } else {
                    for (int j = 0; j < size; j++) {
                        if (day.equals(recipeList.get(j).recipe_time)) {
                            list.add(recipeList.get(j));
                        }
                    }
                    CookFragment cookFrg = fragments.get(i);
                    cookFrg.setRecipes(day, list);
                    updateDayStatus(day, cookFrg.getPublishFailCount(), cookFrg.getHasRecipeCount());
                    fragmentsByDate.put(day, cookFrg);
                }
            }
        }
    }

    /**
     * Called by a CookFragment to mark its day as having no recipe.
     */
    @Override
    public void resetDayStatus(String day) {
        weekDateView.setDayStatus(day, CookDay.DayStatus.COOK_NONE);
    }

    /**
     * Posts a CookRequest with recipe_time set to curDay to COOK_LINE. isRefresh only decides
     * whether the loading view appears. Success and error both hide it. An error or a null result
     * leaves the fragments unchanged, and recipes whose dates fall outside the shown week match no
     * day and are dropped.
     */
    private void loadRecipes(boolean isRefresh, final String curDay) {
        final long startTime = System.currentTimeMillis();
        if (isRefresh) {
            showLoading();
        }

        CookRequest cookRequest = new CookRequest();
        cookRequest.recipe_time = curDay;
        HttpRequester.getInstance().sendJson(this, ApiUrls.COOK_LINE, cookRequest, CookLineResult.class, new ResponseCallback<CookLineResult>() {
            @Override
            public void onSuccess(CookLineResult result) throws Exception {
                // Elapsed time of the request in milliseconds, written to the log.
                long endTime = System.currentTimeMillis() - startTime;
                Logger.e("xxxxxxxxxxxx", "请求时间：" + endTime);
                hideLoading();
                if (result != null) {
                    showRecipes(result.recipes);
                }
            }

            @Override
            public void onError(int errorType, Object object) {
                hideLoading();
            }
        });
    }

    /**
     * The share button is visible only while the latest list is non-empty. The cached copy backs
     * sharing, and the list is then spread across the days.
     */
    private void showRecipes(ArrayList<CookLineResult.Recipes> recipeList) {
        if (ListUtils.size(recipeList) == 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        this.recipeList.clear();
        this.recipeList.addAll(recipeList);
        updateFragments(recipeList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Does nothing while the cache is empty. The icon is the first picture's thumb_pic of the
        // first cached recipe, or an empty string when it has no pictures. The shared date comes
        // from currentDay, not from the recipe.
        if (id == R.id.btn_share) {
            if (ListUtils.size(this.recipeList) != 0) {
                StatReporter.getInstance().reportEventSimple("YZ_YuanWu_Recipe_Share", "click");
                CookLineResult.Recipes first = this.recipeList.get(0);
                KindergartenShareRq shareRq = new KindergartenShareRq();
                if (first.pics != null && first.pics.size() > 0) {
                    shareRq.icon = first.pics.get(0).thumb_pic;
                } else {
                    shareRq.icon = "";
                }
                shareRq.shareType = "recipes";
                shareRq.recipe_time = currentDay.date;
                new ShareHelper(mContext).share(shareRq, "grouptimeline");
            }
        } else if (id == R.id.cook_setting_guide) {
            settingGuide.setVisibility(View.GONE);
            CacheUtils.putBoolean(CookListFragNew.this, "click_setting", true);
        } else if (id == R.id.ll_publish_tips_layout) {
            // Opens the failed-publish list with "from" set to 1.
            Intent intent = new Intent(mContext, PublishFailAct.class);
            intent.putExtra("from", 1);
            mContext.startActivity(intent);
        } else if (id == R.id.btn_right1) {
            // The settings screen is looked up by class name through ClassLoaderUtil. A failure is
            // only printed, and the flag below is still set, so the guide stays hidden afterwards.
            try {
                Class clss = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.schoolmaster.frg.RecipeSettingFrg");
                ActivityLauncher.startActivity(mContext, clss);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CacheUtils.putBoolean(CookListFragNew.this, "click_setting", true);
        } else if (id == R.id.send_cook) {
            // Sets the add guide's flag, then opens the publish screen with 2 and the current
            // day's date.
            CacheUtils.putBoolean(CookListFragNew.this, "click_add", true);
            PublishCookbookActivity.start(this, 2, currentDay.date);
        }
    }

    @Override
    public void onAction(PublishUtils.PublishListener.PublishAction action, WeiboPublishLocalBean weiboPublishLocalBean) {
        // REFRESH, DELETE and RETRY all recount failures for the banner.
        if (action == PublishUtils.PublishListener.PublishAction.REFRESH
                || action == PublishUtils.PublishListener.PublishAction.DELETE
                || action == PublishUtils.PublishListener.PublishAction.RETRY) { // 更新tip提示
            updatePublishTips();
        }
        // REFRESH goes to every day fragment of the week. Other actions go only to the fragment
        // whose date equals the bean's recipe_time, and are ignored when that date is not in the
        // shown week. Each receiving day's status mark is recomputed afterwards.
        if (action == PublishUtils.PublishListener.PublishAction.REFRESH) {
            for (int i = 0; i < weekDateView.getDatas().size(); i++) {
                String day = weekDateView.getDatas().get(i).date;
                if (fragmentsByDate.containsKey(day)) {
                    CookFragment fragment = fragmentsByDate.get(day);
                    fragment.onPublishStatusChanged(action, weiboPublishLocalBean);
                    updateDayStatus(day, fragment.getPublishFailCount(), fragment.getHasRecipeCount());
                }
            }
        } else {
            if (fragmentsByDate.containsKey(weiboPublishLocalBean.recipe_time)) {
                CookFragment fragment = fragmentsByDate.get(weiboPublishLocalBean.recipe_time);
                fragment.onPublishStatusChanged(action, weiboPublishLocalBean);
                updateDayStatus(weiboPublishLocalBean.recipe_time, fragment.getPublishFailCount(), fragment.getHasRecipeCount());
            }
        }
    }

    @Override
    public void onProgress(WeiboPublishLocalBean weiboPublishLocalBean, int i) {
        // Progress goes only to the fragment for that date; the day mark is left as it is.
        if (fragmentsByDate.containsKey(weiboPublishLocalBean.recipe_time)) {
            CookFragment fragment = fragmentsByDate.get(weiboPublishLocalBean.recipe_time);
            fragment.onPublishProgress(weiboPublishLocalBean, i);
        }
    }

    @Override
    public void onSuccess(WeiboPublishLocalBean weiboPublishLocalBean) {
        // The banner is recounted first. Then the day's fragment gets the result and its mark is
        // recomputed; onFail does the same for failures.
        updatePublishTips();
        if (fragmentsByDate.containsKey(weiboPublishLocalBean.recipe_time)) {
            CookFragment fragment = fragmentsByDate.get(weiboPublishLocalBean.recipe_time);
            fragment.onPublishSuccess(weiboPublishLocalBean);
            updateDayStatus(weiboPublishLocalBean.recipe_time, fragment.getPublishFailCount(), fragment.getHasRecipeCount());
        }
    }

    @Override
    public void onFail(WeiboPublishLocalBean weiboPublishLocalBean) {
        updatePublishTips();
        if (fragmentsByDate.containsKey(weiboPublishLocalBean.recipe_time)) {
            CookFragment fragment = fragmentsByDate.get(weiboPublishLocalBean.recipe_time);
            fragment.onPublishFail(weiboPublishLocalBean);
            updateDayStatus(weiboPublishLocalBean.recipe_time, fragment.getPublishFailCount(), fragment.getHasRecipeCount());
        }
    }

    @Override
    public void refershNewMsg(int type, Object object) {
        // The fragment is chosen by the recipe_time of the first pushed recipe. The message is
        // ignored when it is null, empty, or dated outside the shown week.
        CookLineResult result = (CookLineResult) object;
        if (result != null && ListUtils.size(result.recipes) > 0 && fragmentsByDate.containsKey(result.recipes.get(0).recipe_time)) {
            CookFragment fragment = fragmentsByDate.get(result.recipes.get(0).recipe_time);
            fragment.refershNewMsg(type, result);
        }
    }

    /**
     * Syncs swipes back to the week strip, so the selected day follows the visible page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            weekDateView.setCurrentPage(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * 更新发布状态等
     */
    public void updatePublishTips() {
        // The banner appears only when more than one COOK publish has failed. With 0 or 1 failures
        // it is hidden. For example, a count of 3 fills the tip text with "3".
        int failCount = PublishUtils.getInstance().countFailed(WeiboPublishLocalBean.PublishFrom.COOK);
        if (failCount > 1) {
            failTipsView.setText(getString(R.string.sm_cook_publish_fail_tips, "" + failCount));
            publishTipsLayout.setVisibility(View.VISIBLE);
        } else if (failCount <= 1) {
            publishTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新发布状态
     */
    public void updateDayStatus(String day, int failCount, int hasCount) {
        // Failure takes precedence: failCount 1 with hasCount 2 gives COOK_PUBLISH_FAIL; 0 and 2
        // gives COOK_HAS; 0 and 0 gives COOK_NONE.
        if (failCount > 0) {
            weekDateView.setDayStatus(day, CookDay.DayStatus.COOK_PUBLISH_FAIL);
        } else if (hasCount > 0) {
            weekDateView.setDayStatus(day, CookDay.DayStatus.COOK_HAS);
        } else {
            weekDateView.setDayStatus(day, CookDay.DayStatus.COOK_NONE);
        }
    }

    public void showLoading() {
        // Does nothing when the layout has no ll_base_loading view. Otherwise it shows the view,
        // sets loading_anim as the background, and starts it as an AnimationDrawable.
        View loading = findViewById(R.id.ll_base_loading);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            ImageView loadingImg = (ImageView) findViewById(R.id.iv_base_loading);
            loadingImg.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
            animationDrawable.start();
        }
    }

    public void hideLoading() {
        // Mirrors showLoading: it sets the same background, stops the animation, then hides the
        // view.
        View loading = findViewById(R.id.ll_base_loading);
        if (loading != null) {
            ImageView loadingImg = (ImageView) findViewById(R.id.iv_base_loading);
            loadingImg.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
            animationDrawable.stop();
            loading.setVisibility(View.GONE);
        }
    }
}
