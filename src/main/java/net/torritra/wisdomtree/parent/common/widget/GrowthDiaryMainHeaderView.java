/*
 * Builds the header above the growth diary. It draws cached data first and then refreshes it from
 * the server. createContentView finds the views, reads two cached responses under the keys from
 * getDiaryHeadKey and getFamilyListKey, and registers a broadcast receiver. onPageSelected then
 * sends four requests, and their callbacks save to those same keys and redraw. Taps go through one
 * onClick switch. Changing the background runs choosePic, then onActivityResult with codes 1 to 3,
 * then avatarChoice, then uploadResult. The family strip's holders write selectedParent, which the
 * invite menu callbacks read. unregisterRefreshReceiver must be called to undo the receiver
 * registration.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.diary.act.HeightMainAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.b.AvatarChoiceListener;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.rep.FamilyListRep;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.b.c.e;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.ScaleImageView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.FamilyInvitePopup;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.CardGrowthADsResult;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.UpdateChildInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.FamilyListRequest;
import net.torritra.wisdomtree.parent.common.bean.GrowthUnReadMsgRequest;
import net.torritra.wisdomtree.parent.common.bean.GrowthUnReadMsgResult;
import net.torritra.wisdomtree.parent.me.CloudAlbumFrg;
import net.torritra.wisdomtree.parent.me.FamilyListV6Frg;
import net.torritra.wisdomtree.parent.me.GrowthSetChildInfoAct;
import net.torritra.wisdomtree.parent.me.InviteFamilyV6Frg;
import net.torritra.wisdomtree.parent.me.InviteInfoV6Frg;
import net.torritra.wisdomtree.parent.me.VipWebViewAct;

/*
 * 成长
 *
 *
 */
public class GrowthDiaryMainHeaderView extends CircleV7BaseHeadView implements View.OnClickListener, AvatarChoiceListener,
        FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, FamilyInvitePopup.InviteMenuListener {
    /**
     * Request code passed to startActivityForResult for the child-info, height and weight screens.
     * It is public, static and mutable, so every instance shares it. onActivityResult here acts
     * only on codes 1, 2 and 3, so results for 99 fall to its default branch.
     */
    public static int requestCode = 99;

    /**
     * 头像管理器
     */
    private FileUploader avatarUploader;
    /**
     * Cleared and refilled with exactly one path before each upload, so FileUploader always
     * receives a single-element list.
     */
    protected List<String> avatarPaths = new ArrayList<>();

    /**
     * View references are assigned only in createContentView. Any method that touches them assumes
     * that call has already happened.
     */
    private ImageView backgroundView;
    private ImageView avatarMessageView;
    private AvatarViewVip avatarView;
    private ScaleImageView advertisementView;
    private TextView nameView;
    private TextView levelView;
    private TextView flowerView;
    private TextView heightView;
    private TextView weightView;
    private TextView inviteView;
    private TextView messageNumberView;
    private ImageView adCancelView;
    private TextView cloudAlbumView;
    private RecyclerView familyListView;
    private LinearLayout messageLayout;
    private RelativeLayout advertisementLayout;

    private FamilyAdapter adapter;
    private FragmentManager fragmentManager;

    /**
     * Family member last tapped in the strip. ParentViewHolder.onClick writes it before showing
     * the invite popup, and onWechatInvite and onMobileInvite read it afterwards.
     */
    private FamilyListRequest.DataBean.ParentsBean selectedParent;
    private FamilyInvitePopup inviteMenu;

    /**
     * The two action strings feed both the IntentFilter and the dispatch in
     * MyRefreshBroadcastReceiver. Senders must broadcast exactly these strings to trigger a
     * reload.
     */
    public static String refreshChildInfoAction = "refreshChildInfo";
    public static String refreshFamilyListAction = "refreshFamilyList";
    private MyRefreshBroadcastReceiver refreshReceiver;
    /**
     * Filled from a string-array resource in each constructor. ParentViewHolder.bind reads indexes
     * 0 through 5, so the array needs at least six entries.
     */
    public String[] memberNames;
    /**
     * Starts empty and is replaced by the cached list in createContentView. The adapter keeps its
     * own reference, and loadFamilyList swaps only the adapter's copy, so this field keeps the
     * cached list.
     */
    private List<FamilyListRequest.DataBean.ParentsBean> parents = new ArrayList<>();
    /**
     * Last unread-count payload from loadUnreadMessages. The message-box click reads its counts to
     * build the launch parameters.
     */
    private GrowthUnReadMsgResult.DataBean unreadData;
    private BannerADsResult.BannerImg advertisement;
    /**
     * Static, so it persists across instances for the life of the process. Once the close icon is
     * tapped, loadAdvertisement returns immediately and any response already in flight skips
     * showing the banner.
     */
    private static boolean adCancelled = false;
    /**
     * photoFile is set by the camera branch of choosePic and read back when the camera returns
     * (code 2). imagePath holds the latest path through the pick, crop and upload steps.
     */
    private File photoFile;
    private String imagePath;
    /**
     * Last header response, from either the cache or the network. Several click branches check it
     * for null before opening a screen, because it stays null until one of those sources delivers.
     */
    private GrowRep growRep;

    public GrowthDiaryMainHeaderView(Context context) {
        super(context);
        // Both constructors load the same names, so the member-head mapping works whichever
        // inflation path created the view.
        memberNames = this.context.getResources().getStringArray(R.array.core_member_names);
    }

    public GrowthDiaryMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        memberNames = this.context.getResources().getStringArray(R.array.core_member_names);
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void refresh() {
        super.refresh();
        loadUnreadMessages();
    }

    // 头部缓存键
    public String getDiaryHeadKey() {
        // With zero or one child the key is the plain "diary_head". With more than one, the
        // current child_id is appended, so each child gets its own cache entry. For example,
        // child_id 42 gives "diary_head42".
        String key = "diary_head";
        //判断是否多胞胎
        if (App.getUserInfo() == null) {
            return key;
        }
        // The child count comes from the user info's children list. The key only changes once that
        // count exceeds one.
        int userNum = ListUtils.size(App.getUserInfo().children);
        if (userNum > 1) {
            key += App.getUserInfo().child_id;
        }
        return key;
    }

    public String getFamilyListKey() {
        // Same rule as getDiaryHeadKey, applied to the family list. With several children and
        // child_id 42 the key becomes "growth_family_list42".
        String key = "growth_family_list";
        //判断是否多胞胎
        if (App.getUserInfo() == null) {
            return key;
        }
        int userNum = ListUtils.size(App.getUserInfo().children);
        if (userNum > 1) {
            key += App.getUserInfo().child_id;
        }
        return key;
    }

    @Override
    public View createContentView() {
        // Inflated with a null root, so no layout params come from a parent. They are set
        // explicitly on the next statement: full width, height wrapping the content.
        View view = View.inflate(context, R.layout.growth_diary_headerview, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        backgroundView = (ImageView) view.findViewById(R.id.iv_background);
        avatarMessageView = (ImageView) view.findViewById(R.id.iv_avatar_message);
        avatarView = (AvatarViewVip) view.findViewById(R.id.iv_avatar);
        avatarView.setImageResource(R.drawable.icon_default_baby_head);
        avatarView.setUser(App.currentUser);
        advertisementView = (ScaleImageView) view.findViewById(R.id.iv_advertisement);
        // The 690 by 230 size set on the banner view is a 3:1 ratio. This matches the requested ad
        // size in loadAdvertisement, where the height is one third of the width.
        advertisementView.setImageWidth(690);
        advertisementView.setImageHeight(230);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        levelView = (TextView) view.findViewById(R.id.tv_level);
        flowerView = (TextView) view.findViewById(R.id.tv_flower);
        heightView = (TextView) view.findViewById(R.id.tv_height);
        weightView = (TextView) view.findViewById(R.id.tv_weight);
        inviteView = (TextView) view.findViewById(R.id.iv_invite);
        messageNumberView = (TextView) view.findViewById(R.id.tv_message_number);
        adCancelView = (ImageView) view.findViewById(R.id.iv_advertisement_cancel);
        cloudAlbumView = (TextView) view.findViewById(R.id.tv_cloud_album);
        familyListView = (RecyclerView) view.findViewById(R.id.hlist_view);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        advertisementLayout = (RelativeLayout) view.findViewById(R.id.rl_advertisement);

        // Family members scroll horizontally in a single row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        familyListView.setLayoutManager(layoutManager);
        familyListView.setHasFixedSize(true);
        // The cached family list is shown before any request returns. With no cache, or a cache
        // without data, the adapter starts on the empty list.
        FamilyListRequest familyListRequest = CacheUtils.getCache(context, getFamilyListKey(), FamilyListRequest.class);
        if (familyListRequest != null && familyListRequest.data != null) {
            parents = familyListRequest.data.parents;
        }
        adapter = new FamilyAdapter(parents);
        familyListView.setAdapter(adapter);

        // Created once and reused for every tap. The listener is this view, so popup choices
        // arrive in onWechatInvite and onMobileInvite.
        inviteMenu = new FamilyInvitePopup(context);
        inviteMenu.setInviteMenuListener(this);

        // Each view registers this view as its listener, and onClick tells them apart by view id.
        // A view added here also needs a matching case in that switch.
        avatarView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        flowerView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        advertisementView.setOnClickListener(this);
        adCancelView.setOnClickListener(this);
        cloudAlbumView.setOnClickListener(this);

        // The cached header is drawn immediately, so the header is not blank while loadGrowthInfo
        // is in flight. It also makes growRep non-null early for the click guards.
        growRep = CacheUtils.getCache(context, getDiaryHeadKey(), GrowRep.class);
        if (growRep != null)
            setHeaderData(growRep);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(refreshChildInfoAction);
        intentFilter.addAction(refreshFamilyListAction);
        refreshReceiver = new MyRefreshBroadcastReceiver();
        // Registers on the context each time createContentView runs. unregisterRefreshReceiver has
        // to be called to balance it.
        context.registerReceiver(refreshReceiver, intentFilter);

        return view;
    }

    @Override
    public void onPageSelected(boolean isGetMsg) {
        // isGetMsg is not used. The four requests are independent, and their callbacks can arrive
        // in any order because each one updates a different part of the header.
        loadAdvertisement();
        loadGrowthInfo();
        loadFamilyList();
        loadUnreadMessages();
    }

    @Override
    public void setHeaderData(Object object) {
        // Objects of any other type are ignored and the header stays as it was.
        if (object instanceof GrowRep) {
            growRep = (GrowRep) object;

            if (!TextUtils.isEmpty(growRep.info.wall)) {
                // The view's tag remembers the last wall URL loaded. The image reloads only when
                // the tag is unset or differs, so a refresh returning the same URL does not
                // redisplay it.
                String oldURI = (String) backgroundView.getTag();
                if (oldURI == null || !TextUtils.equals(growRep.info.wall, oldURI)) {
                    // Until the image arrives, the stub drawable bg_growup_top is shown.
                    ImageLoaderHelper.displayImage(
                            backgroundView,
                            growRep.info.wall,
                            ImageOptions.getInstance().getOptionsWithStubAndDisplayer(
                                    R.drawable.bg_growup_top, new SimpleBitmapDisplayer()));
                    backgroundView.setTag(growRep.info.wall);
                }
            }

            if (!TextUtils.isEmpty(growRep.info.avatar)) {
                // Same tag check as for the background: the avatar reloads only when its URL
                // changes. The default baby head is the fallback drawable.
                String oldURI = (String) avatarView.getTag();
                if (oldURI == null || !TextUtils.equals(growRep.info.avatar, oldURI)) {
                    AvatarLoader.displayAvatar(growRep.info.avatar, avatarView, R.drawable.icon_default_baby_head);
                    avatarView.setTag(growRep.info.avatar);
                }
            }

            // An empty value or the literal "0" shows the add-height prompt. A value such as "75"
            // shows the height label with "75cm".
            if (!TextUtils.isEmpty(growRep.info.height) && !growRep.info.height.equals("0")) {
                heightView.setText("身高 " + growRep.info.height + "cm");
            } else {
                heightView.setText("添加身高");
            }
            // Same rule for weight: "0" or empty shows the add-weight prompt, while "9.5" shows
            // the weight label with "9.5kg".
            if (!TextUtils.isEmpty(growRep.info.weight) && !growRep.info.weight.equals("0")) {
                weightView.setText("体重 " + growRep.info.weight + "kg");
            } else {
                weightView.setText("添加体重");
            }
            nameView.setText(growRep.info.name);
            // The level text carries its own trailing separator, which sits before the flower
            // count in the layout.
            levelView.setText("等级 Lv." + growRep.info.level + "  |");
            flowerView.setText("小红花" + growRep.info.flower + "朵");
        }
    }

    @Override
    public void loadData() {
    }

    public void loadGrowthInfo() {
        // Without user info no request is sent, and the header keeps whatever cache showed.
        if (App.getUserInfo() != null) {
            GrowReq growReq = new GrowReq();
            // The same user id fills both user_id and self_id, and the same child id fills both
            // child fields, so the request always asks about the signed-in user's current child.
            growReq.user_id = App.getUserInfo().user_id;
            growReq.self_id = App.getUserInfo().user_id;
            growReq.child_id = App.getUserInfo().child_id;
            growReq.self_child_id = App.getUserInfo().child_id;
            growReq.source = App.getUserInfo().style;
            HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.journalHeadUrl,
                    growReq, GrowRep.class, new ResponseCallback<GrowRep>() {
                        @Override
                        public void requestSucceed(GrowRep ud) {
                            if (ud != null) {
                                // Saved before drawing, so the next createContentView can show
                                // this response at once. A failed request leaves both the cache
                                // and the header untouched.
                                CacheUtils.saveCache(context, getDiaryHeadKey(), ud);
                                setHeaderData(ud);
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object desrc) {
                        }
                    }, false);
        }
    }

    public void loadFamilyList() {
        if (App.getUserInfo() != null) {
            // The request object is sent with no fields set.
            FamilyListRep familyListRep = new FamilyListRep();
            HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.familyListUrl,
                    familyListRep, FamilyListRequest.class, new ResponseCallback<FamilyListRequest>() {
                        @Override
                        public void requestSucceed(FamilyListRequest familyList) {
                            if (familyList != null) {
                                // Cached under the per-child key whenever a response arrives. The
                                // adapter is updated only when the response actually contains a
                                // parents list; otherwise the current rows stay.
                                CacheUtils.saveCache(context, getFamilyListKey(), familyList);
                                if (familyList.data != null && familyList.data.parents != null) {
                                    adapter.setParents(familyList.data.parents);
                                }
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object desrc) {
                        }
                    }, false);
        }
    }

    public void loadUnreadMessages() {
        if (App.getUserInfo() != null) {
            GrowthUnReadMsgRequest unReadMsgRequest = new GrowthUnReadMsgRequest();
            // The unread query is tied to the current child through bak1. For example, child_id 42
            // sends "CHILD_42".
            unReadMsgRequest.bizType = 1;
            unReadMsgRequest.toUserId = App.getUserInfo().user_id;
            unReadMsgRequest.bak1 = "CHILD_" + App.getUserInfo().child_id;
            HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.noReadAvatarNumsUrl,
                    unReadMsgRequest, GrowthUnReadMsgResult.class, new ResponseCallback<GrowthUnReadMsgResult>() {
                        @Override
                        public void requestSucceed(GrowthUnReadMsgResult result) {
                            if (result != null) {
                                unreadData = result.data;
                                if (unreadData != null) {
                                    // The layout shows only when at least one of the three counts
                                    // is positive. The badge text uses their sum.
                                    if (unreadData.praiseNum > 0 || unreadData.replyNum > 0 || unreadData.systemNum > 0) {
                                        messageLayout.setVisibility(View.VISIBLE);
                                        // Sums above 99 are capped in the text. For example, 60 +
                                        // 30 + 20 = 110 shows "99+", while 3 + 0 + 1 shows "4".
                                        int num = unreadData.praiseNum + unreadData.replyNum + unreadData.systemNum;
                                        if (num > 99) {
                                            messageNumberView.setText("99+ 条新信息");
                                        } else {
                                            messageNumberView.setText(num + " 条新信息");
                                        }
                                        // Shows the sending user's avatar next to the count, with
                                        // default_avatar as the fallback image.
                                        ImageLoaderHelper.displayImage(avatarMessageView, unreadData.fromUserAvatar,
                                                ImageOptions.getInstance().getOptionsWithDefaultImage(net.torritra.utils.R.drawable.default_avatar, new e(DensityUtils.dip2px(context, 30.0F))));
                                    } else {
                                        // Hidden when all counts are zero or the payload has no
                                        // data. A null result leaves visibility as it was.
                                        messageLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    messageLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object desrc) {
                        }
                    }, false);
        }
    }

    public void loadAdvertisement() {
        // Once the banner has been closed in this process, no further ad request is made.
        if (adCancelled) return;
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
        // The requested size is the screen width minus 10dp, by one third of that, using integer
        // division. For example, a 1080px-wide screen at 3x density gives 1050 and the string
        // "1050x350".
        String size = (metrics.widthPixels - Utils.dipToPx(context, 10)) + "x" + (metrics.widthPixels - Utils.dipToPx(context, 10)) / 3;
        BannerAdManager.getInstance().loadAds(context, 27, new ResponseCallback<CardGrowthADsResult>() {
            @Override
            public void requestSucceed(CardGrowthADsResult result) throws Exception {
                // adCancelled is checked again because the close icon may be tapped while the
                // request is pending. Only the first banner in the list is used.
                if (result != null && result.data != null && result.data.size() > 0 && !adCancelled) {
                    advertisementLayout.setVisibility(View.VISIBLE);
                    // Kept in a field so the click branch and the load-complete listener can act
                    // on the banner currently shown.
                    advertisement = result.data.get(0);
                    ImageLoaderHelper.displayImageSkipSame(advertisementView, advertisement.url,
                            ImageOptions.getInstance().getOptionsWithDefaultImage(R.drawable.circle_bg_default_3_1, new e(DensityUtils.dip2px(context, 6.0F))),
                            new ImageLoaderHelper.ImageLoadListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    // Exposure is reported only after the image has finished
                                    // loading, and only for banners flagged with is_exposure equal
                                    // to 1. The same event is then tracked as a display.
                                    if (advertisement != null && 1 == advertisement.is_exposure) {
                                        BannerAdManager.getInstance().reportExposure(context, advertisement);
                                        trackAdvertClick(advertisement, "展示");
                                    }
                                }

                                @Override
                                public void onLoadingProgress(String imageUri, View view, int current, int total) {
                                }
                            });
                }
            }

            @Override
            public void requestFailed(int errorCode, Object desrc) {
                // A failed ad request hides the whole banner area.
                advertisementLayout.setVisibility(View.GONE);
            }
        }, size, 1);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        BundleParamsBean bundleParamsBean;
        switch (v.getId()) {
            // Tapping the avatar or the name opens the child-info screen with the current header
            // data. Nothing opens until growRep exists.
            case R.id.iv_avatar:
                if (App.getClientType() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_BBYEY", "load");
                }
                if (growRep != null) {
                    intent = new Intent(context, GrowthSetChildInfoAct.class);
                    intent.putExtra("growRep", growRep);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
                break;
            case R.id.tv_name:
                if (App.getClientType() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_BBYEY", "load");
                }
                if (growRep != null) {
                    intent = new Intent(context, GrowthSetChildInfoAct.class);
                    intent.putExtra("growRep", growRep);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
                break;
            // Height and weight open the same screen. The "type" extra picks the mode: 0 for
            // height, 1 for weight.
            case R.id.tv_height:
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString()
                        , "身高", "成长主页");
                intent = new Intent(context, HeightMainAct.class);
                intent.putExtra("type", 0);
                ((Activity) context).startActivityForResult(intent, requestCode);
                break;
            case R.id.tv_weight:
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString()
                        , "体重", "成长主页");
                intent = new Intent(context, HeightMainAct.class);
                intent.putExtra("type", 1);
                ((Activity) context).startActivityForResult(intent, requestCode);
                break;
            case R.id.ll_message:
                // The three counts come from the last unread response. MSG_IS_CIRCLE is always
                // true from this header.
                bundleParamsBean = new BundleParamsBean();

                bundleParamsBean.addParam("NAME_REPLY_NUM", unreadData.replyNum);
                bundleParamsBean.addParam("NAME_PRAISE_NUM", unreadData.praiseNum);
                bundleParamsBean.addParam("NAME_SYS_NUM", unreadData.systemNum);
                bundleParamsBean.addParam("MSG_IS_CIRCLE", true);

                // The initial tab is the first non-zero count in the order reply, praise, system.
                // For example, replies 0 and praises 2 give type 2, and all zero gives type 3.
                if (unreadData.replyNum > 0) {
                    bundleParamsBean.addParam("MSG_BOX_TYPE", 1);
                } else if (unreadData.praiseNum > 0) {
                    bundleParamsBean.addParam("MSG_BOX_TYPE", 2);
                } else {
                    bundleParamsBean.addParam("MSG_BOX_TYPE", 3);
                }

                ActivityLauncher.startActivityWithParams(context, GeMsgBoxFrgV3.class, bundleParamsBean);
                break;
            case R.id.iv_background:
                if (App.getClientType() == 1) {
                    StatReporter.getInstance().reportEventSimple("ChengZhang_ChengZhang_ChengZhang_BJT", "click");
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "成长-主页背景", "我");
                }
                // Returns rather than breaks when no header info has loaded, so nothing opens.
                if (growRep == null || growRep.info == null) {
                    return;
                }
                if (App.getUserInfo() == null || App.getUserInfo().style != 2) {
                    StatReporter.getInstance().checkLength("4.1", 1);
                }
                // Members get the picture-source dialog, whose choice comes back through
                // choosePic. Everyone else is sent to the VIP web page with the wall URL and date
                // fields from the header.
                if (growRep.info.is_member == 1) {
                    ChoosePicDialog.newInstance(this).show(fragmentManager, "");
                } else {
                    bundleParamsBean = new BundleParamsBean();
                    // Without user info the header's own member flag is passed.
                    bundleParamsBean.addParam("web_url", growRep.info.wall_url)
                            .addParam("is_member", App.getUserInfo() != null ? App.getUserInfo().is_member : growRep.info.is_member)
                            .addParam("year", growRep.info.year)
                            .addParam("month", growRep.info.month)
                            .addParam("num", "7")
                            .addParam("viptype", "privilege");

                    ActivityLauncher.startActivityWithParams(context, VipWebViewAct.class, bundleParamsBean);
                }
                break;
            case R.id.iv_invite:
                if (App.getClientType() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ChengZhang_YQJR", "click");
                }
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString()
                        , "邀请家人", "成长主页");
                // Launch failures for the family list are caught and printed, so the tap just does
                // nothing.
                try {
                    ActivityLauncher.startActivityForResult(context, FamilyListV6Frg.class, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_flower:
                // Which stat call is made depends on whether the user's style is 2.
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_4.5");
                } else {
                    StatReporter.getInstance().checkLength("4.5", 1);
                }
                if (growRep != null) {
                    bundleParamsBean = new BundleParamsBean();
                    // Opens the flower rule page using the URL from the header response, with the
                    // flower-rule string as the title.
                    bundleParamsBean.addParam("web_url", growRep.info.flower_rule);
                    bundleParamsBean.addParam("web_title", context.getString(R.string.flower_rule));
                    ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bundleParamsBean);
                }
                break;
            case R.id.tv_cloud_album:
                ActivityLauncher.startActivity(context, CloudAlbumFrg.class);
                break;
            case R.id.iv_advertisement:
                if (advertisement != null) {
                    // A click is reported to the ad service only when countType is 2. Tracking of
                    // the click happens for every banner click.
                    if (advertisement.countType == 2) {
                        BannerAdManager.getInstance().reportClick(context, advertisement);
                    }
                    // jumpType 2 hands targetNative to the native dispatcher. Any other value
                    // opens the banner in the web detail screen.
                    if (advertisement.jumpType == 2) {
                        NativeInfoDispatcher.getInstance().notifyListener(advertisement.targetNative);
                    } else {
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("banner", advertisement);
                        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, params);
                    }
                    trackAdvertClick(advertisement, "点击");
                }
                // Runs even when no banner has loaded, so every tap on the ad view is tracked.
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "成长-广告", "家长");
                break;
            case R.id.iv_advertisement_cancel:
                // Sets the process-wide flag, which stops this and later headers from loading or
                // showing the banner.
                adCancelled = true;
                advertisementLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void trackAdvertClick(BannerADsResult.BannerImg advertisement, String elementContent) {
        // adType 1 is labelled as an ad and every other value as an activity. isMember stays false
        // when no user info exists.
        String adverType;
        if (advertisement.adType == 1) {
            adverType = "广告";
        } else {
            adverType = "活动";
        }
        boolean isMember = false;
        if (App.getUserInfo() != null) {
            isMember = App.getUserInfo().is_member == 1;
        }
        SCHelperUtil.getInstance().track_advert(context, advertisement.id, "", "信息流",
                adverType, "图文", elementContent, isMember, "家长");
    }

    // 邀请家人 菜单
    @Override
    public void onWechatInvite() {
        // Builds the invite payload from selectedParent, which the strip's click handler set just
        // before showing this menu. Request code 110 is used for the invite screen.
        StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_YaoQingJiaRen_WeiXinYaoQing", "click");
        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString()
                , "微信邀请", "家庭成员");
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("invite_type", "wechat");
        FamilyListResultV6 result = new FamilyListResultV6();
        // Family is an inner class of FamilyListResultV6, so a result instance is created only to
        // build it.
        FamilyListResultV6.Family info = result.new Family();
        info.call = selectedParent.call;
        info.subtype = selectedParent.subtype;
        info.status = String.valueOf(selectedParent.invite_status);
        info.invite_type = selectedParent.invite_type;
        info.to_mobile = selectedParent.to_mobile;
        info.invite_id = selectedParent.invite_id;
        bundleParamsBean.addParam("info", info);
        ActivityLauncher.startActivityForResultWithParams(context, InviteFamilyV6Frg.class, bundleParamsBean, 110);
    }

    @Override
    public void onMobileInvite() {
        // Identical to the WeChat path except that invite_type is "mobile".
        StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_YaoQingJiaRen_ShouJiYaoQing", "click");
        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString()
                , "手机号邀请", "家庭成员");
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("invite_type", "mobile");
        FamilyListResultV6 result = new FamilyListResultV6();
        FamilyListResultV6.Family info = result.new Family();
        info.call = selectedParent.call;
        info.subtype = selectedParent.subtype;
        info.status = String.valueOf(selectedParent.invite_status);
        info.invite_type = selectedParent.invite_type;
        info.to_mobile = selectedParent.to_mobile;
        info.invite_id = selectedParent.invite_id;
        bundleParamsBean.addParam("info", info);
        ActivityLauncher.startActivityForResultWithParams(context, InviteFamilyV6Frg.class, bundleParamsBean, 110);
    }

    @Override
    public void choosePic(int type) {
        // Type 0 creates a file in the app's pictures storage directory and starts the camera. The
        // file is kept in photoFile so the camera return can find it. Type 1 opens the album. Any
        // other type does nothing.
        switch (type) {
            case 0:
                photoFile = new File(net.torritra.utils.FileUtils2.getStorageDir(context, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageName());
                ImageUtils2.takePhoto((Activity) context, photoFile);
                break;
            case 1: // 选择相册
                ImageUtils2.pickFromAlbum((Activity) context);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data, ResultListener resultCallback) {
        // Cancelled or failed results are ignored. Codes 1 and 2 both lead to a 720 by 464 crop,
        // and code 3 carries the cropped file on to upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: //选择图片返回
                    if (data != null) {
                        Uri uri = data.getData();
                        // The album return gives a content Uri, which is converted to a file path
                        // before cropping.
                        imagePath = net.torritra.utils.FileUtils2.getPathFromUri(context, uri);
                        //裁剪图片
                        ImageUtils2.cropImage((Activity) context, imagePath, 720, 464);
                    }
                    break;
                case 2: //拍照返回
                    // The camera return relies on photoFile set by choosePic, since its path is
                    // what gets cropped.
                    if (photoFile != null) {
                        //得到图片路径
                        imagePath = photoFile.getAbsolutePath();
                        //裁剪图片
                        ImageUtils2.cropImage((Activity) context, imagePath, 720, 464);
                    }
                    break;
                case 3: //获取裁剪后的图片
                    if (data != null) {
                        // The cropped image's path comes back in the "image-path" extra. An empty
                        // or missing path skips the upload.
                        imagePath = data.getStringExtra("image-path"); //获取返回的图片路径
                        if (!TextUtils.isEmpty(imagePath)) {
                            avatarChoice(2, imagePath); //调用接口上传图片
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /* 头像选择 2,裁剪后的图片*/
    @Override
    public void avatarChoice(int type, String imagePath) {
        // type is not read. A new uploader is built for each choice with the single path, and any
        // exception while starting it is printed and dropped.
        try {
            avatarPaths.clear();
            avatarPaths.add(imagePath);
            avatarUploader = new FileUploader(this, avatarPaths, ApiUrls.uploadFileUrl, context, fragmentManager);
            avatarUploader.upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadResult(String path) {
        // Called by FileUploader with the uploaded file's path. The path goes into the avatar
        // field of an update with type 2, for the current user and child.
        UpdateChildInfoRequest request = new UpdateChildInfoRequest();
        request.avatar = path;
        request.user_id = App.getUserInfo().user_id;
        request.child_id = App.getUserInfo().child_id;
        request.type = 2;
        HttpRequester.getInstance().sendJson(context, ApiUrls.updateChildInfoUrl, request, UserInfo.class,
                new ResponseCallback<UserInfo>() {
                    @Override
                    public void requestSucceed(UserInfo info) {
                        if (App.getUserInfo() != null) {
                            // The reply's style is overwritten with the current user's style
                            // before saving, so the saved session keeps the style it had.
                            info.style = App.getUserInfo().style;
                        }
                        UserSessionManager.getInstance().saveUserInfo(context, info);
                        // Reloading the header after saving lets setHeaderData show whatever the
                        // server now returns for the child.
                        loadGrowthInfo();
                        Toast.makeText(context, "背景修改成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestFailed(int errorCode, Object desrc) {
                    }
                });
    }

    /**
     * Android calls onReceive on the main thread for receivers registered this way, so the loaders
     * start their requests from there. Actions other than the two constants are ignored.
     */
    public class MyRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (refreshChildInfoAction.equals(intent.getAction())) {
                loadGrowthInfo();
            } else if (refreshFamilyListAction.equals(intent.getAction())) {
                loadFamilyList();
            }
        }
    }

    public void unregisterRefreshReceiver() {
        // The null check covers calls made before createContentView has registered anything. Each
        // registration should be matched by one call here.
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Holds its own list reference, separate from the outer parents field. setParents replaces
     * that reference and redraws every row.
     */
    public class FamilyAdapter extends RecyclerView.Adapter {

        private List<FamilyListRequest.DataBean.ParentsBean> parents;

        public FamilyAdapter(List<FamilyListRequest.DataBean.ParentsBean> parents) {
            this.parents = parents;
            // Stable ids are simply positions, as returned by getItemId. An id therefore follows a
            // slot in the row, not a particular family member.
            this.setHasStableIds(true);
        }

        void setParents(List<FamilyListRequest.DataBean.ParentsBean> parents) {
            this.parents = parents;
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createParentViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindParentViewHolder((ParentViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return parents != null ? parents.size() : 0;
        }

        public ParentViewHolder createParentViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grwoth_family_list, parent, false);
            return new ParentViewHolder(view);
        }

        public void bindParentViewHolder(ParentViewHolder holder, int position) {
            // The cast always holds, because onCreateViewHolder only ever creates
            // ParentViewHolder.
            holder.bind(this.parents.get(position), position);
        }

        public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView avatarView;
            ImageView stateView;
            TextView nameView;
            LinearLayout itemLayout;

            FamilyListRequest.DataBean.ParentsBean parent;
            int position;

            public ParentViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_growth_avatar);
                stateView = (ImageView) itemView.findViewById(R.id.iv_growth_state);
                nameView = (TextView) itemView.findViewById(R.id.tv_parent_name);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
            }

            void bind(FamilyListRequest.DataBean.ParentsBean parents, int position) {
                this.parent = parents;
                this.position = position;

                nameView.setText(parents.call);
                // Status icon: user_status 0 shows the invite icon. user_status 1 depends on
                // invite_status: 0 is inviting, 1, 3 and 6 are refused, 5 is invite, and 2 and 4
                // clear the icon. user_status 2 clears it too.
                if (parents.user_status == 0) {
                    stateView.setImageResource(R.drawable.icon_my_invite_invite);
                } else if (parents.user_status == 1) {
                    if (parents.invite_status == 0) {
                        stateView.setImageResource(R.drawable.icon_my_invite_inviteing);
                    } else if (parents.invite_status == 1) {
                        stateView.setImageResource(R.drawable.icon_my_invite_refuse);
                    } else if (parents.invite_status == 2) {
                        stateView.setImageResource(0);
                    } else if (parents.invite_status == 3) {
                        stateView.setImageResource(R.drawable.icon_my_invite_refuse);
                    } else if (parents.invite_status == 4) {
                        stateView.setImageResource(0);
                    } else if (parents.invite_status == 5) {
                        stateView.setImageResource(R.drawable.icon_my_invite_invite);
                    } else if (parents.invite_status == 6) {
                        stateView.setImageResource(R.drawable.icon_my_invite_refuse);
                    }
                } else if (parents.user_status == 2) {
                    stateView.setImageResource(0);
                }

                // Head fallback: name index 0 gives the man head, 1 the woman head, 2 or 4 the
                // old-man head, and 3 or 5 the old-woman head. Otherwise sex 1 or 2 picks man or
                // woman, and if none match, -1 is passed on.
                int headResourceId = -1;
                if (TextUtils.equals(parents.call, memberNames[0])) {
                    headResourceId = R.drawable.icon_my_invite_manhead;
                } else if (TextUtils.equals(parents.call, memberNames[1])) {
                    headResourceId = R.drawable.icon_my_invite_womanhead;
                } else if (TextUtils.equals(parents.call, memberNames[2]) || TextUtils.equals(parents.call, memberNames[4])) {
                    headResourceId = R.drawable.icon_my_invite_oldmanhead;
                } else if (TextUtils.equals(parents.call, memberNames[3]) || TextUtils.equals(parents.call, memberNames[5])) {
                    headResourceId = R.drawable.icon_my_invite_oldwomanhead;
                } else if (parents.sex == 1) {
                    headResourceId = R.drawable.icon_my_invite_manhead;
                } else if (parents.sex == 2) {
                    headResourceId = R.drawable.icon_my_invite_womanhead;
                }
                AvatarLoader.displayAvatar(parents.avatar, avatarView, headResourceId);

                itemLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString()
                        , "邀请家人", "成长主页");
                // parents here resolves to the adapter's list, so the tapped member is read from
                // the list currently shown. It is stored in the outer field so the popup callbacks
                // can use it.
                selectedParent = parents.get(position);
                // user_status 0 opens the invite popup, anchored to the header's avatar view at
                // the bottom. Status 1 with invite_status 0, 1, 3 or 6 opens invite details with
                // code 110; other invite states do nothing. Status 2 opens the family list with
                // code 12.
                if (selectedParent.user_status == 0) {
                    inviteMenu.showAtLocation(GrowthDiaryMainHeaderView.this.avatarView, Gravity.BOTTOM, 0, 0);
                } else if (selectedParent.user_status == 1) {
                    if (selectedParent.invite_status == 0 || selectedParent.invite_status == 1
                            || selectedParent.invite_status == 3 || selectedParent.invite_status == 6) {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        FamilyListResultV6 result = new FamilyListResultV6();
                        FamilyListResultV6.Family info = result.new Family();
                        info.call = selectedParent.call;
                        info.subtype = selectedParent.subtype;
                        info.status = String.valueOf(selectedParent.invite_status);
                        info.invite_type = selectedParent.invite_type;
                        info.to_mobile = selectedParent.to_mobile;
                        info.invite_id = selectedParent.invite_id;
                        bundleParamsBean.addParam("info", info);
                        ActivityLauncher.startActivityForResultWithParams(context, InviteInfoV6Frg.class, bundleParamsBean, 110);
                    }
                } else if (selectedParent.user_status == 2) {
                    try {
                        ActivityLauncher.startActivityForResult(context, FamilyListV6Frg.class, 12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
