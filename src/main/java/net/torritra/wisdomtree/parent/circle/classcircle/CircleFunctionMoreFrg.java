/*
 * Shows every circle function in a grid, with pull-to-refresh and red-dot badges. On open it fills
 * the adapter from the "circle_header_all_functions" cache when that has items and refreshes from
 * the server in the background; with no cache it loads with a full loading frame. Server results
 * come back through RedTagManager, and when a parent menu id was passed, each list is aggregated
 * so the parent menu's badge can follow its children. Tapping an item clears its red dot,
 * aggregates again and hands the item to CircleFunctionJumper. onDestroy writes the adapter's
 * current list back to the same cache key.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.RedTagManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionRequest;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.CircleFunctionAdapter;
import net.torritra.wisdomtree.parent.common.navigation.CircleFunctionJumper;

public class CircleFunctionMoreFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

    private GridView functionGrid;
    private PullToRefreshView refreshView;
    private CircleFunctionAdapter functionAdapter;
    /**
     * Id of the menu that opened this screen, read from the arguments; when it is empty, no
     * red-tag aggregation is done.
     */
    private String parentMenuId;

    @Override
    public int contentView() {
        return R.layout.frg_circle_function_more;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(mContext.getString(R.string.more), true);

        functionGrid = (GridView) findViewById(R.id.gv_more);
        functionAdapter = new CircleFunctionAdapter(mContext);
        functionGrid.setAdapter(functionAdapter);

        functionGrid.setOnItemClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // Only pull-down refresh is turned on; the footer is off, since the whole list comes in
        // one request.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            parentMenuId = paramsBean.getStrParam("parentMenuId");
        }

        ArrayList<CircleFunctionResult.CircleFunctionItem> circleFunctionData = (ArrayList<CircleFunctionResult.CircleFunctionItem>) CacheUtils.read(mContext, "circle_header_all_functions", new TypeToken<ArrayList<CircleFunctionResult.CircleFunctionItem>>() {
        }.getType());
        // A cache hit shows the stored items at once and refreshes without the loading frame; a
        // miss or an empty list falls back to the loading frame.
        if (circleFunctionData != null && ListUtils.size(circleFunctionData) > 0) {
            functionAdapter.setData(circleFunctionData);
            loadFunctions(false);
        } else {
            loadFunctions(true);
        }
        // The result is set as soon as the screen opens, not only after a tap, so the caller
        // always gets RESULT_OK when it returns.
        getActivity().setResult(Activity.RESULT_OK);
        SCHelperUtil.getInstance().track_app_browse(mContext, "更多", "", "", "", "");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadFunctions(false);
    }

    private void loadFunctions(final boolean showLoading) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        // showLoading decides how the load ends as well: true dismisses the loading frame, false
        // completes the pull-to-refresh header.
        if (showLoading) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        CircleFunctionRequest request = new CircleFunctionRequest();
        request.is_whole = 1;
        request.user_id = App.getUserInfo().user_id;

        RedTagManager.getInstance().loadMenuRedTags(mContext, ParentApiUrls.CIRCLE_FUNCTIONS, request, CircleFunctionResult.class,
                new RedTagManager.CountCallback<CircleFunctionResult.CircleFunctionItem>() {
                    @Override
                    public void onCountLoaded(ArrayList<CircleFunctionResult.CircleFunctionItem> circleFunctionList, int unreadNum) {
                        if (showLoading) {
                            dismissLoadingFrame();
                        } else {
                            refreshView.onHeaderRefreshComplete();
                        }
                        // An empty or missing server list returns early, so the grid keeps the
                        // cached or earlier data, and the cache is not overwritten with an empty
                        // list.
                        if (ListUtils.size(circleFunctionList) == 0) {
                            return;
                        }
                        // Aggregation runs before the adapter gets the list, with the fresh server
                        // items for this parent menu.
                        if (!TextUtils.isEmpty(parentMenuId)) {
                            RedTagManager.getInstance().aggregateRedTags(parentMenuId, circleFunctionList);
                        }
                        functionAdapter.setData(circleFunctionList);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleFunctionResult.CircleFunctionItem circleFunctionItem = functionAdapter.getItem(position);
        if (circleFunctionItem == null) {
            return;
        }

        // The dot is cleared only for items that have red-dot data and report a red tag;
        // re-aggregating with the adapter's updated data lets the parent's count drop to match.
        if (circleFunctionItem.redDotData != null && circleFunctionItem.isRedTag()) {
            functionAdapter.clearRedDot(position);
            if (!TextUtils.isEmpty(parentMenuId)) {
                RedTagManager.getInstance().aggregateRedTags(parentMenuId, functionAdapter.getData());
            }
        }

        // The jump happens even when no dot was cleared. After a plugin download the list reloads
        // quietly to pick up any changed state.
        CircleFunctionJumper.getInstance().handleItemClick(mContext, getFragmentManager(), circleFunctionItem, 2, new CircleFunctionJumper.JumpCallback() {
            @Override
            public void onPluginDownload() {
                loadFunctions(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The adapter's list, including any dots cleared here, is saved before teardown, so the
        // next open shows it from the cache at once.
        CacheUtils.save(mContext, "circle_header_all_functions", functionAdapter.getData());
        super.onDestroy();
    }
}
