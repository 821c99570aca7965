/*
 * Lists the logged-in user's watch devices and opens a device's detail page when its row is
 * tapped. The list is fetched again on every onResume, so it refreshes when the user returns from
 * other pages such as the add-device screen. A non-empty response hides the placeholder layout and
 * fills the list through WatchDeviceAdapter. An empty response shows the placeholder, which links
 * to the child smart band page. watchDevices holds the same list that was given to the adapter, so
 * list positions index straight into it.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.adapter.WatchDeviceAdapter;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceRequest;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceResult;
import net.torritra.wisdomtree.parent.common.bean.SmartbandListResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class MySmartHardwareFrg extends BaseFrg implements AdapterView.OnItemClickListener {


    private static final String TAG = MySmartHardwareFrg.class.getSimpleName();
    /**
     * Replaced by each successful response. onItemClick reads it by position, so it must stay the
     * list last given to the adapter.
     */
    public ArrayList<GetMyWatchDeviceResult.WatchDeviceInfo> watchDevices = new ArrayList<GetMyWatchDeviceResult.WatchDeviceInfo>();
    private RelativeLayout childSmartBandLayout;
    private ListView smartBandListView;
    private ArrayList<SmartbandListResult.SmartBandInfo> smartBandList = new ArrayList<SmartbandListResult.SmartBandInfo>();
    private WatchDeviceAdapter smartHardwareAdapter;
    private RelativeLayout testButtonLayout, addButtonLayout;
    /**
     * Read once in initData. If it is null, every resume shows a failure toast and sends no
     * request.
     */
    private UserInfo userInfo;

    @Override
    public int contentView() {
        return R.layout.frg_my_smart_hardware;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.my_smart_hardware), true);
        this.showTopBarBottomLine(false);

        childSmartBandLayout = (RelativeLayout) findViewById(R.id.child_smartBand);
        childSmartBandLayout.setOnClickListener(this);

        smartBandListView = (ListView) findViewById(R.id.smartBand_listview);
        smartBandListView.setOnItemClickListener(this);

        addButtonLayout = (RelativeLayout) findViewById(R.id.btn_add_rl);
        addButtonLayout.setOnClickListener(this);

        testButtonLayout = (RelativeLayout) findViewById(R.id.btn_test);
        testButtonLayout.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // The user is captured here, when the view is built, and not again for each request.
        userInfo = App.getUserInfo();
        smartHardwareAdapter = new WatchDeviceAdapter(mContext);
        smartBandListView.setAdapter(smartHardwareAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        requestWatchDevices();
    }

    /**
     * Sends the user id to ApiUrls.GET_MY_WATCH_DEVICE and updates the views on success. The
     * loading frame is dismissed in both the success and the failure callbacks.
     */
    private void requestWatchDevices() {
        GetMyWatchDeviceRequest request = new GetMyWatchDeviceRequest();
        if (userInfo == null) {
            ToastUtil2.show(mContext, getString(R.string.get_userinfo_failed));
        } else {
            showLoadingFrame(LOADING_FRAME_LOADING);
            request.userId = userInfo.user_id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.GET_MY_WATCH_DEVICE, request, GetMyWatchDeviceResult.class, new ResponseCallback<GetMyWatchDeviceResult>() {
                @Override
                public void requestSucceed(GetMyWatchDeviceResult mInfo) throws Exception {
                    Logger.debug(TAG, "requestSucceed: " + mInfo);
                    dismissLoadingFrame();
                    // A missing body or data list shows a toast and keeps the previous list and
                    // view visibility.
                    if (mInfo != null && mInfo.data != null) {
                        watchDevices = mInfo.data;
                        if (watchDevices.size() > 0) {
                            childSmartBandLayout.setVisibility(View.GONE);
                            smartBandListView.setVisibility(View.VISIBLE);
                            smartHardwareAdapter.setData(watchDevices);
                        } else {
                            childSmartBandLayout.setVisibility(View.VISIBLE);
                            smartBandListView.setVisibility(View.GONE);
                        }
                    } else {
                        Logger.debug(TAG, "GetChildListResult == null");
                        ToastUtil2.show(mContext, "获取信息失败");
                    }
                }

                @Override
                public void requestFailed(int statusCode, Object error) {
                    dismissLoadingFrame();
                    Logger.debug(TAG, "requestFailed: " + statusCode + " error: " + error);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.child_smartBand:
                ActivityLauncher.startActivity(mContext, TorveTiaChildSmartBandFrg.class);
                break;
            // Reports an analytics click before opening the add-device page.
            case R.id.btn_add_rl:
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "添加设备", "我的智能硬件");
                ActivityLauncher.startActivity(mContext, AddSmartHardwareFrg.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.debug(TAG, "position == " + position);
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam(ChildSmartbandFrg.CHILD_INFO_KEY, watchDevices.get(position));
        ActivityLauncher.startActivityWithParams(mContext, ChildSmartbandFrg.class, paramsBean);
    }

}
