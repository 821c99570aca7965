package net.torritra.wisdomtree.core.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImUtils;

import java.util.ArrayList;

import net.torritra.utils.base.BaseFrg;
import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.im.parent.session.GroupAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.MessageAisleResult;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.BaseShadowDialog;
import net.torritra.wisdomtree.core.dialog.IMContactsShadowDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.FrgZHSSectary;
import net.torritra.wisdomtree.core.frg.GovernmentAffairsFrg;
import net.torritra.wisdomtree.core.frg.MsgCommentFrg;
import net.torritra.wisdomtree.core.im.adapter.ConversationAdapter;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.SchoolGroupCache;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.IMGroupListRequest;
import net.torritra.wisdomtree.net.bean.IMGroupListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class IMSessionFrg extends BaseFrg implements MessageManager.Listener {
	private ListView sessionList;
	public static ConversationAdapter sessionAdapter;
	public static GroupAdapter groupAdapter;
	private TextView titleView;
	private int unreadCount;

	@Override
	public int contentView() {
		return R.layout.frg_session;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The counter is reset on every resume because requestGroupList only adds to it. Without
		// the reset, each resume would stack the previous totals onto the badge.
		this.unreadCount = 0;
		sessionAdapter.refresh();
		groupAdapter.refresh();
		requestGroupList();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(this.getString(R.string.im));

		sessionList = (ListView) findViewById(R.id.lv_im);

		initHeaderView();
		loadCachedList();
		sessionAdapter = new ConversationAdapter(this.mContext);
		sessionList.setAdapter(sessionAdapter);
		sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sessionAdapter != null) {
					try {
						// The list has a header view holding the group list, so a raw position is
						// shifted by the header count. Taps on the header itself give a negative
						// index and are ignored.
						final int index = position
								- sessionList.getHeaderViewsCount();
						if (index < 0) {
							return;
						}
						IMMsg message = sessionAdapter.getItem(index).getLastMessage();
						// Entries without an underlying SDK message have no attributes to read, so
						// no chat is opened for them.
						if (message.emMessage == null) {
							return;
						}
						String from_userInfoStr = message
								.getStringAttribute("from_userInfo");
						String to_userInfoStr = message
								.getStringAttribute("to_userInfo");

						UserInfo from_userInfo;
						UserInfo to_userInfo;
						// Messages carrying JSON user blobs are decoded from those. Older messages
						// with only flat attributes are rebuilt from the individual keys.
						if (!TextUtils.isEmpty(to_userInfoStr)
								|| !TextUtils.isEmpty(from_userInfoStr)) {
							// For messages this user sent, the blobs are swapped, so that
							// "UserInfo" always describes the other party and "fromUser" describes
							// the local side.
							if (message.getDirect() == IMMsg.Direct.SEND) {
								from_userInfo = ImUtils.fromJson(to_userInfoStr,
										UserInfo.class);
								to_userInfo = ImUtils.fromJson(
										from_userInfoStr, UserInfo.class);
							} else {
								from_userInfo = ImUtils.fromJson(from_userInfoStr,
										UserInfo.class);
								to_userInfo = ImUtils.fromJson(to_userInfoStr,
										UserInfo.class);
							}
						} else {
							to_userInfo = new UserInfo();
							if (message.getDirect() == IMMsg.Direct.SEND) {
								from_userInfo = new UserInfo(
										message.getUserName(),
										message.getStringAttribute("tonickname"),
										message.getStringAttribute("toheadurl"),
										message.getStringAttribute("to_class_name"));
								from_userInfo.user_id = message.getIntAttribute("touserid");
								from_userInfo.type = message.getIntAttribute("to_type");
								from_userInfo.sex = message.getIntAttribute("to_sex");

								to_userInfo.user_id = message.getIntAttribute("user_id");
								to_userInfo.type = message.getIntAttribute("type");
								to_userInfo.nickname = message.getStringAttribute("nickname");
								to_userInfo.avatar = message.getStringAttribute("headurl");
								to_userInfo.sex = message.getIntAttribute("sex");
							} else {
								from_userInfo = new UserInfo(
										message.getUserName(),
										message.getStringAttribute("nickname"),
										message.getStringAttribute("headurl"),
										message.getStringAttribute("class_name"));
								from_userInfo.user_id = message.getIntAttribute("user_id");
								from_userInfo.type = message.getIntAttribute("type");
								from_userInfo.sex = message.getIntAttribute("sex");

								to_userInfo.nickname = message.getStringAttribute("tonickname");
								to_userInfo.avatar = message.getStringAttribute("toheadurl");
								to_userInfo.user_id = message.getIntAttribute("touserid");
								to_userInfo.type = message.getIntAttribute("to_type");
								to_userInfo.sex = message.getIntAttribute("to_sex");
							}
						}

						if (to_userInfo != null) {
							// Type 3 replaces the local side with the logged-in user. Types 2 and
							// 1 fill in class or user details through UserSessionManager. Any
							// other type is passed on unchanged.
							if (to_userInfo.type == 3) {
								to_userInfo = App.getUserInfo();
							} else if (to_userInfo.type == 2) {
								UserSessionManager.getInstance().completeClassInfo(mContext, to_userInfo, false);
							} else if (to_userInfo.type == 1) {
								UserSessionManager.getInstance().completeUserInfo(mContext, to_userInfo, false);
							}
						}

						Intent intent = new Intent(mContext,
								ChatActivity.class);
						intent.putExtra(
								"UserInfo",
								from_userInfo);
						if (to_userInfo != null) {
							intent.putExtra("fromUser", to_userInfo);
						}
						intent.putExtra("chatType", 1);
						startActivity(intent);
						if (MessageManager.getInstance().getMainListener() != null) {
							// The value -1 is passed as the count here and at the other call sites
							// of refershNewMsg(5, -1), in contrast to the summed total sent after
							// the group list loads.
							MessageManager.getInstance().getMainListener().refershNewMsg(5, -1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		sessionList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						final int index = position
								- sessionList.getHeaderViewsCount();
						if (index < 0) {
							return true;
						}
						YesNoDialogV2.newInstance(null,
								getString(R.string.delete_this_recent_msg),
								new OkCancelListener() {
									@Override
									public void ok() {
										// The dialog offers to delete the recent message, but
										// confirming it only calls markRead on that conversation.
										sessionAdapter.markRead(sessionAdapter
												.getItem(index));
									}

									@Override
									public void cancel() {

									}
								}).showDialog(IMSessionFrg.this.getFragmentManager(),
								"delete_recent_msg");

						return true;
					}
				});


		MessageManager.getInstance().addListener("im_session",
				this);
	}

	private void initHeaderView() {
		LinearLayout header = (LinearLayout) View.inflate(mContext, R.layout.view_im_recent_session_header, null);

		InternalListView groupListView = (InternalListView) header
				.findViewById(R.id.lv_im_group);
		groupAdapter = new GroupAdapter(mContext);
		groupListView.setAdapter(groupAdapter);
		// An empty result is loaded first so the header list exists before the cached or network
		// data arrives.
		groupAdapter.setData(new IMGroupListResult());
		// The contacts shadow dialog is shown at most once, keyed by "gp_shadow_im_contacts".
		if (!BaseShadowDialog.hasShown(mContext, "gp_shadow_im_contacts") && groupListView != null) {
			IMContactsShadowDialog dialog = new IMContactsShadowDialog(mContext, groupListView);
			dialog.showShadow(getFragmentManager(), "gp_shadow_im_contacts");
		}
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				if(App.getCacheSize() == 1){
					StatReporter.getInstance().reportEvent("XiaoXi_XiaoXi_XiaoXi_BJQL","click");
				}else if(App.getCacheSize() == 2){
					StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-BanJiQunLiao","click");
				}
				Object object = groupAdapter.getItem(position);
				if (object instanceof IMGroupListResult.school_group) {
					IMGroupListResult.school_group schoolGroup = (IMGroupListResult.school_group) object;
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", schoolGroup.im_group_id);
					intent.putExtra("groupName", schoolGroup.group_name);
					intent.putExtra("groupType", schoolGroup.group_type);
					if (App.getCacheSize() == 1 && App.getUserInfo() != null) {
						UserInfo userInfo = App.getUserInfo();
						int mLength = ListUtils.size(userInfo.children);
						// Only users with more than one child get an explicit "fromUser". The
						// child_id comes from the first child whose class matches the group's
						// obj_id.
						if (mLength > 1) {
							UserInfo fromUserInfo = new UserInfo();
							fromUserInfo.user_id = userInfo.user_id;
							fromUserInfo.type = userInfo.type;
							final int id1 = schoolGroup.obj_id;
							String nameStr = "";
							for (int i = 0; i < mLength; i++) {
								UserInfo.Children children = userInfo.children.get(i);
								if (id1 == children.class_id) {
									if (TextUtils.isEmpty(nameStr)) {
										nameStr = children.name;
										fromUserInfo.child_id = children.child_id;
									} else {
										nameStr += "、" + children.name;
									}
								}
							}
							// The separator "、" appears only when two or more children matched.
							// Only then is a combined "...家长" label set.
							if (nameStr.indexOf("、") > 0) {
								fromUserInfo.more_child_name = nameStr + "家长";
							}
							UserSessionManager.getInstance().completeUserInfo(mContext, fromUserInfo, false);
							// A user_id of -1 after completion is treated as unresolved, and the
							// chat then opens without "fromUser".
							if (fromUserInfo.user_id != -1) {
								intent.putExtra("fromUser", fromUserInfo);
							}
						}
					} else if (App.getCacheSize() == 2 && App.getUserInfo() != null) {
						UserInfo userInfo = App.getUserInfo();
						ArrayList<UserInfo.Class> classes = App.getUserInfo().classes;
						// A null class list returns without opening the chat at all.
						if (classes == null) {
							return;
						}
						int mLength = ListUtils.size(classes);

						// As in the branch above, the class is pinned only when the user has more
						// than one class.
						if (mLength > 1) {
							UserInfo fromUserInfo = new UserInfo();
							fromUserInfo.user_id = userInfo.user_id;
							fromUserInfo.type = userInfo.type;
							fromUserInfo.class_id = schoolGroup.obj_id;

							UserSessionManager.getInstance().completeClassInfo(mContext, fromUserInfo, false);
							if (fromUserInfo.user_id != -1) {
								intent.putExtra("fromUser", fromUserInfo);
							}
						}
					}
					startActivity(intent);
					if (MessageManager.getInstance().getMainListener() != null) {
						MessageManager.getInstance().getMainListener().refershNewMsg(5, -1);
					}

				} else if (object instanceof IMGroupListResult.IMMenu) {
					IMGroupListResult.IMMenu imMenu = (IMGroupListResult.IMMenu) object;
					// Types 1, 3, 4, 5, 6, 7 and 11 go to handleMenu, which is empty here and may
					// be overridden. Types 9 and 10 open MsgCommentFrg with singleType 1 or 2.
					if (imMenu.type == 1) {
						handleMenu(imMenu);
					} else if (imMenu.type == 9) {
						BundleParamsBean bundleParamsBean = new BundleParamsBean();
						bundleParamsBean.addParam("singleType",1);
						ActivityLauncher.startActivityWithParams(mContext, MsgCommentFrg.class, bundleParamsBean);
					} else if (imMenu.type == 10) {
						BundleParamsBean bundleParamsBean = new BundleParamsBean();
						bundleParamsBean.addParam("singleType",2);
						ActivityLauncher.startActivityWithParams(mContext, MsgCommentFrg.class, bundleParamsBean);
					} else if (imMenu.type == 2) {
						BundleParamsBean bundleParamsBean = new BundleParamsBean();
						bundleParamsBean.addParam("title", imMenu.group_name);
						ActivityLauncher.startActivityWithParams(mContext, FrgZHSSectary.class, bundleParamsBean);
						// The stat event depends on App.getCacheSize(). No event is sent when it
						// is 1.
						if(App.getCacheSize() == 2){
							StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-XiaoMiShu","click");
						}else if(App.getCacheSize() == 3){
							StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-ZhiHuiShuXiaoMiShu","click");
						}else if(App.getCacheSize() != 1){
							StatReporter.getInstance().reportEvent("XiaoXi_XiaoXi_XiaoXi_ZHSXMS","click");
						}
					} else if (imMenu.type == 4) {
						handleMenu(imMenu);
					} else if (imMenu.type == 3) {
						handleMenu(imMenu);
					} else if (imMenu.type == 5) {
						handleMenu(imMenu);
					} else if (imMenu.type == 6) {
						handleMenu(imMenu);
					}else if(imMenu.type == 7){
						handleMenu(imMenu);
					}
					else if (imMenu.type == 8) {
						BundleParamsBean bundleParamsBean = new BundleParamsBean();
						bundleParamsBean.addParam("title", imMenu.group_name);
						ActivityLauncher.startActivityWithParams(mContext, GovernmentAffairsFrg.class, bundleParamsBean);
					} else if(imMenu.type == 11){
						handleMenu(imMenu);
					}
				}
			}
		});

		sessionList.addHeaderView(header);
	}

	public void handleMenu(IMGroupListResult.IMMenu imMenu){

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取群聊列表
	 */
	private void requestGroupList() {
		// This does nothing without a login. Otherwise App.getUserInfo() is dereferenced without a
		// null check.
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		this.showLoadingFrame(LOADING_NAVBAR_LOADING);
		IMGroupListRequest request = new IMGroupListRequest();
		request.user_id = App.getUserInfo().user_id;
		request.client_type = App.getCacheSize();
		request.school_id = App.getUserInfo().school_id;
		request.class_id = App.getUserInfo().class_id;

		HttpRequester.getInstance().sendJsonWithAes(mContext,
                ApiUrls.IM_GROUP_LIST, request, IMGroupListResult.class,
                new ResponseCallback<IMGroupListResult>() {

                    @Override
                    public void onSuccess(IMGroupListResult requestResult) {
                        dismissLoadingFrame();
                        unreadCount = 0;
						// Which counts feed the badge depends on App.getCacheSize(). Value 1 sums
						// the invite, enter and parent-child service counts, and only when those
						// entries carry a name or content. Any other value uses only the in-school
						// apply count.
						if (App.getCacheSize() == 1) {
                            IMGroupListResult.InviteAttention invite_message = requestResult.invite_message;
                            IMGroupListResult.InviteEnter enter_list = requestResult.enter_list;
	                        if (invite_message != null && (invite_message.group_name!=null || invite_message.content!=null)) {
								unreadCount += invite_message.count;
							}
							if (enter_list != null && (enter_list.group_name!=null || enter_list.content!=null)) {
								unreadCount += enter_list.count;
							}
							if (requestResult.parent_child_service != null
									&& !TextUtils.isEmpty(requestResult.parent_child_service.group_name)) {
								unreadCount += requestResult.parent_child_service.number;
							}
						} else {
                            if (requestResult.inschool_apply != null) {
                                unreadCount += requestResult.inschool_apply.count;
                            }
                        }
						if(requestResult.praise_list!=null){
							unreadCount+=requestResult.praise_list.number;
						}
						if(requestResult.comments_list!=null){
							unreadCount+=requestResult.comments_list.number;
						}
						// For example, praise 2, comments 3 and user messages 4 on top of an
						// inschool_apply count of 1 give a badge of 10.
						unreadCount+=requestResult.user_message_count;
                        if (MessageManager.getInstance().getMainListener() != null) {
                            MessageManager.getInstance().getMainListener().refershNewMsg(5, unreadCount);
                        }

						if (requestResult.sectary_list != null) {
                            // The server's secretary preview is blanked first and then refilled
                            // from the cached copy. The last pushed preview therefore survives a
                            // refresh even when the push request below returns nothing.
                            requestResult.sectary_list.content = "";
                            requestResult.sectary_list.send_time = "";

                            String cacheKey = "IMList";
                            // The cache key is "IMList" plus the user id, so each account reads
                            // its own cached list. With no user it falls back to the bare "IMList"
                            // key. saveCachedList and loadCachedList build the same key.
                            if (App.getUserInfo() != null) {
                                cacheKey += App.getUserInfo().user_id;
                            }
                            IMGroupListResult cacheResult = CacheUtils.read(mContext, cacheKey, IMGroupListResult.class);
                            if (cacheResult != null && cacheResult.sectary_list != null) {
                                requestResult.sectary_list.content = cacheResult.sectary_list.content;
                                requestResult.sectary_list.send_time = cacheResult.sectary_list.send_time;
                            }
							// This runs asynchronously after updateGroupList and saveCachedList
							// below. When it succeeds it overwrites the preview, then redraws and
							// re-saves the list a second time.
							fetchSectaryPush(requestResult);
                        }
                        updateGroupList(requestResult);
                        saveCachedList(requestResult);

                        // Group membership is synced to HuanXinManager after the list is saved.
                        HuanXinManager.getInstance().syncGroups(App.getUserInfo().user_id, requestResult.im_group_in_db);
                        refreshGroupSwitches(requestResult);
                    }

					@Override
					public void onFailure(int errorType, Object responseObj) {
						dismissLoadingFrame();
					}
				}, false);
    }

    private void updateGroupList(IMGroupListResult result) {
        // A null result, such as on first launch with no cache, still loads an empty list so the
        // adapter is never left without data.
        if (result == null) {
            IMGroupListResult firstIMMenus = new IMGroupListResult();
            groupAdapter.setData(firstIMMenus);
            groupAdapter.notifyDataSetChanged();
        } else {
            //把群列表放进缓存
            SchoolGroupCache.getInstance().load(mContext, result);

            groupAdapter.setData(result);
            // Followed group ids come from a separate "Group_List" cache entry, not from the
            // server result.
            ArrayList<String> groupIds = (ArrayList<String>) CacheUtils.readByType(mContext, "Group_List",
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            groupAdapter.setGroupIds(groupIds);
            groupAdapter.notifyDataSetChanged();
        }
    }


	public void saveCachedList(IMGroupListResult result) {
		String cacheKey = "IMList";
		if (App.getUserInfo() != null) {
			cacheKey += App.getUserInfo().user_id;
		}
		CacheUtils.save(mContext, cacheKey,
				result);
	}

	public void loadCachedList() {
		String cacheKey = "IMList";
		if (App.getUserInfo() != null) {
			cacheKey += App.getUserInfo().user_id;
		}
		IMGroupListResult result = CacheUtils.read(mContext, cacheKey,
				IMGroupListResult.class);
		updateGroupList(result);
	}

	// 刷新群聊的开关
	public void refreshGroupSwitches(IMGroupListResult result) {
		if (result != null) {

			ArrayList<String> shield_list = new ArrayList<String>();
			for (int i = 0, size = ListUtils.size(result.school_group); i < size; i++) {
				if (result.school_group.get(i).school_group_switch == 0) {
					shield_list.add(result.school_group.get(i).im_group_id);
				}
			}
			for (int i = 0, size = ListUtils.size(result.class_group); i < size; i++) {
				if (result.class_group.get(i).class_group_switch == 0) {
					shield_list.add(result.class_group.get(i).im_group_id);
				}
			}

			if (HuanXinManager.getInstance().hasNewGroup(shield_list)) {
				if (MessageManager.getInstance().getMainListener() != null) {
					MessageManager.getInstance().getMainListener().refershNewMsg(5, -1);
				}
			}
		}
	}

	@Override
	public void refershNewMsg(int type, final Object obj) {
		// Type 7 may arrive off the main thread, so the adapters are refreshed on the UI thread.
		// The adapter update is skipped when the fragment is detached.
		if (type == 7) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						sessionAdapter.refresh();
						groupAdapter.refresh();
					}
				});
			}
		} else {
			// For any other type, obj must be an Integer, or the cast throws. A value of 32
			// reloads the group list. A value of 10 reruns the whole resume path, including
			// resetting the badge count.
			if (((Integer)obj) == 32) {
				requestGroupList();
			}else if(((Integer)obj) == 10){
				this.onResume();
			}
		}
	}

	//获取消息主页消息
	public void fetchSectaryPush(final IMGroupListResult imGroupListResult) {
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}

		MessageAisleHelper.requestMessageAisle(mContext,ApiUrls.MESSAGE_AISLE,
				MessageAisleHelper.CLASSIFY_HOME,new MessageAisleHelper.MessageAisleCallback() {
					@Override
					public void onAisleResult(int classify, MessageAisleResult result) {
						if (result != null && classify == MessageAisleHelper.CLASSIFY_HOME) {
							// Only the first aisle entry is used. An empty data list leaves the
							// cached preview in place.
							if (result.data.size() == 0) {
								return;
							}
							if (imGroupListResult.sectary_list != null){
								imGroupListResult.sectary_list.content = result.data.get(0).pushContent;
								imGroupListResult.sectary_list.send_time = result.data.get(0).sendtime;

								updateGroupList(imGroupListResult);
								saveCachedList(imGroupListResult);

							}
						}
					}
				},0);
	}


}
