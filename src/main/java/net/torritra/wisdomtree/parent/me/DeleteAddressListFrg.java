/*
 * Lets the user remove one member from a watch's whitelist or remove a backup manager, then shows
 * the updated list. initView reads cid, childId, the watch management info and the whitelist from
 * the arguments, and setupList shows that list. A tap (onAction) stores the chosen row, then runs
 * a chain of calls. checkBind asks the server whether the user is still bound. If so, a socket
 * request removes the member on the terminal, and removeFromWhiteList then deletes the server
 * record. Only when every step succeeds does refreshList drop the row locally; every failure path
 * re-enables clicks, and socket failures are sent to reportError.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.adapter.WhiteListAdapter;
import net.torritra.wisdomtree.parent.common.bean.DeleWhileListRequest;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListResult;
import net.torritra.wisdomtree.parent.common.bean.IsBindRequest;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.DeleteWhiteListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.KickTermimalUserParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;

/**
 * 解绑白名单或取消管理员
 */

public class DeleteAddressListFrg extends BaseFrg implements WhiteListAdapter.OnWhiteListActionListener {
    private static final String logTag = DeleteAddressListFrg.class.getSimpleName();
    private ListView listView;
    private WhiteListAdapter adapter;
    private ArrayList<GetWhiteListResult.GetWhiteListResultData> whiteList;
    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;
    private UserInfo userInfo;
    private SocketRequestBase presenter;
    /**
     * Set by onAction and read by every later step of the delete chain; a new tap before the chain
     * ends replaces both this and position.
     */
    private GetWhiteListResult.GetWhiteListResultData selectedItem;
    private int position;
    /**
     * Sent in both the bind check and the server delete; childId falls back to 0 when the argument
     * is missing.
     */
    private String cid;
    private GetWhiteListResult whiteListResult;
    private int childId;
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            adapter.setData(whiteList);
            adapter.setClickable(true);
            super.handleMessage(message);
        }
    };

    @Override
    public int contentView() {
        return R.layout.frg_delete_addresslist;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.delete_members), true);
        showTopBarBottomLine(false);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Any of these early returns leaves listView and adapter null, which is why refreshList
        // checks adapter before using it.
        if (paramsBean == null) return;
        cid = paramsBean.getStrParam("cid");
        childId = paramsBean.getIntParam("childId", 0);
        watchManageInfo = (GetWatchManageInfoResult.GetWatchManageInfoResultData) paramsBean.getObjectParam("WatchManageInfo", GetWatchManageInfoResult.GetWatchManageInfoResultData.class);

        if (watchManageInfo == null) return;

        whiteListResult = (GetWhiteListResult) paramsBean.getObjectParam("whiteData", GetWhiteListResult.class);

        if (whiteListResult == null) return;

        listView = (ListView) findViewById(R.id.list_view);

        setupList();
    }

    /**
     * 设置列表
     */
    private void setupList() {
        userInfo = App.getUserInfo();
        // Without a logged-in user, no presenter or adapter is created and the list stays empty.
        if (userInfo == null) return;
        presenter = new SocketRequestBase();
        adapter = new WhiteListAdapter(mContext);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // whiteList is the same list object as whiteListResult.data, so a later removal in
        // refreshList also changes the argument-backed result.
        whiteList = whiteListResult.data;
        adapter.setData(whiteList);
    }

    @Override
    public void onAction(View view, GetWhiteListResult.GetWhiteListResultData user, int position) {
        this.selectedItem = user;
        this.position = position;
        // 先检查绑定状态
        checkBind();
    }

    // 删除白名单
    private void deleteWhiteList() {
        // Identifies the watch with the session keys from watchManageInfo and the member by its
        // phoneId.
        DeleteWhiteListParams params = new DeleteWhiteListParams(watchManageInfo.userKey, watchManageInfo.loginUserId,
                watchManageInfo.terminalId, selectedItem.phoneId);
        presenter.send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onError(VolleyError error) {
                // A transport error has no server code, so 0 is reported as the error content.
                refreshList(false);
                reportError("删除白名单接口", params.toString(), 0);
                ToastUtil2.show(mContext, R.string.app_no_connection);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((BasicResult) result);
            }

            public void handleResult(BasicResult result) {
                // The socket reply uses numeric 0 for success, unlike the HTTP replies below,
                // which use the string "000".
                if (result.code == 0) {
                    removeFromWhiteList();
                } else {
                    ToastUtil2.show(mContext, R.string.dele_failed);
                    refreshList(false);
                    reportError("删除白名单接口", params.toString(), result.code);
                }
            }
        }));
    }

    // 删除备用管理员
    private void kickTerminalUser() {
        // A backup manager is identified by mobile plus care-user id and key, not by phoneId.
        KickTermimalUserParams params = new KickTermimalUserParams(selectedItem.mobile, watchManageInfo.userKey,
                watchManageInfo.loginUserId, watchManageInfo.terminalId, selectedItem.careUserId, selectedItem.careUserKey);
        presenter.send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onError(VolleyError error) {
                refreshList(false);
                reportError("删除备用管理员", params.toString(), 0);
                ToastUtil2.show(mContext, R.string.app_no_connection);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((BasicResult) result);
            }

            public void handleResult(BasicResult result) {
                if (result.code == 0) {
                    removeFromWhiteList();
                } else {
                    ToastUtil2.show(mContext, R.string.dele_failed);
                    refreshList(false);
                    reportError("删除备用管理员", params.toString(), result.code);
                }
            }
        }));
    }

    /**
     * Sends the error report without waiting for it; both callbacks are empty, so a failed report
     * is silently ignored.
     */
    private void reportError(String interfaceUrl, String parameters, int errorContent) {
        ErrorLogReportRequest request = new ErrorLogReportRequest();
        // busiType is fixed at 1 for both socket delete paths that call this.
        request.busiType = 1;
        request.userId = userInfo.user_id;
        request.errorContent = errorContent;
        request.interfaceUrl = interfaceUrl;
        request.parameters = parameters;
        HttpRequester.getInstance().request(mContext, ApiUrls.ERROR_LOG_REPORT,
                request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
                    @Override
                    public void requestFailed(int errorCode, Object error) {
                    }

                    @Override
                    public void requestSucceed(SynDataResult result) throws Exception {

                    }
                });
    }

    // 服务端删除白名单记录
    private void removeFromWhiteList() {
        // Runs only after the terminal-side delete returned code 0, so the server record is
        // removed last.
        DeleWhileListRequest request = new DeleWhileListRequest();
        request.cid = cid;
        request.childId = childId;
        request.mobile = selectedItem.mobile;
        request.opUser = userInfo.user_id;
        HttpRequester.getInstance().request(mContext, ApiUrls.DELETE_WHITE_LIST,
                request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
                    @Override
                    public void requestFailed(int errorCode, Object error) {
                        // Here a transport failure is only logged and not reported through
                        // reportError.
                        refreshList(false);
                        Logger.log(logTag, "requestFailed: " + errorCode + " error: " + error);
                    }

                    @Override
                    public void requestSucceed(SynDataResult result) throws Exception {
                        if ("000".equals(result.code)) {
                            refreshList(true);
                        } else {
                            refreshList(false);
                            ToastUtil2.show(mContext, result.msg);
                        }
                    }
                });
    }

    /**
     * 删除结束后刷新列表
     *
     * @param dataHasChanged 数据是否改变
     */
    private void refreshList(boolean dataHasChanged) {
        // Example: with three rows and position 1 tapped, success removes index 1 and shows the
        // other two; failure keeps all three and only redraws them.
        if (dataHasChanged) {
            if (adapter != null) {
                adapter.setClickable(true);
                whiteList.remove(position);
                adapter.setData(whiteList);
            }
        } else {
            if (adapter != null) {
                adapter.setClickable(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 检查绑定状态，再按成员类型删除
     */
    private void checkBind() {
        // Asks the server whether the current user is still bound to cid before any delete is
        // attempted.
        IsBindRequest request = new IsBindRequest();
        request.cid = cid;
        request.userId = userInfo.user_id;
        HttpRequester.getInstance().request(mContext, ApiUrls.IS_BIND,
                request, SynDataResult.class, new ResponseCallback<SynDataResult>() {
                    @Override
                    public void requestFailed(int code, Object error) {
                        refreshList(false);
                    }

                    @Override
                    public void requestSucceed(SynDataResult result) throws Exception {
                        if ("000".equals(result.code)) {
                            // Only a bound result of 1 continues; isManager 0 means a plain
                            // whitelist member and 2 a backup manager. Any other value sends no
                            // request and leaves the list as it is.
                            if (result.data.result == 1) {// 绑定
                                if (selectedItem.isManager == 0) {
                                    deleteWhiteList();// 删除白名单
                                } else if (selectedItem.isManager == 2) {
                                    kickTerminalUser();// 删除备用管理员
                                }
                            } else { // 未绑定
                                ToastUtil2.show(mContext, getString(R.string.manage_reseted));
                                // Returns result code 6666 to the host activity and closes it
                                // instead of refreshing the list.
                                getActivity().setResult(6666);
                                getActivity().finish();
                            }
                        } else {
                            refreshList(false);
                            // The message text comes from Volley's own resources, not the app's.
                            ToastUtil2.show(mContext, getString(com.android.volley.R.string.unknown_error));
                        }
                    }
                });
    }

}
