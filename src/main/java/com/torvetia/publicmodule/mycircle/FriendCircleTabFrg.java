/*
 * Shows a two-tab friend screen: friends' posts and friends' baby diaries, both in one ListView
 * under one pull-to-refresh view. A header view is added to the list once and holds the tab
 * buttons, both empty placeholders, the user's avatar and the user's name. currentTab decides
 * which loader a pull runs and which adapter answers item clicks. Each tab keeps its own adapter,
 * page counter and cached placeholder visibility. switchTab swaps the adapters and loads a tab
 * only while its adapter is empty. A post's "more" menu leads to collect, share or report
 * requests, and each request reads the post from circleAdapter by position.
 */
package com.torvetia.publicmodule.mycircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.CircleDetailsAdapter;
import com.torvetia.publicmodule.module.adapter.FriendsAdapter;
import com.torvetia.publicmodule.module.bean.req.DynamicCollectReq;
import com.torvetia.publicmodule.module.bean.req.DynamicDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DynamicReportReq;
import com.torvetia.publicmodule.module.bean.req.SubjectDetailShareReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailsRep;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryListRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCollectRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicReportRep;
import com.torvetia.publicmodule.module.bean.req.rep.SubjectDetailShareRep;
import com.torvetia.publicmodule.module.bean.request.FriendBabbyReq;
import com.torvetia.publicmodule.module.bean.request.GetFriendCircleReq;
import com.torvetia.publicmodule.mycircle.adapter.DynamicListAdapter;
import com.torvetia.publicmodule.mycircle.dialog.DynamicOperationDialog;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * Acts as its own listener for item clicks, post "more" clicks and both header and footer pulls;
 * the view clicks routed through onClick come from the header tabs and the avatar.
 */
public class FriendCircleTabFrg extends BaseFrg implements AdapterView.OnItemClickListener, DynamicListAdapter.OnMoreClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = FriendCircleTabFrg.class.getSimpleName();
    @Override
    public int contentView() {
        return R.layout.frg_friend_circle_tab;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    /**
     * Inflated in initView and added as the list header, so it stays in place while the list
     * adapter is swapped between tabs.
     */
    private LinearLayout headerLayout;
    private RelativeLayout circleEmptyLayout, babyEmptyLayout;
    private LinearLayout dynamicTab, babyTab;
    private TextView dynamicTabText, babyTabText;
    private View dynamicIndicator, babyIndicator;
    private ImageView bgImage, headerAvatar;
    private ListView listView;
    private CircleDetailsAdapter circleAdapter;
    private FriendsAdapter babyAdapter;
    /**
     * Page counters start at 1 and move up by one per footer pull. A refresh resets a counter to
     * 1, and a failed next-page request moves it back down.
     */
    private int tabOffset = 0, circlePage = 1, babyPage = 1;
    private View babyDivider;
    private ShareTetradDialog shareDialog;
    private PullToRefreshView circleRefreshView, babyRefreshView;
    /**
     * Holds an "HH:mm" string set after each successful page-1 load; finishRefresh shows it on the
     * refresh view.
     */
    private String lastUpdateTime;
    /**
     * Keeps the most recent non-empty page returned for the circle tab, not the whole accumulated
     * list.
     */
    private ArrayList<CircleDetailsRep.Condition> circleConditions;
    private DynamicOperationDialog operationDialog;
    private boolean firstLoad = true;
    /**
     * Cached placeholder visibility for each tab, saved after every successful load; switchTab
     * restores it because both placeholders sit in the same shared header.
     */
    private int babyEmptyVisibility = View.GONE, circleEmptyVisibility = View.GONE;
    private TextView userNameText;
    private GetFriendCircleReq circleRequest;


    @Override
    public void initView(Bundle savedInstanceState) {
        // The header is inflated with no parent, so its views are found through headerLayout and
        // not through the fragment's own layout.
        headerLayout = (LinearLayout) View.inflate(mContext, R.layout.ll_friend_header, null);
        circleEmptyLayout = headerLayout.findViewById(R.id.rl_friend_dynamic_default);
        babyEmptyLayout = headerLayout.findViewById(R.id.rl_friend_babby_default);
        dynamicTab = headerLayout.findViewById(R.id.ll_friend_dynamic);
        babyTab = headerLayout.findViewById(R.id.ll_friend_baby);
        dynamicTabText = headerLayout.findViewById(R.id.tv_friend_dynamic);
        babyTabText = headerLayout.findViewById(R.id.tv_friend_baby);
        bgImage = headerLayout.findViewById(R.id.iv_bg_friend);
        dynamicIndicator = headerLayout.findViewById(R.id.v_friend_dynamic);
        babyIndicator = headerLayout.findViewById(R.id.v_friend_baby);
        dynamicTab.setOnClickListener(this);
        babyTab.setOnClickListener(this);

        circleRefreshView = (PullToRefreshView) findViewById(R.id.ptrf_friend_circle);
        circleAdapter = new CircleDetailsAdapter(mContext);
        circleAdapter.setLayoutResId(R.layout.item_friend_circle_dynamic);
        circleAdapter.setOnMoreClickListener(this);
        listView = (ListView) findViewById(R.id.lv_friend);
        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        listView.addHeaderView(headerLayout);
        listView.setAdapter(circleAdapter);
        listView.setOnItemClickListener(this);
        // The baby tab's adapter is built here but is attached to the list only when switchTab(1)
        // runs.
        babyAdapter = new FriendsAdapter(mContext, 1);
        babyAdapter.setLayoutRes(R.layout.item_friend_babby_diary);
        babyDivider = headerLayout.findViewById(R.id.v_ma);
        headerAvatar = headerLayout.findViewById(R.id.header_avatar);
        userNameText = headerLayout.findViewById(R.id.tv_header_name);


        // Both fields refer to the same refresh view of the layout
        babyRefreshView = (PullToRefreshView) findViewById(R.id.ptrf_friend_circle);
        // These listeners serve both tabs; onHeaderRefresh and onFooterRefresh pick the loader
        // from currentTab.
        babyRefreshView.setOnHeaderRefreshListener(this);
        babyRefreshView.setOnFooterRefreshListener(this);
        headerAvatar.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pull loads the next page of whichever tab is showing: 0 means posts, any other
        // value means diaries.
        if (currentTab == 0) {
            loadCircleList(false);
        } else {
            loadBabyDiaries(false);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Header pull reloads page 1 of the current tab and replaces its list.
        if (currentTab == 0) {
            loadCircleList(true);
        } else {
            loadBabyDiaries(true);
        }
    }

    /**
     * Each load callback calls this before storing a new lastUpdateTime, so the time shown comes
     * from the previous page-1 success and is null before the first one.
     */
    private void finishRefresh() {
        circleRefreshView.stopRefresh();
        circleRefreshView.setLastUpdateTime(lastUpdateTime);
    }

    /**
     * Share content (title, text, image, link) is fetched from the server first, and the platform
     * picker opens only after that succeeds. A failed request shows nothing, and no dialog opens.
     */
    private void shareDynamic(final int position) {
        CircleDetailsRep.Condition condition = circleAdapter.getCondition(position);
        SubjectDetailShareReq req = new SubjectDetailShareReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iCircle_id = condition.circle_id;
        req.iSubject_id = condition.subject_id;
        req.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleSubjectDetailShareUrl, req, SubjectDetailShareRep.class, new ResponseCallback<SubjectDetailShareRep>() {
            @Override
            public void requestSucceed(final SubjectDetailShareRep subjectDetailShareRep) {
                // The dialog hands back a platform key; the share goes out with that key and the
                // server-provided fields captured from the response.
                shareDialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnShareListener() {
                    @Override
                    public void onShare(String key) {
                        ShareBean shareBean = new ShareBean();
                        shareBean.platform = key;
                        shareBean.title = subjectDetailShareRep.title;
                        shareBean.content = subjectDetailShareRep.content;
                        shareBean.thumb_pic = subjectDetailShareRep.image;
                        shareBean.share_url = subjectDetailShareRep.url;
                        ShareHelper mShareHelper = ShareHelper.getInstance(mContext);
                        mShareHelper.share(mContext, shareBean);
                    }
                });
                shareDialog.showDialog(getFragmentManager(), "share dynamic dialog");
            }

            @Override
            public void requestFailed(int code, Object error) {

            }
        }, false);
    }

    /**
     * Builds the menu for one post. is_collect 1 offers the uncollect label, 2 offers the collect
     * label, and any other value offers neither. Share is always offered. Report appears only when
     * the post's author id differs from the current user's id.
     */
    @Override
    public void onMoreClick(final int position) {
        ArrayList<String> operations = new ArrayList<>();
        CircleDetailsRep.Condition condition = circleAdapter.getCondition(position);
        if (condition.is_collect == 1) {
            operations.add("取消收藏");
        } else if (condition.is_collect == 2) {
            operations.add("收藏");
        }
        operations.add("分享");
        if (condition.from_user.user_id != App.getCurrentUser().user_id) {
            operations.add("举报");
        }
        // The choice is matched by substring against the string resources for collect, share and
        // report, so each hardcoded label must contain the matching resource text to trigger its
        // action.
        operationDialog = new DynamicOperationDialog(mContext, operations, new DynamicOperationDialog.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(String operation) {
                if (operation.contains(mContext.getString(R.string.collect))) {
                    collectDynamic(position);
                } else if (operation.contains(mContext.getString(R.string.share))) {
                    shareDynamic(position);
                } else if (operation.contains(mContext.getString(R.string.report))) {
                    reportDynamic(position);
                }
            }
        });
        // Casts mContext, so this fragment must be hosted by a FragmentActivity or this line
        // throws ClassCastException.
        operationDialog.show(((FragmentActivity) mContext).getFragmentManager(), "dynamic operation dialog");
    }

    /**
     * Reports the post by sending circle_id as type_id and subject_id as target_id with a fixed
     * type value; success only shows a toast, and failure is silent.
     */
    private void reportDynamic(final int position) {
        CircleDetailsRep.Condition condition = circleAdapter.getCondition(position);
        DynamicReportReq req = new DynamicReportReq();
        req.user_id = App.getUserInfo().user_id;
        req.type_id = condition.circle_id;
        req.target_id = condition.subject_id;
        req.type = 3;
        req.style = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleReportUrl, req, DynamicReportRep.class, new ResponseCallback<DynamicReportRep>() {
            @Override
            public void requestSucceed(DynamicReportRep dynamicReportRep) {
                Toast.makeText(mContext, getString(R.string.report_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestFailed(int code, Object error) {

            }
        });
    }

    /**
     * On success the post's is_collect takes the server's returned status, so the next "more" menu
     * offers the opposite action. The same success toast is shown whatever that status is.
     */
    private void collectDynamic(final int position) {
        CircleDetailsRep.Condition condition = circleAdapter.getCondition(position);
        DynamicCollectReq req = new DynamicCollectReq();
        req.user_id = App.getUserInfo().user_id;
        req.circle_id = condition.circle_id;
        req.subject_id = condition.subject_id;
        req.style = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCollectUrl, req, DynamicCollectRep.class, new ResponseCallback<DynamicCollectRep>() {
            @Override
            public void requestSucceed(DynamicCollectRep dynamicCollectRep) {
                Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                // The post is looked up again by position when the response arrives, so this
                // assumes the list has not shifted since the request was sent.
                circleAdapter.getCondition(position).is_collect = dynamicCollectRep.status;
                circleAdapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(int code, Object error) {

            }
        });
    }

    /**
     * Removes the row only when the server returns status 1; any other status, or a failure,
     * leaves the list unchanged. position is an adapter index, not a ListView position.
     */
    public void delete(final int position) {
        CircleDetailsRep.Condition condition = circleAdapter.getCondition(position);
        DynamicDeleteReq req = new DynamicDeleteReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iCircle_id = condition.circle_id;
        req.iSubject_id = condition.subject_id;
        req.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleDeleteUrl, req, DynamicDeleteRep.class, new ResponseCallback<DynamicDeleteRep>() {
            @Override
            public void requestSucceed(DynamicDeleteRep dynamicDeleteRep) {
                if (dynamicDeleteRep.status == 1) {
                    circleAdapter.getConditions().remove(position);
                    circleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void requestFailed(int code, Object error) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include the header view
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            if (currentTab == 0) {
                BundleParamsBean params = new BundleParamsBean();
                // These keys are read by DynamicDetailsFrg; itemType passes the adapter's view
                // type for this row along with the post's ids.
                params.addParam("isKeyboard", 2);
                params.addParam("iCircle_id", circleAdapter.getCondition(position).circle_id);
                params.addParam("iSubject_id", circleAdapter.getCondition(position).subject_id);
                params.addParam("itemType", circleAdapter.getItemViewType(position));
                ActivityLauncher.startActivityWithParams(mContext, DynamicDetailsFrg.class, params);
            } else {
                Intent intent = new Intent(mContext, DiaryDetailsAct.class);
                // Only the diary id and its author are copied into a new Data object for the
                // details screen.
                Data data = new Data();
                data.id = babyAdapter.getItem(position).id;
                data.from_user = babyAdapter.getItem(position).from_user;
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Loads one page of 20 friend-circle posts. isRef=true resets to page 1 and replaces the list;
     * false moves to the next page and appends. The page counter goes up before the request is
     * sent and is rolled back when a next-page request fails.
     */
    public void loadCircleList(final boolean isRef) {
        // Does nothing until initView has created the adapter.
        if (circleAdapter != null) {
            if (isRef) {
                circlePage = 1;
            } else {
                ++circlePage;
            }
            // The full-screen loading frame appears only for a first page into an empty list;
            // later loads rely on the pull indicator.
            if (circlePage == 1 && circleAdapter.getCount() == 0) {
                showLoadingFrame(LOADING_NAVBAR_BELOW);
            }

            circleRequest = new GetFriendCircleReq();
            circleRequest.user_id = App.getUserInfo().user_id;
            circleRequest.page = circlePage;
            circleRequest.size = 20;
            circleRequest.style = App.getUserInfo().style;
            // The callback reads circlePage when the response arrives, not the value that was
            // sent, so the page-1 branches follow the counter's value at that moment.
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.friCircleListUrl, circleRequest, CircleDetailsRep.class, new ResponseCallback<CircleDetailsRep>() {
                @Override
                public void requestSucceed(CircleDetailsRep repData) {
                    dismissLoadingFrame();
                    finishRefresh();
                    // The footer is re-enabled on every success and is turned off again below only
                    // when a later page comes back empty. That tells the user no more pages exist.
                    babyRefreshView.setRefreshFooterState(true);
                    if (circlePage == 1) {
                        setUserInfo(App.getUserInfo().nickname, App.getUserInfo().parent_avatar);
                        lastUpdateTime = DateUtils.formatCurrentTime("HH:mm");
                    }
                    // The "find more" flag is taken only from page 1, and only when the response
                    // carries info.
                    if (null != repData.info && circlePage == 1) {
                        if (repData.info.friend_more == 1) {
                            circleAdapter.setShowFindMore(true);
                        } else {
                            circleAdapter.setShowFindMore(false);
                        }
                    }
                    // Non-empty page: page 1 replaces the adapter's list and hides the
                    // placeholder; later pages append to the existing list.
                    if ((repData.list != null) && (repData.list.size() > 0)) {
                        circleConditions = repData.list;
                        if (circlePage == 1) {
                            circleEmptyLayout.setVisibility(View.GONE);
                            circleAdapter.setConditions(repData.list);
                        } else {
                            circleAdapter.getConditions().addAll(repData.list);
                        }
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page keeps the rows already loaded. An empty page 1
                        // clears the list and shows the placeholder.
                        if (circlePage > 1) {
                            babyRefreshView.setRefreshFooterState(false);
                        } else {
                            if (circleAdapter.getConditions() != null) {
                                circleAdapter.getConditions().clear();
                                circleAdapter.notifyDataSetChanged();
                            }
                            circleEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    circleEmptyVisibility = circleEmptyLayout.getVisibility();
                }

                // Example: a footer pull raises circlePage from 2 to 3, and if that request fails
                // it goes back to 2, so the next pull asks for page 3 again. A failed refresh
                // stays at 1.
                @Override
                public void requestFailed(int code, Object error) {
                    dismissLoadingFrame();
                    finishRefresh();
                    if (!isRef && circlePage > 1) {
                        --circlePage;
                    }
                }
            });
        }
    }

    /**
     * Empty or null values keep what is already shown for the name. A missing avatar falls back to
     * a default image chosen by parent_sex: "1" picks icon_default_man_head, and any other value,
     * null included, picks icon_default_feman_head.
     */
    private void setUserInfo(String name, String head) {
        if (name != null && !TextUtils.isEmpty(name)) {
            userNameText.setText(name);
        }
        if (head != null && !TextUtils.isEmpty(head)) {
            AvatarLoader.displayAvatar(head, headerAvatar);
        } else {
            if ("1".equals(App.getUserInfo().parent_sex)) {
                headerAvatar.setImageResource(R.drawable.icon_default_man_head);
            } else {
                headerAvatar.setImageResource(R.drawable.icon_default_feman_head);
            }
        }
    }

    /**
     * Same paging rules as loadCircleList. A failed next-page request rolls babyPage back. The
     * request sets no page size, and friend_more is read from every non-empty page here.
     */
    private void loadBabyDiaries(final boolean isRef) {
        if (isRef) {
            babyPage = 1;
        } else {
            ++babyPage;
        }
        // Assumes babyAdapter.getData() is never null, since it is read here and again in the
        // callback without a check.
        if (babyPage == 1 && babyAdapter.getData().size() == 0) {
            showLoadingFrame(LOADING_NAVBAR_BELOW);
        }
        FriendBabbyReq request = new FriendBabbyReq();
        request.user_id = App.getUserInfo().user_id;
        request.page = babyPage;
        request.source = 2;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.friendJournalUrl, request, DiaryListRep.class, new ResponseCallback<DiaryListRep>() {
            @Override
            public void requestSucceed(DiaryListRep diaryListRep) {
                dismissLoadingFrame();
                finishRefresh();
                babyRefreshView.setRefreshFooterState(true);
                if (babyPage == 1) {
                    setUserInfo(App.getUserInfo().nickname, App.getUserInfo().parent_avatar);
                    lastUpdateTime = DateUtils.formatCurrentTime("HH:mm");
                }
                // The same empty-page rules as the circle list: later pages disable the footer,
                // and page 1 clears the list and shows the baby placeholder.
                if ((diaryListRep.statuses == null) || (diaryListRep.statuses.size() <= 0)) {
                    if (babyPage > 1) {
                        babyRefreshView.setRefreshFooterState(false);
                    } else {
                        babyAdapter.getData().clear();
                        babyAdapter.notifyDataSetChanged();
                        babyEmptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (babyPage == 1) {
                        babyEmptyLayout.setVisibility(View.GONE);
                        babyAdapter.setData(diaryListRep.statuses);
                    } else {
                        babyAdapter.getData().addAll(diaryListRep.statuses);
                    }
                    if (diaryListRep.friend_more == 1) {
                        babyAdapter.setShowFindMore(true);
                    } else {
                        babyAdapter.setShowFindMore(false);
                    }
                    babyAdapter.notifyDataSetChanged();
                }
                babyEmptyVisibility = babyEmptyLayout.getVisibility();
            }

            @Override
            public void requestFailed(int code, Object error) {
                dismissLoadingFrame();
                finishRefresh();
                // Rolls back babyPage in the same way as circlePage when a next-page request
                // fails.
                if (!isRef && babyPage > 1) {
                    --babyPage;
                }
            }
        });
    }

    /**
     * 0 selects the circle tab and 1 the baby diary tab. It routes refresh pulls and item clicks,
     * and it changes only through switchTab.
     */
    public int currentTab = 0;

    public void switchTab(int tab) {
        // Returns early if the views are not built yet, for example when called before initView.
        if (dynamicIndicator == null) return;
        // Tab values other than 0 and 1 match neither branch and change nothing.
        if (tab == 0) {
            dynamicIndicator.setVisibility(View.VISIBLE);
            babyIndicator.setVisibility(View.INVISIBLE);
            dynamicTabText.setTextColor(getResources().getColor(R.color.color_28d19d));
            babyTabText.setTextColor(getResources().getColor(R.color.color_999999));
            currentTab = tab;
            babyDivider.setVisibility(View.GONE);
            // The footer is re-enabled on every switch, so a tab whose last page had run out
            // accepts a new pull.
            babyRefreshView.setRefreshFooterState(true);
            // Setting the adapter again shows that tab's cached rows; a load runs only while that
            // adapter is empty, so switching back does not refetch.
            listView.setAdapter(circleAdapter);
            if (circleAdapter.getCount() == 0) {
                loadCircleList(true);
            }
            babyEmptyLayout.setVisibility(View.GONE);
            // The other tab's placeholder is hidden and this tab's saved visibility is restored,
            // because both placeholders share the header.
            circleEmptyLayout.setVisibility(circleEmptyVisibility);
        } else if (tab == 1) {
            dynamicIndicator.setVisibility(View.INVISIBLE);
            babyIndicator.setVisibility(View.VISIBLE);
            dynamicTabText.setTextColor(getResources().getColor(R.color.color_999999));
            babyTabText.setTextColor(getResources().getColor(R.color.color_28d19d));
            currentTab = tab;
            // Unlike tab 0, this branch sets the adapter before showing the divider; neither order
            // affects the loading check below.
            listView.setAdapter(babyAdapter);
            babyDivider.setVisibility(View.VISIBLE);
            babyRefreshView.setRefreshFooterState(true);
            if (babyAdapter.getData().size() == 0) {
                loadBabyDiaries(true);
            }
            circleEmptyLayout.setVisibility(View.GONE);
            babyEmptyLayout.setVisibility(babyEmptyVisibility);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the id decides between the two tabs and the
        // avatar.
        super.onClick(v);
        int i = v.getId();//点击事件触发的View id
        if (i == R.id.ll_friend_dynamic) {
            switchTab(0);
        } else if (i == R.id.ll_friend_baby) {
            switchTab(1);
        } else if (i == R.id.header_avatar) {
            // The avatar opens the parent home page and passes the current user's info under the
            // "userInfo" extra.
            Intent intent = new Intent(mContext, ParentHomePageAct.class);
            intent.putExtra("userInfo", App.getUserInfo());
            mContext.startActivity(intent);
        }
    }
}
