/*
 * Takes the user from a live-stream entry into the right screen. enterLive turns away streams not
 * yet started and throttles clicks. On networks other than wifi or none, it asks for confirmation
 * before checkStreamStatus. checkStreamStatus asks the server for the stream state, then opens the
 * room directly or, for paid streams, goes through showPayDialog and payWisdomDou first.
 * openLiveRoom picks the playback, host or player screen from the reported status and anchor flag.
 * Every step after enterLive relies on the static activity field.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LiveInfo;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

/**
 * 功能：直播进入工具类
 * 
 */
public class LiveEnterHelper {
	/**
	 * Set by enterLive only when it gets a FragmentActivity; otherwise it keeps whatever an
	 * earlier call stored.
	 */
	public static FragmentActivity activity;

	public static void enterLive(final Context context,
			final LiveInfo.DataInfo info) {
		if (context instanceof FragmentActivity) {
			activity = (FragmentActivity) context;
		}
		// Checks the local status before any network call; a stream not yet started only shows a
		// toast.
		if (TextUtils.equals(info.status, "notstarted")) {
			Toast.makeText(context, "当前直播，还未开始", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Too-frequent taps, as judged by LiveUtils, return silently.
			if (!LiveUtils.isClickAllowed()) {
				return;
			}
			// Mobile networks need a yes in the dialog before the status check; cancel does
			// nothing.
			if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.wifi
					|| NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.noneNet) {
				checkStreamStatus(info);
			} else {
				// 移动网络下先提示流量消耗
				YesNoDialogV2 dialog = YesNoDialogV2
						.newInstance("",
								DirectFlowManager
										.isDirectFlowUser(activity) ? activity
										.getString(R.string.direct_play_video_warning)
										: activity
												.getString(R.string.live_network_check_hint),
								activity.getString(R.string.live_cancel_hint),
								activity.getString(R.string.live_confirm_hint),
								new OkCancelListener() {

									@Override
									public void ok() {
										checkStreamStatus(info);
									}

									@Override
									public void cancel() {
									}
								});
				dialog.showDialog(activity.getSupportFragmentManager(), "");
			}
		}
	}

	public static void checkStreamStatus(final LiveInfo.DataInfo info) {
		StreamStatusRequest request = new StreamStatusRequest();
		request.userId = App.getUserInfo().user_id;
		request.id = info.id;

		HttpRequester.getInstance().sendData(activity,
				ApiUrls.STREAM_STATUS, request, StreamStatusResult.class,
				new ResponseCallback<StreamStatusResult>() {
					@Override
					public void onSuccess(StreamStatusResult result) throws Exception {
						// Nothing happens unless the server returns result 0 and a non-empty
						// status; request failures are ignored too.
						if (result.data.result == 0
								&& !TextUtils.isEmpty(result.data.streamStatus)) {
							// The server's playback count replaces the local one only when it is
							// nonzero.
							if (result.data.joinPlaybackNum != 0) {
								info.joinPlaybackNum = result.data.joinPlaybackNum;
							}
							if (result.data.payType == 1) {// 收费
								// A paid stream with a price of zero or less shows the
								// zhd_pay_no_enough message instead of the pay dialog.
								if (info.wisdomQuantity <= 0) {
									Toast.makeText(activity,
											activity.getString(R.string.zhd_pay_no_enough),
											Toast.LENGTH_SHORT).show();
								} else {
									showPayDialog(result, info);
								}
							} else {// 免费
								openLiveRoom(result, info);
							}
						}
					}

					@Override
					public void onFailure(int requestCode, Object clientData) {
					}
				});
	}

	public static void openLiveRoom(StreamStatusResult result,
			LiveInfo.DataInfo info) {
		StreamListResult.StreamInfo streamInfo = LiveEnterHelper
				.toStreamInfo(info);
		if (streamInfo != null) {
			// The follow flag comes from the server reply, not from the list entry.
			streamInfo.isAttention = result.data.isAttention;
			// Status end opens playback, using the playback URL from the server reply.
			if (TextUtils.equals(result.data.streamStatus, "end")) { // 直播已经结束,启动回看
				Intent vintent = new Intent();
				vintent.setClass(activity, LivePlayBackAct.class);
				Bundle bundle = new Bundle();
				streamInfo.playbackUrl = result.data.playbackUrl;
				bundle.putSerializable("stream", streamInfo);
				vintent.putExtras(bundle);
				activity.startActivity(vintent);
			} else if (!TextUtils.equals(result.data.streamStatus, "notstarted")) {// 正在直播
					// 主播未连接
				if (result.data.isAnchor == 0
						&& TextUtils.equals(result.data.streamStatus,
								"disconnected")) {
					// Only when isAnchor is 0 does a disconnected stream show this toast; the host
					// enters anyway.
					Toast.makeText(activity, "主播稍微离开一会儿，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent vintent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("stream", streamInfo);
					vintent.putExtras(bundle);
					// isAnchor 1 opens the host screen, and any other value opens the viewer
					// screen.
					if (result.data.isAnchor == 1) {// 是主播
						// 不是回看,直接跳转直播房间
						vintent.setClass(activity, LiveHostAct.class);
					} else {// 其他人
						vintent.setClass(activity, LivePlayerAct.class);
					}
					activity.startActivity(vintent);
				}
			}
		}
	}

	public static void showPayDialog(final StreamStatusResult streamResult,
			final LiveInfo.DataInfo info) {
		// Fills the pay_live_tips text with the room title (empty when null) and the price
		// followed by the bean unit.
		YesNoDialogV2 dialog = YesNoDialogV2.newInstance("", String.format(
				activity.getString(R.string.pay_live_tips),
				info.roomTitle == null ? "" : info.roomTitle,
				info.wisdomQuantity + " 智慧豆"), activity.getString(R.string.cancel),
				activity.getString(R.string.quickly_pay),
				new OkCancelListener() {

					@Override
					public void ok() {
						payWisdomDou(streamResult, info);
					}

					@Override
					public void cancel() {

					}
				});
		dialog.showDialog(activity.getSupportFragmentManager(), "pay_zhd");
	}

	public static void payWisdomDou(final StreamStatusResult streamResult,
			final LiveInfo.DataInfo info) {
		PayWisdomRequest request = new PayWisdomRequest();
		// User and child ids are sent only when user info is present.
		if (App.getUserInfo() != null) {
			request.userId = App.getUserInfo().user_id;
			request.childId = App.getUserInfo().child_id;
		}
		request.id = info.id;
		request.type = 2;
		request.wisdomQuantity = info.wisdomQuantity;

		HttpRequester.getInstance().sendJson(activity,
				ApiUrls.PAY_WISDOM, request, PayWisdomResult.class,
				new ResponseCallback<PayWisdomResult>() {
					@Override
					public void onSuccess(PayWisdomResult result) throws Exception {
						if (result == null || result.data == null) {
							return;
						}
						// Result 0 offers a recharge screen, 1 shows the server message or
						// buy_fail, and 2 confirms and opens the room; any other value and a null
						// reply do nothing.
						if (result.data.result == 0) {
							// 智慧豆不足
							YesNoDialogV2 dialog = YesNoDialogV2
									.newInstance(activity
											.getString(R.string.money_not_enough),
											activity.getString(R.string.wisdom_dou_not_enough),
											activity.getString(R.string.cancel),
											activity.getString(R.string.quickly_cz),
											new OkCancelListener() {

												@Override
												public void ok() {
													// Passes the stream price so the recharge screen
													// knows the amount needed.
													BundleParamsBean param = new BundleParamsBean();
													param.addParam("price",
															info.wisdomQuantity);
													ActivityLauncher
															.startActivityWithParams(
																	activity,
																	GetWisdomDouFrg.class,
																	param);
												}

												@Override
												public void cancel() {

												}
											});
							dialog.showDialog(
									activity.getSupportFragmentManager(),
									"less_zhd");
						} else if (result.data.result == 1) {
							// 操作失败
							if (!TextUtils.isEmpty(result.data.message)) {
								Toast.makeText(activity,
										result.data.message,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity,
										activity.getString(R.string.buy_fail),
										Toast.LENGTH_SHORT).show();
							}
						} else if (result.data.result == 2) {
							// 成功
							Toast.makeText(activity,
									activity.getString(R.string.buy_success),
									Toast.LENGTH_SHORT).show();
							// Uses the stream status fetched before payment; it is not requested
							// again.
							openLiveRoom(streamResult, info);

						}
					}

					@Override
					public void onFailure(int requestCode,
							Object clientData) {
					}
				});
	}

	/**
	 * Copies each field into a new StreamInfo; reference fields such as chatRoomInfo are shared,
	 * not copied. StreamInfo is an inner class, so it needs an enclosing StreamListResult.
	 */
	public static StreamListResult.StreamInfo toStreamInfo(
			LiveInfo.DataInfo info) {
		StreamListResult.StreamInfo streamInfo = new StreamListResult().new StreamInfo();
		streamInfo.id = info.id;// 直播的id
		streamInfo.createdAt = info.createdAt;
		streamInfo.updatedAt = info.updatedAt;
		streamInfo.title = info.title;// 标题
		streamInfo.roomTitle = info.roomTitle;
		streamInfo.liveCover = info.liveCover;
		streamInfo.hub = info.hub;
		streamInfo.disabled = info.disabled;
		streamInfo.liveRtmpUrl = info.liveRtmpUrl;
		streamInfo.rtmpPublishUrl = info.rtmpPublishUrl;
		streamInfo.playbackUrl = info.playbackUrl;
		streamInfo.snapShotImageUrl = info.snapShotImageUrl;
		streamInfo.status = info.status;// 状态
		streamInfo.praiseNum = info.praiseNum;
		streamInfo.joinNum = info.joinNum;// 观看人数
		streamInfo.stream = info.stream;
		streamInfo.headSculptureUrl = info.headSculptureUrl;// 用户头像
		streamInfo.name = info.name;// 主播名称
		streamInfo.introduction = info.introduction;
		streamInfo.type = info.type;
		streamInfo.wisdomnumber = info.wisdomnumber;
		streamInfo.createTimeStr = info.createTimeStr;
		streamInfo.chatRoomInfo = info.chatRoomInfo;
		streamInfo.payModule = info.payModule;
		streamInfo.wisdomQuantity = info.wisdomQuantity;
		streamInfo.joinPlaybackNum = info.joinPlaybackNum;
		return streamInfo;
	}
}
