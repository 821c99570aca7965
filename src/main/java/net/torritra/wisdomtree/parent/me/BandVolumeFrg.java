/*
 * Lets a parent set a watch's ring and call volume on three levels through two seek bars. initView
 * sets both bars to a 0–100 range and reads the fragment arguments. Only when those carry the
 * watch info does it create the socket sender and ask the terminal for its current config, whose
 * ring_vol and call_vol levels are then drawn on the bars. When the user releases either bar, that
 * bar snaps to 0, 50 or 100 and both current levels are sent back over the socket. Non-zero result
 * codes and transport errors are posted to the error-log endpoint together with the request
 * parameters.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.SetWatchVolumeParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.TerminalConfigParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminalConfigResult;

public class BandVolumeFrg extends BaseFrg implements SeekBar.OnSeekBarChangeListener {
	private static final String logTag = BandVolumeFrg.class.getSimpleName();
	private SeekBar ringSeekBar; // 铃声进度条
	private SeekBar callSeekBar; // 通话进度条
	private SocketRequestBase socketManager;
	private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo; // 用户手表信息
	/**
	 * Levels 0, 1 or 2 as exchanged with the terminal. Both are sent together, so the bar that was
	 * not touched keeps its last known level.
	 */
	private int ringVolume;
	private int callVolume;
	/**
	 * Read from the arguments only when watch info is present, and attached to each error report.
	 */
	private int userId;

	@Override
	public int contentView() {
		return R.layout.frg_band_volume;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar(getString(R.string.band_volume), true);
		showTopBarBottomLine(false);

		ringSeekBar = (SeekBar) findViewById(R.id.ring_progress);
		callSeekBar = (SeekBar) findViewById(R.id.call_progress);
		// A 0–100 range lets the three levels sit at 0, 50 and 100 with room to drag between them.
		ringSeekBar.setMax(100);
		callSeekBar.setMax(100);

		ringSeekBar.setOnSeekBarChangeListener(this);
		callSeekBar.setOnSeekBarChangeListener(this);

		// Must run after both bars are bound, because a successful config reply writes to them.
		readArguments();
	}

	/**
	 * 读取启动此界面时传过来的参数
	 */
	private void readArguments() {
		BundleParamsBean bundleParams = BundleParamsBean.getParamsBean(getArguments());

		if (bundleParams != null) {
			watchManageInfo = (GetWatchManageInfoResult.GetWatchManageInfoResultData) bundleParams.getObjectParam(
					"WatchManageInfo", GetWatchManageInfoResult.GetWatchManageInfoResultData.class);
			// Without watch info socketManager stays null. setWatchVolume checks the same field
			// and returns early, so dragging a bar then sends nothing.
			if (watchManageInfo != null) {
				userId = bundleParams.getIntParam("userId");
				socketManager = new SocketRequestBase();
				syncConfig();
			}
		}
	}

	/**
	 * 获取终端当前参数信息
	 */
	private void syncConfig() {
		Logger.debug(logTag, "syncConfig");
		// Built once and captured by both callbacks, so a failure report carries the key and
		// terminal id that were queried.
		final String abc = "userkey: " + watchManageInfo.userKey + "; userid: " + watchManageInfo.terminalId;
		TerminalConfigParams terminalConfigParams = new TerminalConfigParams(watchManageInfo.userKey,
				watchManageInfo.terminalId);

		socketManager.send(new SocketRequest(terminalConfigParams, new NetworkListener<TerminalConfigResult>() {

			@Override
			public void onSuccess(TerminalConfigResult response) {
				Logger.debug(logTag, "syncConfig response: " + response.toString());
				if (response.code == 0) {
					ringVolume = response.result.ring_vol;
					callVolume = response.result.call_vol;
					updateSeekBars();
				} else { // 返回code非0都视为获取信息失败
					ToastUtil2.show(mContext, "获取信息失败");
					reportError("获取终端参数 音量", abc, response.code);
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				ToastUtil2.showRes(mContext, com.android.volley.R.string.unknown_error);
				// A transport error has no server code, so it is reported as 0.
				reportError("获取终端参数 音量", abc, 0);
			}
		}));
	}

	/**
	 * Maps a level to a bar position: 0 gives 0, 1 gives 50, and any other value, including
	 * out-of-range ones, gives 100.
	 */
	private void updateSeekBars() {
		if (ringVolume == 0) {
			ringSeekBar.setProgress(0);
		} else if (ringVolume == 1) {
			ringSeekBar.setProgress(50);
		} else {
			ringSeekBar.setProgress(100);
		}

		if (callVolume == 0) {
			callSeekBar.setProgress(0);
		} else if (callVolume == 1) {
			callSeekBar.setProgress(50);
		} else {
			callSeekBar.setProgress(100);
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 滚动结束后的逻辑处理
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Snaps the released position to a level using the midpoints 25 and 75. For example,
		// progress 60 is at least 25 and below 75, so it becomes level 1 and the bar jumps to 50,
		// while exactly 75 becomes level 2.
		int progress = seekBar.getProgress();
		switch (seekBar.getId()) {
		case R.id.ring_progress:
			if (progress < 25) {
				ringVolume = 0;
				ringSeekBar.setProgress(0);
			} else if (progress < 75) {
				ringVolume = 1;
				ringSeekBar.setProgress(50);
			} else {
				ringVolume = 2;
				ringSeekBar.setProgress(100);
			}
			break;
		case R.id.call_progress:
			if (progress < 25) {
				callVolume = 0;
				callSeekBar.setProgress(0);
			} else if (progress < 75) {
				callVolume = 1;
				callSeekBar.setProgress(50);
			} else {
				callVolume = 2;
				callSeekBar.setProgress(100);
			}
			break;
		}
		// Runs on every release, even when the snapped level equals the previous one, and always
		// sends both levels.
		setWatchVolume(ringVolume, callVolume);
	}

	/**
	 * 设置手表音量
	 * 
	 * @param ringLevel
	 *            铃声等级
	 * @param callLevel
	 *            通话等级
	 */
	private void setWatchVolume(int ringLevel, int callLevel) {
		if (watchManageInfo == null) {
			return;
		}
		SetWatchVolumeParams setWatchVolumeParams = new SetWatchVolumeParams(watchManageInfo.userKey,
				watchManageInfo.loginUserId, watchManageInfo.terminalId, ringLevel, callLevel);
		// Captured before sending so that any failure report shows exactly what was sent.
		final String paramsString = setWatchVolumeParams.toString();
		socketManager.send(new SocketRequest(setWatchVolumeParams, new NetworkListener<BasicResult>() {

			@Override
			public void onSuccess(BasicResult response) {
				Logger.debug(logTag, "loadData response: " + response.toString());
				if (response.code == 0) {
					// Only success shows a toast. A non-zero code is reported without telling the
					// user.
					ToastUtil2.showRes(mContext, R.string.band_volume_promote);
				} else {
					reportError("设置手环音量", paramsString, response.code);
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				reportError("设置手环音量", paramsString, 0);
				ToastUtil2.showRes(mContext, R.string.app_no_connection);
			}
		}));
	}

	/**
	 * 服务端错误日志收集上报
	 */
	private void reportError(String interfaceString, String parameters, int errorCode) {

		// The report is fire-and-forget: a successful reply is ignored and a failed one is only
		// logged.
		ErrorLogReportRequest getSynData = new ErrorLogReportRequest();
		getSynData.busiType = 1;
		getSynData.userId = userId;
		getSynData.errorContent = errorCode;
		getSynData.interfaceUrl = interfaceString;
		getSynData.parameters = parameters;

		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, getSynData, SynDataResult.class,
				new ResponseCallback<SynDataResult>() {

					@Override
					public void requestSucceed(SynDataResult result) throws Exception {

					}

					@Override
					public void requestFailed(int errorType, Object responseObject) {
						Logger.debug(logTag, "resetSyncTorvetia requestFailed: " + errorType + " error: " + responseObject);
					}
				});
	}

}
