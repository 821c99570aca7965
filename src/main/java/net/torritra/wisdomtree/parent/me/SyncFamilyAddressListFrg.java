/*
 * Lets a parent add family members to a child's watch directory (the whitelist) and then open the
 * child's smartband screen. On start it loads the current directory over HTTP, then the family
 * member list, and shows each in a list sized to fit all its rows. Tapping a member calls
 * onAction, which records the member and its row and then chains socket calls. These save the
 * number on the watch, look it up in the watch whitelist and, if it is not found there, in the
 * watcher list. A match is saved to the server by submitWhiteList, and updateWhiteListState
 * applies the result to both lists through the shared fields position, selectedParent, parentList,
 * whiteList and newWhiteItem.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.adapter.FamilyMemberAdapter;
import net.torritra.wisdomtree.parent.common.adapter.ParentListAdapter;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetChildListResult.ChildInfoResult;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceResult.WatchDeviceInfo;
import net.torritra.wisdomtree.parent.common.bean.GetParentListResult;
import net.torritra.wisdomtree.parent.common.bean.GetParentListResult.GetParentListResultData;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListResult;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListResult.GetWhiteListResultData;
import net.torritra.wisdomtree.parent.common.bean.SaveWhiteListRequest;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.QueryWatcherListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.QueryWhiteListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.SaveWhiteListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryWatcherListResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryWhiteListResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

/**
 * 同步名录
 */
public class SyncFamilyAddressListFrg extends BaseFrg implements ParentListAdapter.ParentActionListener
{
	private static final String logTag = SyncFamilyAddressListFrg.class.getSimpleName();

	/**
	 * 获取成员列表
	 */
	private String cid;
	private int childId;

	/**
	 * 添加名录
	 */
	private String userId;

	private String userKey;

	private String terminalId;

	/**
	 * Operator id read from the arguments; it is copied into every directory save request and used
	 * as the user id of error reports.
	 */
	private int opUser;

	/**
	 * 手机设备信息
	 */
	private DeviceInfo requestManager;

	/**
	 * 请求参数
	 */
	private String requestParams;

	/**
	 * select parent position
	 */
	private int position;

	/**
	 * 名录列表
	 */
	private ListView callMembersList;

	/**
	 * 家庭成员列表
	 */
	private ListView familyMembersList;
	private FamilyMemberAdapter callMembersAdapter;
	private ParentListAdapter familyMembersAdapter;
	/**
	 * Set by onAction together with position; the whitelist and watcher lookups compare phone
	 * numbers against its mobile and copy its call, userId and avatar into the save request.
	 */
	private GetParentListResultData selectedParent;// 选中的家庭成员

	// socket通信帮助类
	private SocketRequestBase socketHelper;

	// 家长列表数据
	private ArrayList<GetParentListResultData> parentList;

	// 名录列表数据
	private ArrayList<GetWhiteListResultData> whiteList = new ArrayList<GetWhiteListResultData>();

	// 我的智能手表数据类
	private WatchDeviceInfo watchDeviceInfo;

	/**
	 * Child details from the arguments; when they are absent, the enter button does nothing.
	 */
	private ChildInfoResult childInfoResult;

	// 新建的whitelist数据
	private GetWhiteListResultData newWhiteItem;

	// 进入按钮
	private Button enterButton;

	@Override
	public int contentView()
	{
		return R.layout.frg_sync_family_addresslist;
	}

	@Override
	public boolean titleBarVisible()
	{
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		// 设置标题栏
		initTitleBar(getString(R.string.sync_family_addresslist), false);
		// 去掉顶部分割线
		this.showTopBarBottomLine(false);

		// 获取传递参数
		BundleParamsBean intentParam = BundleParamsBean.getParamsBean(getArguments());
		// Without arguments the method returns here, so no views are bound, no click listener is
		// set and nothing is loaded.
		if (intentParam == null) return;
		requestManager = new DeviceInfo();
		cid = intentParam.getStrParam("cid");
		childId = intentParam.getIntParam("childId");
		terminalId = intentParam.getStrParam("terminalid");
		userId = intentParam.getStrParam("yUserId");
		userKey = intentParam.getStrParam("yUserkey");
		opUser = intentParam.getIntParam("opUser");
		childInfoResult = (ChildInfoResult) intentParam.getObjectParam("childInfo", ChildInfoResult.class);

		// 名录
		callMembersList = (ListView) findViewById(R.id.call_members);
		// 家庭成员列表
		familyMembersList = (ListView) findViewById(R.id.family_members);
		enterButton = (Button) findViewById(R.id.enter_btn);
		// Clicks go to this fragment's onClick, which handles only enter_btn.
		enterButton.setOnClickListener(this);

		// 初始化组件
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// 初始化名录序列

		callMembersAdapter = new FamilyMemberAdapter(mContext);
		callMembersList.setAdapter(callMembersAdapter);
		// 初始化家长序列
		familyMembersAdapter = new ParentListAdapter(mContext);
		familyMembersAdapter.setListener(this);
		familyMembersList.setAdapter(familyMembersAdapter);
		parentList = new ArrayList<GetParentListResultData>();

		// 初始SocketRequestBase对象
		socketHelper = new SocketRequestBase();

		// Starts non-null; submitWhiteList replaces it with the saved entry right before calling
		// updateWhiteListState(true).
		newWhiteItem = new GetWhiteListResultData();

		// Built once, after the arguments are read, from the watch account identifiers; it is
		// passed as the parameters text of the error reports from queryWhiteList and
		// queryWatcherList.
		requestParams = "userKey: " + userKey + "; userID: " + userId + "; terminalid: " + terminalId;

		// 加载名录
		loadWhiteList();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			// 进入儿童手环界面
			case R.id.enter_btn:
				// The smartband screen opens only when child details came with the arguments;
				// otherwise the click has no effect.
				if (childInfoResult != null)
				{
					watchDeviceInfo = new WatchDeviceInfo();
					watchDeviceInfo.childName = childInfoResult.childName;
					watchDeviceInfo.childId = childId;
					watchDeviceInfo.cid = cid;
					watchDeviceInfo.watchAvatar = "";
					watchDeviceInfo.avatar = childInfoResult.avatar;
					watchDeviceInfo.sex = childInfoResult.sex;
					sendWatchStartSetup();
					// The hosting activity is finished after the new one starts, so going back
					// from the smartband screen does not return here.
					getActivity().finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转到儿童手环界面
	 */
	private void sendWatchStartSetup()
	{
		BundleParamsBean bean = new BundleParamsBean();
		bean.addParam(ChildSmartbandFrg.CHILD_INFO_KEY, watchDeviceInfo);
		ActivityLauncher.startActivityWithParams(mContext, ChildSmartbandFrg.class, bean);
	}

	/**
	 * 获取名录列表
	 */
	private void loadWhiteList()
	{
		// This loading frame is dismissed only in loadParentList's callbacks, which both outcomes
		// of this request reach.
		showLoadingFrame(LOADING_FRAME_LOADING);
		GetWhiteListRequest getWhiteListRequest = new GetWhiteListRequest();
		getWhiteListRequest.cid = cid;
		getWhiteListRequest.childId = childId;

		HttpRequester.getInstance().sendJson(mContext, ApiUrls.GET_WHITE_LIST, getWhiteListRequest, GetWhiteListResult.class,
				new ResponseCallback<GetWhiteListResult>()
				{
					@Override
					public void onSuccess(GetWhiteListResult result) throws Exception
					{
						// 接着查询家庭成员列表
						loadParentList();
						if (result == null || result.data == null)
						{
							Logger.log(logTag, "GetWhiteListResult == null");
							ToastUtil2.show(mContext, "获取信息失败");
							return;
						}
						whiteList = result.data;
						if(callMembersAdapter != null)
						{
							callMembersAdapter.setData(whiteList);
							// Called once rows exist, so the list becomes as tall as all its rows.
							adjustListHeight(callMembersList);
						}
					}

					@Override
					public void onFailure(int code, Object error)
					{
						// 失败
						loadParentList();
						Logger.log(logTag, "requestFailed: " + code + " error: " + error);
					}
				});
	}

	/**
	 * 手机号成员名录保存接口
	 */
	private void submitWhiteList(final SaveWhiteListRequest request, final String avatar)
	{
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.SAVE_WHITE_LIST, request, SynDataResult.class,
				new ResponseCallback<SynDataResult>()
				{
					@Override
					public void onSuccess(SynDataResult result) throws Exception
					{
						Logger.log(logTag, "requestSucceed: " + result.toString());
						// "000" is the success code of this HTTP call, while the socket replies
						// use 0.
						if("000".equals(result.code))
						{
							// The new directory row is built from the request just sent plus the
							// avatar passed in, not from the response.
							newWhiteItem = new GetWhiteListResultData();
							newWhiteItem.isManager = request.isManager;
							newWhiteItem.mobile = request.mobile;
							newWhiteItem.call = request.call;
							newWhiteItem.avatar = avatar;
							newWhiteItem.careUserId = request.careUserId;
							newWhiteItem.careUserKey = request.careUserKey;
							newWhiteItem.phoneId = request.phoneId;
							updateWhiteListState(true);
						}
						else
						{
							updateWhiteListState(false);
						}
						
					}

					@Override
					public void onFailure(int code, Object error)
					{
						// 失败
						updateWhiteListState(false);
						Logger.log(logTag, "requestFailed: " + code + " error: " + error);
					}
				});
	}

	/**
	 * 查询家庭成员列表
	 */
	private void loadParentList()
	{
		GetWhiteListRequest getParentListRequest = new GetWhiteListRequest();
		getParentListRequest.cid = cid;
		getParentListRequest.childId = childId;

		HttpRequester.getInstance().sendJson(mContext, ApiUrls.GET_PARENT_LIST, getParentListRequest, GetParentListResult.class,
				new ResponseCallback<GetParentListResult>()
				{
					@Override
					public void onSuccess(GetParentListResult result) throws Exception
					{
						dismissLoadingFrame();
						if (result == null || result.data == null)
						{
							Logger.log(logTag, "GetWhiteListResult == null");
							ToastUtil2.show(mContext, "获取信息失败");
							return;
						}
						if(familyMembersAdapter != null)
						{
							// parentList is replaced only inside the adapter check, and
							// updateWhiteListState later indexes it with the row position from
							// onAction.
							parentList = result.data;
							familyMembersAdapter.setData(parentList);
							adjustListHeight(familyMembersList);
						}
					}

					@Override
					public void onFailure(int code, Object error)
					{
						// 失败
						dismissLoadingFrame();
						Logger.log(logTag, "requestFailed: " + code + " error: " + error);
					}
				});
	}

	/**
	 * 保存家庭成员名录
	 * 
	 * @param data 选中的家庭成员
	 */
	private void saveWhiteList(GetParentListResultData data)
	{
		Logger.log(logTag, "saveWhiteList data: " + data.toString());
		
		String mobile = data.mobile;
		String call = data.call;
		// First step of the add chain: sends the member's mobile and call name, together with the
		// watch account identifiers, over the socket.
		final SaveWhiteListParams params =
				new SaveWhiteListParams(userKey, userId, terminalId, mobile, call);

		// 执行socket
		socketHelper.send(new SocketRequest(params, new NetworkListener()
		{
			@Override
			public void onSuccess(Object object)
			{
				handleBasicResult((BasicResult) object);
			}

			@Override
			public void onError(VolleyError error)
			{
				// 失败回码
				updateWhiteListState(false);
				ToastUtil2.show(mContext, R.string.app_no_connection);
				reportError("添加白名单", params.toString(), 0);;
			}

			public void handleBasicResult(BasicResult basicResult)
			{
				// Code 0 means the watch accepted the number; the chain then looks it up in the
				// watch whitelist to get the phoneid needed for the server save.
				if (basicResult.code == 0)
				{
					queryWhiteList();
				}
				else
				{
					updateWhiteListState(false);
					reportError("添加白名单", params.toString(), 0);;
					ToastUtil2.show(mContext, R.string.add_failed);
				}
			}
		}));
	}

	/**
	 * 更新名录、家庭成员列表
	 * 
	 * @param isSucceed 是否添加成功
	 */
	public void updateWhiteListState(final boolean isSucceed)
	{
		// Needs position and selectedParent from onParentSelected before the success branch can
		// run.
		if(isSucceed)
		{
			// Marks the tapped member's row with status 1 before the adapter is refilled.
			parentList.get(position).status = 1;
			if(familyMembersAdapter != null)
			{
				familyMembersAdapter.setClickable(true);
				
				familyMembersAdapter.setData(parentList);
			}

			// 更新名录
			Logger.log(logTag, "addsucc: " + newWhiteItem.toString());
			// Appends the entry built by submitWhiteList; the directory list is not reloaded from
			// the server.
			whiteList.add(newWhiteItem);
			if(callMembersAdapter != null)
			{
				callMembersAdapter.setData(whiteList);
				adjustListHeight(callMembersList);
			}
		}
		else
		{
			if(familyMembersAdapter != null)
			{
				ToastUtil2.show(mContext, getString(R.string.add_failed));
				// Both branches call setClickable(true), so the parent list ends in the same
				// clickable state after success or failure.
				familyMembersAdapter.setClickable(true);
				familyMembersAdapter.notifyDataSetChanged();
			}
			
		}
		
	}

	/**
	 * 设备白名单查询
	 */
	private void queryWhiteList()
	{
		Logger.log(logTag, "getWhiteList");
		// This lookup uses only userKey and terminalId.
		final QueryWhiteListParams params = new QueryWhiteListParams(userKey, terminalId);

		socketHelper.send(new SocketRequest(params, new NetworkListener()
		{
			@Override
			public void onSuccess(Object object)
			{
				handleWhiteListResult((QueryWhiteListResult) object);
			}

			@Override
			public void onError(VolleyError error)
			{
				Logger.log(logTag, "onError: " + error);
				updateWhiteListState(false);
				
				reportError("获取研强白名单", requestParams, 0);
			}

			public void handleWhiteListResult(QueryWhiteListResult whiteListResult)
			{
				Logger.log(logTag, "onSuccess: "+whiteListResult.toString());
				if (whiteListResult.code == 0)
				{
					// An empty or missing whitelist goes straight to the watcher list; a non-empty
					// one reaches it only when no number matches.
					if (whiteListResult.result != null && whiteListResult.result.size() > 0)
					{
						for (int i = 0; i < whiteListResult.result.size(); i++)
						{
							QueryWhiteListResult.Data data = whiteListResult.result.get(i);
							// Numbers longer than 11 characters are cut to their last 11 before
							// comparing. For example, a 14-character number keeps characters 3 to
							// 13 and drops a 3-character prefix. Shorter numbers are compared as
							// they are.
							String phonenumber = data.phone.phonenumber;
							// 只比较后11位号码
							if (phonenumber.length() > 11)
								phonenumber = phonenumber.substring(phonenumber.length() - 11, phonenumber.length());

							if (phonenumber.equals(selectedParent.mobile))
							{
								// The first match is saved with isManager 0, the watch's phoneid
								// and empty care user fields.
								SaveWhiteListRequest saveWhiteListRequest = new SaveWhiteListRequest();
								saveWhiteListRequest.call = selectedParent.call;
								saveWhiteListRequest.userId = selectedParent.userId;
								saveWhiteListRequest.childId = childId;
								saveWhiteListRequest.cid = cid;
								saveWhiteListRequest.mobile = selectedParent.mobile;
								saveWhiteListRequest.isManager = 0;
								saveWhiteListRequest.phoneId = data.phoneid;
								saveWhiteListRequest.opUser = opUser;
								saveWhiteListRequest.careUserId = "";
								saveWhiteListRequest.careUserKey = "";

								submitWhiteList(saveWhiteListRequest, selectedParent.avatar);
								// Returning here ends the loop and skips the watcher lookup below.
								return;
							}
						}
						queryWatcherList();
					}
					else
					{
						queryWatcherList();
					}
				}
				else
				{
					updateWhiteListState(false);
					reportError("获取研强白名单", requestParams, 0);
				}
			}
		}));
	}

	/**
	 * 获取关注人列表
	 */
	private void queryWatcherList()
	{
		Logger.log(logTag, "getWatcherList");
		final QueryWatcherListParams params = new QueryWatcherListParams(userKey, terminalId);

		// 执行socket
		socketHelper.send(new SocketRequest(params, new NetworkListener()
		{
			@Override
			public void onSuccess(Object object)
			{
				handleWatcherListResult((QueryWatcherListResult) object);
			}

			@Override
			public void onError(VolleyError error)
			{
				// 失败回码
				updateWhiteListState(false);
				reportError("获取关注人列表", requestParams, 0);;
			}

			public void handleWatcherListResult(QueryWatcherListResult watcherListResult)
			{
				if (watcherListResult.code == 0)
				{
					if (watcherListResult.result != null && watcherListResult.result.size() > 0)
					{
						for (int i = 0; i < watcherListResult.result.size(); i++)
						{
							QueryWatcherListResult.Data data = watcherListResult.result.get(i);
							String phonenumber = data.phone.phonenumber;
							// 只比较后11位号码
							if (phonenumber.length() > 11)
								phonenumber = phonenumber.substring(phonenumber.length() - 11, phonenumber.length());

							if (phonenumber.equals(selectedParent.mobile))
							{
								SaveWhiteListRequest saveWhiteListRequest = new SaveWhiteListRequest();
								saveWhiteListRequest.call = selectedParent.call;
								saveWhiteListRequest.userId = selectedParent.userId;
								saveWhiteListRequest.childId = childId;
								saveWhiteListRequest.cid = cid;
								saveWhiteListRequest.mobile = selectedParent.mobile;
								// A watcher match is saved with isManager 2, an empty phoneId and
								// the watcher's careuserid and careuserkey.
								saveWhiteListRequest.isManager = 2;
								saveWhiteListRequest.phoneId = "";
								saveWhiteListRequest.opUser = opUser;
								saveWhiteListRequest.careUserId = data.careuserid;
								saveWhiteListRequest.careUserKey = data.careuserkey;
								submitWhiteList(saveWhiteListRequest, selectedParent.avatar);
								return;
							}
						}
						// A number found in neither the whitelist nor the watcher list counts as a
						// failed add.
						updateWhiteListState(false);
					}
					else
					{
						updateWhiteListState(false);
					}
				}
				else
				{
					// 失败回码
					updateWhiteListState(false);
					// Unlike the other reports, this one passes the reply's own code as the error
					// value.
					reportError("获取关注人列表", requestParams, watcherListResult.code);
				}
			}
		}));
	}

	private void reportError(String url, String parameters, int error)
	{
		// Sends an error log of business type 1 over HTTP; both callbacks ignore the reply.
		ErrorLogReportRequest request = new ErrorLogReportRequest();
		request.busiType = 1;
		request.userId = opUser;
		request.errorContent = error;
		request.interfaceUrl = url;
		request.parameters = parameters;
		
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, request, SynDataResult.class, new ResponseCallback<SynDataResult>()
		{

			@Override
			public void onSuccess(SynDataResult result) throws Exception
			{
				
			}

			@Override
			public void onFailure(int code, Object error)
			{
				
			}
		});
	}
	
	/**
	 * Sets the list's height to the sum of every row's measured height plus the dividers between
	 * rows; for example, 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
	 */
	public void adjustListHeight(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null)
		{
			int h = 0;
			int count = adapter.getCount();
			for (int i = 0; i < count; i++)
			{
				// Each row is created without a recycled view and measured with unspecified specs
				// (0, 0), which gives its natural height.
				View view = adapter.getView(i, null, listView);
				view.measure(0, 0);
				h += view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = h + (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	@Override
	public void onAction(View view, GetParentListResultData data, int position)
	{
		// position and selectedParent must be set before saveWhiteList starts, because the later
		// callbacks read them; a second tap before the chain ends overwrites both.
		this.position = position;
		selectedParent = data;
		saveWhiteList(data);
	}
}
