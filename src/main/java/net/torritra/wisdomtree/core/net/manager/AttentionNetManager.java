/*
 * Sends follow and unfollow requests for a wisdom item and spreads a successful change to the
 * requesting screen and, by local broadcast, to any registered AttentionStatReceiver. Each
 * instance reuses one request object and a requesting flag, so only one call of either kind is in
 * flight at a time. On a "000" result, the listener's onAttended or onUnattended runs first. Then
 * an intent with ACTION_ATTENTION_STAT carries the item id and the new state (1 followed, 0 not).
 */
package net.torritra.wisdomtree.core.net.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.WisdomAttentionReq;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class AttentionNetManager {
	private AttentionChangeListener listener;
	private WisdomAttentionReq request;
	/**
	 * True means idle: it is set false when a call starts and back to true in both onSuccess and
	 * onFailure, and a call made while it is false sends nothing and reports nothing.
	 */
	private boolean requesting = true;

	/**
	 * Built at class load from the app package name with the suffix appended directly, with no
	 * separator; App.getInstance() must already exist when this class is first used.
	 */
	public static final String ACTION_ATTENTION_STAT = App.getInstance().getPackageName()+"action_attention_stat";

	private Context context;
	private final LocalBroadcastManager broadcastManager;

	public AttentionNetManager(Context context) {
		this.context = context;
		request = new WisdomAttentionReq();
		broadcastManager = LocalBroadcastManager.getInstance(context);
	}

	public void  addAttention(final int wisdomId, final int userId, final int sourceType) {
		// The shared request is overwritten even when the call below is skipped because another
		// call is still in flight.
		request.wisId = wisdomId;
		request.userId = userId;
		request.sourceType = sourceType;

		if(requesting) {
			requesting = false;

			HttpRequester.getInstance().sendJson(context, ApiUrls.WISDOM_ATTENTION, request,
					BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
				@Override
				public void onSuccess(BaseResultV2 result) throws Exception {
					requesting = true;

					// A null result or any other code changes nothing visible: there is no
					// listener call and no broadcast.
					if(result != null && "000".equals(result.code)) {
						if(listener != null) {
							listener.onAttended();
						}
						Intent intent = new Intent();
						intent.setAction(AttentionNetManager.ACTION_ATTENTION_STAT);
						intent.putExtra("wisdom_id", wisdomId);
						intent.putExtra("attention_stat", 1);
						broadcastManager.sendBroadcast(intent);
					}
				}

				@Override
				public void onFailure(int errorType, Object responseObject) {
					requesting = true;
				}
			});


		}
	}

	public void cancelAttention(final int wisdomId, final int userId) {
		// sourceType is not set here, so the shared request still carries whatever the last
		// addAttention on this instance stored.
		request.wisId = wisdomId;
		request.userId = userId;

		if(requesting) {
			requesting = false;

			HttpRequester.getInstance().sendJson(context, ApiUrls.WISDOM_CANCEL_ATTENTION, request,
					BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
				@Override
				public void onSuccess(BaseResultV2 result) throws Exception {
					requesting = true;

					if(result != null && "000".equals(result.code)) {
						if(listener != null) {
							listener.onUnattended();
						}
						Intent intent = new Intent();
						intent.setAction(AttentionNetManager.ACTION_ATTENTION_STAT);
						intent.putExtra("wisdom_id", wisdomId);
						intent.putExtra("attention_stat", 0);
						broadcastManager.sendBroadcast(intent);
					}
				}

				@Override
				public void onFailure(int errorType, Object responseObject) {
					requesting = true;
				}
			});


		}
	}

	public void setChangeListener(AttentionChangeListener listener) {
		this.listener = listener;
	}

	public interface AttentionChangeListener {

		public void onAttended();

		public void onUnattended();
	}

	/**
	 * 操作结束，发送通知给广播接收者
	 */
	public interface AttentionStatListener{
		public void onAttentionStatChanged(int wisdomId, int currentStat);
	}

	/**
	 * Register this with LocalBroadcastManager for ACTION_ATTENTION_STAT; intents sent by the
	 * manager above always carry both extras.
	 */
	public static class AttentionStatReceiver extends BroadcastReceiver {
		private AttentionStatListener listener;

		public AttentionStatReceiver(AttentionStatListener listener){
			this.listener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();

			// Bundle.getInt returns 0 for a missing key, so an intent lacking attention_stat reads
			// as unfollowed.
			int wisdomId = bundle.getInt("wisdom_id");
			int currentStat = bundle.getInt("attention_stat");
			if(listener != null){
				listener.onAttentionStatChanged(wisdomId, currentStat);
			}
		}
	}

}
