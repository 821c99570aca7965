/*
 * Shows one child's profile header and diary timeline for the user passed in the arguments, along
 * with a grid for switching between that user's children. initView starts four requests (grow
 * info, first diary page, friend list, children list) whose callbacks fill shared fields in
 * whatever order they return. bindGrowInfo and handleChildrenResult both mark the selected child
 * in childList and redraw the chooser, so whichever arrives last decides the mark. Picking a child
 * or returning from a diary's details screen reloads both the header and the first diary page.
 * Pulling down reloads only the diaries, and pulling up appends the next page, with a sequence
 * counter letting loadDiaries drop responses that a newer refresh has overtaken.
 */
package com.torvetia.publicmodule.diary.Frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.diary.dialog.ChoooseBabyHintDialog;
import com.torvetia.publicmodule.im.act.FriendRequestInstructionsAct;
import com.torvetia.publicmodule.im.bean.MyFriendsRep;
import com.torvetia.publicmodule.im.bean.MyFriendsReq;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.TimelineAdapter;
import com.torvetia.publicmodule.module.bean.req.DiaryListReq;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryListRep;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.TorveTiaLevelView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TorveTiaLevelBean;
import net.torritra.wisdomtree.net.bean.ChildrenListRequest;
import net.torritra.wisdomtree.net.bean.ChildrenListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class BaByDiaryFrg extends BaseFrg implements
        AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * Holds the diary Data rows; list positions are offset from adapter positions by the header
     * view.
     */
    private TimelineAdapter adapter;

    private LinearLayout chooseBabyLayout;

    private TextView nameText, parkText, heightText, weightText, levelText, diaryDetailsText, emptyText, virtualHintText;
    private PullToRefreshView refreshView;
    private ListView listView;
    private TorveTiaLevelView levelView;
    private AvatarViewVip avatarView;
    private ImageView backgroundImage;

    private View lineView;
    private Button addButton, chooseBabyButton, closeButton;
    protected View footerView;
    private LinearLayout publishLayout, notFriendsLayout, topLayout;

    public View headerView;
    private MyFriendsRep myFriendsRep;
    private DiaryListRep diaryListRep;
    private GrowRep growRep;

    /**
     * Last diary page merged into the adapter. A refresh response sets it to 1, an empty first
     * page sets it to 0, and load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Bumped by each refresh. Every diary request captures the value at send time, and its
     * response is applied only if no later refresh has bumped it since.
     */
    private int diarySeq;
    /**
     * Children of the viewed user, replaced by handleChildrenResult. Its is_checked flags are
     * rewritten in place to mark selectedChildId, and chooser cells read it back by index.
     */
    public List<ChildrenListResult.Children> childList = new ArrayList<ChildrenListResult.Children>();
    /**
     * Child whose header and diaries are shown. It stays 0 until the first grow-info response or a
     * chooser tap, and it is the id sent by pull refreshes and by the diary reload after the
     * details screen.
     */
    private int selectedChildId = 0;
    /**
     * Value of the "type" argument; it picks which load event is reported, whether the add button
     * logs a click, and is handed to the adapter as its page source.
     */
    private String fromType;
    /**
     * Viewed user from the "user" argument. Its user_id is the target user of every diary and
     * grow-info request, while App.getUserInfo() supplies self_id.
     */
    private UserInfo userInfo;

    @Override
    public int contentView() {
        return R.layout.frg_grow;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Profile views and the chooser button are looked up in the inflated header, while the add
        // button, overlay and close button come from the fragment's own layout through
        // findViewById.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.diary_headerview, null);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        avatarView = (AvatarViewVip) headerView.findViewById(R.id.iv_avatar);
        backgroundImage = (ImageView) headerView.findViewById(R.id.iv_background);
        parkText = (TextView) headerView.findViewById(R.id.tv_park);
        heightText = (TextView) headerView.findViewById(R.id.tv_height);
        weightText = (TextView) headerView.findViewById(R.id.tv_weight);
        adapter = new TimelineAdapter(mContext, 1, false, 2, false);
        publishLayout = (LinearLayout) headerView.findViewById(R.id.ll_publish);
        diaryDetailsText = (TextView) headerView.findViewById(R.id.tv_diary_details);
        levelView = (TorveTiaLevelView) headerView.findViewById(R.id.ll_grade_star);
        levelText = (TextView) headerView.findViewById(R.id.tv_level);
        lineView = headerView.findViewById(R.id.v_line);

        chooseBabyButton = (Button) headerView.findViewById(R.id.btn_choose_baby);

        addButton = (Button) findViewById(R.id.btn_add);
        closeButton = (Button) findViewById(R.id.btn_choose_babypage_close);
        chooseBabyLayout = (LinearLayout) findViewById(R.id.ll_choose_babypage);

        topLayout = (LinearLayout) findViewById(R.id.top_linear);

        virtualHintText = (TextView) headerView.findViewById(R.id.tv_no_content_bb);
        diaryDetailsText.getPaint().setFakeBoldText(true);
        addButton.setOnClickListener(this);
        chooseBabyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The footer holds the empty-list text; loadDiaries toggles only that text view, so the
        // footer itself always stays in the list.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_no_content, null);
        emptyText = (TextView) footerView.findViewById(R.id.tv_no_content);
        emptyText.setText(getText(R.string.diary_no_list));
        notFriendsLayout = (LinearLayout) findViewById(R.id.ll_not_frends);
        listView = (ListView) findViewById(R.id.lv_grow);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // Header and footer wrap the timeline, so positions handed to onItemClick include the
        // header and must be shifted before indexing the adapter.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Without arguments nothing is loaded. With them, the "user" entry must hold a UserInfo,
        // because its child_id and user_id seed the first grow-info, diary and children requests.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("user");
            fromType = bundle.getString("type");
            // The four requests run in parallel and may finish in any order; currentPage is set to
            // 1 before any diary response can arrive.
            loadGrowInfo(userInfo.child_id);
            currentPage = 1;
            loadDiaries(true, userInfo.child_id);
            loadFriends();
            loadChildren(userInfo.user_id);

            // One load event is reported per known source value; any other value reports nothing
            // but is still passed to the adapter.
            if (fromType != null) {
                if ("im".equals(fromType)) {
                    StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BaoBaoRiJi_P", "load");
                } else if ("grow".equals(fromType)) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_P", "load");
                } else if ("dt".equals(fromType)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BaoBaoRiJi_P", "load");
                }
            }
            adapter.setPageSource(fromType);
        }


    }


    /**
     * Loads diary page 1 when falg is true (replacing the list) or page currentPage + 1 when false
     * (appending), for child_id as seen by the logged-in user. With no logged-in user it only ends
     * the refresh and shows lineView.
     */
    private void loadDiaries(final boolean falg, final int child_id) {
        if (App.getUserInfo() != null) {
            if (falg) {
                // Only refreshes bump the counter, so a refresh invalidates every request still in
                // flight, while a load-more leaves earlier requests valid.
                diarySeq++;
            }
            // Example: after pages 1 and 2 are shown, currentPage is 2, so load-more asks for page
            // 3 while a refresh asks for page 1.
            final int page = falg ? 1 : currentPage + 1;
            final int seq = diarySeq;
            // lineView is hidden for every request and shown again only on the not-logged-in path.
            lineView.setVisibility(View.GONE);
            DiaryListReq request = new DiaryListReq();
            request.user_id = userInfo.user_id;
            request.self_id = App.getUserInfo().user_id;
            request.child_id = child_id;
            request.source = 2;
            request.page = page;
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.DIARY_LIST_URL, request, DiaryListRep.class,
                    new ResponseCallback<DiaryListRep>() {
                        @Override
                        public void onSuccess(DiaryListRep rep) {
                            // A refresh response counts only if it belongs to the newest refresh;
                            // an older one arriving late would otherwise overwrite newer data.
                            if (falg && seq == diarySeq) {
                                currentPage = 1;
                                adapter.setData(rep.statuses);
                                diaryListRep = rep;
                                if (ListUtils.size(rep.statuses) == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                    refreshView.setRefreshFooterState(false);
                                    // currentPage 0 marks an empty first page, and footer loading
                                    // is switched off at the same time so no next page is
                                    // requested.
                                    currentPage = 0;
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                    refreshView.setRefreshFooterState(true);

                                }
                            } else if (!falg && seq == diarySeq && page == currentPage + 1) {
                                // Load-more appends only if no refresh started since it was sent
                                // and its page directly follows the last one merged. Example: two
                                // load-mores both sent with currentPage 2 ask for page 3. The
                                // first sets currentPage to 3, and the second fails the 3 == 4
                                // test and is dropped, so page 3 is not added twice.
                                currentPage = page;
                                adapter.addData(rep.statuses);
                            }
                            // Both pull indicators are stopped on every response, whether it was
                            // applied or discarded, and on failure, regardless of which direction
                            // started the request.
                            refreshView.onHeaderRefreshComplete("");
                            refreshView.onFooterRefreshComplete();

                        }

                        @Override
                        public void onFailure(int type, Object rep) {
                            refreshView.onHeaderRefreshComplete("");
                            refreshView.onFooterRefreshComplete();
                        }
                    }
            );

        } else {
            // With no logged-in user no request is sent, and the refresh is ended directly.
            refreshView.onRefreshComplete();
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header from a grow-info reply and sets selectedChildId from it, so the child the
     * server reports becomes the one later refreshes and load-mores ask for. It also chooses
     * between the timeline and the not-friends panel.
     */
    private void bindGrowInfo(GrowRep growRep) {

        selectedChildId = growRep.info.child_id;

        // The chooser appears only for more than one child; with zero or one, the button is hidden
        // and the grid is left as is. Marking is repeated here because the children list may have
        // been marked before selectedChildId was known.
        if (childList.size() > 1) {
            chooseBabyButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < childList.size(); i++) {


                if (childList.get(i).child_id == selectedChildId) {
                    childList.get(i).is_checked = 1;

                } else {
                    childList.get(i).is_checked = 0;

                }

            }
            renderChildChooser(childList);

        } else {
            chooseBabyButton.setVisibility(View.GONE);

        }

        // An empty wall URL leaves the current background untouched.
        if (!TextUtils.isEmpty(growRep.info.wall)) {
            ImageLoader.getInstance().displayImage(growRep.info.wall, backgroundImage,
                    ImageOptions.getInstance().getOptionsWithImage(R.drawable.bg_h360));
        }
        if (!TextUtils.isEmpty(growRep.info.avatar)) {
            // A placeholder is set before AvatarLoader handles the URL. With no URL, the default
            // head is set and the view's tag is cleared.
            avatarView.setImageResource(R.drawable.payv_circle_head);
            AvatarLoader.displayAvatarIfChanged(growRep.info.avatar, avatarView, R.drawable.icon_default_baby_head);
        } else {
            avatarView.setImageResource(R.drawable.icon_default_baby_head);
            avatarView.setTag(null);
        }
        // Only a member flag of 1 gives the avatar view a stub user; other values leave whatever
        // user it already had.
        if (growRep.info.is_member == 1) {
            UserInfo user = new UserInfo();
            user.type = 1;
            user.is_member = growRep.info.is_member;
            avatarView.setUser(user);
        }
        // An empty or "0" height or weight shows the not-filled label instead of a number with its
        // unit.
        if (!TextUtils.isEmpty(growRep.info.height) && !growRep.info.height.equals("0")) {
            heightText.setText("身高" + growRep.info.height + "cm");
        } else {
            heightText.setText("身高" + "未填写");
        }
        if (!TextUtils.isEmpty(growRep.info.weight) && !growRep.info.weight.equals("0")) {
            weightText.setText("体重" + growRep.info.weight + "kg");
        } else {
            weightText.setText("体重" + "未填写");
        }
        // Sun, moon and star counts are copied into a level bean for the rating view, and the
        // numeric level goes into the diary_level format string.
        TorveTiaLevelBean levelBean = new TorveTiaLevelBean();
        levelBean.sun = growRep.info.sun;
        levelBean.moon = growRep.info.moon;
        levelBean.star = growRep.info.star;
        levelView.setRatingData(levelBean);
        levelText.setText(String.format(getString(R.string.diary_level), growRep.info.level));
        if (!TextUtils.isEmpty(growRep.info.name)) {
            nameText.setText(growRep.info.name);
        }
        // The age line changes only for a non-empty birthday that does not start with the all-zero
        // date. A date up to today shows years, months and days from getAgeParts, a later date
        // shows the not-born text, and any other case keeps the previous text.
        if (!TextUtils.isEmpty(growRep.info.birthday)) {
            if (!growRep.info.birthday.startsWith("0000-00-00")) {
                if (DateUtils.isNotAfter(growRep.info.birthday, DateUtils.formatNow("yyyy-MM-dd"))) {
                    int[] date = DateUtils.getAgeParts(growRep.info.birthday);
                    diaryDetailsText.setText("今天我" + date[0] + "岁" + date[1] + "个月" + date[2] + "天啦！");
                } else {
                    diaryDetailsText.setText("尚未出生");
                }
            }
        }
        // The stage whose id equals info.stages names the park text. If several match, the last
        // one wins; with no match, the text keeps its old value.
        for (GrowRep.Stage item : growRep.stages) {
            if (item.id == growRep.info.stages) {
                parkText.setText(item.title);
            }
        }

        // is_friend 0 hides both the refresh view and the list behind the not-friends panel; any
        // other value shows them.
        if (growRep.info.is_friend == 0) {
            notFriendsLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            notFriendsLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        if (growRep.info.is_virtual == 1) {
            virtualHintText.setVisibility(View.VISIBLE);
        }else {
            virtualHintText.setVisibility(View.GONE);
        }
    }


    /**
     * Requests header data for child_id as seen by the logged-in user, also sending that user's
     * own child id. A non-null reply is kept in growRep and drawn by bindGrowInfo; failures are
     * ignored, so the header keeps its last contents.
     */
    private void loadGrowInfo(final int child_id) {
        // Without a logged-in user nothing is requested.
        if (App.getUserInfo() != null) {
            GrowReq request = new GrowReq();
            request.user_id = userInfo.user_id;
            request.self_id = App.getUserInfo().user_id;
            request.child_id = child_id;
            request.self_child_id = App.getUserInfo().child_id;
            request.source = 2;
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.GROW_INFO_URL, request, GrowRep.class,
                    new ResponseCallback<GrowRep>() {
                        @Override
                        public void onSuccess(GrowRep rep) {
                            if (rep != null) {
                                growRep = rep;
                                bindGrowInfo(rep);
                            }
                        }

                        @Override
                        public void onFailure(int code, Object error) {
                        }
                    }
            );
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The add button opens the friend-request screen addressed to the viewed user's id and
        // name.
        if (v.getId() == R.id.btn_add) {
            if ("grow".equals(fromType)) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_JWHY", "click");
            }
            Intent intent = new Intent(mContext, FriendRequestInstructionsAct.class);
            intent.putExtra("to_uid", userInfo.user_id);
            intent.putExtra("to_username", userInfo.username);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_choose_baby) {
            // The chooser and close buttons only toggle the overlay; the actual pick happens in
            // selectChild.
            chooseBabyLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_choose_babypage_close) {
            chooseBabyLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Fetches the first page of the logged-in user's friends, asking for 101 rows. A non-null
     * reply is kept in myFriendsRep, and a failure leaves the field as it was.
     */
    private void loadFriends() {
        if (App.getUserInfo() == null) {
            return;
        }
        MyFriendsReq request = new MyFriendsReq();
        // Like the other loaders this needs a logged-in user.
        request.user_id = App.getUserInfo().user_id;
        request.page = 1;
        request.rowsPerPage = 101;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.MY_FRIENDS_URL, request, MyFriendsRep.class,
                new ResponseCallback<MyFriendsRep>() {

                    @Override
                    public void onSuccess(MyFriendsRep rep) {
                        if (rep != null) {
                            myFriendsRep = rep;
                        }
                    }

                    @Override
                    public void onFailure(int type, Object error) {

                    }
                });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header takes the first positions. Example: with one header, a tap at position 3
        // opens adapter item 2. The header (-1 after the shift) and the footer (equal to
        // getCount()) fail the range test.
        int headerLen = listView.getHeaderViewsCount();
        position -= headerLen;
        if (position > -1 && position < adapter.getCount()) {
            Data item = adapter.getItem(position);
            Intent intent = new Intent(mContext, DiaryDetailsAct.class);
            intent.putExtra("data", item);
            intent.putExtra("types", 2);
            intent.putExtra("isShowAll", true);
            // Request code 11 is what onActivityResult checks before reloading the header and
            // diaries; the result code itself is not checked.
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Both pull directions use selectedChildId, which is still 0 if no grow-info reply or
        // chooser tap has set it.
        loadDiaries(false, selectedChildId);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDiaries(true, selectedChildId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // The header reloads for selectedChildId, or the originally passed child before it is
            // known, and the diaries reload for selectedChildId.
            loadGrowInfo(selectedChildId != 0 ? selectedChildId : userInfo.child_id);
            // currentPage is not reset here; the refresh response sets it once applied.
            loadDiaries(true, selectedChildId);
        }
    }

    /**
     * Fetches the children of user uid through the requester's AES variant. A non-null reply goes
     * to handleChildrenResult, and failures are ignored. No logged-in check is made before
     * sending.
     */
    public void loadChildren(int uid) {

        ChildrenListRequest loadChildrenRequest = new ChildrenListRequest();
        loadChildrenRequest.targetUserId = uid;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.CHILDREN_LIST_URL, loadChildrenRequest, ChildrenListResult.class, new ResponseCallback<ChildrenListResult>() {
            @Override
            public void onSuccess(ChildrenListResult res) {
                if (res != null) {
                    handleChildrenResult(res);
                }
            }

            @Override
            public void onFailure(int type, Object error) {
            }
        }, false);

    }

    /**
     * Replaces childList with the reply's list, marks the entry matching selectedChildId and
     * redraws the grid when there are two or more children. A null list keeps the old childList,
     * and a null or one-entry list hides the chooser button without redrawing.
     */
    public void handleChildrenResult(ChildrenListResult mChildResult) {


        if (mChildResult.children != null) {

            childList = mChildResult.children;

            if (childList.size() > 1) {
                chooseBabyButton.setVisibility(View.VISIBLE);
                for (int i = 0; i < childList.size(); i++) {


                    // If grow info has not arrived, selectedChildId is still 0, so only a child
                    // with id 0 would be marked until bindGrowInfo repeats this pass.
                    if (childList.get(i).child_id == selectedChildId) {
                        childList.get(i).is_checked = 1;

                    } else {
                        childList.get(i).is_checked = 0;

                    }

                }
                renderChildChooser(childList);

            } else {
                chooseBabyButton.setVisibility(View.GONE);

            }
        } else {
            chooseBabyButton.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds the chooser grid in topLayout from scratch on each call, so repeated calls never
     * stack rows; a null list leaves the old grid in place.
     */
    public void renderChildChooser(List<ChildrenListResult.Children> children) {
        if (children != null) {
            int len = ListUtils.size(children);
            if (topLayout.getChildCount() > 0) {
                topLayout.removeAllViews();
            }

            // three children per row; the remainder goes into a last, partial row
            int lastRow = len % 3;
            // Example: 7 children give fullLineRow 2 and lastRow 1, so two rows hold indices 0-2
            // and 3-5 and a final row holds index 6. With 6 children there are two full rows and
            // no partial row.
            int fullLineRow = len / 3;

            if (fullLineRow > 0) {
                for (int i = 0; i < fullLineRow; i++) {
                    LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.item_check_child_layout, null);
                    LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linear.setMargins(0, 10, 0, 10);
                    layout.setLayoutParams(linear);
                    topLayout.addView(layout);
                    for (int j = 0; j < 3; j++) {
                        LinearLayout item = (LinearLayout) View.inflate(mContext, R.layout.item_check_child, null);
                        // Zero width with weight 1 lets the cells in a row split its width by
                        // weight.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        param.weight = 1;
                        item.setLayoutParams(param);

                        // Each cell gets its index in the list. Every caller passes childList, and
                        // selectChild reads that index back from childList.
                        bindChildItem(item, children.get(i * 3 + j), i * 3 + j, len);

                        layout.addView(item);
                    }
                }
            }
            if (lastRow > 0) {
                LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.item_check_child_layout, null);
                LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linear.setMargins(0, 40, 0, 10);
                layout.setLayoutParams(linear);
                topLayout.addView(layout);
                for (int i = 0; i < lastRow; i++) {
                    LinearLayout item = (LinearLayout) View.inflate(mContext, R.layout.item_check_child, null);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    param.weight = 1;
                    item.setLayoutParams(param);
                    bindChildItem(item, children.get(fullLineRow * 3 + i), fullLineRow * 3 + i, len);


                    layout.addView(item);
                }
            }
        }
    }

    /**
     * Fills one chooser cell. is_checked 0 gives the transparent avatar background and white name;
     * any other value gives the checked background and the accent color. A null child leaves the
     * cell unfilled and without a click listener.
     */
    public void bindChildItem(LinearLayout layout, ChildrenListResult.Children mChild, final int position, int len) {
        if (mChild != null) {
            AvatarViewVip mImageView = (AvatarViewVip) layout.findViewById(R.id.avatar_head);
            TextView nameText = (TextView) layout.findViewById(R.id.tv_check_child_name);
            if (mChild.is_checked == 0) {
                mImageView.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
                mImageView.setUrl(mChild.avatar);
                mImageView.setIs_checked(0);
                mImageView.setBackgroundResource(R.drawable.bg_check_child_av_tran);
                nameText.setText(mChild.name);
                nameText.setTextColor(getResources().getColor(R.color.white));
            } else {
                mImageView.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
                mImageView.setUrl(mChild.avatar);
                mImageView.setIs_checked(1);
                mImageView.setBackgroundResource(R.drawable.bg_check_child_av);
                nameText.setText(mChild.name);
                nameText.setTextColor(getResources().getColor(R.color.color_28d19d));

            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed when the cell is bound; each redraw creates new cells
                    // with fresh indices.
                    selectChild(v, position);
                }
            });
        }

    }

    /**
     * Switches to the child at childPosition in childList. It reloads the header and first diary
     * page for that child, moves the check mark, rebuilds the grid and closes the overlay. Because
     * bindGrowInfo later resets selectedChildId from the reply, the id the server returns has the
     * last word.
     */
    public void selectChild(View v, int childPosition) {
        selectedChildId = childList.get(childPosition).child_id;
        loadGrowInfo(selectedChildId);
        currentPage = 1;
        loadDiaries(true, selectedChildId);
        for (int i = 0; i < childList.size(); i++) {

            if (childList.get(i).child_id == selectedChildId) {
                childList.get(i).is_checked = 1;

            } else {
                childList.get(i).is_checked = 0;

            }

        }
        renderChildChooser(childList);
        // The overlay closes at once; the header and list update when their replies arrive.
        chooseBabyLayout.setVisibility(View.GONE);

    }

    /**
     * Shows the choose-baby hint at most once per stored flag: only for a logged-in user with
     * origin 0, more than one loaded child and the cache flag unset. The flag is written right
     * after showing, and mContext must be a FragmentActivity for the cast.
     */
    public void showChooseBabyHint() {
        if (App.getUserInfo() != null && App.getUserInfo().getOrigin() == 0 && !CacheUtils.getBoolean(mContext, "gp_shadow_diary_babydiary", false) && childList.size() > 1) {
            ChoooseBabyHintDialog choooseBabyHintDialog = new ChoooseBabyHintDialog(mContext);
            choooseBabyHintDialog.show(((FragmentActivity) mContext).getFragmentManager(), "");
            CacheUtils.putBoolean(mContext, "gp_shadow_diary_babydiary", true);
        }
    }
}
