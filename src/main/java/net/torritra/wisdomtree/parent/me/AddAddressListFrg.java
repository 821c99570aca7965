/*
 * Adds a family member's phone number to a child's white list, either from a typed relation and
 * 11-digit number or from a tap on an existing member in the list. initView reads cid, childId and
 * the watch manage info from the arguments, and initAdapter loads the current member list over
 * HTTP into the adapter. A submit runs in order: checkBindStatus, a socket save in
 * saveToWhiteList, a socket query of the white list, then, if nothing matches, a query of the
 * watcher list, and finally the HTTP saveWhiteList. Each exit either calls finishSave or closes
 * the screen. currentParent, position and canSubmit are shared across these asynchronous steps:
 * the member being added, its list row, and whether a typed submit is in flight.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RelationResultV6;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.adapter.ParentListAdapter;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetParentListResult;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListRequest;
import net.torritra.wisdomtree.parent.common.bean.IsBindRequest;
import net.torritra.wisdomtree.parent.common.bean.SaveWhiteListRequest;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.QueryWatcherListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.QueryWhiteListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.SaveWhiteListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryWatcherListResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryWhiteListResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class AddAddressListFrg extends BaseFrg implements ParentListAdapter.ParentActionListener {

    private static final String TAG = AddAddressListFrg.class.getCanonicalName();
    /**
     * Identifiers taken from the arguments and copied into the HTTP requests. childId is 0 when
     * the argument is absent.
     */
    private String cid;
    private int childId;
    /**
     * Members from the last successful white-list load. It is null until that load succeeds, and
     * finishSave updates it in place after a quick add succeeds.
     */
    private ArrayList<GetParentListResult.GetParentListResultData> parentList;
    private ListView familyListView;
    private ParentListAdapter adapter;

    private EditText phoneEt;
    private RelativeLayout callRl;
    private TextView callText;
    private Button addBtn;
    /**
     * Supplies the userKey, loginUserId and terminalId sent with each socket request and quoted in
     * requestInfo.
     */
    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;
    private UserInfo userInfo;
    private SocketRequestBase socketRequestBase;
    /**
     * Summary string attached as the parameters of error reports from the two query steps.
     */
    private String requestInfo;
    /**
     * Guards the add button. onClick clears it before validating, and each failing validation
     * branch or finishSave sets it back, so taps during a running typed submit are ignored.
     */
    private boolean canSubmit = true;
    /**
     * Row index of the member being added from the list, or -1 for a typed number. finishSave uses
     * it to mark that row as added.
     */
    private int position;
    /**
     * The member being added. Both query steps compare each returned number with its mobile and
     * copy its call and userId into the save request.
     */
    private GetParentListResult.GetParentListResultData currentParent;

    @Override
    public int contentView() {
        return R.layout.frg_add_addresslist;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.add_members), true);
        showTopBarBottomLine(false);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without arguments no view is looked up and no load starts, so the screen stays empty.
        if (paramsBean != null) {
            cid = paramsBean.getStrParam("cid");
            childId = paramsBean.getIntParam("childId", 0);
            watchManageInfo = (GetWatchManageInfoResult.GetWatchManageInfoResultData) paramsBean.getObjectParam("WatchManageInfo", GetWatchManageInfoResult.GetWatchManageInfoResultData.class);
            callRl = (RelativeLayout) findViewById(R.id.call_rl);
            callRl.setOnClickListener(this);
            phoneEt = (EditText) findViewById(R.id.phone_et);
            addBtn = (Button) findViewById(R.id.add_btn);
            addBtn.setOnClickListener(this);
            callText = (TextView) findViewById(R.id.call_et);
            familyListView = (ListView) findViewById(R.id.famly_listview);

            // 获取白名单列表
            initAdapter();
        }
    }

    /**
     * 获取家长列表
     */
    private void initAdapter() {
        userInfo = App.getUserInfo();
        // With no logged-in user, the method returns before the adapter and socket client are
        // created, and nothing is loaded.
        if (userInfo == null) {
            return;
        }
        adapter = new ParentListAdapter(mContext);
        adapter.setListener(this);
        familyListView.setAdapter(adapter);

        // One socket client shared by the save step and both query steps.
        socketRequestBase = new SocketRequestBase();
        requestInfo = "userKey: " + watchManageInfo.userKey + "; userID: " + watchManageInfo.loginUserId + "; terminalid: " + watchManageInfo.terminalId;
        // Placeholder member, so that onClick's null check passes before any member has been
        // chosen or typed.
        currentParent = new GetParentListResult.GetParentListResultData();
        loadWhiteList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables submitting whenever the screen returns to the foreground.
        canSubmit = true;
    }

    private void loadWhiteList() {
        // Both callbacks dismiss this loading frame. A success with data replaces the adapter's
        // rows; a success without data shows a failure toast.
        showLoadingFrame(LOADING_FRAME_POST);
        GetWhiteListRequest params = new GetWhiteListRequest();
        params.cid = cid;
        params.childId = childId;
        HttpRequester.getInstance().sendJson(this.mContext, ApiUrls.GET_WHITE_LIST,
                params, GetParentListResult.class, new ResponseCallback<GetParentListResult>() {
                    @Override
                    public void requestSucceed(GetParentListResult result) throws Exception {
                        dismissLoadingFrame();
                        if (result != null && result.data != null) {
                            if (adapter != null) {
                                parentList = result.data;
                                adapter.setData(parentList);
                                // The list is sized to its full content, so every member row is
                                // laid out at once.
                                adjustListViewHeight(familyListView);
                            }
                        } else {
                            Logger.log(TAG, "GetWhiteListResult == null");
                            ToastUtil2.showText(mContext, "获取信息失败");
                        }
                    }

                    @Override
                    public void requestFailed(int errorType, Object errorMsg) {
                        dismissLoadingFrame();
                        Logger.log(TAG, "requestFailed: " + errorType + " error: " + errorMsg);
                    }
                });
    }

    private void saveWhiteList(SaveWhiteListRequest request, String avatar) {
        // Final HTTP step. Code "000" counts as success; any other code shows the server's
        // message. Both outcomes, and a transport failure, end in finishSave.
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SAVE_WHITE_LIST, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult result) throws Exception {
                Logger.log(TAG, "saveTorveTiaWhiteList requestSucceed: " + result.toString());
                if ("000".equals(result.code)) {
                    finishSave(true);
                } else {
                    ToastUtil2.showText(mContext, result.msg);
                    finishSave(false);
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {
                finishSave(false);
                Logger.log(TAG, "saveTorveTiaWhiteList requestFailed: " + errorType + " error: " + errorMsg);
            }
        });
    }

    private void validateInput() {
        // Processing stops with a toast, and submitting is re-enabled, if the relation or number
        // is empty, if the number is not exactly 11 characters, or if the number already belongs
        // to a listed member. Example: a 10-digit entry fails the length check and shows the
        // phone-number error.
        String callString = callText.getText().toString();
        String phoneString = phoneEt.getText().toString();
        if (TextUtils.isEmpty(callString) || TextUtils.isEmpty(phoneString)) {
            canSubmit = true;
            ToastUtil2.showText(mContext, getString(R.string.input_empty));
        } else {
            if (phoneString.length() == 11) {
                // Rejects a number already used by an existing family member. parentList is null
                // until the white list load succeeds, so before then no member is checked here.
                for (int i = 0; parentList != null && i < parentList.size(); i++) {
                    if (parentList.get(i).mobile.equals(phoneString)) {
                        String msg = "该手机号已经被家庭成员中的" + parentList.get(i).call + "使用，您可以通过下方快速添加";
                        ToastUtil2.showText(mContext, msg);
                        canSubmit = true;
                        return;
                    }
                }
                // A new object keeps a typed add from reusing a member picked from the list.
                // Setting position to -1 keeps finishSave from marking any row.
                currentParent = new GetParentListResult.GetParentListResultData();
                position = -1;
                currentParent.call = callString;
                currentParent.mobile = phoneString;
                currentParent.avatar = "";
                currentParent.userId = 0;
                // This loading frame stays up through all later steps. finishSave clears it
                // because canSubmit is false on this path.
                showLoadingFrame(LOADING_FRAME_POST);
                checkBindStatus();
            } else {
                canSubmit = true;
                ToastUtil2.showText(mContext, getString(R.string.error_phonenumber_input));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.call_rl:
                // Picking a relation only fills the relation text; nothing is sent.
                ChooseRelationDialog.newInstance(mContext, new ChooseRelationDialog.RelationSelectListener() {
                    @Override
                    public void onRelationSelected(RelationResultV6.RelationInfo relationInfo) {
                        callText.setText(relationInfo.call);
                    }
                }).showDialog(getFragmentManager(), "call_rl");
                break;
            case R.id.add_btn:
                if (currentParent != null && canSubmit) {
                    canSubmit = false;
                    validateInput();
                }
                break;
        }
    }

    private void saveToWhiteList(final GetParentListResult.GetParentListResultData data) {
        Logger.log(TAG, "saveWhiteList data: " + data.toString());
        final String mobile = data.mobile;
        final String call = data.call;
        // Sends the number and relation name over the socket. A zero code moves on to
        // queryWhiteList to find the stored entry; any other code fails the add and reports these
        // params.
        final SaveWhiteListParams params = new SaveWhiteListParams(watchManageInfo.userKey, watchManageInfo.loginUserId, watchManageInfo.terminalId, mobile, call);
        socketRequestBase.send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                BasicResult basicResult = (BasicResult) o;
                handleSaveResult(basicResult);
            }

            public void handleSaveResult(BasicResult basicResult) {
                Logger.log(TAG, "saveWhiteList onSuccess: " + basicResult.toString());
                int result = basicResult.code;
                if (result == 0) {
                    queryWhiteList();
                } else {
                    finishSave(false);
                    reportErrorLog("添加白名单", params.toString(), result);
                    ToastUtil2.showTextRes(mContext, R.string.add_failed);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.log(TAG, "saveWhiteList onError: " + volleyError);
                finishSave(false);
                ToastUtil2.showTextRes(mContext, R.string.app_no_connection);
                reportErrorLog("添加白名单", params.toString(), 0);
            }
        }));
    }

    private void queryWhiteList() {
        Logger.log(TAG, "getWhiteList");
        // Searches the white list for the current mobile. A match is saved with isManager 0 and
        // that entry's phoneid.
        QueryWhiteListParams params = new QueryWhiteListParams(watchManageInfo.userKey, watchManageInfo.terminalId);
        socketRequestBase.send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                QueryWhiteListResult result = (QueryWhiteListResult) o;
                handleWhiteList(result);
            }

            public void handleWhiteList(QueryWhiteListResult result) {
                Logger.log(TAG, "getWhiteList onSuccess: " + result.toString());
                int resultCode = result.code;
                if (resultCode == 0) {
                    if (result.result != null && result.result.size() > 0) {
                        for (int i = 0; i < result.result.size(); i++) {
                            QueryWhiteListResult.Data whiteList = result.result.get(i);
                            String phonenumber = whiteList.phone.phonenumber;
                            // Returned numbers may be longer than the typed one, so only their
                            // last 11 characters are compared. For example, a 13-character number
                            // keeps characters 2 through 12.
                            if (phonenumber.length() > 11) {
                                phonenumber = phonenumber.substring(phonenumber.length() - 11, phonenumber.length());
                            }
                            if (phonenumber.equals(currentParent.mobile)) {
                                SaveWhiteListRequest request = new SaveWhiteListRequest();
                                request.call = currentParent.call;
                                request.userId = currentParent.userId;
                                request.childId = childId;
                                request.cid = cid;
                                request.mobile = currentParent.mobile;
                                request.isManager = 0;
                                request.phoneId = whiteList.phoneid;
                                request.opUser = userInfo.user_id;
                                request.careUserId = "";
                                request.careUserKey = "";
                                saveWhiteList(request, currentParent.avatar);
                                return;
                            }
                        }
                        // Neither a match nor any entries at all: the lookup falls back to the
                        // watcher list.
                        queryWatcherList();
                    } else {
                        queryWatcherList();
                    }
                } else {
                    // On a non-zero code the add fails, which clears the loading frame and
                    // restores the submit guard.
                    ToastUtil2.showTextRes(mContext, R.string.add_failed);
                    finishSave(false);
                    reportErrorLog("获取研强白名单", requestInfo, 0);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.log(TAG, "getWhiteList onError: " + volleyError);
                ToastUtil2.showTextRes(mContext, R.string.app_no_connection);
                finishSave(false);
                reportErrorLog("获取研强白名单", requestInfo, 0);
            }
        }));
    }

    private void queryWatcherList() {
        Logger.log(TAG, "getWatcherList");
        // Second lookup. A matching watcher is saved with isManager 2, an empty phoneId, and its
        // care user id and key. If no watcher matches, the add fails.
        QueryWatcherListParams params = new QueryWatcherListParams(watchManageInfo.userKey, watchManageInfo.terminalId);
        socketRequestBase.send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                QueryWatcherListResult result = (QueryWatcherListResult) o;
                handleWatcherList(result);
            }

            public void handleWatcherList(QueryWatcherListResult result) {
                Logger.log(TAG, "getWatcherList onSuccess: " + result.toString());
                int resultCode = result.code;
                if (resultCode == 0) {
                    if (result.result != null && result.result.size() > 0) {
                        for (int i = 0; i < result.result.size(); i++) {
                            QueryWatcherListResult.Data watcherList = result.result.get(i);
                            String phonenumber = watcherList.phone.phonenumber;
                            if (phonenumber.length() > 11) {
                                // Same last-11-characters trimming as in the white-list lookup.
                                phonenumber = phonenumber.substring(phonenumber.length() - 11, phonenumber.length());
                            }
                            if (phonenumber.equals(currentParent.mobile)) {
                                SaveWhiteListRequest request = new SaveWhiteListRequest();
                                request.call = currentParent.call;
                                request.userId = currentParent.userId;
                                request.childId = childId;
                                request.cid = cid;
                                request.mobile = currentParent.mobile;
                                request.isManager = 2;
                                request.phoneId = "";
                                request.opUser = userInfo.user_id;
                                request.careUserId = watcherList.careuserid;
                                request.careUserKey = watcherList.careuserkey;
                                saveWhiteList(request, currentParent.avatar);
                                return;
                            }
                        }
                        // When no entry matches, the add fails without an error report, unlike the
                        // non-zero code branch below.
                        ToastUtil2.showTextRes(mContext, R.string.add_failed);
                        finishSave(false);
                    } else {
                        ToastUtil2.showTextRes(mContext, R.string.add_failed);
                        finishSave(false);
                    }
                } else {
                    ToastUtil2.showTextRes(mContext, R.string.add_failed);
                    finishSave(false);
                    reportErrorLog("获取关注人列表", requestInfo, resultCode);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.log(TAG, "getWatcherList onError: " + volleyError);
                finishSave(false);
                ToastUtil2.showTextRes(mContext, R.string.app_no_connection);
                reportErrorLog("获取关注人列表", requestInfo, 0);
            }
        }));
    }

    /**
     * On success the row at position is marked added, with status 1. On the manual-add path
     * position is -1, so no row is updated.
     * The loading frame is cleared, the toast shown, and the screen closed only when a submit is
     * in flight, which !canSubmit signals; quick adds from the list only refresh the adapter.
     */
    public void finishSave(boolean isSuccess) {
        if (isSuccess) {
            if (position >= 0) parentList.get(position).status = 1;
            if (adapter != null) {
                adapter.setClickable(true);
                // setData with the updated list shows the new status. The failure branch only asks
                // the adapter to redraw.
                adapter.setData(parentList);
            }
        } else {
            if (adapter != null) {
                adapter.setClickable(true);
                adapter.notifyDataSetChanged();
            }
        }
        if (!canSubmit) {
            dismissLoadingFrame();
            canSubmit = true;
            if (isSuccess) {
                ToastUtil2.showText(mContext, getString(R.string.add_success));
                callText.setText("");
                phoneEt.setText("");
                getActivity().finish();
            }
        }
    }

    private void reportErrorLog(String interfaceUrl, String parameters, int errorContent) {
        ErrorLogReportRequest request = new ErrorLogReportRequest();
        // Both callbacks ignore the outcome, so a failed report changes nothing on screen.
        request.busiType = 1;
        request.userId = userInfo.user_id;
        request.errorContent = errorContent;
        request.interfaceUrl = interfaceUrl;
        request.parameters = parameters;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult result) throws Exception {

            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {

            }
        });
    }

    /**
     * 重新计算ListView的高度
     */
    public void adjustListViewHeight(ListView listView) {
        // Each row is built and measured with no size limit, and the heights are summed with one
        // divider between each pair of rows. For example, 3 rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304 px.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 检查绑定状态
     */
    private void checkBindStatus() {
        // Shared entry point for typed and quick adds. It checks that the current user is still
        // bound to cid before the white list is touched.
        IsBindRequest request = new IsBindRequest();
        request.cid = cid;
        request.userId = userInfo.user_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.IS_BIND, request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
            @Override
            public void requestSucceed(SynDataResult result) throws Exception {
                if ("000".equals(result.code)) {
                    // A result of 1 continues to the socket save. Any other result closes the
                    // screen and returns result code 6666 to the opening activity.
                    if (result.data.result == 1) {
                        // 已绑定
                        saveToWhiteList(currentParent);
                    } else {
                        // 未绑定
                        ToastUtil2.showText(mContext, getString(R.string.manage_reseted));
                        getActivity().setResult(6666);
                        getActivity().finish();
                    }
                } else {
                    // A code other than "000", or a transport failure, ends the add through
                    // finishSave.
                    finishSave(false);
                    ToastUtil2.showText(mContext, getString(com.android.volley.R.string.unknown_error));
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {
                finishSave(false);
            }
        });
    }

    @Override
    public void onAction(View view, GetParentListResult.GetParentListResultData parent, int i) {
        // Quick add from a list row: that row's member becomes currentParent and its index becomes
        // position. canSubmit stays true, so finishSave only refreshes the list and neither
        // dismisses a loading frame nor closes the screen.
        position = i;
        currentParent = parent;
        checkBindStatus();
    }
}
