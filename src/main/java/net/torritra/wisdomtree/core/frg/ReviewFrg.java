/*
 * Shows a review timeline on top of CircleBaseFrg, supplying its list URL, adapter, per-user cache
 * key and title. App.getCacheSize() picks both the title and which analytics event names are
 * reported. Commenting scrolls the tapped view into place and opens a comment dialog. Deleting a
 * post goes through NoticeDeleteHelper, and deleting a comment sends a request and then removes
 * the comment from the adapter's data.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListScrollHelper;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ReviewAdapter;
import net.torritra.wisdomtree.core.adapter.TimeLineAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.CommentDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class ReviewFrg extends CircleBaseFrg {

	/**
	 * Created in initView, so onUserActionAt depends on initView having run.
	 */
	ListScrollHelper listHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected String getTimelineUrl() {
		return ApiUrls.REVIEW_LIST;
	}

	@Override
	protected TimeLineAdapter createAdapter() {
		ReviewAdapter adapter = new ReviewAdapter(App.getUserInfo(), mContext, this);
		adapter.setPageTag("LSDP");
		return adapter;
	}

	@Override
	protected void initViews() {
		// A cache size of 1 always uses teacher_review. Otherwise a non-empty "title" argument is
		// used, and review_performance is the fallback.
		if (App.getCacheSize() == 1) {
			initTitleBar(R.string.teacher_review, true);
		} else {
			BundleParamsBean mBundParams = BundleParamsBean.getParamsBean(getArguments());
			if (mBundParams != null) {
				String title = mBundParams.getStrParam("title");
				if (!TextUtils.isEmpty(title)) {
					initTitleBar(title, true);
				} else {
					initTitleBar(R.string.review_performance, true);
				}
			} else {
				initTitleBar(R.string.review_performance, true);
			}
		}

		if (App.getCacheSize() == 2) {
			StatReporter.getInstance().reportEvent("YouErYuan-YouErDianPing-YouErDianPing-P", "load");
		} else if (App.getCacheSize() == 1) {
			StatReporter.getInstance().reportEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_P", "load");
		}
		//神策统计
		SCHelperUtil.getInstance().track_app_browse(mContext, "老师点评", "","","","");

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		// Builds the scroll helper on the content view and the list, which exist once
		// super.initView has run.
		listView.setDividerHeight(0);
		//1、初始化ListScrollHelper
		listHelper = new ListScrollHelper(getContentView(), listView, mContext);
	}

	@Override
	protected boolean shouldLoadUnread() {
		return false;
	}

	@Override
	public String getCacheKey() {
		// Gives each user a separate cache key, for example "Reviews_" followed by the user id, or
		// "Reviews_-1" when there is no user.
		return "Reviews_" + (App.getUserInfo() != null ? App.getUserInfo().user_id : -1);
	}

	@Override
	public int getTimelineType() {
		return 0;
	}

	@Override
	public int getPublishType() {
		return 0;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public CircleBaseHeadView createHeadView() {
		// Returns no head view for this list.
		return null;
	}


	@Override
	public void onUserActionAt(View view, UserInfo at, Condition condition, int position) {
		//2、立即发布评论操作

		listHelper.scrollToView(view);
        final CommentDialog cdd = new CommentDialog(mContext, this, ApiUrls.REVIEW_COMMENT, at, condition, position);
        cdd.show();

		if (App.getCacheSize() == 2) {
			StatReporter.getInstance().reportEvent("YouErYuan-YouErDianPing-YouErDianPing-PingLun", "click");

		} else if (App.getCacheSize() == 1) {
			StatReporter.getInstance().reportEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_PL", "click");
		}
	}

	@Override
	public void onConditionAction(View v, final Condition condition) {
		YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new OkCancelListener() {
			@Override
			public void ok() {
				NoticeDeleteHelper.getInstance().deleteCondition(getActivity(), condition, ReviewFrg.this);
			}

			@Override
			public void cancel() {
			}
		}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
	}


	@Override
	public void onCommentAction(View v, final int position, final int index, final Comment comment, final Condition condition) {
		if (comment == null || condition == null) return;
		final UserInfo userInfo = App.getUserInfo();
		// Type 3 users always pass. Type 2 users pass only if neither the post author nor the
		// comment author is type 3. Type 1 users pass only for their own comments. Other types
		// pass. A blocked user gets a silent return.
		if (!(userInfo.type == 3 ||
				(userInfo.type != 2 || condition.from_user.type != 3 && comment.from_user.type != 3)
				&& (userInfo.type != 1 || comment.from_user.user_id == userInfo.user_id)
		)) {
			return;
		}

		// Comments longer than 10 characters are shortened for the prompt. For example, a
		// 15-character comment shows its first 10 characters followed by "...".
		int len = comment.comment_content.length();
		String subStr = comment.comment_content;
		if (len > 10) {
			subStr = comment.comment_content.substring(0, 10) + "...";
		}
		YesNoDialogV2.newInstance(null, String.format(
				getString(R.string.delete_this_weibo_format2), subStr), new OkCancelListener() {
			@Override
			public void ok() {
				// A comment_id of 0 gives a toast, and no delete request is sent.
				if (comment.comment_id == 0) {
					Toast.makeText(mContext, R.string.unpost_comment,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CommentDeleteRequest commentDeleteRequest = new CommentDeleteRequest();
				commentDeleteRequest.comment_id = comment.comment_id;
				commentDeleteRequest.status_id = condition.id;
				commentDeleteRequest.user_id = userInfo.user_id;
				commentDeleteRequest.type = condition.type;
				commentDeleteRequest.mongo_timeline_id = condition.mongo_timeline_id;
				commentDeleteRequest.timeline_school_id = condition.timeline_school_id;

				HttpRequester.getInstance().sendJson(mContext, ApiUrls.COMMENT_DELETE, commentDeleteRequest,
						BaseResult.class, new ResponseCallback<BaseResult>() {
							@Override
							public void onSuccess(BaseResult result) {
								// On success it removes the comment at index from the condition at
								// position, but only when the current adapter data still reaches
								// those positions. Then it refreshes the list. The result's fields
								// are not checked.
								ArrayList<Condition> list = adapter
										.getData();
								if (ListUtils.size(list) > position) {
									Condition c = list.get(position);
									if (c != null
											&& ListUtils.size(c.comment_list) >= 1
											&& ListUtils.size(c.comment_list) > index) {
										c.comment_list.remove(index);
										adapter.notifyDataSetChanged();
									}
								}
							}

							@Override
							public void onFailure(int errCode, Object error) {
							}
						});
			}

			@Override
			public void cancel() {
			}
		}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");

	}


	@Override
	public void onUserAction(View v, UserInfo _userInfo, Condition condition) {
		// Reports a click event only when the cache size is 1, then hands the action to the base
		// class.
		if (App.getCacheSize() == 1) {
			StatReporter.getInstance().reportEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_DZ", "click");
		}
		super.onUserAction(v, _userInfo, condition);
	}

}
