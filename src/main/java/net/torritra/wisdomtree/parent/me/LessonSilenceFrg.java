/*
 * Shows a pull-to-refresh list of silence periods loaded over HTTP. From that list the user can
 * open an editor for an existing or new entry, open a delete screen, or flip an entry's switch.
 * The cid, userId and childId values and the watch info come from the fragment arguments in
 * initParams and go into every request and every launched screen. The list reloads on each
 * onResume and on pull, and the result is stored in silenceListResult. Clicks do nothing until a
 * load has succeeded. A switch change sends a socket update first and, only if that succeeds, an
 * HTTP delete-or-disable call; any failure reverts the switch.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.adapter.LessonSilenceAdapter2;
import net.torritra.wisdomtree.parent.common.bean.DeleAndDisableSilenceRequest;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.LessonSilenceListRequest;
import net.torritra.wisdomtree.parent.common.bean.LessonSilenceListResult;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.UpdateSilenceParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QuerySilenceResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

/**
 * 手表设置-静默管理 Fragment
 */
public class LessonSilenceFrg extends BaseFrg implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, LessonSilenceAdapter2.OnSilenceSwitchListener {
	private final static String TAG = LessonSilenceFrg.class.getSimpleName();
	private PullToRefreshView refreshView;
	private ListView listView;
	private Button addButton;
	private LessonSilenceAdapter2 adapter;
	private String cid = "";
	private int userId;
	private int childId;
	/**
	 * Set to the current HH:mm time on each successful load and handed to the refresh header.
	 */
	private String refreshTime;
	private FrameLayout noContentView;
	private TextView noContentText;
	/**
	 * Starts true, but initParams sets it false first and back to true only when watch info is
	 * found in the arguments; onResume loads only while it is true.
	 */
	private boolean hasWatchInfo = true;
	private SocketRequestBase socketClient;
	/**
	 * Supplies userKey, loginUserId and terminalId for the socket update and is forwarded to every
	 * launched screen.
	 */
	private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;
	/**
	 * Last successful list result; while null, the delete, add and item-click handlers do nothing.
	 */
	private LessonSilenceListResult silenceListResult;

	@Override
	public int contentView()
	{
		return R.layout.frg_lesson_silence;
	}

	@Override
	public boolean titleBarVisible()
	{
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		// The final flag is passed as true only after a load returns at least one entry.
		initTitleBar(getString(R.string.lesson_silence), true, getString(R.string.delete), false);
		showTopBarBottomLine(false);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.list_view);
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setRefreshFooterState(false);

		listView.setOnItemClickListener(this);

		noContentView = (FrameLayout) findViewById(R.id.no_content);
		noContentText = (TextView) findViewById(R.id.tv_no_content);
		noContentText.setText(getString(R.string.band_content_null));

		initParams();
	}

	private void initParams()
	{
		// Created before the arguments are checked, so it exists even when the screen has no watch
		// info.
		socketClient = new SocketRequestBase();

		hasWatchInfo = false;
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
		if(paramsBean != null){
			watchManageInfo = paramsBean.getObjectParam("WatchManageInfo", GetWatchManageInfoResult.GetWatchManageInfoResultData.class);
			// Returning here leaves the adapter uncreated, so no rows or switches appear and
			// onSwitchChanged cannot fire.
			if(watchManageInfo == null) return ;
			hasWatchInfo = true;
			cid = paramsBean.getStrParam("cid");
			userId = paramsBean.getIntParam("userId");
			childId = paramsBean.getIntParam("childId");
			adapter = new LessonSilenceAdapter2(mContext);
			adapter.setListener(this);
			listView.setAdapter(adapter);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (hasWatchInfo) {
			// Disabled while the request is in flight; both the success and failure callbacks make
			// it clickable again.
			addButton.setClickable(false);
			requestSilenceList();
		}
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch(view.getId()){
			// The title bar's right button, given the delete label by initTitleBar.
			case com.android.volley.R.id.btn_right_btn:
				if (watchManageInfo != null && silenceListResult != null) {
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("userId", userId);
					paramsBean.addParam("childId", childId);
					paramsBean.addParam("cid", cid);
					paramsBean.addParam("WatchManageInfo", watchManageInfo);
					paramsBean.addParam("silenceListResult", silenceListResult);
					ActivityLauncher.startActivityWithParams(mContext, DeleLessonSilenceFrg.class, paramsBean);
				}
				break;
			case R.id.btn_add:
				if (watchManageInfo != null && silenceListResult != null) {
					// Pre-fills a new entry with fixed defaults and no silenceid; unlike
					// onItemClick, no timeId is passed.
					QuerySilenceResult.Data data = new QuerySilenceResult.Data();
					data.begintime = "09:00";
					data.endtime = "12:00";
					data.isopen = 1;
					data.week = 62;
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("silenceResult", data);
					paramsBean.addParam("silenceListResult", silenceListResult);
					paramsBean.addParam("WatchManageInfo", watchManageInfo);
					paramsBean.addParam("userId", userId);
					paramsBean.addParam("childId", childId);
					paramsBean.addParam("cid", cid);
					ActivityLauncher.startActivityWithParams(mContext, SettingLessonSilenceFrg.class, paramsBean);
				}
				break;
		}
	}

	/**
	 * 获取静默列表
	 */
	private void requestSilenceList()
	{
		LessonSilenceListRequest request = new LessonSilenceListRequest();
		request.childId = childId;
		request.cid = cid;
		request.userId = userId;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.LESSON_SILENCE_LIST, request,
				LessonSilenceListResult.class, new ResponseCallback<LessonSilenceListResult>() {
					@Override
					public void requestSucceed(LessonSilenceListResult result) throws Exception {
						addButton.setClickable(true);
						refreshTime = DateUtils.getCurrentTime("HH:mm");
						refreshView.onHeaderRefreshComplete(refreshTime);
						Logger.log(TAG, "requestSucceed == " + result.toString());
						// With a size of zero, data is replaced by a new empty ArrayList before it
						// is stored and given to the adapter, so later readers get a list object.
						if (ListUtils.size(result.data) == 0) {
							result.data = new ArrayList<>();
							initTitleBar(mContext.getString(R.string.lesson_silence), true, mContext.getString(R.string.delete), false);
							listView.setVisibility(View.GONE);
							noContentView.setVisibility(View.VISIBLE);
						}
						else {
							initTitleBar(mContext.getString(R.string.lesson_silence), true,  mContext.getString(R.string.delete), true);
							listView.setVisibility(View.VISIBLE);
							noContentView.setVisibility(View.GONE);
						}

						// More than four entries hides the add button (INVISIBLE keeps its space):
						// five entries hide it, four keep it.
						if (ListUtils.size(result.data) > 4) {
							addButton.setVisibility(View.INVISIBLE);
						} else {
							addButton.setVisibility(View.VISIBLE);
						}

						// Stored only on success, so a failed reload keeps the previous result and
						// adapter contents.
						silenceListResult = result;
						if (adapter != null) {
							adapter.setData(result.data);
						}
					}
					@Override
					public void requestFailed(int errorCode, Object error) {
						addButton.setClickable(true);
						Logger.log(TAG, "requestFailed == " + errorCode);
						// Ends the header refresh without a time and leaves the shown list
						// unchanged.
						refreshView.onHeaderRefreshComplete();
					}
				});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		Logger.log(TAG, "onHeaderRefresh");
		requestSilenceList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (watchManageInfo != null && silenceListResult != null) {
			// The position indexes the stored result directly; this works because the adapter was
			// given that same result.data list.
			LessonSilenceListResult.Data data = silenceListResult.data.get(position);
			QuerySilenceResult.Data data1 = new QuerySilenceResult.Data();
			data1.begintime = data.startTime;
			data1.endtime = data.endTime;
			data1.isopen = data.status;
			// repeatDay is parsed as a decimal integer, so "31" becomes 31 and an empty or null
			// value becomes 0; a non-numeric value would throw NumberFormatException.
			data1.week = !TextUtils.isEmpty(data.repeatDay) ? Integer.parseInt(data.repeatDay) : 0;
			data1.silenceid = data.silenceId;

			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("silenceResult", data1);
			paramsBean.addParam("silenceListResult", silenceListResult);
			paramsBean.addParam("WatchManageInfo", watchManageInfo);
			paramsBean.addParam("userId", userId);
			paramsBean.addParam("childId", childId);
			paramsBean.addParam("cid", cid);
			// Only existing entries carry a timeId to the editor.
			paramsBean.addParam("timeId", data.timeId);
			ActivityLauncher.startActivityWithParams(mContext, SettingLessonSilenceFrg.class, paramsBean);
		}
	}

	@Override
	public void onSwitchChanged(final LessonSilenceListResult.Data data, final int position, final CompoundButton buttonView, final boolean isChecked) {
		// Built from the entry's stored status rather than isChecked, with the row position as an
		// argument; watchManageInfo is not null here because switches exist only once initParams
		// has created the adapter.
		final UpdateSilenceParams params = new UpdateSilenceParams(watchManageInfo.userKey,
				watchManageInfo.loginUserId, watchManageInfo.terminalId,
				data.startTime, data.endTime, data.status, position, data.silenceId);
		// Captured once so the same text can be sent in either error report.
		final String paramsText = params.toString();
		Logger.log(TAG, "parameters: " + paramsText);
		socketClient.send(new SocketRequest(params, new NetworkListener() {
			@Override
			public void onSuccess(Object response) {
				// The socket response is cast to BasicResult without a check.
				handleBasicResult((BasicResult) response);
			}
			@Override
			public void onError(VolleyError error) {
				// Restores the switch to its state before the user's change, as in every failure
				// branch.
				adapter.revertCheck(buttonView, isChecked);
				Logger.log(TAG, "updateSilence onError");
				ToastUtil2.show(mContext, mContext.getString(com.android.volley.R.string.unknown_error));

				// A transport error is reported with code 0; the server-rejection path reports the
				// nonzero result.code instead.
				reportErrorLog("更新静默参数", paramsText, 0);
			}

			public void handleBasicResult(BasicResult result) {
				Logger.log(TAG, "onSuccess response: " + result.toString());
				// Only a zero code moves on to the HTTP call, so the server-side record changes
				// only after the watch accepts the update.
				if(result.code == 0) {
					deleteOrDisableSilence(data, buttonView, isChecked);
				}
				else {
					adapter.revertCheck(buttonView, isChecked);
					reportErrorLog("更新静默参数", paramsText, result.code);
				}
			}
		}));
	}

	// 删除或禁用静默接口
	public void deleteOrDisableSilence(final LessonSilenceListResult.Data data, final CompoundButton buttonView, final boolean isChecked)
	{
		DeleAndDisableSilenceRequest request = new DeleAndDisableSilenceRequest();
		request.cid = cid;
		request.childId = childId;
		request.userId = userId;
		// The entry's stored status is sent as the operation type.
		request.type = data.status;
		request.timeId = data.timeId;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.DELE_AND_DISABLE_SILENCE, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
			@Override
			public void requestSucceed(SynDataResult result) throws Exception {
				Logger.log(TAG, "deleAndDisable requestSucceed == " + result.toString());
				// Only a code other than "000" reverts the switch and shows the server message; on
				// success the list is not reloaded.
				if (!"000".equals(result.code)){
					adapter.revertCheck(buttonView, isChecked);
					ToastUtil2.show(mContext, result.msg);
				}
			}
			@Override
			public void requestFailed(int errorCode, Object error) {
				// A transport failure reverts the switch without a toast.
				adapter.revertCheck(buttonView, isChecked);
				Logger.log(TAG, "deleAndDisable requestFailed == " + errorCode);
			}
		});
	}

	/**
	 * Sends a report and ignores the reply; a failure is only logged, so a lost report never
	 * reaches the user.
	 */
	public void reportErrorLog(String interfaceUrl, String parameters, int errorContent) {
		ErrorLogReportRequest request = new ErrorLogReportRequest();
		// The business type is always sent as 1.
		request.busiType = 1;
		request.userId = userId;
		// Holds the numeric code from the caller: 0 for a transport error, or the socket result
		// code.
		request.errorContent = errorContent;
		request.interfaceUrl = interfaceUrl;
		request.parameters = parameters;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
			@Override
			public void requestSucceed(SynDataResult result) throws Exception {
			}
			@Override
			public void requestFailed(int errorCode, Object error) {
				Logger.log(TAG, "resetSyncTorvetia requestFailed: " + errorCode + " error: " + error);
			}
		});
	}
}
