/*
 * Lists the works of one wisdom account, optionally limited to one category, with load-more
 * paging, and opens each tapped work according to its item view type: stream, video album or
 * article. A stream tap may first show a mobile-network warning, then calls loadStreamStatus. That
 * call either opens the room through openLiveRoom or, for paid streams, shows showPayDialog. The
 * pay dialog leads to payWisdomDou or to dispatched action 14, and both success paths end in
 * openLiveRoom. curPage is the paging state shared by loadData and its callbacks. initView must
 * read the "zhhinfo" and "wisdom_name" arguments before the first loadData, because the request
 * uses the ids taken from them.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ZhhWorkAdapter;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ConfirmDialogListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.ThreeBtnDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;
import net.torritra.wisdomtree.net.bean.ZhhInfo;
import net.torritra.wisdomtree.net.bean.ZhhListRequest;
import net.torritra.wisdomtree.net.bean.ZhhListResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

public class HomePageFrg extends ScrollAbleFragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener, ScrollableHelper.ScrollableChild {

	private ListView listView;
	private PullToRefreshView refreshView;

	private ZhhWorkAdapter adapter;
	private FrameLayout noContentLayout;
	private TextView noContentText;

	// 接口返回数据的参数
	private int curPage;
	/**
	 * Holds the work tapped most recently; it is set and read only inside onItemClick.
	 */
	private ZhhListResult.WorkData workData;

	// 智慧号ID
	private int wisId;
	// 分类ID
	private int classifyId;
	// 分类名称
	private String classifyName;

	/**
	 * Account name from the arguments, used as an album parameter and as the article fallback when
	 * zhhInfo is null.
	 */
	private String wisdomName;
	/**
	 * Source of wisId, classifyId, classifyName and the stream display fields. It stays null when
	 * the arguments lack "zhhinfo", which leaves the ids at 0.
	 */
	private ZhhInfo zhhInfo;

	@Override
	public int contentView() {
		return R.layout.frg_homepager;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		View title_bar = findViewById(R.id.title_bar);
		// The inflated title bar view is hidden here, so this page shows no title of its own.
		title_bar.setVisibility(View.GONE);

		Bundle bundle = getArguments();
		if (bundle != null) {
			zhhInfo = (ZhhInfo) bundle.getSerializable("zhhinfo");
			wisdomName = bundle.getString("wisdom_name");
		}

		if (zhhInfo != null) {
			wisId = zhhInfo.wis_id;
			classifyId = zhhInfo.classify_id;
			classifyName = zhhInfo.classify_name;
		}

		noContentLayout = (FrameLayout) findViewById(R.id.fl_no_content);
		noContentText = (TextView) findViewById(R.id.tv_no_content);
		// The category-specific empty text is used only when zhhInfo supplied a non-zero category
		// id and a non-empty name; otherwise the layout's default text stays.
		if (classifyId != 0 && !TextUtils.isEmpty(classifyName)) {
			noContentText.setText(String.format(getString(R.string.zhh_no_content_v2), classifyName));
		}

		listView = (ListView) findViewById(R.id.list_view);
		adapter = new ZhhWorkAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setRefreshHeaderState(false); //去掉下拉刷新
		// Only load-more is wired; no header listener is set.
		refreshView.setOnFooterRefreshListener(this);

		loadData(true);
	}

	@Override
	public View getScrollableView() {
		return listView;
	}

	@Override
	public void loadData(final boolean isRefresh) {
		if (isRefresh) {
			curPage = 1;
		} else {
			curPage++;
		}

		// The loading frame appears only for a first-page load into an empty list.
		if (curPage == 1 && adapter.getCount() == 0) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}

		ZhhListRequest request = new ZhhListRequest();
		request.curPage = curPage;
		// Each request asks for 20 works; userId is left unset when there is no logged-in user.
		request.pageSize = 20;
		if (App.getUserInfo() != null) {
			request.userId = App.getUserInfo().user_id;
		}
		request.classifyId = classifyId;
		request.wisId = wisId;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ZHH_WORK_LIST, request, ZhhListResult.class, new ResponseCallback<ZhhListResult>() {
			@Override
			public void requestSucceed(ZhhListResult result) throws Exception {
				dismissLoadingFrame();
				stopRefreshing();
				// The footer is re-enabled on every successful response and turned off again below
				// when a later page comes back empty.
				refreshView.setRefreshFooterState(true);

				// For a null result or null data, the indicators have already stopped, but the
				// list is left untouched and not redrawn.
				if (result == null || result.data == null) {
					return;
				}
				ArrayList<ZhhListResult.WorkData> list = result.data.worklist;

				if (curPage == 1) {
					if (ListUtils.size(list) > 0) {
						adapter.setWorks(list);
						noContentLayout.setVisibility(View.GONE);
					} else {
						noContentLayout.setVisibility(View.VISIBLE);
						// An empty first page clears the list returned by getWorks in place rather
						// than replacing it.
						adapter.getWorks().clear();
					}
				} else {
					if (ListUtils.size(list) > 0) {
						ArrayList<ZhhListResult.WorkData> listCopies = adapter.getWorks();
						// A later page is appended only when the adapter already holds rows; if
						// the adapter is empty, the page is not added and curPage keeps its new
						// value.
						if (listCopies != null && listCopies.size() > 0) {
							adapter.addWorks(list);
						}
					} else {
						// An empty later page turns off load-more, and curPage stays incremented.
						refreshView.setRefreshFooterState(false);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void requestFailed(int errorCode, Object error) {
				// Only a load-more rolls back. Example: a failed request for page 3 sets curPage
				// back to 2, so the next pull asks for page 3 again.
				if (!isRefresh) {
					curPage--;
				}
				dismissLoadingFrame();
				stopRefreshing();
			}
		});
	}

	private void stopRefreshing() {
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadData(false);
	}

	/**
	 * 直播视频：参加前获取状态
	 */
	public void loadStreamStatus(final StreamListResult.StreamInfo streamInfo) {
		// The dialog covers the status request and is dismissed in both callbacks.
		final LoadingDialog loadingDialog = LoadingDialog.newInstance();
		if (loadingDialog != null) {
			loadingDialog.showDialog(getFragmentManager(), "loading");
		}
		StreamStatusRequest request = new StreamStatusRequest();
		if (App.getUserInfo() != null) {
			request.userId = App.getUserInfo().user_id;
			request.childId = App.getUserInfo().child_id;
		}
		request.id = streamInfo.id;
		HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_STATUS, request,
				StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {

					@Override
					public void requestSucceed(StreamStatusResult result) throws Exception {
						if (loadingDialog != null) {
							loadingDialog.dismissDialog();
						}

						if (result.data != null) {
							// A zero joinPlaybackNum from the server keeps the count copied from
							// the work.
							if (result.data.joinPlaybackNum != 0) {
								streamInfo.joinPlaybackNum = result.data.joinPlaybackNum;
							}
							// Only result 0 with a non-empty streamStatus goes further. For
							// payType 1, a price of zero or less shows the zhd_pay_no_enough toast
							// and a positive price opens the pay dialog; any other payType opens
							// the room directly.
							if (result.data.result == 0 && !TextUtils.isEmpty(result.data.streamStatus)) {
								if (result.data.payType == 1) {
									if (streamInfo.wisdomQuantity <= 0) {
										Toast.makeText(mContext, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
									} else {
										showPayDialog(result, streamInfo);
									}
								} else {
									openLiveRoom(result, streamInfo);
								}
							}
						}
					}

					@Override
					public void requestFailed(int errorCode, Object error) {
						if (loadingDialog != null) {
							loadingDialog.dismissDialog();
						}
					}
				});
	}

	// item点击响应
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// View type 0 is a stream, 1 an album and 2 an article; any other value makes a tap do
		// nothing.
		int itemViewType = adapter.getItemViewType(position);
		workData = adapter.getWork(position);

		if (itemViewType == 0) {// 音视频类型
			if (workData.stream == null) {
				return;
			}
			StreamListResult streamListResult = new StreamListResult();
			// StreamInfo is an inner class, so it is created through a StreamListResult instance.
			// It is filled from the work's stream and from zhhInfo so that the live screens
			// receive everything as one object.
			final StreamListResult.StreamInfo streamInfo = streamListResult.new StreamInfo();
			streamInfo.id = workData.stream.id;
			streamInfo.wisdomnumber = wisId;
			streamInfo.chatRoomInfo = workData.stream.chatRoomInfo;
			streamInfo.createdAt = workData.stream.createTimeStr;
			if (zhhInfo != null) {
				streamInfo.headSculptureUrl = zhhInfo.headSculptureUrl;
				streamInfo.introduction = zhhInfo.introduction;
				streamInfo.name = zhhInfo.name;
				// The numeric account type becomes a string by concatenation.
				streamInfo.type = zhhInfo.type + "";
			}
			streamInfo.joinPlaybackNum = workData.stream.joinPlaybackNum;
			streamInfo.hub = workData.stream.hub;
			streamInfo.joinNum = workData.stream.joinNum;
			streamInfo.liveCover = workData.stream.liveCover;
			streamInfo.liveRtmpUrl = workData.stream.liveRtmpUrl;
			streamInfo.playbackUrl = workData.stream.playbackUrl;
			streamInfo.praiseNum = workData.stream.praiseNum;
			streamInfo.roomTitle = workData.stream.roomTitle;
			streamInfo.rtmpPublishUrl = workData.stream.rtmpPublishUrl;
			streamInfo.status = workData.stream.status;
			streamInfo.stream = workData.stream.stream;
			streamInfo.payModule = workData.stream.isPayed;
			streamInfo.wisdomQuantity = workData.stream.wisdomQuantity;

			// Any connection other than Wi-Fi or none asks for confirmation before
			// loadStreamStatus, and the message depends on isDirectFlowUser. On Wi-Fi or with no
			// network, the status is requested at once.
			if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi
					&& NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.noneNet) {
				YesNoDialogV2.newInstance("", (DirectFlowManager.isDirectFlowUser(mContext) ?
						mContext.getString(R.string.direct_play_video_warning) : mContext.getString(R.string.live_network_check_hint)),
						mContext.getString(R.string.live_cancel_hint), mContext.getString(R.string.live_confirm_hint),
						new OkCancelListener() {

							@Override
							public void ok() {
								loadStreamStatus(streamInfo);
							}

							@Override
							public void cancel() {
							}
						}).showDialog(getFragmentManager(), "");
			} else {
				loadStreamStatus(streamInfo);
			}
		} else if (itemViewType == 1) { // 跳转到视频专辑界面
			ZhhAlbumBean zhhAlbumBean = new ZhhAlbumBean();
			zhhAlbumBean.albumId = workData.id;
			zhhAlbumBean.wisId = wisId;
			zhhAlbumBean.albumTitle = workData.title;
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("wisdom_name", wisdomName);
			// A fixed literal category label is passed to the album screen.
			paramsBean.addParam("video_classify", "智慧号");
			paramsBean.addParam("jsonStr", zhhAlbumBean);
			ActivityLauncher.startActivityWithParams(mContext, AlbumDetailFrg.class, paramsBean);
		} else if (itemViewType == 2) { // 跳转到文章详情页面
			if (TextUtils.isEmpty(workData.articleUrl)) {
				return;
			}

			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("web_url", workData.articleUrl).addParam("web_title", getString(R.string.detail));
			// The article screen gets comment type 4 and wisId as a string; wisdom_name comes from
			// zhhInfo.name and falls back to wisdomName.
			paramsBean.addParam("articleId", workData.id).addParam("commentType", 4)
					.addParam("wisdom_id", wisId + "")
					.addParam("wisdom_name", zhhInfo != null ? zhhInfo.name : wisdomName);
			ActivityLauncher.startActivityWithParams(mContext, WebViewDetailArticleAct.class, paramsBean);
		}
	}


	/**
	 * 加入直播间,具体是主播直播间还是听众加入直播间
	 */
	public void openLiveRoom(StreamStatusResult result,
							 net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo streamInfo) {

		// isAttention is copied before the screen is chosen, so every target receives it.
		streamInfo.isAttention = result.data.isAttention;
		// "end" opens playback and "notstarted" does nothing. "disconnected" shows a toast to
		// non-anchors. Every other status, including "disconnected" for an anchor, opens the host
		// screen when isAnchor is 1 and the player otherwise.
		if (TextUtils.equals(result.data.streamStatus, "end")) {
			Intent intent = new Intent();
			intent.setClass(mContext, LivePlayBackAct.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stream", streamInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (TextUtils.equals(result.data.streamStatus, "notstarted")) {
			// 直播尚未开始，不做处理
		} else if (result.data.isAnchor == 0
				&& TextUtils.equals(result.data.streamStatus, "disconnected")) {
			Toast.makeText(mContext, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("stream", streamInfo);
			intent.putExtras(bundle);
			if (result.data.isAnchor == 1) {
				intent.setClass(mContext, LiveHostAct.class);
			} else {
				intent.setClass(mContext, LivePlayerAct.class);
			}
			// The host or player screen is started for a result with request code 100.
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * 付费收看Dialog
	 */
	public void showPayDialog(final StreamStatusResult result,
							  final net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo streamInfo) {
		// The message is formatted with the room title (empty when null) and the price in wisdom
		// beans.
		ThreeBtnDialog.newInstance("", String.format(getString(R.string.pay_live_tips), (streamInfo.roomTitle == null ? "" : streamInfo.roomTitle), (streamInfo.wisdomQuantity + " 智慧豆, ") + "会员可免费观看。"),
				getString(R.string.cancel), getString(R.string.quickly_pay),
				getString(R.string.open_vip), new ConfirmDialogListener() {

					@Override
					public void onShow() {
						HashMap listenerMap = new HashMap<>();
						// The listener, stored under "callback", receives a Boolean in obj; true
						// opens the room with the same status result.
						listenerMap.put("callback", new MessageManager.Listener() {
							@Override
							public void refershNewMsg(int type, Object obj) {
								boolean isOpenSuccess = (Boolean) obj;
								if (isOpenSuccess) {
									openLiveRoom(result, streamInfo);
								}
							}
						});
						// Action 14 is dispatched with the listener map.
						ActionDispatcher.getInstance().dispatch(mContext, 14, listenerMap);
					}

					@Override
					public void ok() {
						// The quickly_pay button starts the bean payment.
						payWisdomDou(result, streamInfo);
					}

					@Override
					public void cancel() {
					}
				}).showDialog(getFragmentManager(), "pay_zhd");
	}


	/**
	 * 支付智慧豆
	 */
	public void payWisdomDou(final StreamStatusResult result,
							 final net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo streamInfo) {
		showLoadingFrame(LOADING_FRAME_POST);
		PayWisdomRequest request = new PayWisdomRequest();
		if (App.getUserInfo() != null) {
			request.userId = App.getUserInfo().user_id;
			request.childId = App.getUserInfo().child_id;
		}
		request.id = streamInfo.id;
		// Payment type 2 is sent with the stream id and the stream's price.
		request.type = 2;
		request.wisdomQuantity = streamInfo.wisdomQuantity;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.PAY_WISDOM, request, PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
			@Override
			public void requestSucceed(PayWisdomResult payResult) throws Exception {
				dismissLoadingFrame();

				if (payResult != null && payResult.data != null) {
					// Result 0 means too few beans and offers a recharge screen that receives the
					// price. Result 1 shows the server message, or buy_fail when it is empty.
					// Result 2 shows buy_success and opens the room. Any other code does nothing.
					if (payResult.data.result == 0) {
						// 智慧豆不足
						YesNoDialogV2.newInstance(getString(R.string.money_not_enough), getString(R.string.wisdom_dou_not_enough),
								getString(R.string.cancel), getString(R.string.quickly_cz), new OkCancelListener() {

									@Override
									public void ok() {
										BundleParamsBean paramsBean = new BundleParamsBean();
										paramsBean.addParam("price", streamInfo.wisdomQuantity);
										ActivityLauncher.startActivityWithParams(mContext, GetWisdomDouFrg.class, paramsBean);
									}

									@Override
									public void cancel() {
									}
								}).showDialog(getFragmentManager(), "less_zhd");
					} else if (payResult.data.result == 1) {
						// 购买失败
						if (!TextUtils.isEmpty(payResult.data.message)) {
							Toast.makeText(mContext, payResult.data.message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
						}
					} else if (payResult.data.result == 2) {
						// 直播间状态->智慧豆支付(已成功)
						Toast.makeText(mContext, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
						openLiveRoom(result, streamInfo);
					}
				}
			}

			@Override
			public void requestFailed(int errorCode, Object error) {
				// A failed payment request only removes the loading frame; no message is shown.
				dismissLoadingFrame();
			}
		});
	}


}
