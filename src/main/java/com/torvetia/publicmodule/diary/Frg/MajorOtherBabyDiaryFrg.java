/*
 * Shows another user's baby diary: a pull-to-refresh list of diary entries under a header with
 * that child's background, avatar, height, weight, level and visit count. initView reads the
 * "user" argument, builds the header and footer views and starts two independent requests, one for
 * a page of diaries and one for the header data. Pulling down resets the shared page counter to 1
 * and reloads, while pulling up advances it and appends, and the diary callback reads that counter
 * to choose between replacing and appending. Scrolling switches the title bar between transparent
 * and opaque, and tapping a row opens the diary details screen.
 */
package com.torvetia.publicmodule.diary.Frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.TimelineAdapter;
import com.torvetia.publicmodule.module.bean.req.DiaryListReq;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryListRep;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.TorveTiaLevelView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TorveTiaLevelBean;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * Serves as its own click, row-click, header-refresh and footer-refresh listener, and initView
 * registers it on the matching views.
 */
public class MajorOtherBabyDiaryFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    //************* 控件 *************
    private ImageView ivBackground;
    private AvatarViewVip avatarView;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvWatch;
    private TorveTiaLevelView levelView;
    private TextView tvLevel;
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private LinearLayout footView;
    private TextView noMoreHint;
    private TimelineAdapter adapter;
    private LinearLayout titleBar;
    private ImageView btnLeft;
    private DoubleClickTextView titleText;
    private View headView, noContentView;

    //************* 变量 *************
    private int page = 1;
    /**
     * The user whose diary is shown, read from the "user" argument. Both requests take user_id
     * from it, and the header request also takes child_id.
     */
    private UserInfo userInfo;

    @Override
    public int contentView() {
        return R.layout.frg_major_other_baby_diary;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    /**
     * All view setup and both loads happen only when arguments exist. Without them the hosting
     * activity is finished and no view is set up.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        titleText = (DoubleClickTextView) findViewById(R.id.tv_title);
        Bundle b = getArguments();
        if (b != null) {
            userInfo = (UserInfo) b.getSerializable("user");
            // The initial shadow matches the transparent-bar state that onScroll restores while
            // the background image is mostly visible.
            titleText.setShadowLayer(1, 0, 1,
                    getResources().getColor(R.color.color_333333));

            // 左侧按钮（箭头）
            btnLeft = (ImageView) findViewById(R.id.btn_left);
            btnLeft.setOnClickListener(this);


            // Inflated with no parent because the ListView attaches it itself through
            // addHeaderView.
            headView = LayoutInflater.from(mContext).inflate(R.layout.major_other_baby_diary_headview, null);
            avatarView = (AvatarViewVip) headView.findViewById(R.id.iv_avatar);
            avatarView.setImageResource(R.drawable.icon_default_baby_head);
            avatarView.setOnClickListener(this);

            ivBackground = (ImageView) headView.findViewById(R.id.iv_background);
            tvHeight = (TextView) headView.findViewById(R.id.tv_height);
            tvWeight = (TextView) headView.findViewById(R.id.tv_weight);
            tvWatch = (TextView) headView.findViewById(R.id.tv_watch);
            adapter = new TimelineAdapter(mContext, 1, false, -1, false);
            levelView = (TorveTiaLevelView) headView.findViewById(R.id.ll_grade_star);
            tvLevel = (TextView) headView.findViewById(R.id.tv_level);
            listView = (ListView) findViewById(R.id.lv_grow);
            footView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sm_home_page_more, null);
            noContentView = footView.findViewById(R.id.no_content_show);
            noMoreHint = (TextView) footView.findViewById(R.id.tv_no_more_content_hint);
            pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
            // Header and footer are added before setAdapter. The header occupies list position 0,
            // which onScroll and onItemClick both rely on.
            listView.addHeaderView(headView);
            listView.addFooterView(footView);
            listView.setAdapter(adapter);
            pullToRefreshView.setOnHeaderRefreshListener(this);
            pullToRefreshView.setOnFooterRefreshListener(this);
            listView.setOnItemClickListener(this);

            // The two requests run independently with no ordering. Only the diary load shows the
            // loading frame.
            loadDiaries(true);
            loadGrowInfo();

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // firstVisibleItem counts the header as item 0, so a value of 1 or more means
                    // the header has scrolled fully out and the bar stays opaque.
                    if (firstVisibleItem >= 1) {
                        titleBar.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
                    } else if (ivBackground.hasWindowFocus() && ivBackground.getVisibility() == View.VISIBLE && ivBackground.isShown()) {
                        int location[] = new int[2];
                        ivBackground.getLocationOnScreen(location);
                        int startY = location[1];
                        // Math.abs(-height) is just the image height. With a 500 px image, the bar
                        // stays transparent with the shadowed arrow while the image top is below
                        // the screen top or less than 320 px above it. Past that point, the bar
                        // turns opaque with the white arrow.
                        if (startY > 0 || Math.abs(startY) < Math.abs(-ivBackground.getHeight()) - 180) {
                            titleBar.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                            btnLeft.setImageResource(R.drawable.tab_arrow_shadow);
                            titleText.setShadowLayer(1, 0, 1,
                                    getResources().getColor(R.color.color_333333));
                        } else {
                            titleBar.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
                            btnLeft.setImageResource(R.drawable.icon_back_white);
                            titleText.setShadowLayer(0, 0, 0,
                                    getResources().getColor(R.color.color_333333));
                        }
                    }
                }
            });
            // The pulldown fraction fades the title bar, so at 0.3 its alpha is 0.7. Both diary
            // callbacks set alpha back to 1 once loading ends.
            pullToRefreshView.setPulldownListener(new PullToRefreshView.OnPulldownListener() {
                @Override
                public void onPulldown(float pulldown) {
                    titleBar.setAlpha(1 - pulldown);
                }
            });

        } else {
            getActivity().finish();
        }
    }

    /**
     * The avatar also routes clicks here, but only btn_left is handled locally. Every click,
     * including the back button, still reaches super.onClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        }
        super.onClick(v);
    }

    /**
     * 获取日记列表
     *
     * @param isLoading 是否显示加载框
     */
    private void loadDiaries(final boolean isLoading) {
        // Returns before showing the loading frame or sending anything when App has no current
        // user, because self_id and source are read from that user.
        if (App.getUserInfo() == null) return;
        if (isLoading) {
            showLoadingFrame(LOADING_NAVBAR_BELOW);
        }

        DiaryListReq req = new DiaryListReq();
        req.user_id = userInfo.user_id;
        req.self_id = App.getUserInfo().user_id;
        req.source = App.getUserInfo().style;
        req.page = page;
        // The request carries the current page. The callback below reads page again rather than a
        // captured copy, so it sees whatever value the field holds at that time.
        HttpRequester.getInstance().request(mContext, CircleUrls.journalUrl, req, DiaryListRep.class,
                new ResponseCallback<DiaryListRep>() {
                    @Override
                    public void onSuccess(DiaryListRep result) {
                        dismissLoadingFrame();
                        // Both header and footer completion are signalled because either a
                        // pull-down or a pull-up may have started this request.
                        pullToRefreshView.setLastUpdate("");
                        pullToRefreshView.onHeaderComplete();
                        pullToRefreshView.onFooterComplete();
                        // Page 1 replaces the list. An empty first page shows the no-content view
                        // and disables pull-up, while a non-empty one hides it and enables
                        // pull-up.
                        if (page == 1) {
                            if (ListUtils.size(result.statuses) == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                                pullToRefreshView.setRefreshFooterState(false);
                            } else {
                                noContentView.setVisibility(View.GONE);
                                pullToRefreshView.setRefreshFooterState(true);
                            }
                            titleBar.setAlpha(1);
                            noMoreHint.setVisibility(View.GONE);
                            adapter.setData(result.statuses);
                        } else {
                            // An empty later page shows the "no more" hint and disables further
                            // pull-up. A non-empty later page is appended to the adapter data.
                            if (ListUtils.size(result.statuses) == 0) {
                                noMoreHint.setText(getString(R.string.sm_other_home_page_more_hint));
                                pullToRefreshView.setRefreshFooterState(false);
                                noContentView.setVisibility(View.GONE);
                                noMoreHint.setVisibility(View.VISIBLE);
                            } else {
                                adapter.addData(result.statuses);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, Object error) {
                        dismissLoadingFrame();
                        // Both the header and footer refresh states are cleared, and a failed
                        // later page is stepped back so it is requested again.
                        pullToRefreshView.onHeaderComplete();
                        pullToRefreshView.onFooterComplete();
                        titleBar.setAlpha(1);
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /*获取用户个人信息*/
    private void loadGrowInfo() {
        // Uses the same no-current-user guard as loadDiaries. The request sends both the viewed
        // user's and the current user's ids and child ids.
        if (App.getUserInfo() == null) return;
        GrowReq req = new GrowReq();
        req.user_id = userInfo.user_id;
        req.self_id = App.getUserInfo().user_id;
        req.source = App.getUserInfo().style;
        req.child_id = userInfo.child_id;
        req.self_child_id = App.getUserInfo().child_id;
        HttpRequester.getInstance().request(mContext, CircleUrls.journalHeadUrl, req, GrowRep.class,
                new ResponseCallback<GrowRep>() {
                    @Override
                    public void onSuccess(GrowRep result) {
                        bindGrowInfo(result);
                    }

                    // Failures are ignored, so the header keeps its layout defaults and default
                    // avatar.
                    @Override
                    public void onError(int code, Object error) {
                    }
                });
    }

    // 绑定基本信息
    private void bindGrowInfo(GrowRep rep) {
        // The view tag remembers the last loaded URL so that rebinding the same wall skips a
        // reload. For example, the first bind finds a null tag, loads the image and stores the
        // URL, and a second bind with the same URL changes nothing.
        if (!TextUtils.isEmpty(rep.info.wall)) {
            Object obj = ivBackground.getTag();
            if (obj == null || !TextUtils.equals(rep.info.wall, (String) obj)) {
                ImageLoader.getInstance().displayImage(rep.info.wall, ivBackground,
                        ImageOptions.getInstance().getOptionsWithImage(
                                R.drawable.bg_album_record));
                ivBackground.setTag(rep.info.wall);
            }
        }
        // The title is the name formatted into the diary_title string resource.
        String strName = getResources().getString(R.string.diary_title, rep.info.name);
        titleText.setText(strName);
        avatarView.setIsMember(rep.info.is_member);
        // Uses the same tag-based check as the background, falling back to the default baby head
        // while the avatar loads.
        if (!TextUtils.isEmpty(rep.info.avatar)) {
            Object obj = avatarView.getTag();
            if (obj == null || !TextUtils.equals(rep.info.avatar, (String) obj)) {
                AvatarLoader.displayAvatar(rep.info.avatar, avatarView, R.drawable.icon_default_baby_head);
                avatarView.setTag(rep.info.avatar);
            }
        }

        // A value of "0" is treated like an empty one. For example, "0" shows 身高未填写, while "95"
        // shows 身高95cm.
        if (TextUtils.isEmpty(rep.info.height) || TextUtils.equals(rep.info.height, "0")) {
            tvHeight.setText("身高未填写");
        } else {
            tvHeight.setText("身高" + rep.info.height + "cm");
        }

        // Applies the same empty or "0" rule to weight. For example, "12" shows 体重12kg.
        if (TextUtils.isEmpty(rep.info.weight) || TextUtils.equals(rep.info.weight, "0")) {
            tvWeight.setText("体重未填写");
        } else {
            tvWeight.setVisibility(View.VISIBLE);
            tvWeight.setText("体重" + rep.info.weight + "kg");
        }

        // The sun, moon and star counts are copied into a level bean for the rating view. The
        // numeric level goes into the diary_level format string.
        TorveTiaLevelBean treeBean = new TorveTiaLevelBean();
        treeBean.sun = rep.info.sun;
        treeBean.moon = rep.info.moon;
        treeBean.star = rep.info.star;
        levelView.setRatingData(treeBean);
        tvLevel.setText(String.format(getString(R.string.diary_level), rep.info.level));
        // A visit count of 0 leaves tvWatch with whatever text it already has.
        if (rep.info.visit != 0) {
            tvWatch.setText(rep.info.visit + "");
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page is advanced before the request and stepped back if the request fails.
        page++;
        loadDiaries(false);
    }

    /**
     * Resetting page to 1 makes the success callback replace the list and re-evaluate the empty
     * state.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        loadDiaries(false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int postion, long id) {
        // position includes the header view, so one header maps position 1 to item 0. The footer,
        // at position count + 1, gives p equal to count and is rejected by the bounds check.
        int p = postion - listView.getHeaderViewsCount();
        if (p >= 0 && p < adapter.getCount()) {
            Data dry = adapter.getItem(p);
            // The selected entry is passed as the "data" extra with isShowAll set to false, and
            // the activity is started for a result with request code 11.
            Intent intent = new Intent(mContext, DiaryDetailsAct.class);
            intent.putExtra("data", dry);
            intent.putExtra("isShowAll", false);
            startActivityForResult(intent, 11);
        }
    }
}
