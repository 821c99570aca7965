/*
 * Shows, in a grid, the relations that a family member can be invited as, loaded from the server
 * for the logged-in user. onCreate sets up the title bar and the pull-to-refresh view and then
 * loads the list, and pulling down the header loads it again. The footer refresh is switched off
 * and hidden, and its callback does nothing.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.RelationAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationRequest;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;

public class InviteFamilyChooseRelationAct extends BaseFragAct
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	protected PullToRefreshView refreshView;
	private GridView relationGrid;
	private RelationAdapter relationAdapter;
	/**
	 * Time of the last successful load as HH:mm; finishRefresh shows it in the refresh header.
	 */
	private String updateTime;

	@Override
	public int contentView() {
		return R.layout.invite_family_choose_relation_main;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(R.string.title_choose_relation, true);
		showTopBarBottomLine(false);
		initViews();
		loadRelations();
	}

	public void initViews() {
		refreshView = findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		// Only the header listener is registered; the footer is disabled and hidden, so paging is
		// not offered.
		refreshView.setRefreshFooterState(false);
		refreshView.setFooterViewVisibility(View.GONE);

		relationGrid = findViewById(R.id.gv_choose_relation);
		relationAdapter = new RelationAdapter(mContext);
		relationGrid.setAdapter(relationAdapter);
	}

	public void loadRelations() {
		// Without a login neither the loading frame nor the request is started.
		if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
			return;
		}

		showLoadingFrame(LOADING_FRAME_LOADING);
		InviteChooseRelationRequest request = new InviteChooseRelationRequest();
		request.user_id = App.getUserInfo().user_id;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.inviteChooseRelationUrl, request, InviteChooseRelationResult.class,
				new ResponseCallback<InviteChooseRelationResult>() {
					@Override
					public void onSuccess(InviteChooseRelationResult result) {
						// On success the header's last-update label gets the current time as
						// HH:mm, e.g. 14:05. The adapter's data is then replaced by result.roles
						// before the grid is redrawn.
						dismissLoadingFrame();
						finishRefresh();
						updateTime = DateUtils.format("HH:mm");
						relationAdapter.setData(result.roles);
						relationAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorType, Object errorMsg) {
						// A failure only hides the loading frame; the grid keeps its earlier data
						// and the update time is left as it was.
						dismissLoadingFrame();
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadRelations();
	}

	private void finishRefresh() {
		refreshView.setUpdateTime(updateTime);
	}
}
