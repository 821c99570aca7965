/*
 * Shows the watch whitelist for one child and opens the add and delete screens for it. initView
 * reads cid, childId and the watch management info from the fragment arguments, and creates the
 * list and adapter only when those arguments exist. onResume then reloads the list from the server
 * on every resume, so changes made on the add or delete screen show on return. The loaded result
 * is kept both whole, for the delete screen, and as its data list, for the adapter and the
 * non-empty check. A result code of 6666 from either screen closes this activity with the same
 * code.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.adapter.FamilyListAdapter;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListResult;

/*
 * 智能手表白名单列表
 */
public class SmartBandAddressListFrg extends BaseFrg {

    private static final String TAG = SmartBandAddressListFrg.class.getSimpleName();

    private ListView listView;

    private FamilyListAdapter addressAdapter;

    private Button addButton;

    /**
     * Sent as request.cid and passed unchanged to both child screens.
     */
    private String cid;

    private int childId;//当前选择的孩子的id

    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;

    /**
     * Set only in initAdapter. onResume checks it, so no request is sent when the arguments were
     * missing and the list and adapter were never created.
     */
    private boolean adapterReady = false;//adpter 是否创建完成

    private GetWhiteListResult whiteListResult;

    /**
     * The same object as whiteListResult.data. It is null until the first successful load, and
     * while null the delete button does nothing.
     */
    private ArrayList<GetWhiteListResult.GetWhiteListResultData> whiteList;

    @Override
    public int contentView() {
        return R.layout.frg_smartband_addresslist;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.smartband_addresslist), true, getString(R.string.delete));
        showTopBarBottomLine(false);

        // When no params bean is found, nothing below runs: the views stay unbound and the add
        // button gets no listener.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            cid = paramsBean.getStrParam("cid");
            // Defaults to 0 when the argument is absent.
            childId = paramsBean.getIntParam("childId", 0);
            watchManageInfo = (GetWatchManageInfoResult.GetWatchManageInfoResultData) paramsBean.getObjectParam
                    ("WatchManageInfo", GetWatchManageInfoResult.GetWatchManageInfoResultData.class);

            listView = (ListView) findViewById(R.id.list_view);
            addButton = (Button) findViewById(R.id.add);
            // The fragment itself handles the click; onClick dispatches on the view id.
            addButton.setOnClickListener(this);

            initAdapter();
        }

    }

    private void initAdapter() {
        addressAdapter = new FamilyListAdapter(mContext);
        listView.setAdapter(addressAdapter);

        adapterReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView, so returning from the add
        // or delete screen refreshes the list.
        if (adapterReady) {
            loadWhiteList();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 6666 from a launched screen is passed up as this activity's result, and the
        // activity finishes. Any other code leaves it open, and onResume reloads the list.
        if (resultCode == 6666) {
            getActivity().setResult(6666);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The right title-bar button, labelled delete in initView, opens the delete screen
            // only when at least one entry is loaded. That screen also receives the full result as
            // whiteData.
            case com.android.volley.R.id.btn_right_btn: //删除
                if (whiteList != null && whiteList.size() > 0) {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("cid", cid);
                    bundle.addParam("childId", childId);
                    bundle.addParam("WatchManageInfo", watchManageInfo);
                    bundle.addParam("whiteData", whiteListResult);

                    // Request code 1; onActivityResult checks only the result code.
                    ActivityLauncher.startFragmentForResultWithParams(this, DeleteAddressListFrg.class, bundle, 1);
                }
                break;
            case R.id.add://添加
                // The add screen needs the watch info, so it is not opened when that argument was
                // absent.
                if (watchManageInfo != null) {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("cid", cid);
                    bundle.addParam("childId", childId);
                    bundle.addParam("WatchManageInfo", watchManageInfo);

                    ActivityLauncher.startFragmentForResultWithParams(this, AddAddressListFrg.class, bundle, 1);
                }
                break;
        }
    }

    //获取白名单列表
    private void loadWhiteList() {
        // The loading frame is dismissed in both callbacks.
        showLoadingFrame(LOADING_FRAME_LOADING);

        GetWhiteListRequest request = new GetWhiteListRequest();
        request.cid = cid;
        request.childId = childId;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.whiteListUrl, request, GetWhiteListResult.class, new
                ResponseCallback<GetWhiteListResult>() {

                    @Override
                    public void onSuccess(GetWhiteListResult result) throws Exception {
                        dismissLoadingFrame();

                        // A null result or null data keeps the previous list and shows an error
                        // toast. An empty but non-null list is accepted and shown.
                        if (result != null && result.data != null) {
                            whiteListResult = result;
                            whiteList = result.data;

                            if (addressAdapter != null) {
                                addressAdapter.setData(whiteList);
                            }
                        } else {
                            Logger.error(TAG, "GetWhiteListResult == null");

                            net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2.showToast(mContext, "获取白名单列表信息失败");
                        }
                    }

                    @Override
                    public void onFailure(int msgCode, Object msg) {
                        dismissLoadingFrame();
                        Logger.error(TAG, "requestFailed: " + msgCode + " error: " + msg);
                    }
                });
    }
}
