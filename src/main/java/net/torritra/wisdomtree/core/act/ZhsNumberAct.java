/*
 * Shows the home page of one account chosen by the "wisdom_id" extra: a header with avatar, role
 * tag, name, praise and follower counts and an optional live entry, above paged tabs with one
 * HomePageFrg per classify. onCreate finds the views and starts loadHeader, whose response feeds
 * bindHeader; bindHeader builds the tab pages once and registers a follow-state receiver that
 * onDestroy releases. Each onResume re-runs the training authorization check, which can block the
 * page with a dialog, and repaints the follow button from the shared isAttention field. Tapping
 * the live entry leads to requestStreamStatus, then either showPayDialog and payWisdomDou or
 * straight to enterLiveRoom.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.framework.utils.Utils;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ClassifyPagerAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ConfirmDialogListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.ThreeBtnDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.frg.HomePageFrg;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.TagConfig;
import net.torritra.wisdomtree.core.view.pagerslidingtabstrip.PagerSlidingTabStrip;
import net.torritra.wisdomtree.core.view.scrollablelayout.MyPtrClassicHeader;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableLayout;
import net.torritra.wisdomtree.core.view.scrollablelayout.VPPtrClassicFrameLayout;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.TrainingAuthRequest;
import net.torritra.wisdomtree.net.bean.TrainingAuthResult;
import net.torritra.wisdomtree.net.bean.ZhhHeaderRequest;
import net.torritra.wisdomtree.net.bean.ZhhHeaderResult;
import net.torritra.wisdomtree.net.bean.ZhhInfo;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

/**
 * Activity that handles its own click routing through onClick, with itself registered as the
 * listener for the back, more, live and follow views.
 */
public class ZhsNumberAct extends BaseFragAct {
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    private View titleLine;
    private DoubleClickTextView topTitleText;
    private ImageView backButton, avatarView, moreButton;
    private LinearLayout liveLayout;
    private TextView tagText, userNameText, praiseText, attentionNumText, signatureText;
    private Button attentionButton;

    /**
     * ScrollableLayout holding the header, the TabStrip and the ViewPager.
     */
    private ScrollableLayout scrollLayout;

    /**
     * TabStrip of classifies in the top of ViewPager.
     */
    private PagerSlidingTabStrip tabStrip;

    /**
     * Current page's position in ViewPager.
     */
    private int currentPage = 0;

    /**
     * Load each classify's content by ViewPager.
     * In the top of ViewPager, there's the PagerSlidingTabStrip to show the title and switch the page.
     */
    private ViewPager viewPager;

    private ClassifyPagerAdapter classifyAdapter;
    private ZhhHeaderResult headerResult;
    /**
     * Taken from the "wisdom_id" intent extra, 0 when absent; it keys every request, the tab page
     * arguments and the filter on follow-state broadcasts.
     */
    private int wisdomId;
    /**
     * Set once the tab pages exist, so a later header reload from pull-to-refresh does not rebuild
     * the adapter and its fragments.
     */
    private boolean classifyLoaded;

    private YesNoDialogV2 yesNoDialog;
    private OnlyYesDialog onlyYesDialog;
    private VPPtrClassicFrameLayout ptrLayout;

    private AttentionNetManager attentionManager;
    private AttentionNetManager.AttentionStatReceiver attentionStatReceiver;
    private int isAttention; //0: not attention, 1: attented.
    /**
     * Local follower count, seeded from the header and moved by one on each follow or unfollow
     * callback so the label changes without a reload.
     */
    private int attentionNum;
    /**
     * Kept from the header data so setupClassifyPages can pass it to each page fragment; it is
     * read after bindHeader assigns it, which runs before the pages are built.
     */
    private String wisdomName;

    @Override
    public int contentView() {
        return R.layout.act_zhs_number;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class title bar is hidden; this page draws its own overlay bar
        // (rl_title_bar_zhh) whose look changes with scroll position.
        findViewById(R.id.title_bar).setVisibility(View.GONE);

        if (getIntent() != null) {
            // Every view lookup and listener below sits inside this check, so with no intent the
            // fields stay null and later calls that touch them would fail.
            wisdomId = getIntent().getIntExtra("wisdom_id", 0);

            titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar_zhh);
            titleText = (TextView) findViewById(R.id.tv_title_zhh);
            titleLine = findViewById(R.id.v_line);
            topTitleText = (DoubleClickTextView) findViewById(R.id.tv_top_title);
            backButton = (ImageView) findViewById(R.id.btn_left_zhh);
            backButton.setOnClickListener(this);
            moreButton = (ImageView) findViewById(R.id.iv_more);
            moreButton.setOnClickListener(this);
            liveLayout = (LinearLayout) findViewById(R.id.ll_live);
            liveLayout.setOnClickListener(this);

            avatarView = (ImageView) findViewById(R.id.iv_avatar);
            tagText = (TextView) findViewById(R.id.tv_zhh_tag);
            userNameText = (TextView) findViewById(R.id.tv_user_name);
            praiseText = (TextView) findViewById(R.id.tv_praise_number);
            attentionButton = (Button) findViewById(R.id.wisdom_attention);
            attentionNumText = (TextView) findViewById(R.id.tv_attention_num);
            signatureText = (TextView) findViewById(R.id.tv_signature);

            viewPager = (ViewPager) findViewById(R.id.view_pager);

            // Starts the header request before the scroll layout and refresh layout are set up;
            // its callback runs later on the main thread, after onCreate has finished wiring the
            // views.
            loadHeader();

            scrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
            // 48 dp is the height kept at the top when the header is scrolled away, leaving room
            // for the overlay title bar.
            scrollLayout.setTopDistance(Utils.dipToPx(mContext, 48));
            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);

            scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    // Switches the bar to its solid style once the scroll nears the end. Example:
                    // maxY 900 and 48 dp = 144 px gives a threshold of 900 - 144 - 300 = 456, so
                    // currentY 500 shows a white bar with dark icons, the line and the top title,
                    // while currentY 400 keeps the transparent bar with white icons and shadowed
                    // text.
                    if (currentY > maxY - Utils.dipToPx(mContext, 48) - 300) {
                        backButton.setImageResource(R.drawable.icon_back);
                        titleBarLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
                        titleText.setShadowLayer(0, 0, 0, mContext.getResources().getColor(R.color.color_333333));
                        titleLine.setVisibility(View.VISIBLE);
                        topTitleText.setVisibility(View.VISIBLE);
                        titleText.setTextColor(mContext.getResources().getColor(R.color.color_333333));

                        moreButton.setImageResource(R.drawable.icon_more);
                    } else {
                        backButton.setImageResource(R.drawable.icon_back_white);
                        titleBarLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_00000000));
                        titleText.setShadowLayer(1, 0, 1, mContext.getResources().getColor(R.color.color_333333));
                        titleLine.setVisibility(View.GONE);
                        topTitleText.setVisibility(View.GONE);
                        titleText.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));

                        moreButton.setImageResource(R.drawable.zhh_header_more);
                    }
                }
            });

            initRefreshLayout();
            attentionButton.setOnClickListener(this);
            attentionManager = new AttentionNetManager(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 校验智慧树学生的机构信息
        checkTrainingAuth();
        // Repaints the button from isAttention, which the broadcast receiver may have changed
        // while another screen was in front.
        updateAttentionButton(isAttention);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the LocalBroadcastManager holds no listener that
        // points back at this finished activity.
        if (attentionStatReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(attentionStatReceiver);
            attentionStatReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 校验智慧树学生的机构信息
     */
    private void checkTrainingAuth() {
        TrainingAuthRequest request = new TrainingAuthRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        request.wisId = wisdomId;
        // The header, pay and stream requests all read App.getUserInfo() directly; only
        // payWisdomDou checks it for null first.
        request.clientType = App.getCacheSize();

        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.TRAINING_AUTH, request, TrainingAuthResult.class, new ResponseCallback<TrainingAuthResult>() {
            @Override
            public void requestSucceed(final TrainingAuthResult result) throws Exception {
                // Acts only when data.result is 1; any other result, a null body or a failed
                // request leaves the page usable with no dialog.
                if (null != result && null != result.data) {
                    if (1 == result.data.result) {
                        if (result.data.isShow == 0) {  // 通用弹框
                            // Since this runs on every onResume, the visibility check keeps a
                            // second copy of the dialog from stacking over one already showing.
                            if (yesNoDialog == null || !yesNoDialog.isVisible()) {
                                // The confirm button opens the returned linkUrl in WebViewCoreAct,
                                // and the cancel button closes this activity.
                                yesNoDialog = YesNoDialogV2.newInstance("", result.data.message, getString(R.string.school_train_back), getString(R.string.school_train_to_bug), 1, new OkCancelListener() {
                                    @Override
                                    public void ok() {
                                        BundleParamsBean params = new BundleParamsBean();
                                        params.addParam("web_url", result.data.linkUrl);
                                        ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, params);
                                    }

                                    @Override
                                    public void cancel() {
                                        finish();
                                    }
                                });
                                // Touching outside does not dismiss it, so the user has to pick
                                // one of the two buttons.
                                yesNoDialog.setCancelableOutside(false);
                                yesNoDialog.showDialog(getSupportFragmentManager(), "master_zhh_not_enter_dialog");
                            }
                        } else if (1 == result.data.isShow) {    // 单独一个按钮的弹框
                            // Same duplicate guard as the two-button case; its only button closes
                            // the activity, so the page cannot be used while this dialog applies.
                            if (onlyYesDialog == null || !onlyYesDialog.isVisible()) {
                                onlyYesDialog = OnlyYesDialog.newInstanceWithGravity(null, result.data.message, 1,
                                        getString(R.string.school_train_back), new OkCancelListener() {
                                            @Override
                                            public void ok() {
                                                finish();
                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                                onlyYesDialog.setDialogCancelable(false); // 外部不可手动取消弹框
                                onlyYesDialog.showDialog(getSupportFragmentManager(), "teacher_zhh_not_enter_dialog");
                            }
                        }
                    }
                }
            }

            @Override
            public void requestFailed(final int errorCode, final Object error) {
            }
        }, false);
    }

    private void loadHeader() {
        // The loading frame is dismissed in both callbacks, so a request that ends either way
        // clears it.
        showLoadingFrame(LOADING_FRAME_LOADING);

        ZhhHeaderRequest request = new ZhhHeaderRequest();
        request.userId = App.getUserInfo().user_id;
        request.wisId = wisdomId;
        request.clientType = App.getCacheSize();
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ZHH_HEADER, request, ZhhHeaderResult.class, new ResponseCallback<ZhhHeaderResult>() {
            @Override
            public void requestSucceed(ZhhHeaderResult result) throws Exception {
                dismissLoadingFrame();
                // Stored before binding because setupClassifyPages, called from bindHeader, reads
                // headerResult.data to fill each page's ZhhInfo; the live click and
                // pull-to-refresh also read this field.
                headerResult = result;
                if (result != null && result.data != null) {
                    bindHeader(result.data);
                }
            }

            @Override
            public void requestFailed(int errorCode, Object error) {
                dismissLoadingFrame();
                // Passing null leaves every view as it was, since bindHeader does nothing without
                // data.
                bindHeader((ZhhHeaderResult.ZhhHeaderData) null);
            }
        });
    }

    private void bindHeader(ZhhHeaderResult.ZhhHeaderData data) {
        if (data != null) {
            wisdomName = data.name;

            if (!TextUtils.isEmpty(data.headSculptureUrl)) {
                AvatarLoader.displayAvatar(data.headSculptureUrl, avatarView);
            }

            // Types 1 to 5 map to index type - 1 of the TagConfig arrays, so type 3 uses entry 2;
            // other types leave the tag view untouched.
            if (data.type == 1 || data.type == 2 || data.type == 3 || data.type == 4 || data.type == 5) {
                tagText.setText(TagConfig.roleTexts[data.type - 1]);
                tagText.setBackgroundDrawable(getResources().getDrawable(TagConfig.roleTagIcons[data.type - 1]));
            }

            if (!TextUtils.isEmpty(data.name)) {
                userNameText.setText(data.name);
                topTitleText.setText(data.name);
            }

            // Counts are shown whole up to 9999; from 10000 they are divided by 10000 with integer
            // division plus the 万 unit, so 25300 becomes "2万 赞". Zero or negative values show "0
            // 赞".
            if (data.praiseNum < 10000 && data.praiseNum > 0) {
                String number = data.praiseNum + " 赞";
                praiseText.setText(number);
            } else if (data.praiseNum >= 10000) {
                String number = data.praiseNum / 10000 + "万 赞";
                praiseText.setText(number);
            } else {
                String number = "0 赞";
                praiseText.setText(number);
            }

            if (!TextUtils.isEmpty(data.introduction)) {
                signatureText.setVisibility(View.VISIBLE);
                signatureText.setText(data.introduction);

                // getLineCount is read right after setText, so the result depends on whether the
                // view has already been laid out; 1 centres the text, more than 1 left-aligns it,
                // and 0 keeps the existing gravity.
                int lineCount = signatureText.getLineCount();
                if (lineCount == 1) {
                    signatureText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                } else if (lineCount > 1) {
                    signatureText.setGravity(Gravity.LEFT);
                }
            } else {
                signatureText.setVisibility(View.GONE);
            }

            // The live entry appears only when the header carries a stream; the click handler
            // checks the same field before building the stream info.
            if (data.stream != null) {
                liveLayout.setVisibility(View.VISIBLE);
            } else {
                liveLayout.setVisibility(View.GONE);
            }

            // Requires a non-empty list, so a header without classifies leaves the pager with no
            // adapter until a later load supplies one.
            if (null != data.classifyList && null != data.classifyList.list && !data.classifyList.list.isEmpty() && !classifyLoaded) {
                // The classifyLoaded flag is set after setup returns. If setupClassifyPages
                // throws, or the list is empty, the flag stays false and the next header
                // load tries again.
                setupClassifyPages(viewPager, tabStrip, scrollLayout, data.classifyList.list);
                classifyLoaded = true;
            }

            // isAttention and attentionNum are overwritten on every header load, including
            // refreshes, so local counting restarts from the server values.
            isAttention = data.isAttention;
            updateAttentionButton(isAttention);
            attentionNum = data.attentionNum;
            showAttentionCount(attentionNum);
            // A receiver is registered on the first header bind that carries data and released in
            // onDestroy. It only updates the isAttention field, and the button picks up that
            // value in onResume.
            if (attentionStatReceiver == null) {
            attentionStatReceiver = new AttentionNetManager.AttentionStatReceiver(new AttentionNetManager.AttentionStatListener() {
                @Override
                public void onAttentionStatChanged(int wisId, int attention) {
                    // Broadcasts for other accounts are ignored by comparing against this page's
                    // wisdomId.
                    if (wisId == wisdomId) {
                        isAttention = attention;
                    }
                }
            });
            LocalBroadcastManager.getInstance(this).registerReceiver(attentionStatReceiver, new IntentFilter(AttentionNetManager.ACTION_ATTENTION_STAT));
            }

            // Sends a page-browse analytics event with this account's id and name each time a
            // header with data is bound.
            SCHelperUtil.getInstance().track_app_browse(mContext, "智慧号主页", "", "", "" + wisdomId, data.name);
        }
    }

    /**
     * Show attention count.
     * @param attentionNum attention number.
     */
    private void showAttentionCount(int attentionNum) {
        // Same scaling as the praise count: 12345 followers shows "1万 粉丝", 950 shows "950 粉丝".
        if (attentionNum >= 10000) {
            String count = String.valueOf(attentionNum / 10000) + "万 粉丝";
            attentionNumText.setText(count);
        } else if (attentionNum >=0) {
            String count = String.valueOf(attentionNum) + " 粉丝";
            attentionNumText.setText(count);
        }
    }

    /**
     * The attention button will be changed when the attention state change.
     * @param isAttention the current attention state.
     */
    private void updateAttentionButton(int isAttention) {
        // Only 0 gives the follow style; 1 or any other value is drawn as already followed.
        if (isAttention == 0) {
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_attention));
            attentionButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            attentionButton.setText(getResources().getString(R.string.attention));            
        } else {
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_attented));
            attentionButton.setTextColor(getResources().getColor(R.color.color_7fffffff));
            attentionButton.setText(getResources().getString(R.string.attented));            
        }
    }

    private void initRefreshLayout() {
        ptrLayout = (VPPtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        final MyPtrClassicHeader headerView = new MyPtrClassicHeader(this);

        ptrLayout.setHeaderView(headerView);
        ptrLayout.addPtrUIHandler(headerView);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
                return scrollLayout.canPullToRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                // Reloads the header and refreshes the current tab; loadHeader is asynchronous, so
                // the checks below use headerResult from the previous load.
                loadHeader();
                // Refreshes only the visible page, found through currentPage, which onPageSelected
                // keeps up to date.
                if (headerResult != null && classifyAdapter != null && classifyAdapter.getFragment(currentPage) != null) {
                    classifyAdapter.getFragment(currentPage).refresh(true);
                }
                // The pull header closes after 100 ms whatever the state of the requests, so it
                // does not wait for the responses.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 100);
            }
        });
        // Resistance 2 means the header moves half as far as the finger; a pull of 1.2 header
        // heights triggers refresh.
        ptrLayout.setResistance(2f); // 阻力
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f); // 触发刷新距离
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(1000);
        ptrLayout.setPullToRefresh(true);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.disableWhenHorizontalMove(true);
        // Linking the ViewPager together with disableWhenHorizontalMove lets horizontal swipes
        // turn pages instead of starting a refresh.
        ptrLayout.setViewPager(viewPager);
    }

    public void setupClassifyPages(final ViewPager pager, final PagerSlidingTabStrip strip, final ScrollableLayout scrollLayout, ArrayList<ZhhHeaderResult.ZhhHeaderClassifyItem> classifyList) {
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        List<String> classifyTitles = new ArrayList<String>();
        // Builds one HomePageFrg and one tab title per classify item, in list order, so the
        // fragments, titles and page positions line up index by index.
        for (int i = 0; i < classifyList.size(); ++i) {
            ZhhHeaderResult.ZhhHeaderClassifyItem item = classifyList.get(i);
            Gson gson = new Gson();
            ZhhInfo info = new ZhhInfo();
            // When headerResult has no data the page gets an empty ZhhInfo; with data it carries
            // the account's profile plus this item's classify id and name.
            if (headerResult != null && headerResult.data != null) {
                info.headSculptureUrl = headerResult.data.headSculptureUrl;
                info.introduction = headerResult.data.introduction;
                info.name = headerResult.data.name;
                info.type = headerResult.data.type;
                info.wis_id = wisdomId;
                info.classify_id = item.classifyId;
                info.classify_name = item.classify;
            }

            Bundle bundle = new Bundle();
            bundle.putString("wisdom_name", wisdomName);
            bundle.putSerializable("zhhinfo", info);
            HomePageFrg fragment = new HomePageFrg();
            fragment.setArguments(bundle);
            fragments.add(fragment);
            classifyTitles.add(item.classify);
        }
        // Owned by the support FragmentManager; getFragment(currentPage) on this adapter is how
        // the refresh handler reaches the visible page.
        classifyAdapter = new ClassifyPagerAdapter(getSupportFragmentManager(), fragments, classifyTitles);
        pager.setAdapter(classifyAdapter);
        // This cast requires every page fragment to implement ScrollableHelper.ScrollableChild.
        scrollLayout.getHelper().setCurrentScrollableChild((ScrollableHelper.ScrollableChild)fragments.get(0));

        // The strip is bound after the adapter is set so it can read the page titles from it.
        strip.setViewPager(pager);
        // The page-change listener is set through the strip; page changes update both currentPage
        // and the child the scroll layout tracks.
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                scrollLayout.getHelper().setCurrentScrollableChild((ScrollableHelper.ScrollableChild)fragments.get(i));
            }
        });
        // Starts on the first page, matching the scrollable child chosen just above.
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left_zhh) {
            finish();
        } else if (id == R.id.wisdom_attention) {
            // A fresh listener is set on each tap, before the request, so the manager reports the
            // result back to the counts held by this activity.
            attentionManager.setChangeListener(new AttentionNetManager.AttentionChangeListener() {
                @Override
                public void onAttended() {
                    isAttention = 1;
                    updateAttentionButton(isAttention);
                    // Pre-increment stores and shows the new count in one step: 99 followers
                    // becomes 100 after a follow, and an unfollow from 100 shows 99.
                    showAttentionCount(++attentionNum);
                }

                @Override
                public void onUnattended() {
                    isAttention = 0;
                    updateAttentionButton(isAttention);
                    showAttentionCount(--attentionNum);
                }
            });

            // The current state picks the request: 0 sends a follow, any other value sends an
            // unfollow.
            if (isAttention == 0) {
                attentionManager.addAttention(wisdomId, App.getUserInfo().user_id, 1);
            } else {
                attentionManager.cancelAttention(wisdomId, App.getUserInfo().user_id);
            }
        } else if (id == R.id.ll_live) {
            // Needs a loaded header with a stream; before the first load, or when no stream
            // exists, the tap does nothing.
            if (headerResult != null && headerResult.data != null && headerResult.data.stream != null) {
                final StreamListResult streamList = new StreamListResult();
                // StreamInfo is an inner class of StreamListResult, so it needs an enclosing
                // instance to be created; the header's stream fields and profile are then copied
                // into it for the live screens.
                final StreamListResult.StreamInfo streamInfo = streamList.new StreamInfo();
                streamInfo.id = headerResult.data.stream.id;
                streamInfo.wisdomnumber = wisdomId;
                streamInfo.chatRoomInfo = headerResult.data.stream.chatRoomInfo;
                streamInfo.createdAt = headerResult.data.stream.createTimeStr;
                streamInfo.headSculptureUrl = headerResult.data.headSculptureUrl;
                streamInfo.introduction = headerResult.data.introduction;
                streamInfo.name = headerResult.data.name;
                streamInfo.type = "" + headerResult.data.type;
                streamInfo.joinPlaybackNum = headerResult.data.stream.joinPlaybackNum;
                streamInfo.hub = headerResult.data.stream.hub;
                streamInfo.joinNum = headerResult.data.stream.joinNum;
                streamInfo.liveCover = headerResult.data.stream.liveCover;
                streamInfo.liveRtmpUrl = headerResult.data.stream.liveRtmpUrl;
                streamInfo.playbackUrl = headerResult.data.stream.playbackUrl;
                streamInfo.praiseNum = headerResult.data.stream.praiseNum;
                streamInfo.roomTitle = headerResult.data.stream.roomTitle;
                streamInfo.rtmpPublishUrl = headerResult.data.stream.rtmpPublishUrl;
                streamInfo.status = headerResult.data.stream.status;
                streamInfo.stream = headerResult.data.stream.stream;
                streamInfo.payModule = headerResult.data.stream.isPayed;
                streamInfo.wisdomQuantity = headerResult.data.stream.wisdomQuantity;

                // On Wi-Fi or with no network the status is requested directly; on any other
                // network type a confirmation dialog is shown first.
                if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.wifi || NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.noneNet) {
                    requestStreamStatus(streamInfo);
                } else {
                    // The dialog text depends on DirectFlowManager.isDirectFlowUser; only the
                    // dialog's confirm button goes on to the status request.
                    String msg = DirectFlowManager.isDirectFlowUser(mContext) ? mContext.getString(R.string.direct_play_video_warning) : mContext.getString(R.string.live_network_check_hint);

                    YesNoDialogV2.newInstance(
                            "",
                            msg,
                            mContext.getString(R.string.live_cancel_hint),
                            mContext.getString(R.string.live_confirm_hint),
                            new OkCancelListener() {
                                @Override
                                public void ok() {
                                    requestStreamStatus(streamInfo);
                                }

                                @Override
                                public void cancel() {

                                }
                            }).showDialog(getSupportFragmentManager(), "live");
                }
            }
        }
    }

    public void requestStreamStatus(final StreamListResult.StreamInfo streamInfo) {
        // The loading dialog is dismissed in both callbacks so a failed request does not leave it
        // on screen.
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        if (loadingDialog != null) {
            loadingDialog.showDialog(getSupportFragmentManager(), "loading");
        }

        StreamStatusRequest statusRequest = new StreamStatusRequest();
        statusRequest.userId = App.getUserInfo().user_id;
        statusRequest.childId = App.getUserInfo().child_id;
        statusRequest.id = streamInfo.id;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_STATUS, statusRequest, StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {
            @Override
            public void requestSucceed(StreamStatusResult result) throws Exception {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }

                // A newer non-zero playback join count replaces the one copied from the header
                // before the live screens receive streamInfo.
                if (result.data != null) {
                    if (result.data.joinPlaybackNum != 0) {
                        streamInfo.joinPlaybackNum = result.data.joinPlaybackNum;
                    }

                    // Continues only when result is 0 and a status is present; otherwise the tap
                    // ends silently after the loading dialog closes.
                    if (result.data.result == 0 && !TextUtils.isEmpty(result.data.streamStatus)) {
                        // For payType 1 a price of zero or less shows a toast and stops; a
                        // positive price opens the pay dialog. Any other payType goes straight to
                        // the room.
                        if (result.data.payType == 1) {
                            // 付费直播
                            if (streamInfo.wisdomQuantity <= 0) {
                                Toast.makeText(mContext, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
                            } else {
                                showPayDialog(result, streamInfo);
                            }
                        } else {
                            enterLiveRoom(result, streamInfo);
                        }
                    }
                }
            }

            @Override
            public void requestFailed(int errorCode, Object error) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * 进入直播间
     */
    public void enterLiveRoom(StreamStatusResult result, StreamListResult.StreamInfo streamInfo) {
        // Copies the follow state from the status response into streamInfo so the live screen
        // receives it.
        streamInfo.isAttention = result.data.isAttention;

        // "end" opens playback; "notstarted" opens nothing; every other status goes to a live
        // screen.
        if (TextUtils.equals(result.data.streamStatus, "end")) {
            //status=end 回放
            Intent intent = new Intent();
            intent.setClass(mContext, LivePlayBackAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stream", streamInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!TextUtils.equals(result.data.streamStatus, "notstarted")) {
            // A viewer who is not the anchor gets a toast instead of the room while the status is
            // "disconnected"; the anchor still enters.
            if (result.data.isAnchor == 0 && TextUtils.equals(result.data.streamStatus, "disconnected")) {
                Toast.makeText(mContext, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("stream", streamInfo);
                intent.putExtras(bundle);
                // isAnchor 1 opens the host screen and any other value the player screen; both are
                // started for a result with request code 100.
                if (result.data.isAnchor == 1) {
                    //主播进入自己的直播间
                    intent.setClass(mContext, LiveHostAct.class);
                } else {
                    intent.setClass(mContext, LivePlayerAct.class);
                }
                startActivityForResult(intent, 100);
            }
        }
    }

    public void showPayDialog(final StreamStatusResult result, final StreamListResult.StreamInfo streamInfo) {
        // The message formats the room title, empty when null, and the price in beans into the
        // pay_live_tips template.
        ThreeBtnDialog.newInstance("", String.format(getString(R.string.pay_live_tips),
                streamInfo.roomTitle == null ? "" : streamInfo.roomTitle,
                streamInfo.wisdomQuantity + " 智慧豆, 会员可免费观看。"),
                getString(R.string.cancel), getString(R.string.quickly_pay), getString(R.string.open_vip),
                new ConfirmDialogListener() {
                    @Override
                    public void ok() {
                        // 立即支付
                        payWisdomDou(result, streamInfo);
                    }

                    @Override
                    public void onShow() {
                        // 开通会员
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // The dispatched action receives the user's member flag and a listener;
                        // only a true value passed back enters the room.
                        params.put("is_member", App.getUserInfo().is_member);
                        params.put("callback", new MessageManager.Listener() {
                            @Override
                            public void refershNewMsg(int action, Object data) {
                                // The data is cast straight to Boolean, so the dispatched action
                                // must report a Boolean.
                                boolean isBuy = (Boolean) data;
                                if (isBuy) {
                                    // 进入直播间
                                    enterLiveRoom(result, streamInfo);
                                }
                            }
                        });
                        // Action 14 is dispatched through ActionDispatcher with these params, so
                        // whatever flow it opens reports back through the listener above.
                        ActionDispatcher.getInstance().dispatch(
                                mContext,
                                14,
                                params);
                    }

                    @Override
                    public void cancel() {
                        // 取消
                    }
                }
        ).showDialog(getSupportFragmentManager(), "pay_zhd");
    }

    public void payWisdomDou(final StreamStatusResult result, final StreamListResult.StreamInfo streamInfo) {
        // Uses the post-style loading frame, cleared in both callbacks.
        showLoadingFrame(LOADING_FRAME_POST);
        PayWisdomRequest request = new PayWisdomRequest();
        // User ids are left unset when no user info is present; the stream id and price are always
        // sent.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.id = streamInfo.id;
        request.type = 2;
        request.wisdomQuantity = streamInfo.wisdomQuantity;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.PAY_WISDOM, request, PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
            @Override
            public void requestSucceed(PayWisdomResult payResult) throws Exception {
                dismissLoadingFrame();
                if (payResult != null && payResult.data != null) {
                    // result 0 offers a recharge screen with the price as a parameter; 1 shows the
                    // server message or a default failure text; 2 confirms and enters the room;
                    // other values do nothing.
                    if (payResult.data.result == 0) {
                        // 智慧豆不足
                        YesNoDialogV2.newInstance(getString(R.string.money_not_enough),
                                getString(R.string.wisdom_dou_not_enough),
                                getString(R.string.cancel),
                                getString(R.string.quickly_cz),
                                new OkCancelListener() {
                                    @Override
                                    public void ok() {
                                        // 去充值
                                        BundleParamsBean bundleData = new BundleParamsBean();
                                        bundleData.addParam("price", streamInfo.wisdomQuantity);
                                        ActivityLauncher.startActivityWithParams(mContext, GetWisdomDouFrg.class, bundleData);
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).showDialog(getSupportFragmentManager(), "less_zhd");

                    } else if (payResult.data.result == 1) {
                        if (!TextUtils.isEmpty(payResult.data.message)) {
                            Toast.makeText(mContext, payResult.data.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else if (payResult.data.result == 2) {
                        // After a successful purchase the original status response is reused to
                        // pick playback, host or player screen, without a new status request.
                        Toast.makeText(mContext, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                        // 进入直播间
                        enterLiveRoom(result, streamInfo);
                    }
                }
            }

            @Override
            public void requestFailed(int errorCode, Object error) {
                dismissLoadingFrame();
            }
        });
    }
}
