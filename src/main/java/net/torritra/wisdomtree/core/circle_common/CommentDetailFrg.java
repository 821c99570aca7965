/*
 * Shows the reply thread under one circle comment, loaded in pages of 20, and lets the user reply,
 * report, delete or praise entries. initView reads the ids from the arguments, wires the
 * pull-to-refresh list and loads the first page. The ids come either from a "params" JSON string
 * (paramMode 1) or from separate entries (paramMode 0). lastCreateTime is the paging cursor: a
 * header refresh clears it and a footer refresh sends it. The item click stores the tapped row in
 * listView's tag, and onCommentDeleteSuccess reads it back to remove that row; publishDialog is
 * shared by both reply paths and onActivityResult.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.adapter.CommentListAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.circle_common.actions.CircleDeleteHelper;
import net.torritra.wisdomtree.core.circle_common.actions.CirclePraiseHelper;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.listener.CommentPublishListener;
import net.torritra.wisdomtree.core.circle_common.listener.DeleteListener;
import net.torritra.wisdomtree.core.circle_common.listener.OnArticleDeleteListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for refresh gestures, row actions from the adapter, comment publishing,
 * deletion and praise callbacks, so helpers call back into this one instance.
 */
public class CommentDetailFrg extends BaseFrg
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		ArticleActionListener, CommentPublishListener, DeleteListener, OnArticleDeleteListener {
	private CommentListAdapter commentAdapter;
	private PullToRefreshView refreshView;
	private ListView listView;
	private TextView writeCommentView;
	private View replyInputView;
	/**
	 * Last reply dialog created; onActivityResult and a successful publish both act on this
	 * instance.
	 */
	private CommentDialog publishDialog;
	// 刷新有关字段
	private String publishTime;
	/**
	 * create_time_milli of the last loaded item; an empty value makes the next request start from
	 * the beginning of the thread.
	 */
	private String lastCreateTime;
	/**
	 * Passed in only when paramMode is 0; in JSON mode it stays unset until the first page
	 * arrives, and row taps are ignored while it is null.
	 */
	private CircleV7CommentsResult.CircleV7Comment topComment;
	// 数据源
	private ArrayList<CircleV7CommentsResult.CircleV7Comment> comments;
	// 参数
	private String paramsJson;
	private String circleId;
	private String articleId;
	private String parentId;
	private int paramMode;// 1：参数来自 params JSON；0：参数单独传入

	@Override
	public int contentView() {
		return R.layout.frg_comment_detail;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar("评论详情", true);
		// Without arguments the method returns before the list and listeners are set up, so
		// nothing loads.
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		if (params == null) {
			return;
		}
		paramsJson = params.getStrParam("params");
		// A non-empty "params" string wins over the separate entries, and topComment is then not
		// read from the arguments.
		if (!TextUtils.isEmpty(paramsJson)) {
			paramMode = 1;
			try {
				JSONObject jsonObject = new JSONObject(paramsJson);
				// getString throws when a key is absent, so a missing circle_id leaves article_id
				// and parent_id unread as well; the exception is only printed.
				circleId = jsonObject.getString("circle_id");
				articleId = jsonObject.getString("article_id");
				parentId = jsonObject.getString("parent_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			paramMode = 0;
			circleId = params.getStrParam("circle_id");
			articleId = params.getStrParam("article_id");
			// In separate mode the thread's parent id is taken from the "comment_id" entry.
			parentId = params.getStrParam("comment_id");
			topComment = (CircleV7CommentsResult.CircleV7Comment) params.getObjectParam("comment",
					CircleV7CommentsResult.CircleV7Comment.class);
		}
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.listView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		writeCommentView = (TextView) findViewById(R.id.tv_write_comment);
		replyInputView = findViewById(R.id.reply_input);
		setupListeners();
		// The adapter receives paramMode and this fragment, so its row actions arrive in
		// onActionComment and onPraiseLocalRefresh.
		commentAdapter = new CommentListAdapter(mContext, paramMode, this);
		listView.setAdapter(commentAdapter);
		// Only this first load shows the full loading frame; the pull gestures pass false.
		loadComments(false, true);// 加载回复信息

		SCHelperUtil.getInstance().track_app_browse(mContext, "圈子评论详情页", "", "", "", "");
	}

	private void setupListeners() {
		writeCommentView.setOnClickListener(this);
		// 点击评论弹出操作菜单
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Row 0 is skipped, so the operation menu is never offered for it.
				if (position == 0) {
					return;// 楼主头部信息
				}
				// The position must be saved before the menu opens, because the delete
				// confirmation finishes asynchronously and onCommentDeleteSuccess needs it.
				listView.setTag(position);// 存相对位置
				final CircleV7CommentsResult.CircleV7Comment item = commentAdapter.getItem(position);
				if (topComment == null || topComment.author == null) {
					return;// 楼主失效
				}
				CircleV7OperationDialog dialog = new CircleV7OperationDialog(mContext, 1, item, item.user_role,
						new CircleV7OperationDialog.OperationClickListener() {
							@Override
							public void onOperationSelected(View view,
							                                ArrayList<CircleV7Operation> cnDatas, int cnPosition, int grade) {
								// An empty or null operation list means nothing was chosen.
								if (cnDatas == null || ListUtils.size(cnDatas) <= 0) {
									return;
								}
								CircleV7Operation operation = cnDatas.get(cnPosition);
								if (operation != null) {
									switch (operation.operate_type) {
									case 1://回复
										CircleV7CommentPublishRequest request = new CircleV7CommentPublishRequest();
										request.circle_id = circleId;
										request.article_id = articleId;
										// A reply keeps the thread's parent_id and targets the
										// tapped item through to_comment_id; with no author the
										// target user is 0 and the dialog shows an empty nick.
										request.parent_id = parentId;
										request.to_comment_id = item.comment_id;
										request.to_user_id = item.author == null ? 0 : item.author.id;
										String nick = item.author == null ? "" : item.author.nick;
										publishDialog = new CommentDialog(mContext, nick, request, 1, CommentDetailFrg.this);
										publishDialog.setOnPicClickListener(new CommentDialog.OnPicClickListener() {
											@Override
											public void onClick(View view, int count, int action) {
												if (action == 0) {
													// When the picture count already equals the maximum
													// only a toast appears; otherwise the picker gets
													// the remaining slots, e.g. with a maximum of 9 and
													// 3 chosen it is asked for 6.
													if (PhotoSelectActivity.maxCount == count) {
														Toast.makeText(mContext, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
													} else {
														// 选相机/相册
														Intent intent = new Intent(mContext, PhotoSelectActivity.class);
														intent.putExtra("num", PhotoSelectActivity.maxCount - count);
														// Started from the activity with request code 186,
														// so the result reaches this fragment's
														// onActivityResult only if the activity relays it.
														getActivity().startActivityForResult(intent, 186);
													}
												} else if (action == 1) {
													BundleParamsBean bundle = new BundleParamsBean();
													// Request code 1100 marks an audio recording result
													// for the dialog.
													ActivityLauncher.startActivityForResultWithParams(mContext, CircleAudioFrg.class, bundle, 1100);
												}
											}
										});
										publishDialog.show();
										break;
									case 2:
										// 举报
										BundleParamsBean params = new BundleParamsBean();
										params.addParam("circle_id", circleId);// 圈子id
										params.addParam("target_id", item.comment_id);// 评论id
										params.addParam("create_time", item.create_time);
										params.addParam("target_type", 1);// 1：评论举报
										ActivityLauncher.startActivityWithParams(mContext, CircleV7ReportFrg.class, params);
										break;
									case 3:
										// Menu type 3 deletes by id alone (type 0), type 4 also
										// passes the creation time (type 1); both first ask for
										// confirmation.
										deleteComment(item.comment_id, item.create_time, 0);
										break;
									case 4:
										deleteComment(item.comment_id, item.create_time, 1);
										break;
									default:
										break;
									}
								}
							}
						});
				dialog.show(((FragmentActivity) mContext).getFragmentManager(), "show_comment_detail_operations");
			}
		});
	}

	private void deleteComment(final String commentId, final String commentCreateTime, final int type) {
		// Nothing is deleted until the user confirms; cancel does nothing.
		YesNoDialogV2 dialog = YesNoDialogV2.newInstance(null, getString(R.string.circle_comment_delete_tip), new OkCancelListener() {
			@Override
			public void ok() {
				if (type == 1) {
					// Both helper calls report back to this fragment as DeleteListener, which
					// leads to onCommentDeleteSuccess.
					CircleDeleteHelper.getInstance().deleteTarget(mContext, circleId, commentId, 1,
							commentCreateTime, CommentDetailFrg.this);
				} else {
					CircleDeleteHelper.getInstance().deleteComment(mContext, circleId, commentId,
							CommentDetailFrg.this);
				}
			}

			@Override
			public void cancel() {

			}
		});
		dialog.showDialog(getActivity().getSupportFragmentManager(), "delete_comment_v7");
	}

	public void loadComments(final boolean isPullUp, boolean showLoadingFlag) {
		// No request is sent unless checkLogin returns true, and the refresh spinner is then not
		// stopped here.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			if (showLoadingFlag) {
				showLoadingFrame(LOADING_FRAME_LOADING);
			}
			if (!isPullUp) {
				// A non-paging load clears the cursor, so the first page replaces whatever the
				// adapter held.
				this.lastCreateTime = "";
			}
			CircleV7CommentsRequest request = new CircleV7CommentsRequest();
			request.circle_id = circleId;
			request.article_id = articleId;
			request.parent_id = parentId;
			request.create_time_milli = lastCreateTime;
			request.size = 20;
			HttpRequester.getInstance().sendJson(mContext, CircleUrls.commentList, request, CircleV7CommentsResult.class,
					new ResponseCallback<CircleV7CommentsResult>() {
						@Override
						public void requestSucceed(CircleV7CommentsResult comResult) throws Exception {
							// The time is recorded before refreshListView runs, so the header
							// shows when this response arrived.
							publishTime = DateUtils.getCurrentTime("HH:mm");
							dismissLoadingFrame();
							// Runs even when the result or its data is null, so a pull gesture
							// always ends.
							refreshListView();
							if (comResult != null && comResult.data != null) {
								comments = comResult.data.comments;
								if (!isPullUp) {//第一次初始加载
									// Initial load or pull-down replaces the adapter list; a
									// footer refresh appends to it.
									commentAdapter.setData(comments);
								} else {//上拉加载更多
									commentAdapter.addData(comments);
								}
								ArrayList<CircleV7CommentsResult.CircleV7Comment> all =
										commentAdapter.getData();
								if (all != null && ListUtils.size(all) > 0) {
									// topComment always follows the first item in the adapter's
									// list after every successful load.
									topComment = all.get(0);
									CircleV7CommentsResult.CircleV7Comment last =
											all.get(ListUtils.size(all) - 1);
									if (last != null) {
										// The cursor moves to the last item overall, e.g. after
										// two pages of 20 it is the 40th item's create_time_milli;
										// an empty page leaves it unchanged.
										lastCreateTime = last.create_time_milli;
									}
								}
							}
						}

						@Override
						public void requestFailed(int errorCode, Object error) {
							dismissLoadingFrame();
							refreshListView();
						}
					});
		}

	}

	/**
	 * 结束刷新并显示刷新时间
	 */
	public void refreshListView() {
		refreshView.onRefreshComplete();// 刷新结束
		// Shows the time recorded by the last successful load, or null before any success.
		refreshView.setRefreshTime(publishTime);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_write_comment) {
			// 直接在帖子回复
			CircleV7CommentPublishRequest request = new CircleV7CommentPublishRequest();
			request.circle_id = circleId;
			request.article_id = articleId;
			request.parent_id = parentId;
			// Replying to the thread itself: to_comment_id equals parent_id and the dialog gets no
			// nick.
			request.to_comment_id = parentId;// to_comment_id 取 parent_id
			publishDialog = new CommentDialog(mContext, "", request, 1, this);
			publishDialog.setOnPicClickListener(new CommentDialog.OnPicClickListener() {

				@Override
				public void onClick(View v, int count, int action) {
					if (action == 0) {
						if (PhotoSelectActivity.maxCount == count) {
							Toast.makeText(mContext, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
						} else {
							// 选相机/相册
							Intent intent = new Intent(mContext, PhotoSelectActivity.class);
							intent.putExtra("num", PhotoSelectActivity.maxCount - count);
							getActivity().startActivityForResult(intent, 186);
						}
					} else if (action == 1) {
						BundleParamsBean bundle = new BundleParamsBean();
						ActivityLauncher.startActivityForResultWithParams(mContext, CircleAudioFrg.class, bundle, 1100);
					}
				}
			});
			publishDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The shared static player is stopped before reloading so audio does not keep playing
		// while the rows are replaced.
		if (AudioPlayClickListener.currentPlayer != null) AudioPlayClickListener.currentPlayer.stop();
		loadComments(false, false);//下拉刷新
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadComments(true, false);//上拉加载更多
	}

	@Override
	public void onActionArticle(View view, int position, int actionType) {

	}

	@Override
	public void onActionComment(View view, int position, int actionType) {
		// position is an adapter position reported by the row, looked up before the action type is
		// checked.
		CircleV7CommentsResult.CircleV7Comment comment = commentAdapter.getItem(position);
		if (comment != null) {
			switch (actionType) {
			case 4:
				BundleParamsBean params = new BundleParamsBean();
				// Action 4 opens the author's home page within this circle.
				params.addParam("user_info", comment.author);
				params.addParam("circle_id", circleId);
				ActivityLauncher.startActivityWithParams(mContext, PersonalHomePageFrg.class, params);
				break;
			case 5:
				// Action 5 only works in JSON mode, reopening the circle detail screen with the
				// same params string.
				if (!TextUtils.isEmpty(paramsJson)) {
					BundleParamsBean urgentParams = new BundleParamsBean();
					urgentParams.addParam("params", paramsJson);
					ActivityLauncher.startActivityWithParams(mContext, CircleDetailFrg.class, urgentParams);
				}
				break;
			case 11:
				// Action 11 toggles praise from the item's current flag; only praising plays the
				// button animation.
				if (comment.praised) {
					CirclePraiseHelper.getInstance().unpraise(mContext, view, comment, null,
							circleId, comment.comment_id, 1, this);
				} else {
					CirclePraiseHelper.getInstance().praise(mContext, view, comment, null,
							circleId, comment.comment_id, 1, this);
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.btn_paraise);
					ImageView iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
					iv_praise.startAnimation(animation);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPraiseLocalRefresh(int position) {
		// The whole list is redrawn regardless of which position changed.
		commentAdapter.notifyDataSetChanged();
	}

	// 评论回复有关
	@Override
	public void onPublishStart() {
		showLoadingFrame(LOADING_FRAME_POST);
	}

	@Override
	public void onPublishFinish() {
		dismissLoadingFrame();
		// The finish callback always shows the retry message.
		Toast.makeText(mContext, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void publishComment(CircleV7CommentPublishRequest request, final int actionType) {
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.addComment, request, CircleV7CommentPublishResult.class,
				new ResponseCallback<CircleV7CommentPublishResult>() {
					@Override
					public void requestSucceed(CircleV7CommentPublishResult publishResult) throws Exception {
						// The draft is cleared only on success, so a failed post keeps the user's
						// text in the dialog.
						if (publishDialog != null) {
							publishDialog.clearDraft();
						}
						dismissLoadingFrame();
						// Stopping playback before the list changes avoids audio continuing for a
						// row that may shift.
						if (AudioPlayClickListener.currentPlayer != null) AudioPlayClickListener.currentPlayer.stop();
						if (publishResult != null && publishResult.data != null) {
							ArrayList<CircleV7CommentsResult.CircleV7Comment> all =
									commentAdapter.getData();
							// The new reply is inserted only for action type 1 and when the list
							// holds more than one item, right after the first row: [top, a, b]
							// becomes [top, new, a, b]. With only the first row loaded it is not
							// shown until a refresh.
							if (actionType == 1 && all != null && ListUtils.size(all) > 1) {
								all.add(1, publishResult.data);//插在首条之后
								commentAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void requestFailed(int errorCode, Object error) {
						dismissLoadingFrame();
						Toast.makeText(mContext, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
					}
				});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo (186) and audio (1100) results are forwarded to the current reply dialog.
		publishDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onArticleDeleteSuccess() {

	}

	@Override
	public void onCommentDeleteSuccess() {
		// Uses the row position stored in the list's tag by the item click.
		int position = (Integer) listView.getTag();
		if (AudioPlayClickListener.currentPlayer != null) AudioPlayClickListener.currentPlayer.stop();
		commentAdapter.removeItem(position);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops any audio started from its rows.
		if (AudioPlayClickListener.currentPlayer != null) AudioPlayClickListener.currentPlayer.stop();
	}
}
