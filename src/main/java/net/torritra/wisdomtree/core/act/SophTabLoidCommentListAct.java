/*
 * Shows the comments on one target, whose id comes from the launching intent, in two lists inside
 * a ScrollView: a paged "latest" list and a "hot" list. The hot list is shown only when the server
 * returns at least three entries. Pulling the header reloads the first page and the hot list, and
 * pulling the footer appends the next page. The page is found by the createTime of the last loaded
 * comment. Tapping a reply makes it the reply target. Long-pressing offers delete for the user's
 * own replies and report for others'. The bottom bar holds the input, an emoticon panel and a
 * publish button. A published reply is put at the top of the latest list, and both lists are
 * resized by hand to fit their items.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.widget.InternalListView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.adapter.TimeReplyAdapter;
import net.torritra.wisdomtree.core.adapter.HotReplyAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.SophTabLoidDeleteReplyRequest;
import net.torritra.wisdomtree.net.bean.SophTabLoidReplyRequest;
import net.torritra.wisdomtree.net.bean.SophTabLoidReplyResult;
import net.torritra.wisdomtree.net.bean.SophTabLoidReportReplyRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidCommentListRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidCommentListResult;
import net.torritra.wisdomtree.net.bean.SophTabloidHotReplyRequest;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseCancelResult;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseCancleRequest;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseReplyRequest;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseResult;

/**
 * Acts as the header and footer pull listener and as the emoticon selection callback, so every
 * pull and emoticon pick comes back into this activity.
 */
public class SophTabLoidCommentListAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,EmoticonAdapter.ExpressionSelectListener {
	
	/**
	 * 下拉刷新
	 */
	protected PullToRefreshView pullRefreshView;
	
    /**
     * 最新回复
     */
    protected InternalListView timeListView;
    
    /**
     * 热门评论
     */
    private InternalListView hotReplyListView;
	
    /**
     * 最新评论
     */
    private TimeReplyAdapter timeReplyAdapter;
    
    /**
     * 热门评论
     */
	public HotReplyAdapter hotReplyAdapter;
	
	/**
	 * 底部布局，包含表情选择器
	 */
	private LinearLayout bottomLayout;
	
	/**
	 * 表情按钮
	 */
	private Button expressionButton;
	
	/**
	 * 发布按钮
	 */
	private Button publishButton;
	
	/**
	 * 表情布局
	 */
	private RelativeLayout expressionLayout;
	
	/**
	 * 指示器
	 */
	private CircleFlowIndicator flowIndicator;
	
	/**
	 * 表情选择器
	 */
	private ViewFlow viewFlow;
	
	/**
	 * 评论输入框
	 */
	private EditText commentInput;
	
	/**
	 * 表情适配器
	 */
	private EmoticonAdapter expressionAdapter;
	
	/**
	 * 上次刷新时间
	 */
	private String lastRefreshTime;
	
	/**
	 * 评论目标ID
	 */
	private int targetId;
	
	/**
	 * 当前页码
	 */
	private int pageIndex = 1;
	
	/**
	 * 页面大小
	 */
	private int pageSize = 20;
	
	/**
	 * 外层滚动视图
	 */
	private ScrollView scrollView;
	
	/**
	 * 输入法管理器
	 */
	private InputMethodManager inputMethodManager;
	
	/**
	 * 上次评论创建时间
	 */
	private String lastCreateTime;
	
	/**
	 * 被回复用户ID
	 */
	private int replyUserId;
	
	/**
	 * 被回复用户姓名
	 */
	private String replyUserName;
	
	/**
	 * Supplies the layout whose view ids initViews looks up.
	 */
	@Override
	public int contentView() {
		return R.layout.soph_tabloid_comment_list;
	}
	
	@Override
	public boolean titleBarVisible() {
		return true;
	}
	
	/**
	 * Order matters here: targetId must be read before any request is built, and initViews must
	 * create the adapters and pull view before the load callbacks use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(R.string.more_reply, true);
		// Falls back to 0 when the extra is missing, and that 0 is then sent as the target in
		// every request.
		targetId = getIntent().getIntExtra("targetId", 0);
		initViews();
		loadComments(true,true);
		loadHotReplies();
	}
	
	/**
	 * Looks up the views, wires both adapters with praise toggling, and sets long-press, tap,
	 * click and scroll handlers; onCreate calls it before any network load.
	 */
	public void initViews(){
		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setFooterViewVisibility(View.GONE);
		timeListView = (InternalListView) findViewById(R.id.lv_time);
		hotReplyListView = (InternalListView) findViewById(R.id.lv_hot_reply);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		timeReplyAdapter = new TimeReplyAdapter(mContext, new TimeReplyAdapter.OnPraiseClickListener() {
			
			@Override
			public void onPraiseClick(final int position) {
				// The praise state lives on the reply object: an empty or null praiseId means this
				// user has not praised it yet.
				final SophTabLoidReplyResult result = timeReplyAdapter.getReply(position);
				// Chooses between sending a praise and cancelling the existing one, so each tap
				// flips the state.
				if(TextUtils.isEmpty(result.praiseId)) {
					showLoadingFrame(LOADING_FRAME_POST);
					WisdomTabloidPraiseReplyRequest request = new WisdomTabloidPraiseReplyRequest();
					request.userId = App.getUserInfo().user_id;
					request.targetId = result.id;
					request.targetType = 1;
					HttpRequester.getInstance().request(mContext, ApiUrls.TABLOID_PRAISE, request,
										WisdomTabloidPraiseResult.class,
										new ResponseCallback<WisdomTabloidPraiseResult>() {
						@Override
						public void onSuccess(WisdomTabloidPraiseResult result) {
							dismissLoadingFrame();
							// Stores the server's count and praise id on the item at this
							// position, so the next tap on it takes the cancel branch.
							timeReplyAdapter.getReply(position).praiseNum = result.num;
							timeReplyAdapter.getReply(position).praiseId = result.id;
							timeReplyAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {
							dismissLoadingFrame();
						}						
					});
				} else {
					showLoadingFrame(LOADING_FRAME_POST);
					WisdomTabloidPraiseCancleRequest request = new WisdomTabloidPraiseCancleRequest();
					request.userId = App.getUserInfo().user_id;
					// A cancel is keyed by the stored praise id, not by the reply id.
					request.id = result.praiseId;
					
					HttpRequester.getInstance().request(mContext, ApiUrls.TABLOID_PRAISE_CANCEL, request, WisdomTabloidPraiseCancelResult.class, new ResponseCallback<WisdomTabloidPraiseCancelResult>(){
						@Override
						public void onSuccess(WisdomTabloidPraiseCancelResult result) {
							dismissLoadingFrame();
							timeReplyAdapter.getReply(position).praiseNum = result.num;
							// Clearing praiseId to an empty string makes the next tap on this item
							// send a new praise.
							timeReplyAdapter.getReply(position).praiseId = "";
							timeReplyAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {
							dismissLoadingFrame();
						}
					});
				}
			}

		});
		// Same toggle as the latest-list listener, applied to the hot-list adapter and its items.
		hotReplyAdapter = new HotReplyAdapter(mContext, new HotReplyAdapter.OnPraiseClickListener() {
			
			@Override
			public void onPraiseClick(final int position) {
				final SophTabLoidReplyResult result = hotReplyAdapter.getReply(position);
				if(TextUtils.isEmpty(result.praiseId)) {
					showLoadingFrame(LOADING_FRAME_POST);
					WisdomTabloidPraiseReplyRequest request = new WisdomTabloidPraiseReplyRequest();
					request.userId = App.getUserInfo().user_id;
					request.targetId = result.id;
					request.targetType = 1;
					HttpRequester.getInstance().request(mContext, ApiUrls.TABLOID_PRAISE, request,
										WisdomTabloidPraiseResult.class,
										new ResponseCallback<WisdomTabloidPraiseResult>() {
						@Override
						public void onSuccess(WisdomTabloidPraiseResult result) {
							dismissLoadingFrame();
							hotReplyAdapter.getReply(position).praiseNum = result.num;
							hotReplyAdapter.getReply(position).praiseId = result.id;
							hotReplyAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {
							dismissLoadingFrame();
						}						
					});
				} else {
					showLoadingFrame(LOADING_FRAME_POST);
					WisdomTabloidPraiseCancleRequest request = new WisdomTabloidPraiseCancleRequest();
					request.userId = App.getUserInfo().user_id;
					request.id = result.praiseId;
					
					HttpRequester.getInstance().request(mContext, ApiUrls.TABLOID_PRAISE_CANCEL, request, WisdomTabloidPraiseCancelResult.class, new ResponseCallback<WisdomTabloidPraiseCancelResult>(){
						@Override
						public void onSuccess(WisdomTabloidPraiseCancelResult result) {
							dismissLoadingFrame();
							hotReplyAdapter.getReply(position).praiseNum = result.num;
							hotReplyAdapter.getReply(position).praiseId = "";
							hotReplyAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {
							dismissLoadingFrame();
						}
					});
				}
			}
		});
		timeListView.setAdapter(timeReplyAdapter);
		hotReplyListView.setAdapter(hotReplyAdapter);
		// The emoticon button, publish button and input are all found inside the bottom layout,
		// and their clicks go to this activity's onClick.
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		flowIndicator = (CircleFlowIndicator) bottomLayout.findViewById(R.id.viewflowindic);
		expressionButton = (Button) bottomLayout.findViewById(R.id.btn_expression);
		expressionButton.setOnClickListener(this);
		publishButton = (Button) bottomLayout.findViewById(R.id.comment_content_publish);
		publishButton.setOnClickListener(this);
		expressionLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rl_expression);
		viewFlow = (ViewFlow) bottomLayout.findViewById(R.id.viewflow);
		commentInput = (EditText) bottomLayout.findViewById(R.id.comment_content_input);
		commentInput.setOnClickListener(this);
		expressionAdapter = new EmoticonAdapter(mContext);
		expressionAdapter.setExpressionSelectListener(this);
		// The emoticon pager is linked to the indicator below, so paging through emoticon sets
		// moves the dots.
		viewFlow.setAdapter(expressionAdapter, 0);
		viewFlow.setFlowIndicator(flowIndicator);
		
		// A long press on the user's own reply asks to delete it, and on anyone else's asks to
		// report it. Returning true consumes the press, so the item's tap handler does not also
		// fire.
		timeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final SophTabLoidReplyResult reply = timeReplyAdapter.getReply(arg2);

				String dialogContent = "";
				
				// Ownership is decided by comparing the reply author's id with the logged-in
				// user's id.
				if (reply.user.userId == App.getUserInfo().user_id){
					dialogContent = getString(R.string.soph_tabloid_delete_reply);
					//删除
					YesNoDialogV2.newInstance(getString(R.string.app_name), dialogContent, new OkCancelListener() {
								@Override
								public void ok() {
									deleteReply(reply.id,reply);
								}	
								@Override
								public void cancel() {								
								}
				  }).show(getSupportFragmentManager(), "");
				} else {
					dialogContent = getString(R.string.report_user_hint);
					//举报
					YesNoDialogV2.newInstance(getString(R.string.app_name), dialogContent, new OkCancelListener() {
								@Override
								public void ok() {
									reportReply(reply.id);
								}	
								@Override
								public void cancel() {								
								}
				  }).show(getSupportFragmentManager(), "");
				}
				return true;
			} });
		
		// Mirrors the latest-list long press, but a delete confirmed here goes through
		// deleteHotReply, which also reloads the hot list.
		hotReplyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final SophTabLoidReplyResult reply = hotReplyAdapter.getReply(arg2);

				String dialogContent = "";
				
				if (reply.user.userId == App.getUserInfo().user_id){
					dialogContent = getString(R.string.soph_tabloid_delete_reply);
					//删除
					YesNoDialogV2.newInstance(getString(R.string.app_name), dialogContent, new OkCancelListener() {
								@Override
								public void ok() {
									deleteHotReply(reply.id,reply);
								}	
								@Override
								public void cancel() {								
								}
				  }).show(getSupportFragmentManager(), "");
				} else {
					dialogContent = getString(R.string.report_user_hint);
					//举报
					YesNoDialogV2.newInstance(getString(R.string.app_name), dialogContent, new OkCancelListener() {
								@Override
								public void ok() {
									reportReply(reply.id);
								}	
								@Override
								public void cancel() {								
								}
				  }).show(getSupportFragmentManager(), "");
				}
				return true;
			} });
		
		// Tapping another user's reply stores that user as the reply target for the next publish.
		// Tapping one's own reply resets the target to 0, which publishReply sends as no target.
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {				
				SophTabLoidReplyResult reply = timeReplyAdapter.getReply(arg2);
				if (App.getUserInfo().user_id != reply.user.userId){
					replyUserId = reply.user.userId;
					replyUserName = reply.user.fullName;
					// Puts a fixed prefix and the target's name in the hint so the input shows who
					// is being answered.
					commentInput.setHint("\u56de\u590d" + replyUserName);
				} else {
					replyUserId = 0;
					commentInput.setHint("");
				}
			}
		});
		
		hotReplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SophTabLoidReplyResult reply = hotReplyAdapter.getReply(arg2);
				if (App.getUserInfo().user_id != reply.user.userId){
					replyUserId = reply.user.userId;
					replyUserName = reply.user.fullName;
					commentInput.setHint("\u56de\u590d" + replyUserName);
				} else {
					replyUserId = 0;
					commentInput.setHint("");
				}
			}
		});
		// On a drag inside the ScrollView this hides the keyboard and the emoticon panel. It
		// returns false so the ScrollView still handles the touch and scrolls.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Any exception from getting the service or hiding the keyboard is swallowed,
					// and the panel is still hidden after it.
					try {
						inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
					}
					catch(Exception e) {}
					
					if (expressionLayout.getVisibility() == View.VISIBLE) {
						expressionLayout.setVisibility(View.GONE);
					}
				}
				
				return false;
			}
		});
	}
	
	/**
	 * 加载评论
	 * @param refresh 是否刷新
	 * @param isFromToast 是否显示加载框
	 */
	public void loadComments(boolean refresh,boolean isFromToast) {
		// A refresh restarts from page 1 with an empty cursor; otherwise the page count goes up by
		// one. The request never carries pageIndex: paging uses the size plus the createTime of
		// the last loaded comment. pageIndex only decides between replacing and appending.
		if(refresh) {
			pageIndex = 1;
			lastCreateTime = "";
		} else {
			pageIndex++;
		}
		// Only onCreate passes true; the pull gestures pass false, so no loading frame is shown
		// for them.
		if(isFromToast){
			showLoadingFrame(LOADING_FRAME_LOADING);
		}
		SophTabloidCommentListRequest request = new SophTabloidCommentListRequest();
		request.userId = App.getUserInfo().user_id;
		request.targetId = targetId;
    	request.size = pageSize;
    	// Empty on a refresh. After a load it holds the createTime of the last comment received,
    	// and the server is asked for comments after that point.
    	request.createTime = lastCreateTime;
    	
    	HttpRequester.getInstance().request(mContext, ApiUrls.SOPH_TABLOID_COMMENT_LIST, request,
    			SophTabloidCommentListResult.class,
										new ResponseCallback<SophTabloidCommentListResult>() {
    		@Override
    		public void onSuccess(SophTabloidCommentListResult result) {
    			dismissLoadingFrame();
    			// Runs before lastRefreshTime is set below, so the label it writes uses the value
    			// stored by the previous first-page load.
    			stopRefresh();
    			// An empty batch leaves the cursor unchanged, so a later footer pull asks from the
    			// same point again.
    			if(result.comments.size() > 0) {
    				lastCreateTime = result.comments.get(result.comments.size() - 1).createTime;
    			}
    			if(pageIndex == 1) {
    				// Stores the time as hours and minutes, for example "09:42", which the next
    				// stopRefresh shows.
    				lastRefreshTime = DateUtils.getCurrentTime("HH:mm");
    			}
    			// The first page replaces the adapter's data. Later pages are appended to the list
    			// getReplies returns, or set directly when that list is null or empty.
    			if(pageIndex == 1) {
    				timeReplyAdapter.setReplies(result.comments);
    			} else {
    				ArrayList<SophTabLoidReplyResult> replies = timeReplyAdapter.getReplies();
    				if(replies != null && replies.size() > 0) {
    					replies.addAll(result.comments);
    				} else {
    					timeReplyAdapter.setReplies(result.comments);
    				}
    			}
    			timeReplyAdapter.notifyDataSetChanged();
                // The list sits inside a ScrollView, so its height is recomputed from its items
                // after every data change.
                fitTimeListHeight(timeListView);
    		}
    		@Override
    		public void onFailure(int errCode,
    				Object responseBody) {
    			// On failure only the loading frame and pull state are reset; the shown comments
    			// stay as they were.
    			dismissLoadingFrame();
    			stopRefresh();
    		}
    	});
    }
	
	/**
	 * 加载热门评论
	 */
	public void loadHotReplies() {
		// Hot replies are requested only when checkLogin passes; otherwise the hot list is left as
		// it was.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			SophTabloidHotReplyRequest request = new SophTabloidHotReplyRequest();
			request.userId = App.getUserInfo().user_id;
			request.targetId = targetId;
	    	
	    	HttpRequester.getInstance().request(mContext, ApiUrls.SOPH_TABLOID_HOT_REPLY, request,
	    			SophTabloidCommentListResult.class,
											new ResponseCallback<SophTabloidCommentListResult>() {
	    		@Override
	    		public void onSuccess(SophTabloidCommentListResult result) {
	                // Fewer than three hot replies hides the list. For example, two results give
	                // GONE, and the adapter keeps whatever data it had before. Three or more
	                // replace the data, resize the list and show it.
	                if (result.comments.size() >= 3) {
	                	hotReplyAdapter.setReplies(result.comments);
						hotReplyAdapter.notifyDataSetChanged();
		                fitHotListHeight(hotReplyListView);
		                hotReplyListView.setVisibility(View.VISIBLE);
	                } else {
	                	hotReplyListView.setVisibility(View.GONE);	
	                }
	    		}
	    		// A failed hot-reply request is ignored; the list keeps its current visibility and
	    		// data.
	    		@Override
	    		public void onFailure(int errCode,
	    				Object responseBody) {

	    		}
	    	});
		}
    }
	
	/**
	 * 删除回复
	 */
	public void deleteReply(String replyId,final SophTabLoidReplyResult reply) {
		// On success the same reply object passed in from the long press is removed from the
		// latest-list data and the list is redrawn. Failures are ignored.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			SophTabLoidDeleteReplyRequest request = new SophTabLoidDeleteReplyRequest();
			request.userId = App.getUserInfo().user_id;
			request.id = replyId;
			HttpRequester.getInstance().request(mContext, ApiUrls.SOPH_TABLOID_DELETE_REPLY, request,
					BaseResult.class,
					new ResponseCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult result) {
							timeReplyAdapter.getReplies().remove(reply);
							timeReplyAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {

						}
					});
		}
    }
	
	/**
	 * 删除热门回复
	 */
	public void deleteHotReply(String replyId,final SophTabLoidReplyResult reply) {
			// Sends the same delete request as deleteReply, but to remove an item from the hot
			// list.
			SophTabLoidDeleteReplyRequest request = new SophTabLoidDeleteReplyRequest();
			request.userId = App.getUserInfo().user_id;
			request.id = replyId;
			HttpRequester.getInstance().request(mContext, ApiUrls.SOPH_TABLOID_DELETE_REPLY, request,
					BaseResult.class,
					new ResponseCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult result) {
							// Removes the reply locally, then reloads the hot list from the
							// server. That reload can hide the list if fewer than three hot
							// replies remain.
							hotReplyAdapter.getReplies().remove(reply);
							hotReplyAdapter.notifyDataSetChanged();
							loadHotReplies();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {

						}
					});
    }
	
	
	/**
	 * 举报回复
	 */
	public void reportReply(String replyId) {
		// Reports the reply by id, with a fixed targetType of 0, and shows a toast on success; the
		// lists are not changed.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			showLoadingFrame(LOADING_FRAME_POST);
			SophTabLoidReportReplyRequest request = new SophTabLoidReportReplyRequest();
			request.userId = App.getUserInfo().user_id;
			request.targetId = replyId;
			request.targetType = 0;
			HttpRequester.getInstance().request(mContext, ApiUrls.SOPH_TABLOID_REPORT_REPLY, request,
					BaseResult.class,
					new ResponseCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult result) {
							dismissLoadingFrame();
							Toast.makeText(mContext, getString(R.string.report_success), Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onFailure(int errCode,
								Object responseBody) {
							dismissLoadingFrame();
						}
					});
		}
    }
	
	/**
	 * The base class gets the click first, then the three ids wired in initViews are handled here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The emoticon button hides the keyboard and shows the panel. It only ever opens the
		// panel; a drag on the scroll view, a tap on the input or a successful publish closes it
		// again.
		if (id == R.id.btn_expression) {
			try {
				inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			}
			catch(Exception e) {}
			
			if(expressionLayout.getVisibility() == View.GONE) {
				expressionLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.comment_content_input) {
			// Tapping the input hides the emoticon panel if it is showing.
			if(expressionLayout.getVisibility() == View.VISIBLE) {
				expressionLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.comment_content_publish) {
			String content = commentInput.getText().toString();
			// Rejects empty or whitespace-only text before anything is sent; for example "   "
			// trims to length 0 and only shows a toast.
			if(TextUtils.isEmpty(content) || content.trim().length() == 0) {
				Toast.makeText(mContext, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
				return;
			}
			// Text containing a sensitive word is not sent. The user gets a toast and the text
			// stays in the input.
			if (SensitiveWordChecker.getInstance().containsSensitiveWord(content)){
				Toast.makeText(mContext, R.string.publish_sensitive_content, Toast.LENGTH_SHORT).show();
			} else {
				publishReply(ApiUrls.SOPH_TABLOID_REPLY);
			}
		}
	}
	
	/**
	 * 发布评论
	 */
	public void publishReply(String url) {
		// Reads the input text, using an empty string when there is no Editable. It returns early,
		// sending nothing, if checkLogin fails.
		Editable editable = commentInput.getText();
		String content = "";
		if (editable == null){
			content = "";
		} else {
			content = commentInput.getText().toString();
		}
		if (!UserSessionManager.getInstance().checkLogin(mContext)){
			return;
		}
		int userId = App.getUserInfo().user_id;
		// Only empty text is caught here; onClick has already rejected whitespace-only text before
		// calling.
		if (content == null || content.length() < 1){
			Toast.makeText(mContext, R.string.comment_cant_be_null, Toast.LENGTH_SHORT).show();
		} else {
			showLoadingFrame(LOADING_FRAME_POST);
			SophTabLoidReplyRequest request = new SophTabLoidReplyRequest();
			request.userId = userId;
			request.targetId = targetId;
			request.content = content;
			// Sends the reply target chosen by tapping a reply, or 0 when none was chosen or the
			// last publish reset it.
			request.replyUserId = replyUserId;
			HttpRequester.getInstance().request(mContext, url, request,
								SophTabLoidReplyResult.class,
								new ResponseCallback<SophTabLoidReplyResult>() {
				@Override
				public void onSuccess(SophTabLoidReplyResult result) {
					dismissLoadingFrame();
					// After a successful post, the input, its hint and the reply target are
					// cleared, so the next post is a plain comment unless a reply is tapped again.
					commentInput.setText("");
					commentInput.setHint("");
					replyUserId = 0;
					try {
						inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
					}
					catch(Exception e) {}
					if(expressionLayout.getVisibility() == View.VISIBLE) {
						expressionLayout.setVisibility(View.GONE);
					}
					// The returned reply is wrapped in a one-item list and inserted at index 0 of
					// the latest list, so it appears first. The list height is then refitted.
					ArrayList<SophTabLoidReplyResult>replies = new ArrayList<SophTabLoidReplyResult>();
					replies.add(result);
					
	                ArrayList<SophTabLoidReplyResult> replys = timeReplyAdapter.getReplies();
	                if(replys != null && replys.size() > 0) {
	                    replys.addAll(0, replies);
	                } else {
	                	timeReplyAdapter.setReplies(replies);
	                }
	                timeReplyAdapter.notifyDataSetChanged();
	                fitTimeListHeight(timeListView);
				}
				
				@Override
				public void onFailure(int errCode, Object responseBody) {
					// On failure the input keeps its text and reply target, so the user can try
					// again.
					dismissLoadingFrame();
				}
				
			});
		}
	}
	/**
	 * Loads the next page by cursor, with no loading frame.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadComments(false, false);
	}
	/**
	 * Restarts the latest list from page 1 and reloads the hot list at the same time.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadComments(true, false);
		loadHotReplies();
	}
	
	/**
	 * Ends the pull animation and shows the stored last-refresh time.
	 */
	private void stopRefresh() {
		pullRefreshView.refreshComplete();
		pullRefreshView.setLastUpdateTime(lastRefreshTime);
	}
	
	/**
	 * 表情Handler
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// Message what 1 carries an emoticon span, which is inserted at the input's cursor
				// position.
				commentInput.getText().insert(commentInput.getSelectionStart(), (SpannableString)msg.obj);
				break;
			}
			
		}
	};
	
	/**
	 * Builds an image span over the emoticon's code text, so the input shows the picture while its
	 * text, and so the published content, holds the code. The insert goes through the handler and
	 * happens on a later message-loop pass.
	 */
	@Override
	public void onExpressionSelected(int category, int index) {
		Drawable drawable = mContext.getResources().getDrawable(EmoticonCodeUtils.getDrawableId(category, index));
        // Shrinks the drawn size by 10 pixels in each dimension; for example, a 48×48 drawable is
        // drawn at 38×38.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth()-10, drawable.getIntrinsicHeight()-10);
        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        SpannableString spanString = new SpannableString(EmoticonCodeUtils.getCode(category, index));
        // The span covers the whole code string, start to end.
        spanString.setSpan(imgSpan, 0, spanString.length(),                 
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Message msg = handler.obtainMessage();
		msg.obj = spanString;
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * 修改热门回复ListView的高度
	 */
    public void fitHotListHeight(ListView root) {
        HotReplyAdapter adapter = (HotReplyAdapter) root.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, root);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            android.view.ViewGroup.LayoutParams params = root.getLayoutParams();
            // One divider fewer than items: for example, three items of 100 pixels with 2-pixel
            // dividers give 300 + 2 × 2 = 304.
            params.height = totalHeight + root.getDividerHeight() * (root.getCount() - 1);
            root.setLayoutParams(params);
        }
    }
    
    /**
     * 修改最新回复ListView的高度
     */
    public void fitTimeListHeight(ListView root) {
        TimeReplyAdapter adapter = (TimeReplyAdapter) root.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, root);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            android.view.ViewGroup.LayoutParams params = root.getLayoutParams();
            // Item heights plus dividers between items; for example, five 80-pixel items with
            // 1-pixel dividers give 400 + 4 = 404.
            params.height = totalHeight + root.getDividerHeight() * (root.getCount() - 1);
            root.setLayoutParams(params);
        }
    }
}
