/*
 * Shows the signed-in user's friends as a list sorted by pinyin initial, with a side letter bar
 * for jumping, a search box, and a header menu (new friends, special care, class contacts). On
 * create it shows any cached response at once; every resume then requests page 1 from the server.
 * Pull-up loads further pages. `updateFriends` turns each response into `SortModel` entries and
 * sorts them. On page 1 it replaces the list and caches the response; on later pages it merges the
 * new entries. A long press stores the chosen friend in fields that `MenuClickListener` later
 * reads to edit the remark, toggle special care or delete. Each change then reloads page 1.
 */
package com.torvetia.publicmodule.im.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareRep;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareReq;
import com.torvetia.publicmodule.im.bean.MyFriendsRep;
import com.torvetia.publicmodule.im.bean.MyFriendsReq;
import com.torvetia.publicmodule.im.bean.SortModel;
import com.torvetia.publicmodule.im.friends.ContactSortAdapter;
import com.torvetia.publicmodule.im.friends.MenuAdapter;
import com.torvetia.publicmodule.im.sort.CharacterParser;
import com.torvetia.publicmodule.im.sort.SortComparator;
import com.torvetia.publicmodule.im.view.SideBar;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.DeleteFriendReq;
import com.torvetia.publicmodule.module.bean.req.rep.DeleteFriendRep;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.dialog.SetOrCancelTopDialog;
import com.torvetia.publicmodule.module.dialog.SingleDialog;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 我的好友列表<br>
 * 
 */
public class MyFriendsAct extends BaseFragAct {
	/**
	 * Letter index beside the list; the letter being touched is echoed in `sideHintText`, and
	 * touches scroll the list through `getPositionForSection`.
	 */
	private SideBar sideBar;
	private TextView sideHintText;
	private ListView friendListView;
	private InternalListView menuListView;
	private ContactSortAdapter friendAdapter;
	private MenuAdapter menuAdapter;

	// 上拉加载数据
	private PullToRefreshView refreshView;
	/**
	 * Clock time ("HH:mm") of the last page-1 load, passed to the header when a refresh finishes;
	 * it stays null until page 1 has loaded once.
	 */
	private String refreshTime;

	// 汉字转拼音
	private CharacterParser pinyinParser;
	// 拼音比较器
	private SortComparator pinyinComparator;
	/**
	 * Full list of loaded friends, merged across pages, sorted by pinyin. Search filtering always
	 * starts from this list, while the adapter may hold only a filtered subset of it.
	 */
	private ArrayList<SortModel> friendModels;

	private String shareTitle, shareContent, shareLogo, shareUrl;

	/**
	 * One-based page shared by the request and `updateFriends`. `updateFriends` reads it to choose
	 * between replacing and merging, so it must be set before `requestFriends` is called.
	 */
	private int currentPage = 1;
	/**
	 * `dialogItems`, `selectedFriend` and `favoriteFlag` are filled on a long press and read later
	 * by `MenuClickListener` when an option is chosen.
	 */
	private String[] dialogItems;
	private SortModel selectedFriend;
	private String favoriteFlag;

	private EditText searchEdit;
	private LinearLayout headerView;
	/**
	 * Special-care count taken from the last successful friend-list response; it is checked
	 * against the limit of 10 before a new favorite is added.
	 */
	private int favoriteCount;

	@Override
	public int contentView() {
		return R.layout.my_friends;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(getString(R.string.my_friend_title), R.drawable.icon_back, "添加");
		// The header is inflated without a parent and added to `friendListView` as a header view.
		// Every list position is therefore shifted by the header count before it is used as an
		// adapter index.
		headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.my_friends_head, null);
		searchEdit = (EditText) headerView.findViewById(R.id.et_search);
		menuListView = (InternalListView) headerView.findViewById(R.id.ilv_menu);
		menuAdapter = new MenuAdapter(mContext);
		menuListView.setAdapter(menuAdapter);
		menuListView.setDividerHeight(0);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyFriendsRep.MenuInfo menuInfo = menuAdapter.getItem(position);
				// The new-friends badge is cleared locally before the screen opens, so the menu
				// shows zero without waiting for a reload.
				if (menuInfo.type == 1) {// 新的好友
					if(menuInfo.count > 0){
						menuInfo.count = 0;
						menuAdapter.notifyDataSetChanged();
					}
					// Analytics events are reported only when the client type is 1; the same check
					// guards every `reportEvent` call in this activity.
					if (App.getClientType() == 1) {
						StatReporter.getInstance().reportEvent("XiaoXi_TongXunLu_TongXunLu_XDHY", "click");
					}
					SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "新的好友", "通讯录");
					startActivity(new Intent(mContext, NewFriendsAct.class));
				} else if (menuInfo.type == 3) {// 特别关注
					if (App.getClientType() == 1) {
						StatReporter.getInstance().reportEvent("XiaoXi_TongXunLu_TongXunLu_TBGX", "click");
					}
					startActivity(new Intent(mContext, SpecialCareAct.class));
				} else if (menuInfo.type == 2) {
					if (App.getClientType() == 1) {
						StatReporter.getInstance().reportEvent("XiaoXi_TongXunLu_TongXunLu_BJTXL", "click");
					}
					if (UserSessionManager.getInstance().checkLogin(mContext)) {
						// For the class-contacts entry, `extendFild` is read as the child's class.
						// Class parameters are sent only when the user has more than one child;
						// with one child `params` stays null.
						MyFriendsRep.ChildClassInfo info = (MyFriendsRep.ChildClassInfo) menuInfo.extendFild;
						BundleParamsBean params = null;
						if (ListUtils.size(App.getUserInfo().children) > 1) {
							params = new BundleParamsBean();
							params.addParam("class_id", info.class_id);
							params.addParam("class_name", info.class_name);
							params.addParam("child_name", info.name);
						}
						ActivityLauncher.startActivityWithParams(mContext, ParentContactFrg.class, params);
					}
				}
			}
		});
		pinyinParser = CharacterParser.getInstance();
		pinyinComparator = new SortComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideHintText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(sideHintText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetter(String s) {

				// Clears focus, typically from the search box, so that jumping by letter does not
				// leave the keyboard focus in the header.
				View view = getCurrentFocus();
				if (view != null) {
					view.clearFocus();
				}
				// 该字母首次出现的位置
				if (friendAdapter.getCount() > 0) {
					// The adapter returns a position inside the friend data, while setSelection
					// expects a ListView position. Adding the header count keeps that
					// translation in one place; a negative adapter position means no friend starts
					// with that letter.
					int position = friendAdapter.getPositionForSection(s.charAt(0));
					// Example: with one header and the first 'M' friend at adapter index 5, the
					// list selects row 6.
					if (position >= 0) {
						friendListView.setSelection(position + friendListView.getHeaderViewsCount());
					}
				}

			}
		});
		sideBar.setContext(mContext);
		friendListView = (ListView) findViewById(R.id.listView);
		friendListView.addHeaderView(headerView);
		friendAdapter = new ContactSortAdapter(mContext);
		friendListView.setAdapter(friendAdapter);


		// 下拉刷新
		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down always restarts from the first page, so `updateFriends` replaces the
				// list instead of appending.
				currentPage = 1;
				requestFriends(false);
			}
		});

		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page is advanced before the request and rolled back when the load fails.
				currentPage++;
				requestFriends(false);
			}
		});

		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Taps on the header give a negative index and are ignored.
				int pos = arg2 - friendListView.getHeaderViewsCount();
				if (pos >= 0) {
					SortModel sataModel = friendAdapter.getItem(pos); // 被点击的好友
					// Tapping your own entry opens no chat.
					if (sataModel.getUser_id() != App.getUserInfo().user_id) {
						UserInfo chatUser = new UserInfo();
						chatUser.hx_username = ImUtils.toImUserId(friendAdapter.getItem(pos).getUser_id());
						// The chat title uses the same name priority as the sort key: remark, then
						// nickname, then child relation.
						if (!TextUtils.isEmpty(sataModel.getRemarkName())) {
							chatUser.nickname = sataModel.getRemarkName();
						} else if (!TextUtils.isEmpty(sataModel.getNickName())) {
							chatUser.nickname = sataModel.getNickName();
						} else if (!TextUtils.isEmpty(sataModel.getChild_relation())) {
							chatUser.nickname = sataModel.getChild_relation();
						}
						chatUser.parent_avatar = sataModel.getAvatar();
						chatUser.user_id = sataModel.getUser_id();
						chatUser.type = 1;

						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("UserInfo", chatUser);
						intent.putExtra("chatType", 1);
						startActivity(intent);
					}
				}
			}
		});

		friendListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				int pos = arg2 - friendListView.getHeaderViewsCount();
				if (pos >= 0) {
					// The chosen friend is kept in a field because the dialog's listener runs
					// after this method returns.
					SetOrCancelTopDialog dialog = SetOrCancelTopDialog.newInstance(mContext, new MenuClickListener());
					selectedFriend = friendAdapter.getItem(pos);

					// The second option's label follows the friend's current favorite state ("1"
					// means already a special-care friend). `favoriteFlag` keeps that state for
					// the toggle.
					if (selectedFriend.getFavorite().equals("1")) {
						dialogItems = new String[] { "备注", "取消关心", "删除好友" };
					} else {
						dialogItems = new String[] { "备注", "特别关心", "删除好友" };
					}
					favoriteFlag = selectedFriend.getFavorite();

					dialog.setOptions(dialogItems);
					dialog.showDialog(getSupportFragmentManager(), "my_friend");
				}
				// 返回 true 表示已消费长按事件
				return true;
			}
		});

		friendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting a touch scroll drops focus from the search box or any other focused
				// view.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View view2 = getCurrentFocus();
					if (view2 != null) {
						view2.clearFocus();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Filters on every change, so each keystroke rebuilds the adapter's list from
				// `friendModels`.
				filterFriends(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Taps on the search area are routed to `onClick`, which focuses the search box and raises
		// the keyboard.
		findViewById(R.id.ll_search_layout).setOnClickListener(this);
		if (App.getClientType() == 1) {
			StatReporter.getInstance().reportEvent("XiaoXi_TongXunLu_TongXunLu_P", "load");
		}
		loadCachedFriends();
		SCHelperUtil.getInstance().track_app_browse(mContext, "通讯录", "", "", "", "");
	}

	public void loadCachedFriends() {
        // The cache key depends on the user, so a cached list belongs only to that user. A cached
        // response is drawn immediately, before the network reply.
        MyFriendsRep cache = CacheUtils.readCache(mContext, getCacheKey(), MyFriendsRep.class);
        if (cache != null) {
			updateFriends(cache);
		}
		// The loading frame is shown even when the cache filled the list; the request callbacks
		// dismiss it.
		showLoadingFrame(LOADING_NAVBAR_LOADING);

	}

	/**
	 * Example: user 42 gets the key "ge_friends42"; with no user info the plain prefix is used.
	 */
	public String getCacheKey() {
		if (App.getUserInfo() != null) {
			return "ge_friends" + App.getUserInfo().user_id;
		} else {
			return "ge_friends";
		}
	}

	// 需要重置界面
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so remark, favorite and deletion changes made in other screens
		// show up. It always reloads from page 1.
		currentPage = 1;
		requestFriends(false);
	}

	/**
	 * 请求好友列表
	 */
	public void requestFriends(boolean showTip) {
		// No request is sent unless `checkLogin` passes.
		if(UserSessionManager.getInstance().checkLogin(mContext)){
			MyFriendsReq request = new MyFriendsReq();
			request.user_id = App.getUserInfo().user_id;;
			request.page = currentPage;
			// Pages hold 20 rows; page 2 asks for rows 21–40.
			request.rowsPerPage = 20;
			HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.friendListUrl,
					request, MyFriendsRep.class, new ResponseCallback<MyFriendsRep>() {

				@Override
				public void onSuccess(MyFriendsRep result) {
					dismissLoadingFrame();
					finishRefresh();
					// Taken before `updateFriends` runs, so the favorite limit check uses the
					// newest server count.
					favoriteCount = result.favoriteFriendMenu.count;
					updateFriends(result);
					// This runs after `updateFriends` and overrides the footer state it set.
					// Footer loading stays on only while the last page returned rows; an empty
					// page 3 turns it off.
					if (result.friendList != null && result.friendList.size() > 0) {
						refreshView.setRefreshFooterState(true);
					} else {
						refreshView.setRefreshFooterState(false);
					}
				}

				@Override
				public void onFailure(int errorType, Object o) {
					dismissLoadingFrame();
					finishRefresh();
					// Undoes the increment made by the pull-up listener. If page 3 fails, the page
					// goes back to 2, so the next pull-up asks for 3 again. Page 1 is never
					// decremented.
					if (currentPage > 1) {
						currentPage--;
					}
				}
			}, showTip);
		}
	}

	/**
	 * 更新界面
	 */
	public void updateFriends(MyFriendsRep result) {
		// Only an empty first page hides the side bar and disables footer loading. A null list on
		// page 1 takes the other branch.
		if (currentPage ==1 && result.friendList != null && result.friendList.size() == 0) {
			sideBar.setVisibility(View.GONE);
			refreshView.setRefreshFooterState(false);
		} else {
			sideBar.setVisibility(View.VISIBLE);
			refreshView.setRefreshFooterState(true);
		}
		// Sharing text is kept for the add-friends screen, which receives it as extras in
		// `onClick`.
		shareTitle = result.shareInvition.title;
		shareContent = result.shareInvition.content;
		shareLogo = result.shareInvition.logo;
		shareUrl = result.shareInvition.url;
		// 转换为带拼音首字母的排序模型，并按拼音排序
		ArrayList<SortModel> loadedModels = friendModels;
		// The cast holds because `convertToSortModels` always builds an `ArrayList`.
		friendModels = (ArrayList<SortModel>) convertToSortModels(result.friendList);
		if (result.friendList != null && result.friendList.size() > 0) {
			Collections.sort(friendModels, pinyinComparator);
		}

		// Page 1 replaces the menu and the list, stamps the refresh time and caches the whole
		// response. Later pages are never cached, so the cached list only ever holds the first
		// page.
		if (currentPage == 1) {
			menuAdapter.setData(result.getMenuList());
			friendAdapter.setData(friendModels);
			refreshTime = DateUtils.formatCurrentTime("HH:mm");
			CacheUtils.saveCache(mContext, getCacheKey(), result);
		} else {

			// Later pages: `allModels` (old plus new, sorted) becomes the new `friendModels`. The
			// adapter's own list is extended and re-sorted in place when it has entries; otherwise
			// the adapter receives just the new page.
			ArrayList<SortModel> allModels = new ArrayList<SortModel>();
			if (loadedModels != null) {
				allModels.addAll(loadedModels);
			}
			allModels.addAll(friendModels);
			Collections.sort(allModels, pinyinComparator);
			ArrayList<SortModel> mmodels = friendAdapter.getData();
			if (mmodels != null && mmodels.size() > 0) {
				mmodels.addAll(friendModels);
				Collections.sort(mmodels, pinyinComparator);
			} else {
				friendAdapter.setData(friendModels);
			}
			friendModels = allModels;

		}
		// Needed after the in-place additions above, which change the adapter's list without going
		// through `setData`.
		friendAdapter.notifyDataSetChanged();
	}

	private List<SortModel> convertToSortModels(ArrayList<MyFriendsRep.FriendList> dateModels) {
		List<SortModel> models = new ArrayList<SortModel>();
		// A null or empty list gives an empty, mutable list, so callers can sort and merge it
		// without a null check.
		if (dateModels == null || dateModels.size() == 0) {
			return models;
		}

		for (int i = 0; i < dateModels.size(); i++) {
			SortModel model = new SortModel();
			model.setNickName(dateModels.get(i).nickname);
			model.setUser_id(dateModels.get(i).user_id);
			model.setCircle_follow_id(dateModels.get(i).circle_follow_id);
			model.setAvatar(dateModels.get(i).small_img);
			model.setFavorite(dateModels.get(i).favorite);
			model.setRemarkName(dateModels.get(i).follow_remarks);
			model.setChild_relation(dateModels.get(i).child_relation);
			//汉字转换成拼音
			String pinyin = "";
			// The sort key follows the display priority: remark name first, then nickname, then
			// child relation.
			if (!TextUtils.isEmpty(dateModels.get(i).follow_remarks)) {
				pinyin = pinyinParser.toPinyin(dateModels.get(i).follow_remarks);
			} else if (!TextUtils.isEmpty(dateModels.get(i).nickname)) {
				pinyin = pinyinParser.toPinyin(dateModels.get(i).nickname);
			} else if (!TextUtils.isEmpty(dateModels.get(i).child_relation)) {
				pinyin = pinyinParser.toPinyin(dateModels.get(i).child_relation);
			}
			// A friend with all three names empty gets no pinyin and is dropped from the list
			// entirely.
			if (!TextUtils.isEmpty(pinyin)) {
				// Only the first pinyin character, upper-cased, decides the group. Letters A–Z
				// keep their own section; any other character is grouped under "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					model.setSortLetters(sortString.toUpperCase());
				} else {
					model.setSortLetters("#");
				}
				models.add(model);
			}
		}

		return models;
	}


	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 */
	private void filterFriends(String filterStr) {
		// A new list is built on each call. An empty filter restores every loaded friend.
		ArrayList<SortModel> filterDateList = new ArrayList<SortModel>();  
		filterDateList.clear();
		if (TextUtils.isEmpty(filterStr)) {
			if(friendModels != null){
				filterDateList.addAll(friendModels);
			}
		} else {
			filterDateList.clear();
			if(friendModels != null && friendModels.size() > 0){
				for (SortModel sortModel : friendModels) {
					String name = "";
					// Matching uses the same name priority as display, with child relation as the
					// last fallback.
					if (!TextUtils.isEmpty(sortModel.getRemarkName())) {
						name = sortModel.getRemarkName();
					} else if (!TextUtils.isEmpty(sortModel.getNickName())) {
						name = sortModel.getNickName();
					} else {
						name = sortModel.getChild_relation();
					}
					// A friend matches when the displayed name contains the typed text, or when
					// its pinyin starts with it. Both checks are case-sensitive.
					if (name.contains(filterStr) || pinyinParser.toPinyin(name).startsWith(filterStr)) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Replaces the adapter's data. The list stays filtered until the search text is cleared.
		friendAdapter.setData(filterDateList);
	}

	// 设置或者取消特别关注

	public void updateFavorite(final int to_user_id, final int favorite) {
		// `favorite` is 0 to cancel special care and 1 to set it. On success page 1 is reloaded,
		// so the favorite flags, menu counts and `favoriteCount` come from the server.
		showLoadingFrame(LOADING_FRAME_POST);
		CancelSpecialCareReq request = new CancelSpecialCareReq();
		request.user_id = App.getUserInfo().user_id;
		request.to_user_id = to_user_id;
		request.favorite = favorite;
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.setOrCancelFavoriteUrl,
				request, CancelSpecialCareRep.class, new ResponseCallback<CancelSpecialCareRep>() {

			@Override
			public void onSuccess(CancelSpecialCareRep result) {
                dismissLoadingFrame();
                if (favorite == 0) {
					Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
				}
				// 更新好友页面
				currentPage = 1;
				requestFriends(false);
			}

			@Override
			public void onFailure(int errorType, Object o) {
                dismissLoadingFrame();
            }

		});
	}

	/**
	 * 完成列表 header 和 footer 下拉刷新
	 */
	public void finishRefresh() {
		// Both the header and the footer are finished on every reply, whichever gesture started
		// the load.
		refreshView.finishHeaderRefresh(refreshTime);
		refreshView.finishFooterRefresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The add button passes the sharing fields from the last response. If nothing has loaded
		// yet, they are null.
		if (id == R.id.btn_left) {
			finish();
		} else if (id == R.id.btn_right_btn) {
			if (App.getClientType() == 1) {
				StatReporter.getInstance().reportEvent("XiaoXi_TongXunLu_TongXunLu_XZHY", "click");
			}
			//添加好友
			Intent intent = new Intent(mContext, AddFriendsAct.class);
			intent.putExtra("shareTitle", shareTitle);
			intent.putExtra("shareContent", shareContent);
			intent.putExtra("shareLogo", shareLogo);
			intent.putExtra("shareUrl", shareUrl);
			startActivity(intent);
		} else if (id == R.id.ll_search_layout) {
			// 聚焦搜索框并弹出软键盘
			searchEdit.requestFocus();
			// Forces the soft keyboard open after the search box takes focus.
			InputMethodManager inputManager = (InputMethodManager)  searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Positions follow the order of `dialogItems`: 0 edits the remark, 1 toggles special care, 2
	 * deletes the friend.
	 */
	public class MenuClickListener implements OnSelectListener {
		@Override
		public void onSelect(int position) {
			if (position == 0) {
				Intent intent = new Intent(mContext, SetFriendRemarkAct.class);
				intent.putExtra("to_user_id", selectedFriend.getUser_id());
				intent.putExtra("remark_name", selectedFriend.getRemarkName());
				intent.putExtra("nick_name", selectedFriend.getNickName());
				intent.putExtra("child_relation", selectedFriend.getChild_relation());
				startActivity(intent);
			} else if (position == 1) {
				// Uses the favorite state captured at the long press, which matches the label the
				// user saw.
				if (favoriteFlag.equals("1")) {// 去除关注
					updateFavorite(selectedFriend.getUser_id(), Integer.parseInt("0"));
				} else {
					// 设置关注
					if (favoriteCount >= 10) {
						SingleDialog.newInstance(getString(R.string.prompt), getString(R.string.max_special_care_num_hint),
								getString(R.string.confirm), new SingleDialog.OkCallback() {
							@Override
							public void ok() {
								// 不操作
							}
						}).showDialog(getSupportFragmentManager(), "");
					} else {
						updateFavorite(selectedFriend.getUser_id(), 1);
					}
				}
			} else if (position == 2) {
				// The confirm text names the friend by nickname. The delete request runs only
				// after confirmation and a passing login check.
				NoticeTwoButtonDialog.show(mContext, "提示", getResources().getString(R.string.delete_frends_notice, selectedFriend.getNickName()),
                        getResources().getString(R.string.cancel), getResources().getString(R.string.ok),new NoticeTwoButtonDialog.CancelOkCallback() {
                    @Override
                    public void onCancel() {

                    }

					@Override
                    public void onOk() {
                        if (UserSessionManager.getInstance().checkLogin(mContext)) {
                            DeleteFriendReq request = new DeleteFriendReq();
                            request.user_id = App.getUserInfo().user_id;
                            request.from_uid = selectedFriend.getUser_id();
                            HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.delUserFollowUrl,
                                    request, DeleteFriendRep.class, new ResponseCallback<DeleteFriendRep>() {
                                        @Override
                                        public void onSuccess(DeleteFriendRep responsePacket) throws Exception {
                                            // After a deletion, the chat conversation with that
                                            // friend is removed, page 1 is reloaded, and the
                                            // server's message is shown.
                                            if (responsePacket != null) {
                                                //删除会话并刷新好友列表
												HuanXinManager.getInstance().removeConversation(ImUtils.toImUserId(selectedFriend.getUser_id()));
												currentPage = 1;
                                                requestFriends(false);
                                                Toast.makeText(mContext, responsePacket.message, Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onFailure(int errorType, Object error) {
                                        }
                                    }, true);
                        }
                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "delete_dialog");
			}
		}
	}

}
