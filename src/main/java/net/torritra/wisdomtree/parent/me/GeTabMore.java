/*
 * Builds the parent user's "me" tab: a header with the user's profile, child, membership and bean
 * balance, and a menu of item groups below it. On init the views are bound and the menu is drawn
 * from a per-account or per-child cache. Each resume and each pull-down refresh posts MY_TAB_INFO,
 * binds the header, appends the settings item to the last group, caches the groups, and rebinds
 * them onto menuContainer, reusing existing group views. Taps on items route first by is_web and
 * then by type. The inherited newItemCount, reset on each load and decremented on taps, drives the
 * unread badge sent to the main listener with code 4.
 */
package net.torritra.wisdomtree.parent.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.diary.Frg.DiaryFrg;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.bean.req.rep.NewParadiseRep;
import com.torvetia.publicmodule.module.bean.req.rep.NewParadiseReq2;
import com.torvetia.publicmodule.paradise.act.ProfileAct;
import com.torvetia.publicmodule.paradise.frg.MyCollectionFrg;
import com.torvetia.publicmodule.paradise.frg.MyPublishDynamicFrg;
import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AttentionActivity;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.frg.MyCommentFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.frg.TabMoreV3Frg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TabMoreResult;
import net.torritra.wisdomtree.net.bean.TabMoreResult.BaseInfo;
import net.torritra.wisdomtree.net.bean.TabMoreResult.Top2;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.inpark.InParkStatusManager;

/**
 * Parent-side variant of the base tab fragment; it supplies the layout, the header view, cache
 * keys and menu routing, while the base class owns refreshView, menuContainer, newItemCount and
 * bindMenuGroup.
 */
public class GeTabMore extends TabMoreV3Frg {
    private static final String TAG = GeTabMore.class.getSimpleName();
    private AvatarView avatarView;
    private ImageView vipIcon, nextImage;
    private TextView nameText, signText, vipText, changeBabyView, titleView, douText;
    private ImageView babyAvatarView;
    private LinearLayout headerLayout, userInfoLayout;
    private RelativeLayout openVipLayout, douLayout;
    /**
     * Holds the HH:mm time of the last successful load, shown as the pull-to-refresh "last
     * updated" text.
     */
    private String lastRefreshTime;
    public static int requestCodeFirst = 100, requestCodeSecond = 101;

    @Override
    public int contentView() {
        // Content layout for the parent tab; the header comes separately from getHeaderView.
        return R.layout.frg_more_v3_parent;
    }

    @Override
    public View getHeaderView() {
        // Both branches inflate the same head layout, so the returned header does not depend on
        // the user's style.
        if (App.getUserInfo() != null && App.getUserInfo().style == 2)
            return View.inflate(mContext, R.layout.tab_more_head_v6, null);
        return View.inflate(mContext, R.layout.tab_more_head_v6, null);
    }

    /**
     * 获取cacheKey，区分一个账号多个孩子的情况
     */
    public String getCacheKey() {
        // No user, or a user with zero or one child, shares the plain key; with more than one
        // child the current child_id is appended, e.g. child_id 57 gives "parent_my_tab57", so
        // each child keeps its own cached menu.
        if (App.getUserInfo() == null)
            return "parent_my_tab";
        else if (ListUtils.size(App.getUserInfo().children) > 1)
            return "parent_my_tab" + App.getUserInfo().child_id;
        return "parent_my_tab";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup runs first, so that findViewById and the inherited refreshView and
        // menuContainer are ready before binding.
        super.initView(savedInstanceState);
        dismissTitleBar(true);
        bindViews();
        // Draws the cached menu right away; fresh data replaces it once onResume triggers
        // loadData.
        loadCachedMenu();
    }

    public void bindViews() {
        avatarView = (AvatarView) findViewById(R.id.settings_head_avatar);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        userInfoLayout = (LinearLayout) findViewById(R.id.ll_user_info);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        signText = (TextView) findViewById(R.id.tv_sign);
        // The VIP and bean views are looked up only when there is no user or the style is not 2;
        // for style 2 they stay null, and bindHeader touches them only in its matching non-style-2
        // branch.
        if (App.getUserInfo() == null || App.getUserInfo().style != 2) {
            openVipLayout = (RelativeLayout) findViewById(R.id.rl_open_vip);
            vipText = (TextView) findViewById(R.id.tv_open_vip);
            douLayout = (RelativeLayout) findViewById(R.id.rl_dou);
            douText = (TextView) findViewById(R.id.tv_dou);
            openVipLayout.setOnClickListener(this);
            douLayout.setOnClickListener(this);
        }
        babyAvatarView = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.title);
        changeBabyView = (TextView) findViewById(R.id.change_baby);
        nextImage = (ImageView) findViewById(R.id.next_img);
        vipIcon = (ImageView) findViewById(R.id.is_vip);
        // The child title and change-baby controls get listeners later in bindHeader, and only in
        // the states where they are shown.
        userInfoLayout.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Header refresh is enabled; the footer is turned off, since every load replaces the whole
        // menu.
        refreshView.setRefreshFooterState(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes by view id; the child title and change-baby views are compared by their own ids
        // because their listeners are attached only in some header states.
        int id = v.getId();
        if (id == R.id.rl_dou) {
            StatReporter.getInstance().reportEventSimple("Mine_ZhihuiBean", "click");
            ActivityLauncher.startActivity(mContext, GetWisdomDouFrg.class);
        } else if (id == R.id.ll_user_info) {
            // Uses request code 6, the same call that menu item type 6 makes.
            ActivityLauncher.startFragmentForResult(this, ProfileAct.class, 6);
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeZiLiao", "click");
        } else if (id == R.id.rl_open_vip) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("type", "wo");
            ActivityLauncher.startActivityWithParams(mContext, VipNotOpenedFrg.class, paramsBean);
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeHY", "click");
        } else if (id == changeBabyView.getId()) {
            ActivityLauncher.startActivity(mContext, CheckChildsFrg2.class);
            StatReporter.getInstance().reportEventSimple("JZ_Wo_QieHuanHaiZi", "click");
        } else if (id == titleView.getId()) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我-宝宝主页", "我");
            // Opens the diary with request code 99 from the child title in the header.
            ActivityLauncher.startFragmentForResult(this,
                    DiaryFrg.class, 99);
        }
    }

    @Override
    public void onItemClick(View v) {
        // The tapped view's tag must hold the BaseInfo for that item; the red-dot layout may be
        // absent, which the null check allows for.
        BaseInfo info = (BaseInfo) v.getTag();
        LinearLayout redLayout = (LinearLayout) v.findViewById(R.id.red_layout);// 取得小红点
        // 判断点击哪个需要小红点消失
        if (redLayout != null && info.is_new > 0) {// 有新数据且小红点有出来的前提下点击需要排除新数据为0的情况
            redLayout.setVisibility(View.GONE);
            // Clearing is_new on the item itself means a second tap skips this block, so
            // newItemCount drops only once per item; e.g. a count of 1 falls to 0 and the main
            // screen is told to clear the badge.
            info.is_new = 0;
            newItemCount--;// 统计有新数据的个数
            // 未读数量为0时通知主界面清除“我”的未读提示
            if (MessageManager.getInstance().getMainListener() != null && newItemCount == 0) {
                MessageManager.getInstance().getMainListener().refershNewMsg(4, 0);
            }
        }
        // Web items open WebViewDetailAct with their url and title and return early, so their type
        // is never switched on; the analytics point is reported only when it is non-empty.
        if (info.is_web == 1) {
            BundleParamsBean param = new BundleParamsBean();
            param.addParam("web_url", info.url);
            param.addParam("web_title", info.title);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, param);
            if (!TextUtils.isEmpty(info.point))
                StatReporter.getInstance().reportEventSimple(info.point, "click");
            return;
        }
        // A type not listed here does nothing beyond the red-dot handling above.
        switch (info.type) {
            case 11:
                StatReporter.getInstance().checkEmpty("gP_6.1");

                Intent it = new Intent(mContext, ParentHomePageAct.class);
                it.putExtra("userInfo", App.getUserInfo());
                mContext.startActivity(it);
                break;
            case 1:
                BundleParamsBean bundle = new BundleParamsBean();
                bundle.addParam("target", 1);
                bundle.addParam("from", 1);
                ActivityLauncher.startActivityWithParams(mContext, RankingSingleFrg.class, bundle);
                StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDePH", "click");
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我-我的排行", "我");
                break;
            case 12:
                StatReporter.getInstance().checkEmpty("gP_5.8");

                ActivityLauncher.startActivity(mContext, ShareToFriendsFrg.class);
                break;
            case 3:
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("type", "wo");
                ActivityLauncher.startActivityWithParams(mContext, VipNotOpenedFrg.class, paramsBean);
                StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY", "click");
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我-会员中心", "我");
                break;
            case 8:
                ActivityLauncher.startActivity(mContext, FamilyListV6Frg.class);
                StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen", "click");
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "邀请家人", "我");
                break;
            case 13:
                ActivityLauncher.startActivity(mContext, CheckChildsFrg2.class);
                break;
            case 4:
                ActivityLauncher.startActivity(mContext, MyPublishDynamicFrg.class);
                StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeDongTai", "click");
                break;
            case 5:
                ActivityLauncher.startActivity(mContext, MyCollectionFrg.class);
                StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeShouCang", "click");
                break;
            case 15:
                ActivityLauncher.startActivity(mContext, MyCommentFrg.class);
                StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDePingLun", "click");
                break;
            case 30:
                // Passes true to the in-park status request; the result is handled inside
                // InParkStatusManager.
                InParkStatusManager.getInstance().requestInParkStatus(mContext, true);
                break;
            case 31:// 智能硬件
                ActivityLauncher.startActivity(mContext, MySmartHardwareFrg.class);
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "智能硬件", "我");
                break;
            case 14:// 设置
                ActivityLauncher.startActivity(mContext, MeSettingFrg.class);
                StatReporter.getInstance().reportEvent("Wo_Wo_Wo_SZ", "click");
                break;
            case 32:// 关注
                ActivityLauncher.startActivity(mContext, AttentionActivity.class);
                break;
            case 6:
                // Same as tapping the header's user-info row: opens the profile with request code
                // 6.
                ActivityLauncher.startFragmentForResult(this, ProfileAct.class, 6);
                StatReporter.getInstance().reportEvent("Wo_Wo_Wo_ZL", "click");
                break;
            case 9:
                ActivityLauncher.startActivity(mContext, ParentFeedBackFrg.class);
                StatReporter.getInstance().reportEvent("Wo_Wo_Wo_SYFK", "click");
                break;
            case 10:
                StatReporter.getInstance().checkEmpty("gP_4");

                ActivityLauncher.startActivity(mContext, DiaryFrg.class);
                break;
            case 17:
                StatReporter.getInstance().reportEventSimple("JZ_Wo_ZHD", "click");
                ActivityLauncher.startActivity(mContext, GetWisdomDouFrg.class);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down reloads the whole tab through the same path as onResume.
        StatReporter.getInstance().reportEventSimple("JZ_Wo_XiaLaShuaXin", "click");
        // 下拉刷新列表数据
        loadData(false);
    }

    @SuppressLint("NewApi")
    public void bindHeader(Top2 info) {
        if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
            nameText.setText(info.nickname);
            // For style 2, more than one child shows the change-baby control, exactly one child
            // shows the next arrow instead, and zero children hide the child row.
            if (ListUtils.size(App.getUserInfo().children) > 1) {
                findViewById(R.id.child).setVisibility(View.VISIBLE);
                titleView.setText(info.name);
                titleView.setOnClickListener(this);
                changeBabyView.setVisibility(View.VISIBLE);
                changeBabyView.setOnClickListener(this);
                AvatarLoader.displayAvatar(info.child_avatar, babyAvatarView, R.drawable.icon_default_baby_head);
            } else if (ListUtils.size(App.getUserInfo().children) == 0) {
                findViewById(R.id.child).setVisibility(View.GONE);
            } else {
                findViewById(R.id.child).setVisibility(View.VISIBLE);
                changeBabyView.setVisibility(View.GONE);
                nextImage.setVisibility(View.VISIBLE);
                titleView.setText(info.name);
                titleView.setOnClickListener(this);
                AvatarLoader.displayAvatar(info.child_avatar, babyAvatarView, R.drawable.icon_default_baby_head);
            }
        } else {
            findViewById(R.id.child).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.nickname)) {
                nameText.setText(info.nickname);
            }
            // The bean line is the zhi_dou label, a space, and the gold count.
            douText.setText(mContext.getString(R.string.zhi_dou) + " " + info.gold);
            // A member sees the VIP icon and the member text; any other value hides the icon, and
            // the label finally reads the open_vip string.
            if (info.is_member == 1) {
                vipIcon.setVisibility(View.VISIBLE);
                vipText.setText(getString(R.string.dy_head_is_memeber));
            } else {
                vipIcon.setVisibility(View.GONE);
                vipText.setText(getString(R.string.dy_head_memeber));
                if (info.is_member == 1) {
                    vipText.setText(getString(R.string.accelerate_ing));
                } else {
                    vipText.setText(getString(R.string.open_vip));
                }
            }
            // This reads App.getUserInfo() without a null check, unlike the style test above.
            if (ListUtils.size(App.getUserInfo().children) > 1) {
                changeBabyView.setVisibility(View.VISIBLE);
                changeBabyView.setOnClickListener(this);
                nextImage.setVisibility(View.GONE);
                findViewById(R.id.child).setVisibility(View.VISIBLE);
            } else {
                if (ListUtils.size(App.getUserInfo().children) == 0) {
                    findViewById(R.id.child).setVisibility(View.GONE);
                }
                changeBabyView.setVisibility(View.GONE);
                nextImage.setVisibility(View.VISIBLE);
            }
            // The child's name, click target and avatar are bound only when at least one child
            // exists, with a default baby head as the placeholder.
            if (ListUtils.size(App.getUserInfo().children) > 0) {
                titleView.setText(info.name);
                titleView.setOnClickListener(this);
                AvatarLoader.displayAvatar(info.child_avatar, babyAvatarView, R.drawable.icon_default_baby_head);
            }
        }
        // An empty or null signature shows the fixed placeholder text instead.
        signText.setText(TextUtils.isEmpty(info.signature) ? "暂无签名~" : info.signature);
        avatarView.setIsMember(info.is_member);
        // Copies the membership flag onto the session user and saves it, so screens that read the
        // stored user see the current state.
        if (App.getUserInfo() != null) {
            App.getUserInfo().is_member = info.is_member;
            UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
        }
        try {
            Object tag = avatarView.getTag();
            // The avatar view's tag remembers the URL last drawn; an equal URL skips reloading on
            // every refresh.
            if (tag == null || !TextUtils.equals((CharSequence) tag, info.avatar)) {
                // A sex value of "2" selects the female default head, and anything else the male
                // one; the default is used only when the avatar URL is empty.
                if (App.getUserInfo() != null && "2".equals(App.getUserInfo().sex)) {
                    if (TextUtils.isEmpty(info.avatar)) {
                        avatarView.setImageResource(R.drawable.icon_default_feman_head);
                    } else {
                        AvatarLoader.displayAvatar(info.avatar, avatarView, 0);
                    }
                } else {
                    if (TextUtils.isEmpty(info.avatar)) {
                        avatarView.setImageResource(R.drawable.icon_default_man_head);
                    } else {
                        AvatarLoader.displayAvatar(info.avatar, avatarView, 0);
                    }
                }
                // The tag is set even for an empty URL, so an unchanged empty avatar is not
                // redrawn next time.
                avatarView.setTag(info.avatar);

                if (info.avatar != null && (info.avatar.trim().isEmpty())) {
                }
            }
        } catch (Throwable e) {
        }
    }

    public void loadData(final boolean isLoadMore) {
        // Without a logged-in session nothing is requested and the current header and menu stay as
        // they are.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        if (menuContainer.getChildCount() == 0) {
        }
        NewParadiseReq2 req = new NewParadiseReq2();
        // The request carries the user id and the user's style as source, and is sent
        // AES-encrypted as JSON.
        req.user_id = App.getUserInfo().user_id;
        req.source = App.getUserInfo().style;
        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.MY_TAB_INFO, req,
                NewParadiseRep.class, new ResponseCallback<NewParadiseRep>() {
                    @Override
                    public void onSuccess(NewParadiseRep result) {
                        dismissLoadingFrame();
                        // Stops the pull-down spinner before binding, so the refresh ends even if
                        // binding below fails.
                        refreshView.stopRefresh();
                        refreshView.setLastUpdated(DateUtils.formatNow("HH:mm"));
                        lastRefreshTime = DateUtils.formatNow("HH:mm");
                        refreshView.setLastUpdated(lastRefreshTime);

                        Top2 info2 = result.info;
                        bindHeader(info2);

                        // A null or empty list becomes an empty one, so appendSettingItem always
                        // has a list and afterwards there is at least one group holding the
                        // settings item.
                        if (ListUtils.size(result.list) == 0) {
                            result.list = new ArrayList<ArrayList<BaseInfo>>();
                        }
                        appendSettingItem(result.list);

                        // Reset before rebinding, so the badge count reflects this response rather
                        // than adding to the previous one.
                        newItemCount = 0;
                        if (ListUtils.size(result.list) > 0) {
                            // Saved after appendSettingItem, so cached lists already include the
                            // settings item; loadCachedMenu relies on this and appends only when
                            // the cache is empty.
                            saveCache(result.list);

                            for (int i = 0; i < result.list.size(); i++) {
                                // Reuses the existing group view at the same index and passes null
                                // when there is none yet.
                                LinearLayout firstLayout = menuContainer.getChildCount() > i ? (LinearLayout) menuContainer.getChildAt(i)
                                        : null;
                                bindMenuGroup(firstLayout, result.list.get(i), 5);
                            }
                            // Drops group views left over from a longer earlier list, e.g. 4
                            // existing views and 3 groups call removeViews(3, 1).
                            if (menuContainer.getChildCount() > ListUtils.size(result.list)) {
                                menuContainer.removeViews(ListUtils.size(result.list),
                                        menuContainer.getChildCount() - ListUtils.size(result.list));
                            }
                            // 通知主界面更新未读提示
                            if (MessageManager.getInstance().getMainListener() != null) {
                                // Sends the fresh unread count with code 4, the same code
                                // onItemClick uses when it clears the badge.
                                MessageManager.getInstance().getMainListener().refershNewMsg(4, newItemCount);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // On failure only the loading frame and spinner are stopped; the header
                        // and menu keep their last content.
                        dismissLoadingFrame();
                        refreshView.stopRefresh();
                    }
                }, false);
    }

    private void saveCache(ArrayList<ArrayList<BaseInfo>> list) {
        // Writes under getCacheKey, so with several children each child's menu is stored
        // separately.
        if (App.getUserInfo() != null) {
            CacheUtils.saveObject(mContext, getCacheKey(),
                    list);
        }
    }

    /**
     * 追加最后一个设置选项
     */
    private void appendSettingItem(ArrayList<ArrayList<BaseInfo>> list) {
        ArrayList<BaseInfo> lastItemList = new ArrayList<>();
        if (ListUtils.size(list) > 0) {
            lastItemList = list.get(ListUtils.size(list) - 1);
        }
        TabMoreResult result = new TabMoreResult();
        // BaseInfo is an inner class, so an enclosing TabMoreResult instance is needed to create
        // it.
        BaseInfo baseInfo = result.new BaseInfo();
        baseInfo.title = "设置";
        baseInfo.desc = "";
        baseInfo.icon = "setting";
        baseInfo.is_web = 0;
        baseInfo.url = "";
        baseInfo.desc = "";
        baseInfo.type = 14;
        // The item shows as new until the "comment_us" flag in CacheUtils is stored as true.
        if (CacheUtils.getBoolean(mContext,
                "comment_us", false))
            baseInfo.is_new = 0;
        else
            baseInfo.is_new = 1;// 设置里面给新功能提醒
        lastItemList.add(baseInfo);

        // When the last group already had items, it is removed and then added back at the end, so
        // the list still holds one copy of that group, now with the settings item.
        if (ListUtils.size(lastItemList) > 1) {
            list.remove(ListUtils.size(list) - 1);
        }
        list.add(lastItemList);
    }

    private void loadCachedMenu() {
        // The TypeToken passes the full generic type, so the cached JSON is read back as nested
        // BaseInfo lists; a missing cache gives a null or empty list.
        ArrayList<ArrayList<BaseInfo>> list = (ArrayList<ArrayList<BaseInfo>>) CacheUtils.getObject(mContext,
                getCacheKey(),
                new TypeToken<ArrayList<ArrayList<BaseInfo>>>() {
                }.getType());
        // Only an empty cache gets the settings item appended here, since saved lists already
        // contain it.
        if (ListUtils.size(list) == 0) {
            list = new ArrayList<ArrayList<BaseInfo>>();
            appendSettingItem(list);
        }
        if (ListUtils.size(list) > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Binds groups onto menuContainer the same way as after a network load, reusing
                // views by index.
                LinearLayout firstLayout = menuContainer.getChildCount() > i ? (LinearLayout) menuContainer.getChildAt(i) : null;
                bindMenuGroup(firstLayout, list.get(i), 5);
            }
            if (menuContainer.getChildCount() > ListUtils.size(list)) {
                menuContainer.removeViews(ListUtils.size(list), menuContainer.getChildCount() - ListUtils.size(list));
            }
            // 通知主界面更新未读提示
            if (MessageManager.getInstance().getMainListener() != null) {
                // Reports whatever newItemCount holds after binding the cached groups.
                MessageManager.getInstance().getMainListener().refershNewMsg(4, newItemCount);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from profile, VIP or child-switch screens
        // refreshes the header and menu.
        loadData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the profile (6) and diary (99) screens go only to the base implementation;
        // the refresh after returning comes from onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
