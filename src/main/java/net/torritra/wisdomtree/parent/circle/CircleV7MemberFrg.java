/*
 * Shows the members of one circle, passed in the arguments under "circle_info", as a
 * pull-to-refresh list loaded 20 at a time from circleUserListUrl. Header refresh reloads page 1
 * and footer refresh asks for the next page. The shared pageNo field is read inside the response
 * callbacks to decide whether to replace or append rows, and finishRefresh uses it to choose which
 * indicators to stop. A long press can open a confirm dialog whose OK calls kickMember, which
 * posts to circleLeaveUserUrl, removes the row and notifies the "circle_v7" message listener.
 */
package net.torritra.wisdomtree.parent.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.CircleMemberAdapter;
import net.torritra.wisdomtree.parent.common.bean.CircleKickRequest;
import net.torritra.wisdomtree.parent.common.bean.CircleV7MemberRequest;
import net.torritra.wisdomtree.parent.common.bean.CircleV7MemberResult;

public class CircleV7MemberFrg extends BaseFrg implements
		AdapterView.OnItemLongClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private CircleInfoResult.CircleInfo circleInfo;

	private ListView memberList;
	private CircleMemberAdapter memberAdapter;
	private PullToRefreshView refreshView;

	/**
	 * Reset to 1 on header refresh and raised before a footer request. The callbacks read it after
	 * the response arrives, so it must still hold the page that was requested.
	 */
	private int pageNo = 1; // 当前页码

	@Override
	public int contentView() {
		return R.layout.frg_circle_v7_member;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar(R.string.circle_member, true);

		BundleParamsBean paramsBean = BundleParamsBean
				.getParamsBean(getArguments());
		// Without arguments there is no circle to list, so the host activity is closed, and the
		// return keeps circleInfo from being read while null.
		if (paramsBean == null) {
			getActivity().finish();
			return;
		}

		circleInfo = (CircleInfoResult.CircleInfo) paramsBean.getObjectParam("circle_info",
				CircleInfoResult.CircleInfo.class);

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		memberList = (ListView) findViewById(R.id.lv_circle_member);
		memberList.setDividerHeight(0);
		memberAdapter = new CircleMemberAdapter(mContext);
		memberList.setAdapter(memberAdapter);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// The first load goes through the header path, so it asks for page 1 and shows the full
		// loading frame while the adapter is empty.
		onHeaderRefresh(refreshView);

		// 长按事件
		memberList.setOnItemLongClickListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView paramPullToRefreshView) {
		loadMembers(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView paramPullToRefreshView) {
		loadMembers(true);
	}

	private void loadMembers(boolean headerRefresh) {
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		if (headerRefresh) {
			pageNo = 1;
			// The loading frame is used only when nothing is on screen yet; otherwise the pull
			// header alone shows progress.
			if (memberAdapter.getCount() == 0) {
				showLoadingFrame(LOADING_FRAME_LOADING);
			}
		} else {
			// For example, with pages 1 and 2 loaded, a pull-up asks for page 3.
			pageNo++;
		}

		CircleV7MemberRequest request = new CircleV7MemberRequest();
		request.circle_id = circleInfo.id;
		request.pageNo = pageNo;
		request.pageSize = 20;
		HttpRequester.getInstance().sendJson(mContext,
				ParentApiUrls.circleUserListUrl, request,
				CircleV7MemberResult.class,
				new ResponseCallback<CircleV7MemberResult>() {
					@Override
					public void requestSucceed(CircleV7MemberResult result) {
						finishRefresh();

						// Page 1 replaces the rows, so a pull-down drops stale members; later
						// pages append.
						if (pageNo == 1) {
							memberAdapter.setData(result.data.users);
						} else {
							memberAdapter.addData(result.data.users);
						}
					}

					@Override
					public void requestFailed(int errorCode, Object errorMessage) {
						finishRefresh();
						// A failed page is rolled back so the next pull-up retries it: a failed
						// request for page 3 leaves pageNo at 2. Page 1 is never lowered.
						if (pageNo > 1) {
							pageNo--;
						}
					}
				}, false);
	}

	private void finishRefresh() {
		// Matches how loadMembers started: an empty first page used the loading frame, and a
		// pull-down may also have started the header; anything else used the pull header and footer.
		if (pageNo == 1 && memberAdapter.getCount() == 0) {
			dismissLoadingFrame();
			refreshView.finishHeaderRefresh();
		} else {
			refreshView.finishHeaderRefresh();
			refreshView.finishFooterRefresh();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final CircleV7MemberResult.CircleV7Member member = memberAdapter
				.getItem(position);
		// Removal is offered only when the circle's type is 4, the viewer's role in it is 1, and
		// the pressed member's role is not 1.
		if (circleInfo.type == 4 && circleInfo.user_role == 1
				&& member.user_role != 1) {
			// Stops the viewer from removing themselves. With no user info, the dialog is still
			// shown.
			if (App.getUserInfo() == null
					|| member.user_id != App.getUserInfo().user_id) {
				YesNoDialogV2.newInstance(
						getString(R.string.delete_family_member_tips,
								member.circle_user_nick),
						new OkCancelListener() {
							@Override
							public void ok() {
								// The position captured at the long press is the index that
								// kickMember later removes.
								kickMember(position, member.user_id);
							}

							@Override
							public void cancel() {

							}
						}).showDialog(getFragmentManager(), "delete_dialog");

			}
		}
		// The long press is always reported as not consumed, whether or not a dialog opened.
		return false;
	}

	/**
	 * Shows a blocking post frame for the request and hides it on both success and failure.
	 */
	public void kickMember(final int position, int userId) {
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}

		showLoadingFrame(LOADING_FRAME_POST);

		CircleKickRequest request = new CircleKickRequest();
		request.circle_id = circleInfo.id;
		request.userId = userId;
		HttpRequester.getInstance().sendJson(mContext,
				ParentApiUrls.circleLeaveUserUrl, request,
				BaseResultV2.class, new ResponseCallback<BaseResultV2>() {

					@Override
					public void requestSucceed(BaseResultV2 result) {
						dismissLoadingFrame();
						// The row is removed locally by index, without reloading the list.
						memberAdapter.removeItem(position);
						MessageManager.Listener listener = MessageManager.getInstance()
								.getListener("circle_v7");
						if (listener != null) {
							// Tells any registered "circle_v7" listener, with code 17, that the
							// member set changed.
							listener.refershNewMsg(17, null);
						}
					}

					@Override
					public void requestFailed(int errorCode, Object errorMessage) {
						dismissLoadingFrame();
					}
				});
	}
}
