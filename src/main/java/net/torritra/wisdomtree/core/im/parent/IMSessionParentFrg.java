/*
 * Shows the instant-messaging screen for a parent account: a ListView of recent conversations,
 * topped by a header that holds a second list of groups and menu entries. initView builds the
 * group header first, fills it from the per-user disk cache, then attaches the conversation
 * adapter and the click handlers. onResume refreshes both adapters and asks the server for the
 * group list. A successful response sums an unread total for the main listener, fills the
 * secretary entry first from cache and then from a message-aisle request, redraws the header and
 * writes the result back under the same cache key. MessageManager pushes events into
 * refershNewMsg, which either refreshes the adapters on the UI thread or reruns the request.
 */
package net.torritra.wisdomtree.core.im.parent;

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
import com.torritra.torvetia.huanxin.utils.AtMessagePrefs;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.HxGroupKeys;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.torvetia.huanxin.utils.ImUtils;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseFrg;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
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
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.im.MessageAisleHelper;
import net.torritra.wisdomtree.core.im.parent.session.GroupAdapter;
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

/**
 * 家长身份的消息列表界面
 */
public class IMSessionParentFrg extends BaseFrg implements MessageManager.Listener {

    /**
     * Backs the header list of groups and menu entries; it is created in initGroupHeader, which
     * must run before anything calls updateGroupList.
     */
    public GroupAdapter groupAdapter;
    /**
     * Backs the conversation rows below the header; it is created in initView, so onResume and
     * refershNewMsg rely on initView having run first.
     */
    public ConversationAdapter sessionAdapter;
    private ListView sessionList;
    private View divider;
    /**
     * Running unread total shared by onResume and the request callback; each path resets it to 0
     * before it adds anything.
     */
    private int unreadCount;
    private TextView titleView;

    @Override
    public int contentView() {
        return R.layout.frg_session;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the total before the request below rebuilds it, so counts from an earlier visit
        // are not added twice.
        unreadCount = 0;
        sessionAdapter.refresh();
        groupAdapter.refresh();
        // The adapters redraw local state at once, while the server request updates the header and
        // the unread badge once it answers.
        requestSessionList();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Looks up views by id from R.layout.frg_session, so these ids must exist in that layout.
        divider = findViewById(R.id.line);
        divider.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.im));
        findViewById(R.id.fl_friend).setOnClickListener(this);
        sessionList = (ListView) findViewById(R.id.lv_im);
        // The header is added before setAdapter is called on sessionList, which older ListView
        // versions require, and groupAdapter must exist before loadCachedSessions draws into it.
        initGroupHeader();
        // Fills the header from the last saved response so the screen is not empty while the
        // network request is pending.
        loadCachedSessions();
        sessionAdapter = new ConversationAdapter(mContext);
        sessionList.setAdapter(sessionAdapter);
        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                final ConversationAdapter adapter = sessionAdapter;
                try {
                    if (adapter != null) {
                        // The ListView counts header views in the position, so with one header a
                        // tap on position 3 maps to adapter row 2, and a tap on the header gives
                        // -1, which is ignored.
                        final int index = positon - sessionList.getHeaderViewsCount();
                        if (index >= 0) {
                            IMMsg emMessage = sessionAdapter.getItem(index).getLastMessage();
                            // Rows whose last message has no underlying SDK message cannot supply
                            // attributes, so the tap does nothing.
                            if (emMessage.emMessage == null) {
                                return;
                            }
                            String to_userInfo = emMessage.getStringAttribute("to_userInfo");
                            String from_userInfo = emMessage.getStringAttribute("from_userInfo");
                            UserInfo toUserinfo = null;
                            UserInfo fromUserInfo = null;
                            // The message carries either JSON user blobs or flat attributes; the
                            // JSON form is used when either blob is present.
                            if (!TextUtils.isEmpty(to_userInfo) || !TextUtils.isEmpty(from_userInfo)) {
                                // For a sent message the stored "to" side is the peer and the
                                // stored "from" side is the current user; for a received message
                                // the two are swapped, so toUserinfo is always the chat partner.
                                if (emMessage.getDirect() == IMMsg.Direct.SEND) {
                                    toUserinfo = ImUtils.fromJson(to_userInfo, UserInfo.class);
                                    fromUserInfo = ImUtils.fromJson(from_userInfo, UserInfo.class);
                                } else {
                                    toUserinfo = ImUtils.fromJson(from_userInfo, UserInfo.class);
                                    fromUserInfo = ImUtils.fromJson(to_userInfo, UserInfo.class);
                                }
                            } else {
                                // Fallback path: both UserInfo objects are built from flat
                                // attributes, and the prefixed "to" attributes go to whichever
                                // side was the recipient.
                                fromUserInfo = new UserInfo();
                                if (emMessage.getDirect() == IMMsg.Direct.SEND) {
                                    toUserinfo = new UserInfo(emMessage.getUserName(),
                                        emMessage.getStringAttribute("tonickname"),
                                        emMessage.getStringAttribute("toheadurl"),
                                        emMessage.getStringAttribute("to_class_name"));
                                    toUserinfo.user_id = emMessage.getIntAttribute("touserid");
                                    toUserinfo.type = emMessage.getIntAttribute("to_type");
                                    toUserinfo.sex = emMessage.getIntAttribute("to_sex");
                                    fromUserInfo.user_id = emMessage.getIntAttribute("user_id");
                                    fromUserInfo.type = emMessage.getIntAttribute("type");
                                    fromUserInfo.nickname = emMessage.getStringAttribute("nickname");
                                    fromUserInfo.avatar = emMessage.getStringAttribute("headurl");
                                    fromUserInfo.sex = emMessage.getIntAttribute("sex");
                                } else {
                                    toUserinfo = new UserInfo(emMessage.getUserName(),
                                        emMessage.getStringAttribute("nickname"),
                                        emMessage.getStringAttribute("headurl"),
                                        emMessage.getStringAttribute("class_name"));
                                    toUserinfo.user_id = emMessage.getIntAttribute("user_id");
                                    toUserinfo.type = emMessage.getIntAttribute("type");
                                    toUserinfo.sex = emMessage.getIntAttribute("sex");
                                    fromUserInfo.nickname = emMessage.getStringAttribute("tonickname");
                                    fromUserInfo.avatar = emMessage.getStringAttribute("toheadurl");
                                    fromUserInfo.user_id = emMessage.getIntAttribute("touserid");
                                    fromUserInfo.type = emMessage.getIntAttribute("to_type");
                                    fromUserInfo.sex = emMessage.getIntAttribute("to_sex");
                                }
                            }
                            if (fromUserInfo != null) {
                                // The sender's own profile is filled in according to its type:
                                // type 3 takes the whole App user, while types 2 and 1 are
                                // completed through UserSessionManager; any other value is passed
                                // on unchanged.
                                if (fromUserInfo.type == 3) {
                                    fromUserInfo = App.getUserInfo();
                                } else if (fromUserInfo.type == 2) {
                                    UserSessionManager.getInstance()
                                        .completeClassInfo(mContext, fromUserInfo, false);
                                } else if (fromUserInfo.type == 1) {
                                    UserSessionManager.getInstance()
                                        .completeUserInfo(mContext, fromUserInfo, false);
                                }
                            }
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("UserInfo", toUserinfo);
                            if (fromUserInfo != null) {
                                intent.putExtra("fromUser", fromUserInfo);
                            }
                            // chatType 1 starts a one-to-one chat, as opposed to the group chats
                            // started with chatType 2 from the header.
                            intent.putExtra("chatType", 1);
                            startActivity(intent);
                            // Notifies the main screen with type 5 and count -1 after the chat
                            // opens; the group header does the same.
                            if (MessageManager.getInstance().getMainListener() != null) {
                                MessageManager.getInstance().getMainListener()
                                    .refershNewMsg(5, -1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sessionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses apply the same header offset as taps; returning true below consumes
                // the event even on the header.
                final int index = position - sessionList.getHeaderViewsCount();
                if (index >= 0) {
                    YesNoDialogV2.newInstance(null,
                        getString(R.string.delete_this_recent_msg), new OkCancelListener() {

                            @Override
                            public void ok() {
                                // Confirming the dialog calls markRead on the row captured at the
                                // time of the long press.
                                sessionAdapter.markRead(sessionAdapter.getItem(index));
                            }

                            @Override
                            public void cancel() {

                            }
                        }).showDialog(getFragmentManager(), "delete_recent_msg");
                }
                return true;
            }
        });
        // Registers under the key "im_session" so MessageManager can deliver events to
        // refershNewMsg.
        MessageManager.getInstance().addListener("im_session", this);
    }

    /**
     * 初始化群组列表适配器
     */
    private void initGroupHeader() {
        // Inflated with a null parent because the view becomes a ListView header, which supplies
        // its own layout params.
        LinearLayout mHeadView =
            (LinearLayout) View.inflate(mContext, R.layout.view_im_recent_session_header, null);
        InternalListView lv_group = (InternalListView) mHeadView.findViewById(R.id.lv_im_group);
        groupAdapter = new GroupAdapter(mContext);
        lv_group.setAdapter(groupAdapter);
        // Starts the adapter on an empty result so it always has data before the cache or the
        // server fills it.
        groupAdapter.setData(new IMGroupListResult());
        // The onboarding overlay anchored to the group list is shown only until BaseShadowDialog
        // records it as shown under this key.
        if (!BaseShadowDialog.hasShown(mContext, "gp_shadow_im_contacts") && lv_group != null) {
            IMContactsShadowDialog shadow = new IMContactsShadowDialog(mContext, lv_group);
            shadow.showShadow(getFragmentManager(), "gp_shadow_im_contacts");
        }
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 用户统计
                if (App.getCacheSize() == 1) {
                    StatReporter.getInstance().reportEvent("XiaoXi_XiaoXi_XiaoXi_BJQL", "click");
                } else if (App.getCacheSize() == 2) {
                    StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-BanJiQunLiao", "click");
                }
                // The header adapter mixes two row kinds, groups and menu entries, and each kind
                // is routed by its runtime class.
                Object obj = groupAdapter.getItem(position);
                if (obj instanceof IMGroupListResult.school_group) {
                    IMGroupListResult.school_group school_group =
                        (IMGroupListResult.school_group) obj;
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", school_group.im_group_id);
                    intent.putExtra("groupName", school_group.group_name);
                    // Passes the per-group flag stored in AtMessagePrefs under a key built from
                    // the current IM user and the group id.
                    intent.putExtra("KEY_HX_MUTE_STATUS",
                        AtMessagePrefs.getInstance(mContext).getAtFlag(HxGroupKeys
                            .buildKey(ImMessageBuilder.getInstance().getCurrentUser(),
                                school_group.im_group_id)));

                    // When cache size is 1 and the user has more than one child, the sender
                    // identity is narrowed to the children in this group's class before the chat
                    // opens.
                    if (App.getCacheSize() == 1 && App.getUserInfo() != null) {
                        UserInfo userInfo = App.getUserInfo();
                        int size = ListUtils.size(userInfo.children);
                        if (size > 1) {
                            UserInfo intentInfo = new UserInfo();
                            intentInfo.user_id = userInfo.user_id;
                            intentInfo.type = userInfo.type;
                            int actualId = school_group.obj_id;
                            String childName = "";
                            // Joins the names of every child whose class_id equals the group's
                            // obj_id and keeps the child_id of the first match; children A and B
                            // in class 5 and C in class 7, with obj_id 5, give "A、B" and A's
                            // child_id.
                            for (int i = 0; i < size; i++) {
                                UserInfo.Children children = userInfo.children.get(i);
                                if (actualId == children.class_id) {
                                    if (TextUtils.isEmpty(childName)) {
                                        childName = children.name;
                                        intentInfo.child_id = children.child_id;
                                    } else {
                                        childName = childName + "、" + children.name;
                                    }
                                }
                            }
                            // Only when two or more children matched (and the first name is not
                            // empty) does the joined text contain the separator; "A、B" then
                            // becomes more_child_name "A、B家长".
                            if (childName.indexOf("、") > 0) {
                                intentInfo.more_child_name = childName + "家长";
                            }
                            UserSessionManager.getInstance()
                                .completeUserInfo(mContext, intentInfo, false);
                            // The narrowed identity is attached only when its user_id is not -1
                            // after completion; otherwise ChatActivity gets no fromUser.
                            if (intentInfo.user_id != -1) {
                                intent.putExtra("fromUser", intentInfo);
                            }
                        }
                    } else if (App.getCacheSize() == 2 && App.getUserInfo() != null) {
                        UserInfo userInfo = App.getUserInfo();
                        ArrayList<UserInfo.Class> classes = App.getUserInfo().classes;
                        // A user without a class list leaves here, and the chat is not opened.
                        if (classes == null) {
                            return;
                        }
                        int size = ListUtils.size(classes);
                        // With more than one class, the sender identity is tied to the group's
                        // class through class_id before completeClassInfo fills it in.
                        if (size > 1) {
                            UserInfo intentInfo = new UserInfo();
                            intentInfo.user_id = userInfo.user_id;
                            intentInfo.type = userInfo.type;
                            intentInfo.class_id = school_group.obj_id;
                            UserSessionManager.getInstance()
                                .completeClassInfo(mContext, intentInfo, false);
                            if (intentInfo.user_id != -1) {
                                intent.putExtra("fromUser", intentInfo);
                            }
                        }
                    }
                    startActivity(intent);
                    if (MessageManager.getInstance().getMainListener() != null) {
                        MessageManager.getInstance().getMainListener()
                            .refershNewMsg(5, -1);
                    }
                } else if (obj instanceof IMGroupListResult.IMMenu) {
                    IMGroupListResult.IMMenu menu = (IMGroupListResult.IMMenu) obj;
                    // Menu types 1, 3, 4, 5, 6 and 7 go to onMenuClick; types 2, 8, 9 and 10 open
                    // their own screens; any other type does nothing.
                    if (menu.type == 1) {
                        onMenuClick(menu);
                    } else if (menu.type == 9) {
                        // Types 9 and 10 open the same comment screen and differ only in the
                        // singleType parameter, 1 or 2.
                        BundleParamsBean paramsBean2 = new BundleParamsBean();
                        paramsBean2.addParam("singleType", 1);
                        ActivityLauncher.startActivityWithParams(mContext, MsgCommentFrg.class, paramsBean2);
                    } else if (menu.type == 10) {
                        BundleParamsBean paramsBean2 = new BundleParamsBean();
                        paramsBean2.addParam("singleType", 2);
                        ActivityLauncher.startActivityWithParams(mContext, MsgCommentFrg.class, paramsBean2);
                    } else if (menu.type == 2) {//智慧树小秘书
                        BundleParamsBean paramsBeanSectary = new BundleParamsBean();
                        paramsBeanSectary.addParam("title", menu.group_name);
                        ActivityLauncher.startActivityWithParams(mContext, FrgZHSSectary.class, paramsBeanSectary);
                        // The secretary click is reported under a name chosen by cache size; a
                        // cache size of 1 reports nothing.
                        if (App.getCacheSize() == 2) {
                            StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-XiaoMiShu", "click");
                        } else if (App.getCacheSize() == 3) {
                            StatReporter.getInstance().reportEvent("XiaoXi-0-XiaoXi-ZhiHuiShuXiaoMiShu", "click");
                        } else if (App.getCacheSize() != 1) {
                            StatReporter.getInstance().reportEvent("XiaoXi_XiaoXi_XiaoXi_ZHSXMS", "click");
                        }
                    } else if (menu.type == 4) {
                        onMenuClick(menu);
                    } else if (menu.type == 3) {
                        onMenuClick(menu);
                    } else if (menu.type == 5) {
                        onMenuClick(menu);
                    } else if (menu.type == 6) {
                        onMenuClick(menu);
                    } else if (menu.type == 7) {
                        onMenuClick(menu);
                    } else if (menu.type == 8) {
                        BundleParamsBean paramsBeanAiwen = new BundleParamsBean();
                        paramsBeanAiwen.addParam("title", menu.group_name);
                        ActivityLauncher.startActivityWithParams(mContext, GovernmentAffairsFrg.class, paramsBeanAiwen);
                    }
                }
            }
        });
        sessionList.addHeaderView(mHeadView);
    }


    /**
     * Receives the menu entries that the header handler routes here; in this class the body is
     * empty, so those taps start nothing.
     */
    public void onMenuClick(IMGroupListResult.IMMenu menu) {
    }

    /**
     * 请求消息列表数据
     */
    private void requestSessionList() {
        // Without a logged-in session the request is skipped, so the header keeps the cached data
        // and the unread count stays at the 0 set in onResume.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        showLoadingFrame(LOADING_NAVBAR_LOADING);
        IMGroupListRequest request = new IMGroupListRequest();
        request.user_id = App.getUserInfo().user_id;
        // The server is told the client kind through App.getCacheSize(), the same value that
        // selects the branches in the response handler.
        request.client_type = App.getCacheSize();
        request.school_id = App.getUserInfo().school_id;
        request.class_id = App.getUserInfo().class_id;
        // 获取群组列表url;获取群组ID和群名
        HttpRequester.getInstance()
            .sendJsonWithAes(mContext, ApiUrls.IM_GROUP_LIST, request, IMGroupListResult.class, new
                ResponseCallback<IMGroupListResult>() {
                    @Override
                    public void onSuccess(IMGroupListResult data) {
                        dismissLoadingFrame();
                        unreadCount = 0;
                        // Invitation, enrollment and parent-child service counts are added only
                        // when cache size is 1, and only when the item has a name or content, as
                        // the checks below show.
                        if (App.getCacheSize() == 1) {
                            IMGroupListResult.InviteAttention invite_message =
                                data.invite_message;
                            IMGroupListResult.InviteEnter enter_list =
                                data.enter_list;

                            if (invite_message != null) {
                                if (invite_message.group_name != null
                                    || invite_message.content != null) {
                                    // unreadCount is zeroed at the start of each response, so a
                                    // refresh through count 32 recomputes the total.
                                    unreadCount += invite_message.count;
                                }
                            }

                            if (enter_list != null) {
                                if (enter_list.group_name != null
                                    || enter_list.content != null) {
                                    unreadCount += enter_list.count;
                                }
                            }
                            if (data.parent_child_service != null) {
                                if (!TextUtils
                                    .isEmpty(data.parent_child_service.group_name)) {
                                    unreadCount += data.parent_child_service.number;
                                }
                            }
                        }
                        // Worked total: with cache size 1, invite 2, enter 1, service 3, praise 4,
                        // comments 0 and user_message_count 5, the badge receives 15 with type 5.
                        if (data.praise_list != null) {
                            unreadCount += data.praise_list.number;
                        }
                        if (data.comments_list != null) {
                            unreadCount += data.comments_list.number;
                        }
                        unreadCount += data.user_message_count;
                        if (MessageManager.getInstance().getMainListener() != null) {
                            MessageManager.getInstance().getMainListener()
                                .refershNewMsg(5, unreadCount);
                        }

                        if (data.sectary_list != null) {
                            // Secretary text is blanked first so that, when the cache holds no
                            // earlier entry, stale text from the server object is not shown.
                            data.sectary_list.content = "";
                            data.sectary_list.send_time = "";
                            // Reads the cache under the same per-user key that saveSessionCache
                            // writes, so the previous secretary text carries over.
                            IMGroupListResult lastData = null;
                            String cacheKey = "";
                            if (App.getUserInfo() != null) {
                                cacheKey = "IMList" + App.getUserInfo().user_id;
                            } else {
                                cacheKey = "IMList";
                            }
                            lastData = CacheUtils.getObject(mContext, cacheKey,
                                IMGroupListResult.class);

                            // 先沿用缓存中的小秘书消息内容，再去接口获取最新一条
                            if (lastData != null && lastData.sectary_list != null) {
                                data.sectary_list.content = lastData.sectary_list.content;
                                data.sectary_list.send_time = lastData.sectary_list.send_time;
                            }
                            // Asks for the newest secretary message using this same data object;
                            // its callback overwrites content and send_time, then redraws and
                            // saves again.
                            loadSectaryMessage(data);
                        }
                        // Redraws and saves with the secretary text taken from cache; if the aisle
                        // callback comes later, its result replaces both.
                        updateGroupList(data);
                        saveSessionCache(data);

                        // 更新环信的 in_db标记
                        HuanXinManager.getInstance().updateGroupList(App.getUserInfo().user_id,
                            data.im_group_in_db);
                        refreshGroupNotify(data);
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        // On failure only the loading bar goes away; the header keeps whatever it
                        // last showed.
                        dismissLoadingFrame();
                    }
                }, false);
    }

    /**
     * 更新群组列表的 Adapter
     */
    private void updateGroupList(IMGroupListResult data) {
        // A null result, for example when the cache is empty on first launch, resets the header to
        // an empty list instead of leaving old rows.
        if (data == null) {
            IMGroupListResult tmpData = new IMGroupListResult();
            groupAdapter.setData(tmpData);
            groupAdapter.notifyDataSetChanged();
        } else {
            // Loads the response into SchoolGroupCache before the adapter is given the data.
            SchoolGroupCache.getInstance().load(mContext, data);
            groupAdapter.setData(data);

            // Reads a list of group ids stored under "Group_List" and hands it to the adapter with
            // the new data; the list may be null if nothing was stored.
            @SuppressWarnings("unchecked") ArrayList<String> ids =
                (ArrayList<String>) CacheUtils.getObjectByType(mContext,
                    "Group_List", new TypeToken<ArrayList<String>>() {
                    }.getType());
            groupAdapter.setGroupIds(ids);
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The key is "IMList" plus the user id, or bare "IMList" when no user is known;
     * loadCachedSessions and the request handler build the same key, so all three must change
     * together.
     */
    public void saveSessionCache(IMGroupListResult data) {
        String cacheKey = "";
        if (App.getUserInfo() != null) {
            cacheKey = "IMList" + App.getUserInfo().user_id;
        } else {
            cacheKey = "IMList";
        }
        CacheUtils.saveObject(mContext, cacheKey, data);
    }

    /**
     * Called from initView before any network result, so the header shows the last saved response
     * for this user.
     */
    public void loadCachedSessions() {
        IMGroupListResult lastData = null;
        String cacheKey = "";
        if (App.getUserInfo() != null) {
            cacheKey = "IMList" + App.getUserInfo().user_id;
        } else {
            cacheKey = "IMList";
        }
        lastData = CacheUtils.getObject(mContext, cacheKey,
            IMGroupListResult.class);
        updateGroupList(lastData);
    }

    /**
     * 收集 school_group_switch 或 class_group_switch 为 0 的群组 id，
     * 有新群组时通知主界面刷新
     */
    public void refreshGroupNotify(IMGroupListResult data) {
        // Collects the ids of school and class groups whose switch is 0 and asks HuanXinManager
        // whether any of them are new; if so the main screen is notified with type 5 and count -1.
        if (data != null) {
            ArrayList<String> group_ids = new ArrayList<String>();

            int len = ListUtils.size(data.school_group);
            for (int i = 0; i < len; i++) {
                if (data.school_group.get(i).school_group_switch == 0) {
                    group_ids.add(data.school_group.get(i).im_group_id);
                }
            }
            len = ListUtils.size(data.class_group);
            for (int j = 0; j < len; j++) {
                if (data.class_group.get(j).class_group_switch == 0) {
                    group_ids.add(data.class_group.get(j).im_group_id);
                }
            }
            if (HuanXinManager.getInstance().hasNewGroup(group_ids)) {
                if (MessageManager.getInstance().getMainListener() != null) {
                    MessageManager.getInstance().getMainListener()
                        .refershNewMsg(5, -1);
                }
            }
        }
    }

    @Override
    public void refershNewMsg(int type, Object info) {
        // Type 7 can arrive off the UI thread, so the adapter refresh is posted to the activity's
        // UI thread and skipped when the fragment is detached.
        if (type == 7) {// 有消息通知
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
            // Any other type expects info to be an Integer; a null would throw on unboxing.
            int count = (Integer) info;
            if (count == 32) {//刷新会话列表
                requestSessionList();
            } else if (count == 10) {
                // A count of 10 reruns the whole resume path: reset the total, refresh both
                // adapters and request again.
                onResume();
            }
        }
    }

    /**
     * Takes the response object by reference, so its callback updates the same secretary entry the
     * request handler already placed in the adapter.
     */
    public void loadSectaryMessage(final IMGroupListResult data) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MessageAisleHelper.requestMessageAisle(mContext, ApiUrls.MESSAGE_AISLE, MessageAisleHelper.CLASSIFY_OTHER, new MessageAisleHelper.MessageAisleCallback() {

            @Override
            public void onAisleResult(int type, MessageAisleResult result) {
                // A null result or an empty data list leaves the cached secretary text in place.
                if (result == null) {
                    return;
                }
                if (type == MessageAisleHelper.CLASSIFY_OTHER) {
                    int size = result.data.size();
                    if (size == 0) {
                        return;
                    }
                    if (data.sectary_list != null) {
                        // Only the first aisle item is used as the secretary preview; the entry is
                        // then redrawn and written back to the per-user cache.
                        data.sectary_list.content = result.data.get(0).pushContent;
                        data.sectary_list.send_time = result.data.get(0).sendtime;
                        updateGroupList(data);
                        saveSessionCache(data);
                    }
                }
            }
        }, 0);
    }

}
