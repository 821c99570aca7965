/*
 * Shows a list of baby viewing items for the logged-in user, with pull-down refresh only. initView
 * starts loadLooks and checkFlowWarning together. loadLooks fills BabyLookAdapter from the
 * BABY_LOOK response. checkFlowWarning runs when the device is not on WIFI: it asks the server for
 * a data-usage notice and shows it in a one-button dialog. Both do nothing unless
 * UserSessionManager reports a login.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;

import net.torritra.utils.ScreenUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.BabyLookAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BabyLookRequest;
import net.torritra.wisdomtree.net.bean.BabyLookResult;
import net.torritra.wisdomtree.net.bean.DirectionalFlowRequest;
import net.torritra.wisdomtree.net.bean.DirectionalFlowResult;

public class BabyLooksFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {

    private InternalListView listView;
    private BabyLookAdapter adapter;
    private PullToRefreshView pullRefreshView;
    private String refreshTime = "";// 刷新的时间

    @Override
    public int contentView() {
        return R.layout.frg_baby_looks;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("宝宝看看", true);
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pv_pulltorefreshview);
        // Footer refresh is switched off, so the list only reloads from a header pull.
        pullRefreshView.setRefreshFooterState(false);
        pullRefreshView.setOnHeaderRefreshListener(this);
        listView = (InternalListView) findViewById(R.id.lv_internallistView);
        adapter = new BabyLookAdapter(mContext);
        listView.setAdapter(adapter);
        loadLooks(true);
        checkFlowWarning();
    }

    private void loadLooks(boolean isShowDialog) {
        // Without a login no request is sent and the loading frame is never shown.
        boolean isLogin = UserSessionManager.getInstance().checkLogin(mContext);
        if (isLogin) {
            if (isShowDialog) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            BabyLookRequest request = new BabyLookRequest();
            request.user_id = App.getUserInfo().user_id;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.BABY_LOOK, request, BabyLookResult.class, new ResponseCallback<BabyLookResult>() {

                @Override
                public void requestSucceed(BabyLookResult result) {
                    dismissLoadingFrame();
                    finishRefresh();
                    // The response replaces the adapter's data as a whole before the list is
                    // redrawn.
                    adapter.setData(result.result);
                    adapter.notifyDataSetChanged();


                }

                @Override
                public void requestFailed(int state, Object errorObj) {
                    // On failure the earlier list stays on screen; only the loading frame and the
                    // pull state end.
                    dismissLoadingFrame();
                    finishRefresh();
                }
            });

        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Passing true shows the loading frame on pulls as well as on the first load.
        loadLooks(true);
    }

    private void finishRefresh() {
        pullRefreshView.stopRefresh();
        pullRefreshView.setRefreshTime(refreshTime);

    }

    /**
     * 检测定向流量
     */
    private void checkFlowWarning() {
        boolean isLogin = UserSessionManager.getInstance().checkLogin(mContext);
        if (!isLogin) {
            return;
        }

        // Compares against the exact string "WIFI" returned by ScreenUtils.getNetworkType; any
        // other result triggers the check.
        if (!TextUtils.equals("WIFI", ScreenUtils.getNetworkType(mContext))) {
            DirectionalFlowRequest request = new DirectionalFlowRequest();
            request.pageType = "kankan";

            HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.DIRECTIONAL_FLOW, request, DirectionalFlowResult.class, new ResponseCallback<DirectionalFlowResult>() {
                @Override
                public void requestSucceed(DirectionalFlowResult result) {
                    // A dialog appears only for code 200 with a non-empty message; other codes and
                    // empty messages show nothing.
                    if (result.code == 200) {
                        if (!TextUtils.isEmpty(result.msg)) {
                            OnlyYesDialog onlyYesDialog =
                                    OnlyYesDialog.newInstance(
                                            "流量消耗提醒",
                                            result.msg,
                                            "我知道了");
                            // The dialog is added to the fragment manager under the tag
                            // "tips_dialog".
                            onlyYesDialog.showDialog(getFragmentManager(), "tips_dialog");
                        }
                    }
                }

                // Failures are ignored, so a failed check leaves the list screen unaffected.
                @Override
                public void requestFailed(int state, Object errorObj) {

                }
            }, false);
        }
    }
}
