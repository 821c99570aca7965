/*
 * Shows the user's kindergarten records in a pull-to-refresh list and lets the user leave a
 * current kindergarten, delete a record or delete an entrance message. initView wires the list,
 * adapter and refresh header, then calls loadKindergartens. That method fills the adapter from one
 * server response or shows an empty-state view, and a header pull repeats the same load. The
 * adapter reports exit and delete taps through onExit and onDelete, which each confirm with a
 * dialog before acting. Long presses on rows past the park rows map to entrance entries, which are
 * deleted on the server and then removed from the adapter.
 */
package com.torvetia.publicmodule.paradise.frg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.rep.MySchoolRep;
import com.torvetia.publicmodule.module.bean.request.DeleteKindergartenRecordReq;
import com.torvetia.publicmodule.module.bean.request.EntranceDelRequest;
import com.torvetia.publicmodule.module.bean.result.DeleteKindergartenRecordRes;
import com.torvetia.publicmodule.module.bean.result.EntranceDelResult;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialogV2;
import com.torvetia.publicmodule.paradise.school.SchoolInfoAdapter;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.AutoLogin;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ParkShow;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.core.dialog.OkOrCancelDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/*
  所有的园信息
 */
public class MyChildKindergartenFrg extends BaseFrg implements
        AdapterView.OnItemLongClickListener,
        SchoolInfoAdapter.SchoolAdapterListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;

    private SchoolInfoAdapter adapter;

    private PullToRefreshView refreshView;

    /**
     * Label handed to the refresh header whenever a load finishes; it holds a single space.
     */
    private String refreshText = " ";

    /**
     * Placeholder for the empty-state layout, inflated on demand in showEmptyView.
     */
    private ViewStub emptyStub;

    /**
     * Stays null until the first empty result; showEmptyView treats a non-null value as proof that
     * the stub was already inflated.
     */
    private View noContentView;

    /**
     * Optional name from the arguments bundle under "reviewName"; it is passed to the adapter only
     * when it is neither null nor empty.
     */
    private String reviewName = null;

    @Override
    public int contentView() {
        return R.layout.frg_my_child_kindergarten;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.my_kindergarten, true);
        // A null bean leaves reviewName null.
        BundleParamsBean bean = BundleParamsBean.getParamsBean(getArguments());
        if (bean != null) {
            reviewName = bean.getStrParam("reviewName");
        }

        refreshView = (PullToRefreshView) findViewById(R.id.ptrf_my_child_kindergarten);
        // Only the header pull is active; the footer state is switched off, and loadKindergartens
        // requests no paging.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_child_kindergarten);
        adapter = new SchoolInfoAdapter(mContext);
        adapter.setListener(this);

        if (TextUtils.isEmpty(reviewName) == false) {
            adapter.setReviewerName(reviewName);
        }

        listView.setAdapter(adapter);
        emptyStub = (ViewStub) findViewById(R.id.vs_no_content);

        listView.setOnItemLongClickListener(this);

        // The first load runs straight from initView, so the list is fetched each time the view is
        // built.
        loadKindergartens();

        // The cached flags are reset right after the load request is sent, whatever its outcome.
        clearAutoLoginFlags();


    }


    /**
     * Rewrites two cached objects only when they already exist. The "autoLogin" entry gets pushId
     * 0 and pushHandle false. The per-child entry, keyed as child_id followed by "ParkShow" (for
     * child_id 42 the key is "42ParkShow"), gets no_show true.
     */
    private void clearAutoLoginFlags() {
        AutoLogin autologin = CacheUtils.get(mContext, "autoLogin", AutoLogin.class);
        if (autologin != null) {
            autologin.pushId = 0;
            autologin.pushHandle = false;
            CacheUtils.put(mContext, "autoLogin", autologin);
        }

        ParkShow parkShow = CacheUtils.get(mContext, App.getUserInfo().child_id + "ParkShow", ParkShow.class);
        if (parkShow != null) {
            parkShow.no_show = true;
            CacheUtils.put(mContext, App.getUserInfo().child_id + "ParkShow", parkShow);
        }

    }


    /**
     * 显示退园dialog
     */
    @Override
    public void onExit(final int position) {
        // The school id is read when the dialog opens, so the OK action uses it even if the list
        // changes before the tap.
        final int schoolId = adapter.getParkList().get(position).school_id;

        NoticeTwoButtonDialogV2.show(mContext,
                "提示", getString(R.string.leave_kindergarten, App.getUserInfo().name, App.getUserInfo().school_name),
                "取消", "确定", new NoticeTwoButtonDialogV2.CancelOkCallback() {
                    @Override
                    public void onOk() {

                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("school_id", schoolId);
                        // Leaving is not done here; the school id is handed to
                        // ExitKindergartenFrg, which is started as its own screen.
                        ActivityLauncher.startActivityWithParams(mContext, ExitKindergartenFrg.class, bundleParamsBean);

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "leave_kindergarten");

    }

    /**
     * 显示删除dialog
     */
    @Override
    public void onDelete(final int position) {

        // Both ids are copied before the dialog shows and are passed to deleteRecord together with
        // the row position.
        final MySchoolRep.ParkInfo parkInfo = adapter.getParkList().get(position);
        final int schoolId = parkInfo.school_id;
        final int class_id = parkInfo.class_id;
        NoticeTwoButtonDialog.show(mContext,
                "提示", getString(R.string.delete_kindergarten, App.getUserInfo().name, App.getUserInfo().school_name),
                "取消", "确定", new NoticeTwoButtonDialog.CancelOkCallback() {
                    @Override
                    public void onOk() {

                        deleteRecord(schoolId, class_id, position);

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "delete_kindergarten");
    }

    private void deleteRecord(int school_id, int class_id, int position) {

        // The row object is captured for the success callback, so removal goes by reference even
        // if rows shift before the response arrives. position must still be valid when this line
        // runs.
        final MySchoolRep.ParkInfo parkInfo = adapter.getParkList().get(position);
        DeleteKindergartenRecordReq req = new DeleteKindergartenRecordReq();
        req.school_id = school_id;
        req.child_id = App.getUserInfo().child_id;
        req.user_id = App.getUserInfo().user_id;
        req.class_id = class_id;

        // The request carries the current user's child_id and user_id together with the chosen
        // school and class.
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.delSchoolFinishUrl, req, DeleteKindergartenRecordRes.class, new ResponseCallback<DeleteKindergartenRecordRes>() {
            @Override
            public void requestSucceed(DeleteKindergartenRecordRes data) throws Exception {

                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.removePark(parkInfo);
                adapter.notifyDataSetChanged();

            }

            // On failure nothing is shown and the row stays in the list.
            @Override
            public void requestFailed(int errorType, Object message) {

            }
        });

    }

    /**
     * 获取学校列表
     */
    private void loadKindergartens() {

        // Without a login, no request is sent and the loading frame is not shown.
        if (UserSessionManager.getInstance().checkLogin(mContext) == false) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_LOADING);

        NewParadiseReq request = new NewParadiseReq();

        request.user_id = App.getUserInfo().user_id;
        // is_public is filled from the user's style field.
        request.is_public = App.getUserInfo().style;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.mySchoolListUrl, request, MySchoolRep.class, new ResponseCallback<MySchoolRep>() {
            @Override
            public void requestSucceed(MySchoolRep data) {

                // Refresh and loading states are cleared before the result is checked, so both end
                // on the empty path and on the filled path.
                finishRefresh();
                dismissLoadingFrame();

                // The empty view appears only when all three lists are empty; one non-empty list
                // is enough to fill the adapter.
                if ((ListUtils.size(data.entrance_list) == 0) && (ListUtils.size(data.list) == 0)
                        && (ListUtils.size(data.now_list) == 0)) {
                    showEmptyView();
                } else {
                    // now_list replaces the parks, list is appended after them, and entrance_list
                    // is set separately. The resulting park count is what onItemLongClick uses to
                    // split rows.
                    adapter.setParkList(data.now_list);
                    adapter.addParks(data.list);
                    adapter.setEntranceList(data.entrance_list);
                }
            }

            @Override
            public void requestFailed(int errorType, Object message) {
                dismissLoadingFrame();
                finishRefresh();
            }
        });

    }

    /**
     * Inflates the empty-state stub and clears the adapter. A ViewStub can be inflated only once,
     * so a second empty result on refresh reuses the view that is already inflated.
     */
    private void showEmptyView() {

        if (noContentView == null) {
            emptyStub.inflate();
        }
        // The cast makes the null argument match the ArrayList form of setParkList.
        adapter.setParkList((ArrayList<MySchoolRep.ParkInfo>) null);
        adapter.setEntranceList(null);
        // The view is looked up after inflation because the stub is replaced in the hierarchy by
        // the inflated layout.
        noContentView = findViewById(R.id.no_content_show);
        noContentView.setVisibility(View.VISIBLE);

        TextView tvNoContent = (TextView) findViewById(R.id.tv_no_content);
        // Only the top drawable is set; the zeros leave the other sides without a drawable.
        tvNoContent.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_no_kindergarten, 0, 0);
        tvNoContent.setText(getString(R.string.no_kidergarten));

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reruns the full load, which also shows the loading frame again.
        loadKindergartens();
    }

    private void finishRefresh() {
        refreshView.onHeaderRefreshComplete(refreshText);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows at or past getParkCount are entrance rows: with 3 parks, position 4 maps to
        // entrance index 1. Long presses on park rows do nothing here.
        if (position >= adapter.getParkCount()) {

            final MySchoolRep.EntranceInfo entrance = adapter.getEntranceList().get(position - adapter.getParkCount());
            OkOrCancelDialog.newInstance("提示", "您确定删除该条消息么?", "取消", "确定", new OkCancelListener() {
                @Override
                public void ok() {

                    // The loading frame covers the delete request and is dismissed on both success
                    // and failure.
                    showLoadingFrame(LOADING_FRAME_POST);
                    EntranceDelRequest request = new EntranceDelRequest();
                    request.id = entrance.id;
                    HttpRequester.getInstance().sendJson(mContext, CircleUrls.messageEntranceDelUrl, request, EntranceDelResult.class, new ResponseCallback<EntranceDelResult>() {
                        @Override
                        public void requestSucceed(EntranceDelResult data) throws Exception {
                            dismissLoadingFrame();
                            // The entrance is removed by the object reference captured when the
                            // row was pressed.
                            adapter.removeEntrance(entrance);
                        }

                        @Override
                        public void requestFailed(int errorType, Object message) {
                            dismissLoadingFrame();
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            }).showDialog(getFragmentManager(), "delete");

        }

        // Returning false reports the long press as not consumed.
        return false;
    }


}
