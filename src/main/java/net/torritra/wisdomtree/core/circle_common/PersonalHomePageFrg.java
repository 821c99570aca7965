/*
 * Shows one user's profile page: a list of their articles below a header view. initView reads
 * circle and user parameters from the fragment arguments and finishes the activity if the
 * parameter bundle or the user_info object is missing. It builds a provisional profile from the
 * article author before the base initialization. A listener registered under
 * "circle_v7_personal_home" later delivers the full profile to refershNewMsg, which replaces
 * profile and decides whether a chat or add-friend button shows. Scrolling drives both load-more
 * and the title bar's switch between a transparent style and a white style.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.bean.MyProfileRep;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.PersonalHomePageHeaderView;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;

public class PersonalHomePageFrg extends BaseCircleMainFrg {

	private PersonalHomePageHeaderView headerView;

	private LinearLayout userGoLayout;
	private TextView userGoText;
	private TextView editButton;
	private RelativeLayout headRoot;

	/**
	 * Starts as a partial profile built in initView and is replaced by the object delivered to
	 * refershNewMsg. onClick passes whichever one is current to dispatch code 3.
	 */
	private MyProfileRep profile;

	@Override
	public int contentView() {
		return R.layout.frg_personal_home_page;
	}

	@Override
	protected CircleV7BaseHeadView setHeaderView() {
		headerView = new PersonalHomePageHeaderView(mContext, profile);
		headerView.setFragmentManager(getChildFragmentManager());
		headerView.setHeaderData(profile);
		return headerView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		BundleParamsBean bundleParams = BundleParamsBean.getParamsBean(getArguments());
		if (bundleParams == null) {
			getActivity().finish();
			return;
		}
		circle_id = bundleParams.getStrParam("circle_id");
		no_content_tip = bundleParams.getStrParam("no_content_tips");
		circle_type = bundleParams.getIntParam("circle_type");

		CircleV7Article.Author userInfo = (CircleV7Article.Author) bundleParams.getObjectParam("user_info", CircleV7Article.Author.class);
		if (userInfo == null) {
			getActivity().finish();
			return;
		}
		user_id = userInfo.id;

		// Only avatar, nickname, sex and user id are known at this point. sex becomes a string by
		// concatenation, so 1 becomes "1".
		profile = new MyProfileRep();
		profile.avatar_url = userInfo.avatar;
		profile.nickname = userInfo.nick;
		profile.sex = userInfo.sex + "";
		profile.user_id = user_id;

		super.initView(savedInstanceState);

		MessageManager.getInstance().addListener("circle_v7_personal_home", this);
		editButton = (TextView) findViewById(R.id.tv_edit);
		editButton.setOnClickListener(this);
		headRoot = (RelativeLayout) findViewById(R.id.rl_head);
		userGoLayout = (LinearLayout) findViewById(R.id.ll_user_go);
		userGoText = (TextView) findViewById(R.id.tv_user_go);
		// The edit button is shown only on the signed-in user's own page, and only when
		// App.getCacheSize() is 1. Otherwise it keeps the visibility set in the layout.
		if (App.getUserInfo() != null && App.getUserInfo().user_id == user_id && App.getCacheSize() == 1) {
			editButton.setVisibility(View.VISIBLE);
		}

		lv_time.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// Checked only when a scroll stops or starts by touch. It loads more when the
					// last visible position equals the adapter count and neither the footer state
					// nor the header state is 4.
					if (lv_time.getLastVisiblePosition() == mAdapter.getCount() && mPullToRefreshView.footerState != 4 && mPullToRefreshView.headerState != 4) {
						mPullToRefreshView.loadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleItemCount, int totalItemCount) {
				// Once the first visible position is 1 or more, the bar turns white with a dark
				// back icon and the nickname. At position 0 the header's screen y decides: at y =
				// -320 the bar turns white, while at -100 or any positive y it turns transparent
				// with a white icon and a hidden title. If headRoot is not shown or lacks window
				// focus, the bar is left as it is.
				if (first >= 1) {
					rl_title_bar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tv_title.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));
					iv_back.setImageResource(R.drawable.icon_circle_back_g);
					tv_title.setVisibility(View.VISIBLE);
					if (profile != null)
						tv_title.setText(profile.nickname);
					editButton.setTextColor(getResources().getColor(R.color.color_35b78f));
				} else {
					if (headRoot.hasWindowFocus() && headRoot.getVisibility() == View.VISIBLE && headRoot.isShown()) {
						int[] locations = new int[2];
						headRoot.getLocationOnScreen(locations);
						int y = locations[1];
						if (y <= 0 && Math.abs(y) >= 300) {
							rl_title_bar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
							iv_back.setImageResource(R.drawable.icon_circle_back_g);
							tv_title.setVisibility(View.VISIBLE);
							if (profile != null)
								tv_title.setText(profile.nickname);
							editButton.setTextColor(getResources().getColor(R.color.color_35b78f));
						} else {
							rl_title_bar.setBackgroundColor(getResources().getColor(R.color.color_00000000));
							iv_back.setImageResource(R.drawable.icon_back_white_v2);
							tv_title.setVisibility(View.INVISIBLE);
							editButton.setTextColor(getResources().getColor(R.color.color_ffffff));
						}
					}
				}
			}
		});
	}

	@Override
	public void refershNewMsg(int entryType, Object entryparam) {
		switch (entryType) {
			case 0:
				// Case 0 is the only entry type handled. The delivered profile replaces the
				// provisional one, and its user_id is overwritten with this page's id.
				profile = (MyProfileRep) entryparam;
				profile.user_id = user_id;
				if (circle_type == 99) {//个人圈圈，联盟动态是不会有加好友或者直接发消息
					userGoLayout.setVisibility(View.GONE);
					userGoLayout.setOnClickListener(null);
				} else {
					// The button shows only when someone is signed in and this page belongs to
					// another user. It reads "chat" for friends and "add friend" otherwise; with
					// no signed-in user it is hidden.
					if (App.getUserInfo() != null && user_id != App.getUserInfo().user_id) {
						userGoLayout.setVisibility(View.VISIBLE);
						userGoLayout.setOnClickListener(this);
						if (profile.isFriend) {
							userGoText.setText(getString(R.string.circle_friend_chat));
							userGoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_go_chat, 0, 0, 0);
						} else {
							userGoText.setText(getString(R.string.circle_add_friend));
							userGoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_add_frend, 0, 0, 0);
						}
						userGoLayout.setVisibility(View.VISIBLE);
						userGoLayout.setOnClickListener(this);
					} else {
						userGoLayout.setVisibility(View.GONE);
						userGoLayout.setOnClickListener(null);
					}
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is rebound on each resume only on the signed-in user's own page.
		if (App.getUserInfo() != null) {
			if (user_id == App.getUserInfo().user_id) {
				headerView.bindHeader();
			}
		}
	}

	@Override
	public void onActionArticle(View view, int position, int item_action) {
		CircleV7Article article = mAdapter.getItem(position);
		// Action 4 is ignored. Action 13 dispatches code 1 with the article only when the cache
		// size is 1 and the article's circle_type is not 99, and is ignored otherwise. Every other
		// action goes to the base class.
		switch (item_action) {
			case 4:
				break;
			case 13:
				if (App.getCacheSize() == 1 && article.circle_type != 99) {
					ActionDispatcher.getInstance().dispatch(mContext, 1, article);
				}
				break;
			default:
				super.onActionArticle(view, position, item_action);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the edit button dispatches code 2 with no payload, and a tap on the user-go row
		// dispatches code 3 with the current profile. Any other view id goes to the base class.
		int resId = v.getId();
		if (resId == R.id.tv_edit) {
			ActionDispatcher.getInstance().dispatch(mContext, 2, null);
		} else if (resId == R.id.ll_user_go) {
			ActionDispatcher.getInstance().dispatch(mContext, 3, profile);
		} else {
			super.onClick(v);
		}
	}
}
