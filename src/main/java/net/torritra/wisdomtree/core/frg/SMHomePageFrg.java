/*
 * Shows one user's personal timeline: a head view for that user sits above a paged list of posts,
 * where pull-down reloads page 1 and pull-up appends the next page. initView reads the target user
 * from the arguments and wires up the list, adapter, refresh view and reply dialog, and onResume
 * starts the first load when the list is empty. Row actions from the adapter (like, delete, reply,
 * open details) arrive through onViewPosition and onViewPositionExtra. The clicked row index is
 * kept as the list view's tag so that a later deletion result can remove that row. A new avatar or
 * wall image passes through onResult, then the uploader, then uploadResult, which sends the
 * uploaded value to the profile update endpoint.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.b.c.c;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.SMHomePageAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.LikeHelper;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentDialogHelper;
import net.torritra.wisdomtree.core.view.circle_head.SMHomeHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.SmInfoUpdateRequest;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboCookDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;

public class SMHomePageFrg extends BaseFrg implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener, FileUploader.UploadCallback, ActionCallback, ResultListener,
		ViewPositionListener {

	private ListView listView;
	private LinearLayout footerView;
	private TextView footerHintText;
	private PullToRefreshView refreshView;
	private SMHomeHeadView headView;
	private SMHomePageAdapter timeLineAdapter;

	/**
	 * Read from the "from" argument and checked only, together with the cache size, to decide
	 * whether the load event is reported.
	 */
	private int fromType = 0;
	private View noContentView;
	private View replyInputView;
	private CommentDialogHelper replyDialog;
	/**
	 * Set by onResult before an upload starts and read in uploadResult: 1 makes the upload replace
	 * the avatar, and any other value replaces the wall image.
	 */
	private int uploadType;
	private UserInfo userInfo;
	/**
	 * Page number of the last timeline request, starting at 1; loadTimeLine advances it before a
	 * request and its failure callback rolls it back.
	 */
	private int page = 1;

	@Override
	public int contentView() {
		return R.layout.frg_circle;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		// If there are no arguments or no "user" object, the method returns early and leaves the
		// views and adapter null, which is why onResume checks the adapter for null.
		if (params == null) {
			return;
		}
		getContentView().setBackgroundColor(
				getResources().getColor(R.color.color_f5f5f5));
		userInfo = (UserInfo) params.getObjectParam("user", UserInfo.class);
		if (userInfo == null) {
			return;
		}

		fromType = params.getIntParam("from");

		listView = (ListView) findViewById(R.id.lv_time);

		headView = new SMHomeHeadView(mContext);
		footerView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.sm_home_page_more, null);
		footerHintText = (TextView) footerView
				.findViewById(R.id.tv_no_more_content_hint);
		// noContentView lives inside the footer, so the empty-list message appears below the head
		// view rather than replacing it.
		noContentView = footerView.findViewById(R.id.no_content_show);
		// Header and footer are added before setAdapter, which older platform releases of ListView
		// require.
		listView.addHeaderView(headView);
		listView.addFooterView(footerView);
		timeLineAdapter = new SMHomePageAdapter(userInfo, getActivity(), this);
		listView.setAdapter(timeLineAdapter);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		if (headView != null) {
			headView.setFragmentManager(getFragmentManager());
			headView.setParentFrg(this);
			headView.setTargetUser(userInfo);
		}

		listView.setOnItemClickListener(this);

		String title = userInfo.name;
		// On the viewer's own page the title is the plain home_page string; for anyone else it is
		// the user's name with their call text appended when present, formatted into
		// other_te_home_page.
		if (App.getUserInfo() != null
				&& userInfo.user_id == App.getUserInfo().user_id) {
			initTitleBar(R.string.home_page, true);
		} else {
			if (!TextUtils.isEmpty(userInfo.call)) {
				title += userInfo.call;
			}
			initTitleBar(getString(R.string.other_te_home_page, title), true);
		}
		replyInputView = findViewById(R.id.reply_input);
		replyDialog = new CommentDialogHelper(this, getActivity());
		if (App.getCacheSize() == 3 && fromType == 1) {
			StatReporter.getInstance().reportEvent("DongTai-0-GeRenZhuYe-P",
					"load");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when the adapter has no rows, so coming back to this screen keeps the current
		// list instead of reloading it.
		if (timeLineAdapter != null
				&& ListUtils.size(timeLineAdapter.getData()) < 1) {
			loadTimeLine(true);
		}
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadTimeLine(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		headView.refreshUserInfo();
		loadTimeLine(true);
		// Footer loading is turned on again because an empty first page or an empty later page
		// turns it off.
		refreshView.setRefreshFooterState(true);
	}

	/**
	 * isFresh resets to page 1; otherwise the page is advanced before the request is sent, and is
	 * rolled back if the request fails.
	 */
	private void loadTimeLine(boolean isFresh) {
		boolean canLogin = UserSessionManager.getInstance().checkLogin(mContext);
		// Without a login nothing is requested and page is left unchanged.
		if (!canLogin) {
			return;
		}
		int user_id = userInfo.user_id;
		if (isFresh) {
			page = 1;
		} else {
			++page;
		}
		// The full loading frame is shown only when the list is empty, so refreshing existing
		// content keeps it visible under the pull indicator.
		boolean showCenter = ListUtils
				.size(timeLineAdapter.getData()) > 0 ? false
				: true;
		if (showCenter) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}
		TimeLineRequest request = new TimeLineRequest();
		request.user_id = user_id;
		request.myuser_id = App.getUserInfo().user_id;
		request.page = page;
		HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.USER_TIME_LINE,
				request, TimeLineResult.class,
				new ResponseCallback<TimeLineResult>() {

					@Override
					public void requestSucceed(TimeLineResult result) {
						dismissLoadingFrame();
						// page is read when the response arrives, not captured when the request
						// was sent.
						if (page == 1) {
							String refreshTime = DateUtils
									.formatCurrentTime("HH:mm");
							refreshView.setLastUpdated(refreshTime);
						}
						ArrayList<Condition> timeLines = result.statuses;
						if (page == 1) {
							// Page 1 replaces the whole list; an empty first page shows the
							// no-content view and turns off footer loading, so a user with no
							// posts sees only the head view and that message.
							timeLineAdapter.setData(timeLines);
							if (ListUtils.size(timeLines) == 0) {
								noContentView.setVisibility(View.VISIBLE);
								refreshView.setRefreshFooterState(false);
							} else {
								noContentView.setVisibility(View.GONE);
								refreshView.setRefreshFooterState(true);
							}
							footerHintText.setVisibility(View.GONE);
						} else {
							// Later pages are appended to the adapter's list, or become the list
							// when it is null or empty.
							List<Condition> allWeibo = timeLineAdapter
									.getData();
							if (allWeibo != null && allWeibo.size() > 0) {
								allWeibo.addAll(timeLines);
							} else {
								timeLineAdapter.setData(timeLines);
							}
							// An empty later page marks the end. The hint wording depends on
							// whether this is the viewer's own page, footer loading stays off
							// until the next header refresh, and the hint replaces the no-content
							// view.
							if (ListUtils.size(timeLines) == 0) {
								if (App.getUserInfo() != null
										&& userInfo.user_id == App
												.getUserInfo().user_id) {
									footerHintText
											.setText(getString(R.string.sm_home_page_more_hint));
								} else {
									footerHintText
											.setText(getString(R.string.sm_other_home_page_more_hint));
								}
								refreshView.setRefreshFooterState(false);
								noContentView.setVisibility(View.GONE);
								footerHintText.setVisibility(View.VISIBLE);
							}
						}
						timeLineAdapter.notifyDataSetChanged();

						finishRefresh();
					}

					@Override
					public void requestFailed(int errorCode, Object errorMsg) {
						// Undoes the increment from a failed pull-up: a failed request for page 3
						// leaves page at 2, so the next pull-up asks for page 3 again. Page 1 is
						// never rolled back.
						if (!isFresh && page > 1) {
							page--;
						}
						dismissLoadingFrame();
						finishRefresh();
					}
				});
	}

	/**
	 * Both completions are called because the same request path serves header and footer loads.
	 */
	private void finishRefresh() {
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onActionAt(int position) {
		// The value 2, passed by onActivityResult after a successful delete, removes the tagged
		// row locally; any other value reloads page 1. The head view is refreshed in both cases.
		if (position == 2) {
			// The tag is set by onViewPosition or openWeiboDetail; nothing is removed if neither ran
			// before this.
			Integer deletePos = (Integer) listView.getTag();
			if (deletePos != null && deletePos >= 0) {
				timeLineAdapter.getData().remove(deletePos.intValue());
				timeLineAdapter.notifyDataSetChanged();
			}
		} else {
			loadTimeLine(true);
		}
		headView.refreshUserInfo();
	}

	@Override
	public void onAction() {
		timeLineAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Must match the request code that openWeiboDetail passes when it starts WeiboDetailsFrg.
		final int REQUEST_DELETE_WEIBO = 100;// 删除周记请求
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_DELETE_WEIBO) {
			onActionAt(2);
		} else if (headView != null) {
			headView.handleActivityResult(requestCode, resultCode, data, this);
		}

	}

	@Override
	public void onResult(int type, String resultString) {
		if (headView != null) {
			// 直接将路径显示到控件上
			if (type == 1) {
				try {
					AvatarView iv = headView.getUser_avatar();
					if (iv != null) {
						iv.setUrl("file:///" + resultString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					ImageView iv = headView.getBackgroudIV();
					if (iv != null) {
						ImageLoaderHelper.displayImage(iv,
								"file:///" + resultString, ImageOptions
										.getInstance()
										.getOptionsWithDisplayer(
												new c(0, 0.6111111F, 1)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// An empty path leaves the image list null, and the uploader is still created and started.
		List<String> imgList = null;
		if (!TextUtils.isEmpty(resultString)) {
			imgList = new ArrayList<String>();
			imgList.add(resultString);
		}
		// Stored before the upload because uploadResult receives only the result string and needs
		// this value to choose between avatar and wall.
		uploadType = type;
		FileUploader uploader = new FileUploader(this, imgList,
				ApiUrls.UPLOAD_FILE, mContext,
				getFragmentManager());
		uploader.upload();
	}

	@Override
	public void uploadResult(String uploadResult) {
		// An empty result sends no update request and only refreshes the head view.
		if (TextUtils.isEmpty(uploadResult)) {
			if (headView != null) {
				headView.refreshUserInfo();
			}
		} else {
			SmInfoUpdateRequest request = new SmInfoUpdateRequest();
			request.user_id = App.getUserInfo().user_id;
			if (uploadType == 1) {
				request.avatar = uploadResult;
			} else {
				request.wall = uploadResult;
			}

			HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.SM_INFO_UPDATE,
					request, UserInfo.class,
					new ResponseCallback<UserInfo>() {

						@Override
						public void requestSucceed(UserInfo result) {
							Toast.makeText(mContext,
									R.string.edit_user_info_success,
									Toast.LENGTH_SHORT).show();
							// On success the returned user info is saved into the session.
							UserSessionManager.getInstance()
									.saveUserInfo(mContext, result);
						}

						@Override
						public void requestFailed(int errorCode,
								Object error) {
							if (headView != null) {
								headView.refreshUserInfo();
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views, so with one header a click at position 3 is row 2;
		// clicks on the header or footer fall outside the adapter range and are ignored.
		int actualPosition = position - listView.getHeaderViewsCount();
		if (actualPosition < 0 || actualPosition >= timeLineAdapter.getCount()) {
			return;
		}
		openWeiboDetail(actualPosition);
	}

	@Override
	public void onViewPosition(View v, final int position, int type) {
		final Condition condition = timeLineAdapter.getCondition(position);
		// The position is stored as the list view's tag before any branch runs, so a deletion that
		// later returns through onActionAt(2) removes this row.
		listView.setTag(position);
		if (type == 1) {
			boolean canLogin = UserSessionManager.getInstance().checkLogin(mContext);
			if (!canLogin)
				return;

			int user_id = App.getUserInfo().user_id;
			// The view's Boolean tag chooses between liking and cancelling a like; only the like
			// path plays the animation on the like icon.
			if ((Boolean) v.getTag()) {
				LikeHelper.getInstance().like(getActivity(),
						user_id, condition, this);
				Animation likeAn = AnimationUtils.loadAnimation(mContext,
						R.anim.btn_paraise);
				ImageView iv_like = (ImageView) v.findViewById(R.id.iv_like);
				iv_like.startAnimation(likeAn);
			} else {
				LikeHelper.getInstance().cancelLike(getActivity(),
						user_id, condition, this);
			}

		} else if (type == 2) {
			YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new OkCancelListener() {
				@Override
				public void ok() {// 确定删除周记
					// Rows of type 8 with a non-empty recipe_time are deleted through deleteWeibo;
					// all others go through NoticeDeleteHelper with this fragment as the callback.
					if (condition.type == 8 && !TextUtils.isEmpty(condition.recipe_time)) {
						deleteWeibo(getActivity(), condition, position);
					} else {
						NoticeDeleteHelper.getInstance().delete(getActivity(), condition, SMHomePageFrg.this);
					}
				}

				@Override
				public void cancel() {
				}
			}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
		} else if (type == 5) {
			// Type 5 opens the same detail screen as a row click.
			openWeiboDetail(position);
		}
	}

	/**
	 * Deletes a post through the cook delete endpoint. On success the row at position is removed
	 * and shown at once, then page 1 is reloaded and the head view refreshed; a failure changes
	 * nothing.
	 */
	public void deleteWeibo(final Context context, final Condition condition, final int position) {

		boolean canLogin = UserSessionManager.getInstance().checkLogin(context);
		if (!canLogin)
			return;
		WeiboCookDeleteRequest request = new WeiboCookDeleteRequest();
		request.mongo_timeline_id = condition.mongo_timeline_id;
		request.timeline_school_id = condition.timeline_school_id;
		HttpRequester.getInstance().sendJson(context, ApiUrls.WEIBO_COOK_DELETE, request,
				WeiboDeleteResult.class,
				new ResponseCallback<WeiboDeleteResult>() {

					@Override
					public void requestSucceed(WeiboDeleteResult result) {
						Toast.makeText(context, context.getString(R.string.delete_suc), Toast.LENGTH_SHORT).show();
						timeLineAdapter.getData().remove(position);
						timeLineAdapter.notifyDataSetChanged();
						loadTimeLine(true);
						headView.refreshUserInfo();
					}

					@Override
					public void requestFailed(int errorCode, Object error) {

					}
				});
	}

	@Override
	public void onViewPositionExtra(View v, final int position, final int type, int clickType) {
		final Condition condition = timeLineAdapter.getCondition(position);
		// In both comment branches, type is an index into the row's comment_list rather than a
		// kind of action.
		if (clickType == 7) {// 删除评论
			final Comment comment = condition.comment_list
					.get(type);
			final UserInfo user = App.getUserInfo();

			String text = comment.comment_content;
			// Long comments are shortened for the confirmation title: a 14-character comment shows
			// its first 10 characters followed by "...".
			if (text.length() > 10) {
				text = text.substring(0, 10) + "...";
			}
			String title = String.format(getString(R.string.delete_this_weibo_format2), text);
			YesNoDialogV2.newInstance(null, title, new OkCancelListener() {

				@Override
				public void ok() {

					// A comment_id of 0 gets the unpost_comment message and sends no request.
					if (comment.comment_id == 0) {
						Toast.makeText(mContext, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
					} else {
						CommentDeleteRequest request = new CommentDeleteRequest();
						request.comment_id = comment.comment_id;
						request.status_id = condition.id;
						request.user_id = user.user_id;
						request.type = condition.type;
						request.mongo_timeline_id = condition.mongo_timeline_id;
						request.timeline_school_id = condition.timeline_school_id;
						HttpRequester.getInstance().sendJson(mContext,
								ApiUrls.COMMENT_DELETE, request,
								BaseResult.class,
								new ResponseCallback<BaseResult>() {
									@Override
									public void requestSucceed(BaseResult baseResult) {
										// The row and the comment are looked up again by index
										// when the response arrives, with bounds checks, so a list
										// that changed or shrank in the meantime causes no
										// exception; comment_count is decremented along with the
										// removed entry.
										ArrayList<Condition> allWeibo = timeLineAdapter.getData();
										if (ListUtils.size(allWeibo) > position) {
											Condition condition = allWeibo.get(position);
											if (condition == null
													|| ListUtils.size(condition.comment_list) < 1) {
												return;
											}
											if (ListUtils.size(condition.comment_list) > type) {
												condition.comment_list.remove(type);
												--condition.comment_count;
												timeLineAdapter
														.notifyDataSetChanged();
											}
										}
									}

									@Override
									public void requestFailed(int errorCode,
											Object error) {
									}
								});
					}
				}

				@Override
				public void cancel() {

				}
			}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
		} else if (clickType == 6) {// 回复
			Comment comment = null;
			// With type -1 no comment is selected, and showCommentDialog receives null with the
			// row's condition.
			if (type != -1) {
				comment = condition.comment_list.get(type);
			}
			replyDialog.showCommentDialog(replyInputView, comment, condition);
		}

	}

	/**
	 * 打开指定位置动态的详情页
	 */
	public void openWeiboDetail(int position) {
		Condition condition = timeLineAdapter
				.getCondition(position);
		// Tagging the position lets a delete result from the detail screen remove this row through
		// onActionAt(2).
		listView.setTag(position);
		// Only rows whose is_essence is 0 or 1 open anything.
		if (condition.is_essence == 1 || condition.is_essence == 0) {
			// Type 8 rows open CoolListDetailFrg without waiting for a result; other rows open
			// WeiboDetailsFrg for a result with request code 100, which onActivityResult treats as
			// a deletion.
			if (condition.type == 8) {
				BundleParamsBean params = new BundleParamsBean();
				params.addParam("Condition", condition);
				ActivityLauncher.startActivityWithParams(mContext,
						CoolListDetailFrg.class, params);
			} else {
				BundleParamsBean params = new BundleParamsBean();
				params.addParam("user_id", App.getUserInfo().user_id);
				params.addParam("weibo", condition);
				params.addParam("class_id", App.getUserInfo().class_id);
				ActivityLauncher.startFragmentForResultWithParams(this,
						WeiboDetailsFrg.class, params, 100);
			}
		}
	}

}
