/*
 * Implements a "me" tab fragment with two parts: a header showing the parent's avatar, name,
 * signature and current child, and a list of grouped entries that TabMoreBuilder renders into
 * contentLayout. initView inflates the header, creates the builder and two CountdownTriggers, and
 * first shows cached data stored under a per-child key. Each onStart and each pull-to-refresh
 * sends a header request and a list request; their callbacks rebind the views, write the cache and
 * count the triggers down so the pull header completes once both have answered. unreadCount holds
 * the list's badge total, is lowered by item clicks and is pushed to MessageManager's main
 * listener under id 4. Header clicks are routed by view id, and list clicks by item type, to other
 * screens and stat events.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.paradise.act.ProfileAct;
import com.torvetia.publicmodule.paradise.frg.MyCollectionFrg;
import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.StringUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AttentionActivity;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.frg.MyCommentFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.inpark.InParkStatusManager;
import net.torritra.wisdomtree.parent.common.bean.MeHeadResult;
import net.torritra.wisdomtree.parent.common.bean.MeListResult;
import net.torritra.wisdomtree.parent.common.bean.MeRequest;
import net.torritra.wisdomtree.parent.common.navigation.CountdownTrigger;
import net.torritra.wisdomtree.parent.common.navigation.TabMoreBuilder;
import net.torritra.wisdomtree.parent.login.AddChildInfoV6Frg;

public class GeTabMoreV2 extends BaseFrg
        implements PullToRefreshView.OnHeaderRefreshListener, TabMoreBuilder.OnItemClickListener {
    private static final String TAG = GeTabMoreV2.class.getSimpleName();
    /**
     * Both triggers are created with a count of 2 in initAdapter and reset to 2 in refreshData,
     * one count for each of the two request callbacks.
     */
    private CountdownTrigger refreshHelper, loadingHelper;
    /**
     * Builds one LinearLayout per group of list entries and keeps a badge tally that renderList
     * reads after each render.
     */
    private TabMoreBuilder meAdapter;
    /**
     * Last HH:mm time passed to the pull header when a refresh finishes.
     */
    private String refreshTime;
    private PullToRefreshView refreshView;
    private LinearLayout headLayout;
    private LinearLayout contentLayout;
    private AvatarView avatarView;
    private LinearLayout userInfoLayout;
    private TextView nameText;
    private TextView signText;
    private LinearLayout childInfoLayout;
    private ImageView childVipIcon;
    private ImageView childLogo;
    private TextView childNameText;
    /**
     * Child name shown in the header: the server value when present, otherwise the name found by
     * currentChildName.
     */
    private String childName;
    private TextView changeBabyText;
    private LinearLayout noChildLayout;
    private TextView addChildText;
    /**
     * Badge total from the last renderList; onItemClick subtracts from it, and when it reaches
     * exactly 0 the badge for id 4 is cleared.
     */
    private int unreadCount;

    @Override
    public int contentView() {
        return R.layout.ge_tab_more_v2;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle bundle) {
        refreshView = (PullToRefreshView) findViewById(R.id.me_pull_refresh_view);
        headLayout = (LinearLayout) findViewById(R.id.more_head_layout);
        contentLayout = (LinearLayout) findViewById(R.id.base_content_layout);
        // Order matters: initHeadView registers the listener on refreshView, so refreshView must
        // be found first; initHelpers must create meAdapter before loadCachedData renders, and
        // must create the triggers before onStart calls refreshData.
        initHeadView();
        initHelpers();
        loadCachedData();
    }

    /**
     * Registers this fragment as the click listener on the four header views, so onClick has to
     * recognise their ids, and adds the inflated header to headLayout.
     */
    public void initHeadView() {
        View headView = View.inflate(mContext, R.layout.ge_me_head_v2, null);
        avatarView = headView.findViewById(R.id.settings_head_avatar);
        userInfoLayout = headView.findViewById(R.id.ll_user_info);
        nameText = headView.findViewById(R.id.tv_user_name);
        signText = headView.findViewById(R.id.tv_sign);
        childInfoLayout = headView.findViewById(R.id.ll_child_info);
        childLogo = headView.findViewById(R.id.iv_child_logo);
        childNameText = headView.findViewById(R.id.tv_child_name);
        changeBabyText = headView.findViewById(R.id.tv_change_baby);
        childVipIcon = headView.findViewById(R.id.is_child_vip);
        noChildLayout = headView.findViewById(R.id.ll_no_child);
        addChildText = headView.findViewById(R.id.tv_add_child);

        userInfoLayout.setOnClickListener(this);
        childInfoLayout.setOnClickListener(this);
        changeBabyText.setOnClickListener(this);
        addChildText.setOnClickListener(this);

        refreshView.setOnHeaderRefreshListener(this);
        // The footer refresh is turned off; this fragment listens only for header pulls.
        refreshView.setRefreshFooterState(false);
        headLayout.addView(headView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from any screen opened by onClick or onItemClick
        // reloads both header and list.
        refreshData();
    }

    private void refreshData() {
        // Both counts go back to 2 before the two requests are sent, because each trigger fires
        // only after one countdown from each request callback.
        refreshHelper.setCount(2);
        loadingHelper.setCount(2);
        requestHeadData();
        requestListData();
    }

    private void initHelpers() {
        meAdapter = new TabMoreBuilder(getActivity());
        meAdapter.setListener(this);
        initAdapter();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        StatReporter.getInstance().reportEventSimple("JZ_Wo_XiaLaShuaXin", "click");
        refreshData();
    }

    /**
     * Fills the header from server or cached data; every field falls back to a default, so an
     * empty Data object (as passed by loadCachedData) still produces a complete header.
     */
    public void bindHead(MeHeadResult.Data data) {
        try {
            Object tagObj = avatarView.getTag();
            // The tag holds the avatar URL last bound (set below as a String), so the image is
            // reloaded only when the URL changes, not on every refresh.
            if (tagObj == null || !TextUtils.equals((CharSequence) tagObj, data.avatar)) {
                // A user sex of 2 picks the female default picture; any other value, or no user
                // info, picks the male one. The default is used only when the avatar URL is empty.
                if (App.getUserInfo() != null && App.getUserInfo().sex == 2) {
                    if (TextUtils.isEmpty(data.avatar)) {
                        avatarView.setImageResource(R.drawable.icon_default_feman_head);
                    } else {
                        AvatarLoader.displayAvatar(data.avatar, avatarView, 0);
                    }
                } else {
                    if (TextUtils.isEmpty(data.avatar)) {
                        avatarView.setImageResource(R.drawable.icon_default_man_head);
                    } else {
                        AvatarLoader.displayAvatar(data.avatar, avatarView, 0);
                    }
                }
                avatarView.setTag(data.avatar);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Falls back to the stored user nickname, then to an empty string when there is no user
        // info.
        nameText.setText(TextUtils.isEmpty(data.nickName) ? (App.getUserInfo() != null ? App.getUserInfo().nickname : "") : data.nickName);
        signText.setText(TextUtils.isEmpty(data.signature) ? "暂无签名~" : data.signature);

        AvatarLoader.displayAvatar(data.childAvatar, childLogo, R.drawable.icon_default_baby_head);
        childName = TextUtils.isEmpty(data.childName) ? currentChildName() : data.childName;
        childNameText.setText(childName);
        // A childFlag of -1 is replaced by the local child count when one is known. For example,
        // -1 with three stored children gives 3: the child block and the switch link are shown. If
        // the count can't be read, -1 stays, which also shows the switch link.
        int childFlag = data.childFlag;
        if (childFlag == -1 && App.getUserInfo() != null && App.getUserInfo().children != null) {
            childFlag = App.getUserInfo().children.size();
        }
        // 0 shows the add-child prompt instead of the child block; 1 hides the switch link because
        // there is nothing to switch to.
        if (childFlag == 0) {
            noChildLayout.setVisibility(View.VISIBLE);
            childInfoLayout.setVisibility(View.GONE);
        } else {
            noChildLayout.setVisibility(View.GONE);
            childInfoLayout.setVisibility(View.VISIBLE);
            if (childFlag == 1) {
                changeBabyText.setVisibility(View.GONE);
            } else {
                changeBabyText.setVisibility(View.VISIBLE);
            }
        }
        // Only a value of exactly 0 hides the member icon; any other value shows it.
        if (data.isMemeber == 0) {
            childVipIcon.setVisibility(View.GONE);
        } else {
            childVipIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This returns "" when no child matches child_id, or when user info or children are missing.
     */
    private String currentChildName() {
        if (App.getUserInfo() == null || App.getUserInfo().children == null) {
            return "";
        }
        // Returns the name of the first child whose id equals the selected child_id.
        List<UserInfo.Children> children = App.getUserInfo().children;
        int childId = App.getUserInfo().child_id;
        for (UserInfo.Children child : children) {
            if (child.child_id == childId) {
                return child.name;
            }
        }
        return "";
    }

    /**
     * Nothing is written without user info; the key gets the per-child prefix from cacheKeyPrefix.
     */
    private void saveCache(String key, Object data) {
        if (App.getUserInfo() == null)
            return;
        CacheUtils.writeCache(mContext, cacheKeyPrefix() + key, data);
    }

    private void loadCachedData() {
        MeHeadResult.Data headCache = CacheUtils.readCache(mContext, cacheKeyPrefix() + "me_head", MeHeadResult.Data.class);
        // The TypeToken carries the nested generic type, so the cached JSON is read back as a list
        // of groups of DataBean.
        List<List<MeListResult.DataBean>> dataCache = (List<List<MeListResult.DataBean>>) CacheUtils.readCache(mContext, cacheKeyPrefix() + "me_list", new TypeToken<ArrayList<ArrayList<MeListResult.DataBean>>>() {
        }.getType());
        // With no cached list, a list holding only the settings entry is built, so the first
        // render always has at least that entry.
        if (dataCache == null || ListUtils.size(dataCache) == 0) {
            dataCache = new ArrayList<>();
            ensureSettingItem(dataCache);
        }
        // A missing header cache becomes an empty Data, so bindHead shows defaults instead of
        // stale views.
        bindHead(headCache == null ? new MeHeadResult.Data() : headCache);
        renderList(dataCache);
    }

    public String cacheKeyPrefix() {
        // Keys are per child only when there is more than one child. For example, two children
        // with child_id 15 give "parent_my_tab_v215", while a single child uses "parent_my_tab_v2"
        // unchanged.
        if (App.getUserInfo() != null && ListUtils.size(App.getUserInfo().children) > 1) {
            return "parent_my_tab_v2" + App.getUserInfo().child_id;
        } else {
            return "parent_my_tab_v2";
        }
    }

    /**
     * Changes the given list in place: it makes sure the last group ends with the type 99 settings
     * entry, then sets that entry's red point. For example, [[A,B]] becomes [[A,B,settings]],
     * [[A,settings]] keeps its shape, and an empty list becomes [[settings]].
     */
    private void ensureSettingItem(List<List<MeListResult.DataBean>> data) {
        List<MeListResult.DataBean> lastGroup;
        if (ListUtils.size(data) > 0) {
            lastGroup = data.get(ListUtils.size(data) - 1);
        } else {
            lastGroup = new ArrayList<>();
            data.add(lastGroup);
        }

        int size = ListUtils.size(lastGroup);
        MeListResult.DataBean settingsItem = new MeListResult.DataBean();
        settingsItem.linkName = "设置";
        settingsItem.linkPhoto = "local://2130838994";
        settingsItem.type = 99;
        MeListResult.DataBean lastItem;
        if (size > 0) {
            lastItem = lastGroup.get(size - 1);
            // A server list that already ends with a type 99 entry is not given a second one, but
            // that entry's red point is still set below.
            if (lastItem.type != settingsItem.type) {
                lastGroup.add(settingsItem);
                lastItem = settingsItem;
            }
        } else {
            lastGroup.add(settingsItem);
            lastItem = settingsItem;
        }
        // linkRule is created when absent so the red point can be set without a null check.
        if (lastItem.linkRule == null) {
            lastItem.linkRule = new MeListResult.DataBean.LinkRuleBean();
        }

        // The red point shows (1) until the "comment_us" flag is stored as true; then it is 0.
        if (CacheUtils.readBoolean(mContext, "comment_us", false)) {
            lastItem.linkRule.redPoint = 0;
        } else {
            lastItem.linkRule.redPoint = 1;
        }
    }

    /**
     * Reconciles contentLayout with the data by index: an existing group view at the same position
     * is passed to buildView for reuse, a new view is added only when none exists, and trailing
     * views are removed. For example, 4 existing views and 3 groups leave the first three rebound
     * and remove one view starting at index 3. An empty list changes nothing, the badge included.
     */
    private void renderList(List<List<MeListResult.DataBean>> data) {
        if (ListUtils.size(data) > 0) {
            // Cleared before the loop so the tally counts only the groups built in this pass.
            meAdapter.clearBadgeCount();
            for (int i = 0; i < data.size(); i++) {
                LinearLayout existingGroup = null;
                View groupView = null;
                if (contentLayout.getChildCount() > i) {
                    existingGroup = (LinearLayout) contentLayout.getChildAt(i);
                }
                try {
                    // A failing group build is caught and logged, and the loop goes on with the
                    // remaining groups.
                    groupView = meAdapter.buildView(existingGroup, data.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (existingGroup == null && groupView != null) {
                    contentLayout.addView(groupView);
                }
            }
            if (contentLayout.getChildCount() > ListUtils.size(data)) {
                contentLayout.removeViews(ListUtils.size(data), contentLayout.getChildCount() - ListUtils.size(data));
            }

            // The tally is kept for onItemClick and sent to the main listener, if one is
            // registered.
            unreadCount = meAdapter.getBadgeCount();
            if (MessageManager.getInstance().getMainListener() != null) {
                MessageManager.getInstance().getMainListener().refershNewMsg(4, unreadCount);
            }
        }
    }

    /**
     * Sends nothing when checkLogin fails. Otherwise it posts the selected child_id and user_id. A
     * reply with data is bound and cached; a null result or data leaves the header as it is but
     * still counts refreshHelper down.
     */
    private void requestHeadData() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MeRequest meHeadNotify = new MeRequest();
        meHeadNotify.childId = App.getUserInfo().child_id;
        meHeadNotify.userId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(getContext(), ParentApiUrls.myselfUserInfoUrl, meHeadNotify, MeHeadResult.class, new ResponseCallback<MeHeadResult>() {
            @Override
            public void requestSucceed(MeHeadResult result) throws Exception {
                if (result != null && result.data != null) {
                    MeHeadResult.Data data = result.data;
                    bindHead(data);
                    saveCache("me_head", data);
                }
                refreshHelper.countDown();
            }

            @Override
            public void requestFailed(int errCode, Object error) {
                // On failure both triggers count down, so a failed header request counts toward
                // both completions.
                refreshHelper.countDown();
                loadingHelper.countDown();
            }
        }, false);
    }

    /**
     * Sends nothing when checkLogin fails. Otherwise it posts child_id, user_id and username.
     */
    private void requestListData() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        MeRequest meListNotify = new MeRequest();
        meListNotify.childId = App.getUserInfo().child_id;
        meListNotify.userId = App.getUserInfo().user_id;
        meListNotify.username = App.getUserInfo().username;

        HttpRequester.getInstance().sendJsonWithAes(getContext(), ParentApiUrls.myselfLinkUrl, meListNotify, MeListResult.class, new ResponseCallback<MeListResult>() {
            @Override
            public void requestSucceed(MeListResult result) throws Exception {
                List<List<MeListResult.DataBean>> data = result.data;
                // Null or empty server data becomes a new mutable list, because ensureSettingItem
                // adds to it in place.
                if (ListUtils.size(data) == 0) {
                    data = new ArrayList<>();
                }
                ensureSettingItem(data);
                // Reset before renderList, which sets it again from the builder's fresh tally.
                unreadCount = 0;
                if (ListUtils.size(data) > 0) {
                    saveCache("me_list", data);
                }
                renderList(data);
                refreshHelper.countDown();
            }

            @Override
            public void requestFailed(int errCode, Object error) {
                // As with the header request, a failure counts down both triggers.
                refreshHelper.countDown();
                loadingHelper.countDown();
            }
        }, false);
    }


    private void initAdapter() {
        // When both request callbacks have counted down, the pull header completes with the
        // current HH:mm time, which is also kept in refreshTime.
        refreshHelper = new CountdownTrigger(2, new CountdownTrigger.OnCountdownFinishedListener() {
            @Override
            public void onFinished() {
                refreshView.onHeaderRefreshComplete(DateUtils.format("HH:mm"));
                refreshTime = DateUtils.format("HH:mm");
                refreshView.onHeaderRefreshComplete(refreshTime);
            }
        });
        // When this trigger reaches zero, the loading frame is dismissed and the pull view's
        // refresh state is ended.
        loadingHelper = new CountdownTrigger(2, new CountdownTrigger.OnCountdownFinishedListener() {
            @Override
            public void onFinished() {
                dismissLoadingFrame();
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any refresh still running when the fragment stops, so the spinner does not stay
        // active while requests are pending.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Routes the four header views registered in initHeadView by their id; any other id only
        // gets the base class handling.
        int i = v.getId();
        if (i == R.id.ll_user_info) {
            intent = new Intent(mContext, ProfileAct.class);
            startActivity(intent);
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeZiLiao", "click");
        } else if (i == R.id.tv_change_baby) {
            intent = new Intent(mContext, CheckChildsFrg2.class);
            startActivity(intent);
            StatReporter.getInstance().reportEventSimple("JZ_Wo_QieHuanHaiZi", "click");
        } else if (i == R.id.ll_child_info) {
            // Does nothing without user info. With an empty birthday it opens
            // GrowthSetChildInfoAct with request code 100; otherwise it tracks the click and opens
            // GrowthDiaryFrg with request code 99.
            if (App.getUserInfo() != null) {
                if (TextUtils.isEmpty(App.getUserInfo().birthday)) {
                    startActivityForResult(new Intent(mContext, GrowthSetChildInfoAct.class), 100);
                } else {
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我-宝宝主页", "我");
                    ActivityLauncher.startFragmentForResult(this, GrowthDiaryFrg.class, 99);
                }
            }
        } else if (i == R.id.tv_add_child) {
            ActivityLauncher.startActivity(mContext, AddChildInfoV6Frg.class);
        }
    }

    @Override
    public void onItemClick(MeListResult.DataBean dataBean) {
        if (dataBean != null) {
            if (dataBean.linkRule != null) {
                MeListResult.DataBean.LinkRuleBean linkRuleBean = dataBean.linkRule;
                if (linkRuleBean.bubble != null && !TextUtils.isEmpty(linkRuleBean.bubble.words)) {
                    unreadCount--;
                }
                if (linkRuleBean.redPoint != 0) {
                    unreadCount--;
                }
            }
            if (MessageManager.getInstance().getMainListener() != null && unreadCount == 0) {
                MessageManager.getInstance().getMainListener().refershNewMsg(4, 0);
            }

            // Types come from the server list, except 99, which ensureSettingItem adds on the
            // device. An unlisted type only updates the badge.
            switch (dataBean.type) {
                case 1:  //网页链接
                {
                    BundleParamsBean params = new BundleParamsBean();
                    // The item's link and name go to the web screen as web_url and web_title; the
                    // stat event is sent only when the item has a point name.
                    params.addParam("web_url", dataBean.linkUrl);
                    params.addParam("web_title", dataBean.linkName);
                    ActivityLauncher.startActivityWithParams(mContext, KindergartenServiceWebAct.class, params);
                    if (!TextUtils.isEmpty(dataBean.point)) {
                        StatReporter.getInstance().reportEventSimple(dataBean.point, "click");
                    }
                }
                break;
                case 2:  //邀请家人
                    ActivityLauncher.startActivity(mContext, FamilyListV6Frg.class);
                    StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen", "click");
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "邀请家人", "我");
                    break;
                case 3: //智能硬件
                    ActivityLauncher.startActivity(mContext, MySmartHardwareFrg.class);
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "智能硬件", "我");
                    break;
                case 4: //会员中心
                {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("type", "wo");
                    ActivityLauncher.startActivityWithParams(mContext, VipNotOpenedFrg.class, params);
                    StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY", "click");
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我-会员中心", "我");
                }
                break;
                case 5: //我的排行
                {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("target", 1);
                    params.addParam("from", 1);
                    ActivityLauncher.startActivityWithParams(mContext, RankingSingleFrg.class, params);
                    StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDePH", "click");
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我-我的排行", "我");
                }
                break;
                case 6:  //我的评论
                    ActivityLauncher.startActivity(mContext, MyCommentFrg.class);
                    StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDePingLun", "click");
                    break;
                case 7:  //我的关注
                    Intent intent = new Intent(mContext, AttentionActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 8: //我的动态
                    // Builds an Author from the current user (id, avatar, nickname and sex via
                    // StringUtils.toSex) for the personal home page; without user info nothing
                    // opens.
                    if (App.getUserInfo() != null) {
                        BundleParamsBean params = new BundleParamsBean();
                        CircleV7Article.Author author = new CircleV7Article.Author();
                        author.id = App.getUserInfo().user_id;
                        author.avatar = App.getUserInfo().parent_avatar;
                        author.nick = App.getUserInfo().nickname;
                        author.sex = StringUtils.toSex(App.getUserInfo().parent_sex);
                        params.addParam("user_info", author);
                        ActivityLauncher.startActivityWithParams(mContext, PersonalHomePageFrg.class, params);
                        StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeDongTai", "click");
                    }
                    break;
                case 9:  //我的收藏
                    ActivityLauncher.startActivity(mContext, MyCollectionFrg.class);
                    StatReporter.getInstance().reportEventSimple("JZ_Wo_WoDeShouCang", "click");
                    break;
                case 10: //智慧
                    StatReporter.getInstance().reportEventSimple("JZ_Wo_ZHD", "click");
                    ActivityLauncher.startActivity(mContext, GetWisdomDouFrg.class);
                    break;
                case 11: //我的反馈
                    ActivityLauncher.startActivity(mContext, ParentFeedBackFrg.class);
                    StatReporter.getInstance().reportEvent("Wo_Wo_Wo_SYFK", "click");
                    break;
                case 12:
                    // Passes the context and true to InParkStatusManager; no screen is opened
                    // here.
                    InParkStatusManager.getInstance().requestInParkStatus(mContext, true);
                    break;
                case 99: //设置
                    // Opens MeSettingFrg for the local settings entry and reports its stat event.
                    ActivityLauncher.startActivity(mContext, MeSettingFrg.class);
                    StatReporter.getInstance().reportEvent("Wo_Wo_Wo_SZ", "click");
                    break;
            }
        }
    }
}
