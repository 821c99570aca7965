/*
 * Shows a class contact list as an expandable list with a teacher section and a sorted child or
 * parent section, a search box and a letter index bar. loadData first shows the cached group list
 * for the class, then asks the server for a fresh list. buildGroups turns the reply into header
 * and member rows, showGroups builds the adapter and the letter-to-position index, and the result
 * is cached again. Tapping a member opens a chat unless a per-class switch blocks it. Typing
 * filters the rows, and touching a letter jumps to the matching row.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.PinyinUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ContactListAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.UserInfoCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.PinyinComparator2;
import net.torritra.wisdomtree.core.utils.SchoolGroupCache;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.wisdomtree.core.view.MyExpandableListView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.NameListRequest;
import net.torritra.wisdomtree.net.bean.NameListResult;
import net.torritra.wisdomtree.net.bean.NameListResult.Group;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class ContactFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, UserInfoCallback {
    /**
     * Static, so one flag is shared by every instance. The first instance to resume while it is
     * set clears it and reloads, and any other instances skip the reload.
     */
    public static boolean needsRefresh = false;
    /**
     * Set in initView from the "class_id" argument, or from the signed-in user's own class when
     * there are no arguments. It is used as the request parameter, the cache key suffix and the
     * key for the chat-switch lookups.
     */
    protected int classId;
    public Activity activity;
    public PullToRefreshView refreshView;
    public MyExpandableListView listView;
    public ContactListAdapter adapter;
    private EditText searchEdit;
    private LetterListView letterListView;
    private TextView overlayText;
    private HideOverlayTask hideOverlayTask;
    /**
     * Maps an index-bar symbol to the first row for it in the full groups list, not in the
     * filtered adapter list. For example "☆" maps to the teacher header row, and "Z" maps to the
     * first row whose pinyin starts with z.
     */
    private HashMap<String, Integer> letterIndex;
    /**
     * Holds the full unfiltered list of rows. filterContacts always filters from here, so clearing
     * the search box brings back every row.
     */
    private List<NameListResult.Group> groups = null;
    private Handler handler = new Handler();

    /**
     * With a signed-in user and classId 12 the key is "ClassContact_12"; without a user it is the
     * fixed "ClassContact".
     */
    public String getCacheKey() {
        String ckey;
        if (App.getUserInfo() != null) {
            ckey = "ClassContact_" + classId;
        } else {
            ckey = "ClassContact";
        }
        return ckey;
    }

    /**
     * Returning null gives the adapter no filter; subclasses can override this to supply one, and
     * showGroups passes it on each rebuild.
     */
    public ContactListAdapter.GroupFilter getGroupFilter() {
        return null;
    }

    /**
     * The flag is cleared before reloading so that a reload which itself sets needsRefresh is not
     * lost.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            initListView();
            loadData();
        }
    }

    public void initTitle() {
        initTitleBar("通讯录");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        activity = getActivity();
        // Arguments take precedence over the user's own class, so the same screen can show a class
        // other than the user's.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean == null) {
            if (App.getUserInfo() != null) {
                classId = App.getUserInfo().class_id;
            }
        } else {
            classId = paramsBean.getIntParam("class_id");
        }
        initTitle();

        // initListView must run before initSearchBar, because the search header is added to
        // listView.
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        initListView();
        initSearchBar();
        loadData();

        // showGroups, which the cached path of loadData uses, touches neither overlayText nor
        // letterListView, so looking them up after loadData is fine for that path.
        overlayText = (TextView) findViewById(R.id.overlay_tv);

        hideOverlayTask = new HideOverlayTask();
        letterListView = (LetterListView) findViewById(R.id.lv_letter);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());

        SCHelperUtil.getInstance().track_app_browse(activity, "班级通讯录", "", "", "", "");

    }

    public void initListView() {
        listView = (MyExpandableListView) findViewById(R.id.lv_contact);
        listView.setDivider(null);
        listView.setChildDivider(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Each top-level row wraps exactly one UserInfo in children. Header rows carry
                // type -1, so only a type 2 entry can open a chat below.
                Group group = adapter.getGroupItem(groupPosition);
                UserInfo clickUserInfo = group.children;
                // Client type 1 is checked against the parent-to-teacher switch and client type 2
                // against the teacher switch. A value of 1 blocks the chat and shows a hint.
                if (App.getClientType() == 1 && SchoolGroupCache.getInstance().getPersToTeacherSwitch(activity, classId) == 1) {
                    Toast.makeText(activity, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (App.getClientType() == 2 && SchoolGroupCache.getInstance().getTeacherSwitch(activity, classId) == 1) {
                    Toast.makeText(activity, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Tapping your own entry does nothing.
                if (clickUserInfo.type == 2 && clickUserInfo.user_id != App.getUserInfo().user_id) {// 点击教师打开聊天界面
                    Intent intent = new Intent(activity, ChatActivity.class);
                    // When a client of type 1 is viewing a class that is not their own, a sender
                    // record carrying this classId is built and completed. The chat is then tied
                    // to the class being viewed rather than the user's home class.
                    if (App.getClientType() == 1 && classId != App.getUserInfo().class_id) {
                        UserInfo fromUserInfo = new UserInfo();
                        fromUserInfo.user_id = App.getUserInfo().user_id;
                        fromUserInfo.type = App.getUserInfo().type;
                        fromUserInfo.class_id = classId;
                        UserSessionManager.getInstance().completeUserInfo(activity, fromUserInfo, false);
                        intent.putExtra("fromUser", fromUserInfo);
                    }
                    intent.putExtra("UserInfo", clickUserInfo);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }
                // Returning true consumes the tap, so group rows never collapse or expand from a
                // click; they stay expanded by showGroups.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                UserInfo clickUserInfo = adapter.getChildUser(groupPosition, childPosition);
                // For child rows, client type 1 is checked against the parent-to-parent switch
                // instead of the parent-to-teacher switch used for group rows.
                if (App.getClientType() == 1 && SchoolGroupCache.getInstance().getPersToPersSwitch(activity, classId) == 1) {
                    Toast.makeText(activity, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (App.getClientType() == 2 && SchoolGroupCache.getInstance().getTeacherSwitch(activity, classId) == 1) {
                    Toast.makeText(activity, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (clickUserInfo.user_id != App.getUserInfo().user_id) { // 点击用户打开聊天界面
                    Intent intent = new Intent(activity, ChatActivity.class);
                    if (App.getClientType() == 1 && classId != App.getUserInfo().class_id) {
                        UserInfo fromUserInfo = new UserInfo();
                        fromUserInfo.user_id = App.getUserInfo().user_id;
                        fromUserInfo.type = App.getUserInfo().type;
                        fromUserInfo.class_id = classId;
                        UserSessionManager.getInstance().completeUserInfo(activity, fromUserInfo, false);
                        intent.putExtra("fromUser", fromUserInfo);
                    }
                    intent.putExtra("UserInfo", clickUserInfo);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }
                // Unlike the group listener, this returns false, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clearing focus takes it off the search box when the user starts dragging.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) { // 滚动时，输入法收起来
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Does nothing without a signed-in user, so the cached list, if any, stays on screen.
     */
    public void loadContacts() {
        if (App.getUserInfo() != null) {
            showLoadingFrame(LOADING_NAVBAR_LOADING);
            NameListRequest request = new NameListRequest();
            request.user_id = App.getUserInfo().user_id;
            request.class_id = classId;

            HttpRequester.getInstance().sendJson(activity, ApiUrls.CLASS_NAME_LIST, request, NameListResult.class, new ResponseCallback<NameListResult>() {

                @Override
                public void requestSucceed(NameListResult result) {
                    // The pull-to-refresh header is stamped with the current time as hours and
                    // minutes, for example "14:05".
                    refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime("HH:mm"));
                    dismissLoadingFrame();
                    buildGroups(result);
                    // buildGroups has already replaced the groups field, so the fresh list is
                    // cached. A null result leaves the old list and caches it again.
                    cacheGroups(groups);
                }

                @Override
                public void requestFailed(int code, Object obj) {
                    dismissLoadingFrame();
                    try {
                        // The refresh view is stopped in a guard, because a failure may arrive
                        // when the view is no longer refreshing.
                        refreshView.stopRefresh();
                    } catch (Exception e) {
                    }
                }
            }, false);
        }
    }

    /**
     * Gives cache-then-network loading: cached rows appear at once, and loadContacts then replaces
     * them when the server answers. An empty or missing cache shows nothing until then.
     */
    protected void loadData() {
        groups = (List) CacheUtils.getCache(activity, getCacheKey(), new TypeToken<ArrayList<NameListResult.Group>>() {
        }.getType());
        if (ListUtils.getSize(groups) > 0) {
            showGroups(groups);
        }

        loadContacts();
    }

    protected void cacheGroups(List<Group> groups) {
        CacheUtils.saveCache(activity, getCacheKey(), groups);
    }

    /**
     * Builds the flat row list in order: the teacher header, the teachers in server order, the
     * member header, and then the members sorted by pinyin. The list is then shown at once.
     */
    private void buildGroups(NameListResult result) {
        if (result != null) {
            groups = new ArrayList<Group>();
            Group group = result.new Group();
            UserInfo uInfo = new UserInfo();

            // The teacher header and its rows are added only when the reply has at least one
            // teacher.
            if (ListUtils.getSize(result.teacher) > 0) {
                uInfo.name = "教师";
                uInfo.type = -1;
                group.children = uInfo;
                groups.add(group);

                for (UserInfo info : result.teacher) {
                    final Group g = result.new Group();
                    // Teachers with an empty name are dropped. Members with an empty name are kept
                    // but get no pinyin, so they never match a search by pinyin.
                    if (!TextUtils.isEmpty(info.name)) {
                        info.name_call_pinyin = PinyinUtils.toPinyin(info.name);
                        g.children = info;
                        groups.add(g);
                    }
                }
            }

            // The index bar is shown only when there are member rows, and it is hidden but keeps
            // its space otherwise.
            if (ListUtils.getSize(result.users) > 0) { // 有学生数据；
                letterListView.setVisibility(View.VISIBLE);
                Group group2 = result.new Group();
                UserInfo userInfo = new UserInfo();
                if (App.getClientType() == 2) {
                    userInfo.name = "幼儿";
                } else {
                    userInfo.name = "家长";
                }
                userInfo.type = -1;
                group2.children = userInfo;
                groups.add(group2);

                // Removed rows shift later rows down, so i is stepped back to read the row that
                // moved into slot i. The size is read again on each pass.
                for (int i = 0; i < ListUtils.getSize(result.users); i++) {
                    UserInfo info = result.users.get(i).children;
                    // A user_id of -1 marks a row that is removed from the reply before sorting
                    // and display.
                    if (info.user_id == -1) {
                        result.users.remove(i);
                        i--;
                    } else if (!TextUtils.isEmpty(info.name)) {
                        info.name_call_pinyin = PinyinUtils.toPinyin(info.name);
                        String firstLetter = info.name_call_pinyin.substring(0, 1);
                        // Any first character outside a to z and A to Z becomes "#". So "zhang"
                        // gives "Z", while a pinyin starting with a digit gives "#".
                        if (TextUtils.isEmpty(firstLetter) || (firstLetter.charAt(0) < 'a' || firstLetter.charAt(0) > 'z')
                                && (firstLetter.charAt(0) < 'A' || firstLetter.charAt(0) > 'Z')) {
                            firstLetter = "#";
                        }
                        if (!TextUtils.isEmpty(firstLetter)) {
                            info.first_pinyin = firstLetter.toUpperCase();
                        }
                    }
                }
                final PinyinComparator2 pinyinComparator = new PinyinComparator2();
                // Sorting happens after pinyin and first letters are filled in, since the
                // comparator relies on them. Each row is ordered by the child it holds.
                Collections.sort(result.users, new java.util.Comparator<Group>() {
                    @Override
                    public int compare(Group g1, Group g2) {
                        return pinyinComparator.compare(g1.children, g2.children);
                    }
                });
                // Sorted member rows are appended after the member header, so their positions in
                // groups follow the sort order.
                for (Group group3 : result.users) {
                    groups.add(group3);
                }
            } else {
                letterListView.setVisibility(View.INVISIBLE);
            }
            showGroups(groups);
        }
    }

    /**
     * A new adapter is built on every call, not updated. That drops any active search filter until
     * the text changes again.
     */
    private void showGroups(List<Group> groups) {
        if (groups != null) {
            adapter = new ContactListAdapter(activity, listView);
            adapter.setGroups(groups);
            adapter.setUserInfoCallback(this);
            adapter.setGroupFilter(getGroupFilter());
            listView.setAdapter(adapter);

            // All groups are expanded so their child rows are visible without tapping.
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }

            // The index is rebuilt from the full list on each call. Only the first row per letter
            // is kept, so a letter jumps to the top of its run.
            letterIndex = new HashMap<String, Integer>();
            int gSize = ListUtils.getSize(groups);
            for (int i = 0; i < gSize; i++) {
                UserInfo info = groups.get(i).children;
                // The teacher header is found by its display name and keyed under "☆".
                if ("教师".equals(info.name)) {
                    letterIndex.put("☆", i);
                } else if (groups.get(i).parent != null && !TextUtils.isEmpty(info.name_call_pinyin)) {
                    String groupName = info.name_call_pinyin.substring(0, 1).toUpperCase();
                    if (letterIndex.get(groupName) == null) {
                        letterIndex.put(groupName, i);
                    }
                }
            }
        }
    }

    @Override
    public int contentView() {
        return R.layout.act_contact;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void onUserInfo(final UserInfo userInfo) {
        // Entries without a mobile number show no dialog. The dial prompt is built as name, then
        // call, then the number in brackets; for example "Wang", "Mom" and "555" give
        // "WangMom(555)".
        if (!TextUtils.isEmpty(userInfo.mobile)) {
            String name = userInfo.name;
            if (!TextUtils.isEmpty(userInfo.call)) {
                name += userInfo.call;
            }
            name += "(" + userInfo.mobile + ")";
            YesNoDialogV2.newInstance(activity.getString(R.string.call_title), activity.getString(R.string.call_content, name),
                    activity.getString(R.string.call_no), activity.getString(R.string.call_do), new OkCancelListener() {

                        @Override
                        public void ok() {
                            String number = userInfo.mobile;
                            // ACTION_CALL dials at once without the dialer's confirmation, and on
                            // Android it needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void cancel() {
                        }
                    }).showDialog(getFragmentManager(), "call_phone_dialog");

            // For client type 2, the event is reported when the dialog opens, whether or not the
            // user confirms the call.
            if (App.getClientType() == 2) {
                StatReporter.getInstance().reportEvent("YouErYuan-TongXunLu-TongXunLu-BoHao", "click");
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadContacts();
    }

    private void initSearchBar() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.search_edit_view, null);
        searchEdit = (EditText) headerView.findViewById(R.id.key_word);
        // The search box is added as a list header, so it scrolls with the contacts.
        listView.addHeaderView(headerView);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The key is lowercased before matching. filterContacts compares it against the
                // stored pinyin and the raw name, so letters typed in either case match the
                // pinyin.
                String filterString = charSequence.toString();
                filterContacts(filterString.toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getClientType() == 2) {
                    StatReporter.getInstance().reportEvent("YouErYuan-TongXunLu-TongXunLu-SouSuo", "click");
                }
            }
        });
    }

    /**
     * Filtering only changes what the adapter shows; groups and letterIndex keep the full list.
     */
    public void filterContacts(String key) {
        if (groups == null || groups.size() == 0) {
            return;
        }
        int size = groups.size();
        List<Group> groupList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            UserInfo userInfo = groups.get(i).children;
            // Header rows (type -1) always pass, so the teacher and child or parent section titles
            // stay visible whatever the key; rows with an empty name never get name_call_pinyin in
            // buildGroups, so a missing pinyin or name simply does not match.
            if (userInfo.type == -1 || (userInfo.name_call_pinyin != null && userInfo.name_call_pinyin.contains(key))
                    || (userInfo.name != null && userInfo.name.contains(key))) {
                groupList.add(groups.get(i));
            }
        }
        // The existing adapter is reused here, unlike in showGroups, so the filtered view lasts
        // until the next rebuild.
        adapter.setGroups(groupList);
        adapter.notifyDataSetChanged();
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Moves the list to the first row for a touched index symbol and shows that symbol in a large
     * overlay.
     */
    private class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
            // The bar gets a translucent background on each letter change.
            letterListView.setBackgroundColor(activity.getResources().getColor(R.color.color_30ffffff));
            if (letterIndex != null && letterIndex.get(s) != null) {
                int position = letterIndex.get(s);
                // letterIndex holds positions in the full list; find the same row in what the
                // adapter currently shows.
                Group target = groups.get(position);
                // The row is matched by identity in the adapter's current rows. If a search filter
                // has hidden it, position stays -1 and the list does not move, but the overlay
                // still shows.
                position = -1;
                int shownCount = adapter.getGroupCount();
                for (int j = 0; j < shownCount; j++) {
                    if (adapter.getGroupItem(j) == target) {
                        position = j;
                        break;
                    }
                }
                if (position >= 0) {
                    listView.setSelectedGroup(position);
                }
                overlayText.setText(s);
                overlayText.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting restarts the one-second timer. Sliding
                // across letters quickly keeps the overlay visible until one second after the last
                // change.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }

        }
    }

    /**
     * Posted through handler by LetterTouchListener, so the overlay is hidden on the thread that
     * owns that Handler.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }
}
