/*
 * Shows a child's growth diary: a header with the child's wall image, avatar, height, weight,
 * flower count, level stars, progress bar and family strip, above a paged timeline of diary
 * entries. On start it shows the header and first page read from CacheUtils, then asks the server
 * for the first page; onResume and pull-down refresh fetch the header again through loadGrowInfo,
 * which caches the response and hands it to bindGrowInfo. Changing the wall image runs a chain of
 * calls: ChoosePicDialog, then choosePic, camera or gallery, a crop, avatarChoice, FileUploader,
 * and last uploadResult, which saves the new image and reloads the header. Messages from
 * MessageManager under "growth_view" can prepend a new entry, reload the list or toggle the
 * publish-failure banner. The static loadMode decides whether a header bind animates the level
 * progress bar.
 */
package com.torvetia.publicmodule.diary.Frg;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.ParentPhotoAdapter;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.diary.act.GFamilyListAct;
import com.torvetia.publicmodule.diary.act.GrowPublishAct;
import com.torvetia.publicmodule.diary.act.HeightMainAct;
import com.torvetia.publicmodule.diary.act.NonPrimaryAct;
import com.torvetia.publicmodule.diary.act.SetChildInfoAct;
import com.torvetia.publicmodule.diary.act.VisitorsRecordAct;
import com.torvetia.publicmodule.diary.dialog.DiaryNoticeDialog;
import com.torvetia.publicmodule.module.adapter.TimelineAdapter;
import com.torvetia.publicmodule.module.b.AvatarChoiceListener;
import com.torvetia.publicmodule.module.bean.req.DiaryListReq;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.UploadUserFloweReq;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryListRep;
import com.torvetia.publicmodule.module.bean.req.rep.Family;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.torvetia.publicmodule.module.bean.req.rep.UploadUserFloweRep;
import com.torvetia.publicmodule.module.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ListScrollHelper;
import net.torritra.utils.DateUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.GrowthRecordShareAct;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.frg.PublishGrowthListFrg;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.TorveTiaLevelView;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TorveTiaLevelBean;
import net.torritra.wisdomtree.net.bean.UpdateChildInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import com.torvetia.publicmodule.module.CircleUrls;

/**
 * The fragment is its own listener for clicks, list items, pull-to-refresh, uploads, picture
 * choice, view-position callbacks and app messages, so each callback below runs on this one
 * instance and shares its fields.
 */
public class DiaryFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        TimelineAdapter.OnCommentClickListener, AvatarChoiceListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, ViewPositionListener,
        MessageManager.Listener {
    private ListView listView;

    public View headerView; // 头部的一些内容 背景墙和要显示的姓名

    private ImageView wallImage;//背景图

    private AvatarViewVip avatarView;
    private TextView nameText; // 名字
    private TextView heightText; // 高度
    private TextView weightText; // 体重
    private TextView flowerText; // 花朵
    private TextView visitText; // 被看

    private TextView noticeText;
    private TextView sharedText;
    private RelativeLayout titleBar;
    public View titleBarLine;
    private LinearLayout inviteBar;// 显示邀请的框
    private LinearLayout noContentLayout;
    private RelativeLayout publishFailView;
    private ImageView preArrow;// 家人选择器，向上的箭头按钮
    private ImageView nextArrow;// 家人选择器，向下的箭头按钮
    private Button addButton; // 添加按钮
    private ImageView backButton;//返回button
    private TextView emptyText;// 没有日记内容时的提示
    private LinearLayout publishLayout;// 发表的框
    private LinearLayout notFriendsLayout;//不是家人的情况
    private TextView publishText;// 发表按钮
    private ImageView publishFab; // 发表日记的按钮,悬浮状态
    private LinearLayout recordLayout;
    private HorizontalListView familyList; // 家人列表
    private ParentPhotoAdapter familyAdapter; // 家人适配器
    private View lineView;

    private TextView setChildrenText;
    private LinearLayout inviteLayout;
    private ImageView inviteIcon;
    private UserInfo userInfo;
    /**
     * These request codes are matched in onActivityResult beside the literal codes 11 and 12. Any
     * RESULT_OK code that matches none of them falls through to handlePickResult, which treats 1,
     * 2 and 3 as picker results, so new codes must not collide with those five values.
     */
    public static int REQUEST_REFRESH = 98;// 刷新日记列表用的标识
    public static int REQUEST_SET_CHILD = 99;// 设置孩子信息
    public static int REQUEST_FAMILY_LIST = 100;// 家人列表
    public static int REQUEST_NON_PRIMARY = 101; // 设置非主要家长

    /**
     * The page counter is 1-based. A refresh resets it to 1, and a footer load raises it before
     * sending the request.
     */
    private int page = 1;//请求第几页

    private TextView diaryDetailsText;//日记详情
    private TextView levelText;//评级文字
    private TorveTiaLevelView levelView;//评级view
    private ProgressBar progressBar; // 等级进度条
    protected View emptyFooterView;// 没有内容时的尾部提示
    private View noMoreFooter;
    private TextView noMoreText;//没有更多内容的提示语
    /**
     * Holds the last header response, whether read from cache, fetched from the network or
     * returned by SetChildInfoAct. Several click handlers return early while it is null.
     */
    private GrowRep growRep;
    /**
     * Holds the last first-page list response. Only page 1 results are stored here and cached.
     */
    private DiaryListRep diaryListRep;

    /**
     * Read from the "type" argument and forwarded unchanged to VisitorsRecordAct.
     */
    private String visitType;//访客记录的类型

    private TimelineAdapter diaryAdapter;
    private TextView titleText;//标题栏
    private PullToRefreshView refreshView;

    private FileUploader imageUploader;
    /**
     * Cleared before each upload in avatarChoice, so it holds exactly one path whenever
     * FileUploader starts.
     */
    protected List<String> imageList = new ArrayList<String>(); // 要上传的文件

    /**
     * Set to 2 just before the picker dialog opens. It is passed back through avatarChoice and
     * sent as the update type in uploadResult.
     */
    private int pickType;//图片的类型，背景为2
    private String picturePath;
    /**
     * Created in choosePic for the camera, then read back in handlePickResult under request code
     * 2. It stays null until the camera is chosen, which makes code 2 a no-op before then.
     */
    private File tempPhotoFile;

    /**
     * Set whenever a detail screen opens. On a RESULT_OK for request 11 the entry at this index is
     * removed from the adapter.
     */
    private int selectedIndex = -1;//选择的是哪条日记

    /**
     * Because this field is static, every instance of this fragment shares it. It is 0 after
     * initView, 1 in onResume and 2 on a header refresh, and bindGrowInfo starts the progress
     * animation only for 1 or 2, so the cached header bound during initView never animates.
     */
    private static int loadMode = -1;

    @Override
    public int contentView() {
        return R.layout.frg_grow;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    /**
     * The key gets the child id appended only when the user has more than one child, so each child
     * keeps its own cached header. With two children and child_id 42 the key is "diary_head42";
     * with one child, or no user, it is "diary_head".
     */
    public String getHeadCacheKey() {

        return App.getUserInfo() == null ? "diary_head" : (ListUtils.size(App.getUserInfo().children) > 1 ?
                "diary_head" + App.getUserInfo().child_id : "diary_head");
    }

    /**
     * Follows the same rule as getHeadCacheKey for the list cache: with two children and child_id
     * 42 the key is "diary_list42", otherwise "diary_list".
     */
    public String getListCacheKey() {

        return App.getUserInfo() == null ? "diary_list" : (ListUtils.size(App.getUserInfo().children) > 1 ?
                "diary_list" + App.getUserInfo().child_id : "diary_list");
    }

    /**
     * 用来显示进度
     */
    private int progressValue;
    /**
     * progressValue is the number of steps the bar should reach, and progressCount is how many
     * have been drawn. The count is reset to 0 only on a header refresh.
     */
    private int progressCount;

    /**
     * Animates the level bar one unit per message until the count passes the target. With a target
     * of 3 and a count of 0, messages draw 1, 2 and 3; the fourth message raises the count to 4,
     * posts nothing, and the chain stops.
     */
    Handler progressHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // The count goes up on every message, including messages whose what is not 1.
            progressCount++;
            if (msg.what == 1) {
                if (progressCount <= progressValue) {
                    progressBar.setProgress(progressCount);
                    // 等级进度
                    if (progressValue < 500) {
                        // At this pace a target of 400 takes about 20 seconds, while a target of
                        // 1000 on the 10 ms path takes about 10 seconds.
                        sendEmptyMessageDelayed(1, 50); // 进度差小于500时每50毫秒前进一格
                    } else {
                        sendEmptyMessageDelayed(1, 10); // 否则每10毫秒前进一格
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Created at the end of initView and used by onCommentClick to scroll the list to a tapped
     * comment.
     */
    ListScrollHelper loadingHelper;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The header is inflated without a parent and later attached with addHeaderView, so list
        // positions count it as item 0.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.grow_common_headerview, null);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        avatarView = (AvatarViewVip) headerView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setImageResource(R.drawable.icon_default_baby_head);
        avatarView.setUser(App.currentUser);
        wallImage = (ImageView) headerView.findViewById(R.id.iv_background);
        wallImage.setOnClickListener(this);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleBarLine = findViewById(R.id.v_titlebar_line);
        noticeText = (TextView) findViewById(R.id.iv_notice);
        titleText = (TextView) findViewById(R.id.tv_title);
        noMoreFooter = LayoutInflater.from(mContext).inflate(R.layout.bottom_no_more_content, null);
        noMoreText = (TextView) noMoreFooter.findViewById(R.id.tv_no_more_content_hint);
        emptyFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_no_content, null);
        emptyText = (TextView) emptyFooterView.findViewById(R.id.tv_no_content);
        emptyText.setText(getText(R.string.diary_no_content));

        heightText = (TextView) headerView.findViewById(R.id.tv_height);
        weightText = (TextView) headerView.findViewById(R.id.tv_weight);
        flowerText = (TextView) headerView.findViewById(R.id.tv_flowers);
        visitText = (TextView) headerView.findViewById(R.id.tv_watch);
        setChildrenText = (TextView) headerView.findViewById(R.id.tv_set_children);

        diaryAdapter = new TimelineAdapter(mContext, this);
        diaryAdapter.setListType("diary");
        diaryAdapter.setCommentClickListener(this);// 点击评论按钮
        publishFailView = (RelativeLayout) headerView.findViewById(R.id.rl_publish_fail);
        publishFailView.setOnClickListener(this);

        // The embedded publish list replaces whatever occupies its container and is not put on the
        // back stack. commitAllowingStateLoss lets the commit go through even after the host state
        // has been saved.
        PublishGrowthListFrg frag = new PublishGrowthListFrg();
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.ll_publish_growth_list, frag);
        fragmentManager.disallowAddToBackStack();
        fragmentManager.commitAllowingStateLoss();

        nextArrow = (ImageView) headerView.findViewById(R.id.iv_next);
        preArrow = (ImageView) headerView.findViewById(R.id.iv_pre);
        publishText = (TextView) headerView.findViewById(R.id.iv_publish);
        publishLayout = (LinearLayout) headerView.findViewById(R.id.ll_publish);
        diaryDetailsText = (TextView) headerView.findViewById(R.id.tv_diary_details);
        levelView = (TorveTiaLevelView) headerView.findViewById(R.id.ll_grade_star);
        levelText = (TextView) headerView.findViewById(R.id.tv_level);
        lineView = headerView.findViewById(R.id.v_line);
        sharedText = (TextView) headerView.findViewById(R.id.iv_shared);
        addButton = (Button) findViewById(R.id.btn_add);
        recordLayout = (LinearLayout) headerView.findViewById(R.id.ll_record);

        progressBar = (ProgressBar) headerView.findViewById(R.id.my_progress_bar);
        diaryDetailsText.getPaint().setFakeBoldText(true);
        // listener事件
        backButton.setOnClickListener(this);
        publishText.setOnClickListener(this);
        preArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        sharedText.setOnClickListener(this);
        flowerText.setOnClickListener(this);
        titleBar.setOnClickListener(null);// 标题栏，禁止点击事件
        // 设置view
        familyList = (HorizontalListView) headerView.findViewById(R.id.hlist_view);
        inviteBar = (LinearLayout) headerView.findViewById(R.id.ll_invite);
        noContentLayout = (LinearLayout) headerView.findViewById(R.id.ll_no_content);
        notFriendsLayout = (LinearLayout) findViewById(R.id.ll_not_frends);
        listView = (ListView) findViewById(R.id.lv_grow);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        inviteIcon = (ImageView) headerView.findViewById(R.id.iv_invite);
        publishFab = (ImageView) findViewById(R.id.iv_grow_pub);
        // The header and footers wrap the adapter, so positions passed to onItemClick include the
        // header; onItemClick subtracts the header count.
        listView.addHeaderView(headerView);
        listView.setAdapter(diaryAdapter);
        listView.addFooterView(emptyFooterView);
        listView.addFooterView(noMoreFooter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        inviteIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        publishFab.setOnClickListener(this);
        heightText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        setChildrenText.setOnClickListener(this);

        inviteLayout = (LinearLayout) headerView.findViewById(R.id.invite_layout);

        // Arguments are optional. Without them, userInfo and visitType stay null.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            userInfo = (UserInfo) paramsBean.getObjectParam("userInfo", UserInfo.class);
            visitType = paramsBean.getStrParam("type");
        }
        // Cached entries appear at once, and the request below replaces them once page 1 arrives.
        diaryListRep = CacheUtils.readCache(mContext, getListCacheKey(), DiaryListRep.class);
        if (diaryListRep != null) {
            diaryAdapter.setData(diaryListRep.statuses);
        }
        // 加载数据
        page = 1;
        // A refresh also sets page to 1 and hides the title bar until the response or failure
        // arrives.
        loadDiaryList(true);
        // 成长数据
        growRep = CacheUtils.readCache(mContext, getHeadCacheKey(), GrowRep.class);
        // Set before the cached header is bound, so that bind draws the bar without animation.
        loadMode = 0;
        if (growRep != null) {
            bindGrowInfo(growRep);
        }
        // 列表滑动时切换标题栏样式
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The title bar has three looks. Once the header scrolls off it turns solid white and
            // the floating publish button appears. While the header is visible and the button is
            // hidden, the header background's screen position picks the look. When the header
            // returns while the button is still showing, the bar goes back to transparent.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An index of 1 or more means the header row has scrolled fully off.
                if (firstVisibleItem >= 1) {
                    titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
                    publishFab.setVisibility(View.VISIBLE);
                    titleBarLine.setVisibility(View.VISIBLE);
                    titleText.setShadowLayer(0, 0, 0, R.color.color_00000000);
                    titleText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    noticeText.setShadowLayer(0, 0, 0, R.color.color_00000000);
                    noticeText.setTextColor(mContext.getResources().getColor(R.color.color_28d19d));
                } else if (publishFab.getVisibility() == View.GONE) {
                    // 根据头部背景在屏幕上的位置决定标题栏样式
                    int[] loctionccc = new int[2];
                    // getLocationOnScreen fills the array with x at index 0 and y at index 1, both
                    // in pixels.
                    headerView.findViewById(R.id.fr_bg).getLocationOnScreen(loctionccc);
                    int y = loctionccc[1];
                    // The threshold is in raw pixels, not dp. Once the background top is more than
                    // 230 px above the screen top, the bar becomes solid.
                    if (y < -230) {
                        titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
                        titleBarLine.setVisibility(View.VISIBLE);
                        titleText.setShadowLayer(0, 0, 0, R.color.color_00000000);
                        titleText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                        noticeText.setShadowLayer(0, 0, 0, R.color.color_00000000);
                        noticeText.setTextColor(mContext.getResources().getColor(R.color.color_28d19d));
                        backButton.setImageResource(R.drawable.icon_back);
                    } else {
                        titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.color_00000000));
                        titleText.setShadowLayer(1, 0, 1, R.color.color_333333);
                        titleText.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                        noticeText.setShadowLayer(1, 0, 1, R.color.color_333333);
                        noticeText.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                        titleBarLine.setVisibility(View.GONE);
                        backButton.setImageResource(R.drawable.icon_back_white);
                    }
                } else {
                    // Hiding the button here sends the next scroll event to the position-based
                    // branch above.
                    publishFab.setVisibility(View.GONE);
                    titleBarLine.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.color_00000000));
                    titleText.setShadowLayer(1, 0, 1, R.color.color_333333);
                    titleText.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    noticeText.setShadowLayer(1, 0, 1, R.color.color_333333);
                    noticeText.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                }

            }
        });
        // 家人列表的点击事件
        familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Any family item opens the family list, whose class is loaded by name; its result,
            // code 12, is ignored in onActivityResult. Statistics are reported only when
            // App.getCacheSize() returns 1, as in the other handlers. bindGrowInfo can replace
            // this listener with null, and nothing in this class sets it again.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (App.getCacheSize() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_YQJR", "click");
                }
                Class<?> cls;
                try {
                    cls = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.parent.me.FamilyListV6Frg");
                    ActivityLauncher.startActivityForResult(DiaryFrg.this.getActivity(), cls, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        diaryAdapter.setRefreshListener(new TimelineAdapter.OnDataChangedListener() {

            @Override
            public void onDataChanged() {
                // This only shows the empty hint. Hiding it is left to loadDiaryList and
                // refershNewMsg.
                if (diaryAdapter.getCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
        noticeText.setVisibility(View.VISIBLE);
        sharedText.setVisibility(View.VISIBLE);
        wallImage.setClickable(true);
        // 点击查看日记详情
        diaryAdapter.setItemClickListener(new TimelineAdapter.OnContentClickListener() {

            // Does the same as openDiaryDetail: it records the index and uses request code 11, so
            // a RESULT_OK removes that entry.
            @Override
            public void onContentClick(int position) {
                selectedIndex = position;
                Data data = diaryAdapter.getItem(position);
                Intent intent2 = new Intent(mContext, DiaryDetailsAct.class);
                intent2.putExtra("data", data);
                intent2.putExtra("show", true);
                intent2.putExtra("isShowAll", true);
                startActivityForResult(intent2, 11);
            }
        });
        refreshView.setPulldownListener(new PullToRefreshView.OnPulldownListener() {
            // The title bar fades as the list is pulled; a pull value of 0.25 gives an alpha of
            // 0.75.
            @Override
            public void onPulldown(float pullript) {
                // 头部透明度，随下滑而改变
                titleBar.setAlpha(1 - pullript);
            }
        });
        // The fragment registers under "growth_view" so refershNewMsg receives messages 3 and 11.
        // onDestroy releases the key only if this instance still holds it.
        MessageManager.getInstance().addListener("growth_view", this);
        loadingHelper = new ListScrollHelper(getContentView(), listView, mContext);
        SCHelperUtil.getInstance().track_app_browse(mContext, "宝宝日记", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Every branch that needs header data returns early
        // or does nothing while growRep is null.
        int id = v.getId();
        if (id == R.id.iv_next) {// 家人选择器，点击向下的箭头事件
            // Jumps the family strip to its last item and swaps which arrow is shown. This uses
            // familyAdapter, which exists only after bindGrowInfo has run.
            familyList.setSelection(familyAdapter.getCount() - 1);
            familyList.scrollToPosition(familyAdapter.getCount() - 1);
            preArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.GONE);
        } else if (id == R.id.iv_pre) {
            familyList.scrollToPosition(0);
            nextArrow.setVisibility(View.VISIBLE);
            preArrow.setVisibility(View.GONE);
        } else if (id == R.id.tv_height) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_SG", "click");
            }
            HeightMainAct.start(this, 0);
        } else if (id == R.id.tv_weight) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_TZ", "click");
            }
            HeightMainAct.start(this, 1);
        } else if (id == R.id.iv_notice || id == R.id.iv_shared) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_SBB", "click");
            }
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                    "成长-晒宝宝", "我");
            if (growRep == null)
                return;
            BundleParamsBean paramsBean = new BundleParamsBean();
            // The share page URL is the API base URL with the header's relative share_url
            // appended.
            paramsBean.addParam("web_url", ApiUrls.BASE_URL + growRep.info.share_url);
            ActivityLauncher.startActivityWithParams(mContext, GrowthRecordShareAct.class, paramsBean);
        } else if (id == R.id.iv_invite) {// 邀请家人
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_YQJR", "click");
            }
            if (App.getUserInfo() != null) {
                // The is_invite flag picks between the two screens. Both request codes reload page
                // 1 on RESULT_OK.
                if (App.getUserInfo().is_invite) {
                    startActivityForResult(new Intent(mContext, NonPrimaryAct.class), REQUEST_NON_PRIMARY);
                } else {
                    startActivityForResult(new Intent(mContext, GFamilyListAct.class), REQUEST_FAMILY_LIST);
                }
            }
        } else if (id == R.id.tv_set_children) {
            if (growRep != null) {
                Intent intent = new Intent(mContext, SetChildInfoAct.class);
                intent.putExtra("growRep", growRep);
                startActivityForResult(intent, REQUEST_SET_CHILD);
            }
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_4.8");
            }
        } else if (id == R.id.ll_record) {// 访客记录
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_FKL", "click");
            }
            Intent intent = new Intent(mContext, VisitorsRecordAct.class);

            intent.putExtra("type", visitType);
            startActivity(intent);
        } else if (id == R.id.tv_flowers) {// 花朵规则
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_4.5");
            } else {
                StatReporter.getInstance().checkLength("4.5", 1);
            }

            if (growRep == null)
                return;
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("web_url", growRep.info.flower_rule);
            bean.addParam("web_title", getString(R.string.flower_rule));
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bean);
        } else if (id == R.id.iv_avatar) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_BBYEY", "load");
            }
            if (growRep != null) {
                Intent intent2 = new Intent(mContext, SetChildInfoAct.class);
                intent2.putExtra("growRep", growRep);
                startActivityForResult(intent2, REQUEST_SET_CHILD);
            }
        } else if (id == R.id.iv_background) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEventSimple("ChengZhang_ChengZhang_ChengZhang_BJT",
                        "click");
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                        "成长-主页背景", "我");
            }
            // The wall picker needs the header's info block. Only members, where is_member is 1,
            // reach the picture dialog.
            if (growRep == null || growRep.info == null)
                return;
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
            } else {
                StatReporter.getInstance().checkLength("4.1", 1);
            }
            if (growRep.info.is_member == 1) {
                // The picker result comes back through onActivityResult, then handlePickResult and
                // avatarChoice, carrying this type of 2.
                pickType = 2;
                ChoosePicDialog.newInstance(this).show(getFragmentManager(), "");
            } else {

                BundleParamsBean betParam = new BundleParamsBean();
                if (growRep != null) {
                    betParam.addParam("web_url", growRep.info.wall_url);
                    betParam.addParam("is_member", App.getUserInfo().is_member); // 是否是会员
                    betParam.addParam("year", growRep.info.year);
                    betParam.addParam("month", growRep.info.month);
                    betParam.addParam("num", "7");
                    betParam.addParam("viptype", "privilege");
                }

            }
        } else if (id == R.id.iv_grow_pub || id == R.id.iv_publish) {// 发表日记
            if (App.getUserInfo() != null) {
                startActivity(new Intent(mContext, GrowPublishAct.class));
            }
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEventSimple("JZ_ChengZhang_ChengZhangRJ_XieRJ", "click");
            }
        } else if (id == R.id.rl_publish_fail) {
            // Opens the list of failed publishes; the banner behind this click is shown or hidden
            // by message 11.
            startActivity(new Intent(mContext, PublishFailAct.class));
        } else if (id == R.id.btn_left) {
            getActivity().finish();
        }
    }

    /**
     * 获取日记列表数据
     */
    private void loadDiaryList(boolean isRefresh) {
        // The loading frame is shown before the login check. It is dismissed in both response
        // callbacks.
        showLoadingFrame(LOADING_NAVBAR_BELOW);
        if (App.getUserInfo() != null) {
            if (isRefresh) {
                page = 1;
                titleBar.setVisibility(View.GONE);
            } else {
                // page is incremented before the request is sent and rolled back on failure.
                page++;
            }
            // The user's own id is sent as both the owner and the viewer, so the list always shows
            // the current user's diary.
            DiaryListReq req = new DiaryListReq();
            req.user_id = App.getUserInfo().user_id;
            req.self_id = App.getUserInfo().user_id;
            req.source = App.getUserInfo().style;
            req.page = page;
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.journalUrl, req, DiaryListRep.class,
                    new ResponseCallback<DiaryListRep>() {
                        @Override
                        public void onSuccess(DiaryListRep result) {
                            dismissLoadingFrame();
                            titleBar.setVisibility(View.VISIBLE);
                            // Only the first page replaces the adapter data and updates the cache,
                            // so the cache always holds the newest page.
                            if (page == 1) {
                                titleBar.setAlpha(1);
                                diaryAdapter.setData(result.statuses);
                                diaryListRep = result;
                                CacheUtils.saveCache(mContext, getListCacheKey(), result);
                                refreshView.setRefreshFooterState(true);
                                noMoreText.setVisibility(View.GONE);

                                // When is_virtual is 0, the inline publish box shows and the
                                // footer load stays enabled only if the page has entries. For any
                                // other value both publish controls are hidden.
                                if (result.is_virtual == 0) {
                                    publishFab.setVisibility(View.GONE);
                                    publishLayout.setVisibility(View.VISIBLE);
                                    if (ListUtils.size(result.statuses) > 0) {
                                        emptyText.setVisibility(View.GONE);
                                        refreshView.setRefreshFooterState(true);
                                    } else {
                                        emptyText.setVisibility(View.VISIBLE);
                                        refreshView.setRefreshFooterState(false);
                                    }
                                } else {
                                    publishFab.setVisibility(View.GONE);
                                    publishLayout.setVisibility(View.GONE);
                                }

                            } else {
                                // Later pages are appended. An empty page marks the end: the
                                // footer load is turned off and the no-more hint appears, while
                                // page keeps the empty page's number until the next refresh resets
                                // it.
                                diaryAdapter.addData(result.statuses);
                                if (ListUtils.size(result.statuses) == 0) {
                                    /** 已经加载全部内容！ */
                                    noMoreText.setText(getString(R.string.sm_other_home_page_more_hint));
                                    refreshView.setRefreshFooterState(false);
                                    noMoreText.setVisibility(View.VISIBLE);
                                } else {
                                    // A non-empty later page swaps the inline publish box for the
                                    // floating button.
                                    publishFab.setVisibility(View.VISIBLE);
                                    publishLayout.setVisibility(View.GONE);
                                }
                            }
                            // Both completion calls run whichever gesture started the load, so
                            // neither spinner is left running.
                            refreshView.onHeaderRefreshComplete("");
                            refreshView.onFooterRefreshComplete();
                        }

                        @Override
                        public void onFailure(int status, Object msg) {
                            // Only a failed footer load rolls back: if page 3 fails, page returns
                            // to 2 and the next pull asks for 3 again. A refresh failure leaves
                            // page at 1.
                            if (!isRefresh && page > 1) {
                                page--;
                            }
                            dismissLoadingFrame();
                            titleBar.setAlpha(1);
                            titleBar.setVisibility(View.VISIBLE);
                            refreshView.onHeaderRefreshComplete("");
                            refreshView.onFooterRefreshComplete();
                        }
                    });
        } else {
            // Without a user no request is sent. The pull spinner stops and the empty footer is
            // shown.
            refreshView.stopRefresh();
            emptyFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header from a GrowRep and assumes its info block is present. It runs for cached
     * data in initView and for each successful loadGrowInfo.
     */
    @TargetApi(23)
    private void bindGrowInfo(GrowRep info) {

        // 设置背景墙显示
        if (!TextUtils.isEmpty(info.info.wall)) {
            // Each view's tag records the last URL it loaded, so binding the same URL again, for
            // example on every resume, skips reloading the image.
            String path = (String) wallImage.getTag();
            if (path == null || !TextUtils.equals(info.info.wall, path)) {
                ImageLoader.getInstance().displayImage(info.info.wall, wallImage,
                        ImageOptions.getInstance().getOptionsWithImage(R.drawable.bg_album_record));
                wallImage.setTag(info.info.wall);
            }
        }
        if (!TextUtils.isEmpty(info.info.avatar)) {
            String path = (String) avatarView.getTag();
            if (path == null || !TextUtils.equals(info.info.avatar, path)) {
                AvatarLoader.displayAvatar(info.info.avatar, avatarView, R.drawable.icon_default_baby_head);// 头像
                avatarView.setTag(info.info.avatar);
            }
        }
        // 设置身高体重花朵数量
        if (TextUtils.isEmpty(info.info.height) || info.info.height.equals("0")) {
            // An empty value or "0" shows an add prompt. A height of "105" shows as "身高105cm", and
            // weight follows the same pattern in kg.
            heightText.setText("添加身高");
        } else {
            heightText.setText("身高" + info.info.height + "cm");
        }
        if (TextUtils.isEmpty(info.info.weight) || info.info.weight.equals("0")) {
            weightText.setText("添加体重");
        } else {
            weightText.setText("体重" + info.info.weight + "kg");
        }
        // An empty flower value leaves the previous text. "0" shows "--", the same as in
        // loadFlowerCount.
        if (!TextUtils.isEmpty(info.info.flower)) {
            if (TextUtils.equals(info.info.flower, "0")) {
                flowerText.setText("--");
            } else {
                flowerText.setText(info.info.flower);
            }
        }
        // 设置星星等级
        TorveTiaLevelBean ratingData = new TorveTiaLevelBean();
        // The level view takes the sun, moon and star counts as given.
        ratingData.sun = info.info.sun;
        ratingData.moon = info.info.moon;
        ratingData.star = info.info.star;
        levelView.setRatingData(ratingData);
        levelText.setText(String.format(getString(R.string.diary_level), info.info.level));

        if (!TextUtils.isEmpty(info.info.name)) {
            nameText.setText(String.format(getResources().getString(R.string.diary_title), info.info.name));
            titleText.setText(String.format(getResources().getString(R.string.diary_title), info.info.name));
        }
        visitText.setText(info.info.visit + ""); // 设置访客人数

        // The bar spans one level. With begin_score 100 and next_score 300 the maximum is 200.
        progressBar.setMax(info.info.next_score - info.info.begin_score);

        // Birthday and today are compared as "yyyy-MM-dd" strings through DateUtils. A birthday on
        // or before today shows an age in years, months and days; a later date shows a
        // not-yet-born text.
        if (!TextUtils.isEmpty(info.info.birthday)) {
            if (DateUtils.isNotAfter(info.info.birthday, DateUtils.getCurrentTime("yyyy-MM-dd"))) {
                int[] ageArray = DateUtils.getAge(info.info.birthday);
                diaryDetailsText.setText("今天我" + ageArray[0] + "岁" + ageArray[1] + "个月" + ageArray[2] + "天啦！");
            } else {
                diaryDetailsText.setText("尚未出生");
            }
        }

        // 设置家人列表
        familyAdapter = new ParentPhotoAdapter(mContext);
        // A new adapter is built on every bind. The invite placeholder is appended to the
        // response's own family list, after that response has been cached, so cached copies never
        // hold the placeholder.
        familyList.setAdapter(familyAdapter);
        if (info.family.size() == 1) {
            if (info.info.disable_invite == 0) {
                Family e = new Family();
                e.call = "邀请";
                e.icon = "";
                info.family.add(e);
                familyAdapter.setData(info.family);
            } else {
                familyList.setOnItemClickListener(null);
            }
            inviteLayout.setVisibility(View.VISIBLE);
        } else if (info.family.size() > 1) {
            inviteLayout.setVisibility(View.VISIBLE);
            if (info.info.disable_invite == 1) {
                familyAdapter.setData(info.family);
                familyList.setOnItemClickListener(null);
            } else {
                // The placeholder is added only below 8 members, so at most 8 items appear while
                // invites are on. Seven members give eight items; eight members give eight items
                // and no invite.
                if (info.family.size() < 8) {
                    Family e = new Family();
                    e.call = "邀请";
                    e.icon = "";
                    info.family.add(e);
                }
                familyAdapter.setData(info.family);
            }
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
        // Both branches set inviteLayout again, so its final visibility depends only on is_virtual
        // and not on the family-size branches above.
        if (info.info.is_virtual == 0) {
            inviteLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            publishLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);

            heightText.setClickable(true);
            weightText.setClickable(true);
        } else {
            inviteLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            publishLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            heightText.setClickable(false);
            weightText.setClickable(false);
            // The notice dialog appears only on the first bind with a non-zero is_virtual. The
            // flag is written right after, so later binds skip it.
            if (!CacheUtils.getBoolean(mContext, "no_child_show")) {
                DiaryNoticeDialog.getInstance(mContext).show(getFragmentManager(), "");
            }
            CacheUtils.putBoolean(mContext, "no_child_show", true);

        }

        // The target is capped at one full level. With begin 100, next 300 and score 250 the
        // target is 150; a score of 350 gives 200, a full bar.
        progressValue = 0;
        if (info.info.score <= info.info.next_score) {
            progressValue = info.info.score - info.info.begin_score;
        } else {
            progressValue = info.info.next_score - info.info.begin_score;
        }

        // The animation continues from progressCount. Only onHeaderRefresh resets that count to 0
        // before a bind.
        if (loadMode == 1 || loadMode == 2) {
            progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Requests the header for the current user's own child. On success it stores, caches and binds
     * the response; a failure is ignored, so the header keeps whatever was bound before.
     */
    private void loadGrowInfo() {
        if (App.getUserInfo() != null) {
            GrowReq paramObj = new GrowReq();
            paramObj.user_id = App.getUserInfo().user_id;
            paramObj.self_id = App.getUserInfo().user_id;
            paramObj.child_id = App.getUserInfo().child_id;
            paramObj.self_child_id = App.getUserInfo().child_id;
            paramObj.source = App.getUserInfo().style;
            HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.journalHeadUrl, paramObj, GrowRep.class,
                    new ResponseCallback<GrowRep>() {

                        @Override
                        public void onSuccess(GrowRep t) {
                            growRep = t;
                            CacheUtils.saveCache(mContext, getHeadCacheKey(), t);
                            bindGrowInfo(t);
                        }

                        @Override
                        public void onFailure(int code, Object error) {
                        }
                    }, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header row. With one header, position 1 becomes entry 0,
        // while the header itself (-1) and the footers (at or past the count) are ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0 && position < diaryAdapter.getCount()) {
            openDiaryDetail(position);
        }
    }

    @Override
    public void onViewPosition(View view, int position, int type) {// 自定义的，点击查看全文的回调
        // Only callback type 5 opens the detail screen; other types are ignored.
        if (type == 5) {
            openDiaryDetail(position);
        }
    }

    @Override
    public void onViewPositionExtra(View v, int position, int type, int extraValue) {

    }

    /**
     * Request code 11 ties the returned result to selectedIndex. Any RESULT_OK for that code
     * removes the entry from the list.
     */
    public void openDiaryDetail(final int position) {
        selectedIndex = position;
        Data data = diaryAdapter.getItem(position);
        Intent intent = new Intent(mContext, DiaryDetailsAct.class);
        intent.putExtra("data", data);
        intent.putExtra("show", true);
        intent.putExtra("isShowAll", true);
        startActivityForResult(intent, 11);
    }

    @Override
    public void choosePic(int position) {
        // Position 0 shoots a new photo into a freshly named file in the app's pictures folder;
        // position 1 opens the gallery. Any other value does nothing.
        switch (position) {
            case 0: {
                tempPhotoFile = new File(FileUtils2.getExternalDir(mContext, Environment.DIRECTORY_PICTURES),// 系统目录
                        ImageUtils2.createImageName());// 文件名称
                ImageUtils2.takePhoto(this, tempPhotoFile);// 调用摄像头
            }
            break;
            case 1: {
                ImageUtils2.pickPhoto(this);// 相册
            }
            break;

            default:
                break;
        }
    }

    /**
     * Runs only for RESULT_OK. Request code 2 (camera) and code 1 (gallery) both crop the picked
     * image to 720 by 464. Code 3 returns the cropped file under "image-path" and passes it, with
     * pickType, to the listener.
     */
    public void handlePickResult(int requestCode, int resultCode, Intent data, AvatarChoiceListener listener) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    if (tempPhotoFile != null) {// 摄像头拍照的结果
                        picturePath = tempPhotoFile.getAbsolutePath();
                        ImageUtils2.cropPhoto(this, picturePath, 720, 464);
                    }
                }
                break;
                case 3: {// 裁剪后的结果
                    if (data != null) {
                        picturePath = data.getStringExtra("image-path");
                        if (!TextUtils.isEmpty(picturePath)) {
                            if (listener != null) {
                                listener.avatarChoice(pickType, picturePath);
                            }
                        }
                    }
                }
                break;
                case 1: {// 相册选图的结果
                    if (data != null) {
                        Uri u = data.getData();
                        picturePath = FileUtils2.getPathFromUri(mContext, u);
                        ImageUtils2.cropPhoto(this, picturePath, 720, 464);
                    }
                }
                break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled below. Cancelled screens change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FAMILY_LIST) {// 邀请家人
                loadDiaryList(true);
            } else if (requestCode == REQUEST_SET_CHILD) {
                if (data != null) {
                    // The returned header replaces growRep but is not bound here; the header
                    // itself is reloaded through loadGrowInfo when the fragment resumes.
                    GrowRep rep = (GrowRep) data.getSerializableExtra("growRep");
                    if (rep != null) {
                        growRep = rep;
                    }
                }
                loadDiaryList(true);
            } else if (requestCode == REQUEST_REFRESH) {
                loadDiaryList(true);
            } else if (requestCode == REQUEST_NON_PRIMARY) {
                loadDiaryList(true);
            } else if (requestCode == 11) {
                // The index check keeps removal inside the adapter's current range after the list
                // has shrunk or been reloaded.
                if (selectedIndex < diaryAdapter.getCount()) {
                    diaryAdapter.removeItem(selectedIndex);
                }
                // 当全部删除完了文章的时候，则需要显示没有文章的日记页
                if (diaryAdapter.getCount() == 0) {
                    // The empty hint is shown once the last entry has been removed.
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 12) {
            } else {
                // Picker results arrive here under codes 1, 2 and 3, and this fragment serves as
                // the listener.
                handlePickResult(requestCode, resultCode, data, this);
            }
        }
    }

    @Override
    public void avatarChoice(int type, String path) {
        try {
            // Shows the local file at once, before the upload finishes. A failure to decode it is
            // only logged, and the upload still runs.
            wallImage.setImageURI(Uri.parse("file://" + path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageList.clear();
        imageList.add(path);
        imageUploader = new FileUploader(this, imageList, ApiUrls.UPLOAD_IMAGE, mContext, getFragmentManager());
        // When the upload finishes, FileUploader calls back into uploadResult with the server id
        // of the image.
        imageUploader.upload();
    }

    @Override
    public void onResume() {
        super.onResume();
        backButton.setVisibility(View.VISIBLE);
        if (App.getUserInfo() != null) {
            // Resuming sets mode 1, so the header bound from this request animates the level bar.
            loadMode = 1;
            loadGrowInfo();
        }
    }

    @Override
    public void onDestroy() {
        // The key is released only while this fragment still holds it, so a diary page opened
        // after it keeps its registration.
        if (MessageManager.getInstance().getListener("growth_view") == this) {
            MessageManager.getInstance().removeListener("growth_view");
        }
        super.onDestroy();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page; a failure rolls page back.
        loadDiaryList(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads page 1 and the header. Mode 2 with a zero count makes the bar
        // animate again from empty.
        loadDiaryList(true);
        loadMode = 2;
        progressCount = 0;
        loadGrowInfo();
    }

    @Override
    public void uploadResult(String tempId) {
        // 头像和背景设置完后的回调
        UpdateChildInfoRequest param = new UpdateChildInfoRequest();
        // The uploaded image id is sent in the avatar field, and pickType tells the server which
        // image it replaces (2 for the wall).
        param.avatar = tempId;
        param.user_id = App.getUserInfo().user_id;
        param.child_id = App.getUserInfo().child_id;
        param.type = pickType;
        HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.UPDATE_CHILD_INFO, param, UserInfo.class,
                new ResponseCallback<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo info) {
                        Toast.makeText(mContext, "背景修改成功", Toast.LENGTH_SHORT).show();
                        // 沿用当前用户的身份类型
                        if (App.getUserInfo() != null) {
                            // The response's user info takes the current user's style before it
                            // replaces the stored session user, and the header reload then picks
                            // up the new wall URL.
                            info.style = App.getUserInfo().style;
                        }
                        UserSessionManager.getInstance().saveUserInfo(mContext, info);
                        loadGrowInfo();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }

    @Override
    public void onCommentClick(View v) {
        // Hands the tapped comment view to ListScrollHelper, which scrolls the list relative to
        // it.
        loadingHelper.scrollToView(v);
    }

    public void loadFlowerCount() {
        // The flower request runs only for a logged-in user; a count of 0 shows as "--".
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            UploadUserFloweReq req = new UploadUserFloweReq();
            req.user_id = App.getUserInfo().user_id;
            req.style = App.getUserInfo().style;
            HttpRequester.getInstance().sendJsonWithAes(getActivity(), ApiUrls.USER_FLOWER, req, UploadUserFloweRep.class, new
                    ResponseCallback<UploadUserFloweRep>() {

                        @Override
                        public void onSuccess(UploadUserFloweRep rep) {
                            if (rep.flower == 0) {
                                flowerText.setText("--");
                            } else {
                                flowerText.setText(rep.flower + "");
                            }
                        }

                        @Override
                        public void onFailure(int statuc, Object error) {

                        }
                    }, false);
        }
    }

    @Override
    public void refershNewMsg(int msgId, Object obj) {
        if (msgId == 3) {
            // Message 3 with no payload reloads the flower count and page 1. With a TimeLineResult
            // payload, only its first status is converted and prepended, and an empty result
            // changes nothing.
            if (obj == null) {
                loadFlowerCount();
                loadDiaryList(true);
            } else {
                TimeLineResult rep = (TimeLineResult) obj;
                if (ListUtils.size(rep.statuses) > 0) {
                    TimeLineResult.Condition conditionitem = rep.statuses.get(0);
                    Data data = new Data();

                    diaryAdapter.addItem(0, data.conditionToThis(conditionitem));
                }
            }
        } else if (msgId == 11) {
            // Message 11 carries a failed-publish count. The failure banner appears when the
            // count is above 0, so a single failure shows it.
            int count = (Integer) obj;
            // The visibility checks skip the setter when the banner already matches the count.
            if (count > 0) {
                if (publishFailView.getVisibility() == View.GONE) {
                    publishFailView.setVisibility(View.VISIBLE);
                }
            } else {
                if (publishFailView.getVisibility() == View.VISIBLE) {
                    publishFailView.setVisibility(View.GONE);
                }
            }
        }
    }
}
