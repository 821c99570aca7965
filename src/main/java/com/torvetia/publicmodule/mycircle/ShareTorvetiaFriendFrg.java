/*
 * Loads the current user's friends page by page, orders them by the first letter of their pinyin,
 * and lets the user tick friends to receive a share invitation. initView wires the title bar,
 * letter sidebar, list and pull-to-refresh, then starts the first loadFriends call. Each
 * successful response goes through showFriends, which converts entries with toSortModels and
 * either replaces or appends to the adapter data depending on the shared page field. Ticked
 * friends live both in adapter.models and in each SortModel's selectFriend flag, and the right
 * title button sends their ids with the shareReq taken from the fragment arguments.
 */
package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.sort.CharacterParser;
import com.torvetia.publicmodule.im.sort.SortComparator;
import com.torvetia.publicmodule.im.bean.MyFriendsRep;
import com.torvetia.publicmodule.im.bean.MyFriendsReq;
import com.torvetia.publicmodule.im.bean.SortModel;
import com.torvetia.publicmodule.im.view.SideBar;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.request.ShareTorvetiaReq;
import com.torvetia.publicmodule.module.bean.result.ShareTorvetiaRes;
import com.torvetia.publicmodule.mycircle.adapter.ContactSortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 好友选择列表
 */
public class ShareTorvetiaFriendFrg extends BaseFrg implements
		AdapterView.OnItemClickListener {

	// 字母条
	private SideBar sideBar;
	private TextView dialogText;

	// 拼音
	private CharacterParser characterParser;
	private ArrayList<SortModel> friendList;

	private ContactSortAdapter adapter;

	private ListView listView;

	private PullToRefreshView pullToRefreshView;
	private String refreshTime;
	/**
	 * Current page for the next request; 1 means the adapter data is replaced, anything higher
	 * means it is appended.
	 */
	private int page = 1;
	private SortComparator pinyinComparator;
	private Button rightButton;

	/**
	 * Read from the arguments under "circle_share"; while it is null the invite button sends
	 * nothing.
	 */
	private ShareTorvetiaReq shareReq;

	@Override
	public int contentView() {
		return R.layout.choose_friend_act;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		((DoubleClickTextView) findViewById(R.id.tv_title)).setTextSize(
				TypedValue.COMPLEX_UNIT_DIP, 19f);
		initTitleBar(R.string.select_friend, R.drawable.icon_back);
		rightButton = (Button) findViewById(R.id.btn_right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(mContext.getString(R.string.invite));
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		rightButton.setOnClickListener(this);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new SortComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetter(String s) {
				// 该字母首次出现的位置
				if (adapter.getCount() > 0) {
					// The first character of the touched letter is passed as the section key; -1
					// means no friend sorts under that letter, so the list is left where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}

			}
		});
		sideBar.setContext(mContext);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new ContactSortAdapter(mContext);
		listView.setAdapter(adapter);

		// 点击item加选项事件
		listView.setOnItemClickListener(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resetting to page 1 makes showFriends replace the whole list instead of
						// appending to it.
						page = 1;
						loadFriends(false);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Incremented before the request; onFailure steps it back if the page
						// could not be loaded.
						page++;
						loadFriends(false);
					}
				});
		loadFriends(false);
		// The share request is only read here, after the first load has been started, and is used
		// later by the invite button.
		BundleParamsBean paramsBean = BundleParamsBean
				.getParamsBean(getArguments());
		if (paramsBean != null) {
			shareReq = (ShareTorvetiaReq) paramsBean.getObjectParam("circle_share",
					ShareTorvetiaReq.class);
		}
	}

	public void loadFriends(boolean isShowDialog) {
		// The full loading frame only covers an empty list, so refreshing over friends already
		// shown keeps them visible.
		if (adapter.getCount() == 0) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}
		MyFriendsReq req = new MyFriendsReq();
		req.user_id = App.getUserInfo().user_id;
		req.page = page;
		req.rowsPerPage = 20;
		HttpRequester.getInstance().sendJsonWithAes(mContext,
				CircleUrls.friendListUrl, req, MyFriendsRep.class,
				new ResponseCallback<MyFriendsRep>() {

					@Override
					public void onSuccess(MyFriendsRep result) {
						dismissLoadingFrame();
						showFriends(result);
					}

					@Override
					public void onFailure(int errorType, Object msgObj) {
						dismissLoadingFrame();
						// Undoes the footer increment, so a failed load of page 3 leaves page at 2
						// and the next pull asks for page 3 again.
						if (page > 1) {
							page--;
						}
						// Ends whichever header or footer animation started this load.
						stopRefresh();
					}
				}, isShowDialog);

	}

	public void showFriends(MyFriendsRep result) {
		if (result != null) {
			// Stored as the time of the last refresh, formatted as hours and minutes, and passed
			// to the header when refreshing stops.
			refreshTime = DateUtils.formatNow("HH:mm");
			stopRefresh();
			friendList = (ArrayList<SortModel>) toSortModels(result.friendList);

			// The sort only runs when the response has entries; an empty or null list still
			// reaches the adapter as an empty list.
			if (result.friendList != null && result.friendList.size() > 0) {
				// 根据a-z进行排序源数据
				Collections.sort(friendList, pinyinComparator);
			}
			if (page == 1) {
				adapter.setData(friendList);
			} else {
				// For later pages the new friends are added to the list from adapter.getData() and
				// the whole list is sorted again, so letters stay grouped across pages.
				ArrayList<SortModel> data = adapter
						.getData();
				if (data != null && data.size() > 0) {
					data.addAll(friendList);
					Collections.sort(data, pinyinComparator);
				} else {
					adapter.setData(friendList);
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	private List<SortModel> toSortModels(ArrayList<MyFriendsRep.FriendList> friendList) {
		ArrayList<SortModel> sortModels = new ArrayList<SortModel>();
		if (friendList == null || friendList.size() == 0) {
			return sortModels;
		}
		for (int i = 0; i < friendList.size(); i++) {
			SortModel model = new SortModel();
			model.setNickName(friendList.get(i).nickname);
			model.setUser_id(friendList.get(i).user_id);
			model.setAvatar(friendList.get(i).small_img);
			model.setFavorite(friendList.get(i).favorite);
			model.setRemarkName(friendList.get(i).follow_remarks);
			// 汉字转换成拼音
			String pinyin = "";
			// A remark name takes priority over the nickname for sorting, so the letter matches
			// the name the user assigned.
			if (TextUtils.isEmpty(friendList.get(i).follow_remarks)) {
				pinyin = characterParser.toPinyin(friendList.get(i).nickname);
			} else {
				pinyin = characterParser.toPinyin(friendList.get(i).follow_remarks);
			}
			// Friends whose name yields empty pinyin are left out of the result entirely.
			if (TextUtils.isEmpty(pinyin)) {
				continue;
			}
			// Only the first pinyin character decides the group: "zhang" gives "Z", while a name
			// starting with a digit or symbol falls into "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				model.setSortLetters(sortString.toUpperCase());
			} else {
				model.setSortLetters("#");
			}

			sortModels.add(model);
		}

		return sortModels;
	}

	public void stopRefresh() {
		// Both header and footer are stopped because either one may have started the load.
		pullToRefreshView.onHeaderRefreshComplete(refreshTime);
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_left) { // 返回
			((Activity) mContext).finish();
		} else if (id == R.id.btn_right_btn) {
			ArrayList<SortModel> models = adapter.getModels();
			// Nothing is sent unless at least one friend is ticked and a share request came from
			// the arguments.
			if (ListUtils.size(models) > 0 && shareReq != null) {
				for (int i = 0; i < models.size(); i++) {
					// Ids are appended to the share request's to_user_id list in the order the
					// friends were ticked.
					shareReq.to_user_id.add(models.get(i).getUser_id());
				}
				HttpRequester.getInstance().sendJson(mContext,
						CircleUrls.inviteCircleFriendUrl, shareReq,
						ShareTorvetiaRes.class, new ResponseCallback<ShareTorvetiaRes>() {

							@Override
							public void onSuccess(ShareTorvetiaRes result)
									throws Exception {
								if (result != null) {

									// Status 1 counts as success and shows the server message, or
									// a default text when it is empty; any other status shows a
									// failure text, and both cases close the activity.
									if (result.status == 1) {
										if (!TextUtils.isEmpty(result.msg)) {
											Toast.makeText(mContext, result.msg,
													Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(mContext, "邀请成功",
													Toast.LENGTH_LONG).show();
										}
										getActivity().finish();
									} else {
										Toast.makeText(mContext, "邀请失败",
												Toast.LENGTH_LONG).show();
										getActivity().finish();
									}
								}
							}

							// On a network failure nothing is shown and the screen stays open, so
							// the user can press invite again.
							@Override
							public void onFailure(int errorType, Object msgObj) {
							}

						});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long l_position) {
		SortModel item = adapter.getItem(position);
		// Clicking toggles the friend between 0 (not ticked) and 1 (ticked), and adds it to or
		// removes it from adapter.models, which the invite button reads.
		if (item.selectFriend == 0) {
			adapter.models.add(item);
			item.selectFriend = 1;
		} else {
			adapter.models.remove(item);
			item.selectFriend = 0;
		}
		// Redraws the rows so the new tick state is shown.
		adapter.notifyDataSetChanged();
	}
}
