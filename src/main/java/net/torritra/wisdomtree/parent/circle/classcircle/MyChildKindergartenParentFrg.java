/*
 * Activity listing the kindergartens tied to the logged-in parent's child, plus their entrance
 * messages, loaded from paradiseListUrl when the screen opens and on each pull-down refresh. The
 * adapter shows park rows first (now_list followed by list) and entrance rows after them, which is
 * why long-press handling subtracts the park count. Row buttons call back into onExit and
 * onDelete. Each asks for confirmation in a dialog, then either opens the exit screen or sends a
 * delete request and removes the row locally. Opening the screen also resets cached push flags.
 * Both the back key and the title-bar back button return to MainActivity when the screen was
 * opened with a reviewer name and without the finish flag.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.rep.MySchoolRep;
import com.torvetia.publicmodule.module.bean.request.DeleteKindergartenRecordReq;
import com.torvetia.publicmodule.module.bean.request.EntranceDelRequest;
import com.torvetia.publicmodule.module.bean.result.DeleteKindergartenRecordRes;
import com.torvetia.publicmodule.module.bean.result.EntranceDelResult;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialogV2;
import com.torvetia.publicmodule.paradise.frg.ExitKindergartenFrg;
import com.torvetia.publicmodule.paradise.school.SchoolInfoAdapter;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AutoLogin;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ParkShow;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OkOrCancelDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;

public class MyChildKindergartenParentFrg extends BaseFragAct
        implements AdapterView.OnItemLongClickListener, SchoolInfoAdapter.SchoolAdapterListener, PullToRefreshView.OnHeaderRefreshListener {
    private SchoolInfoAdapter kindergartenAdapter;
    private ListView listView;
    private PullToRefreshView refreshView;
    private View noContentView;
    private ViewStub noContentStub;

    /**
     * Passed to the refresh view each time a load ends.
     */
    private String refreshKey = " ";
    /**
     * Reviewer name from the launching bundle. When set, the adapter shows it, and back navigation
     * goes to MainActivity unless finishFlag is true.
     */
    private String reviewName = null;
    /**
     * Set from the "finish" bundle flag. When true, back simply closes this screen, even when a
     * reviewer name is present.
     */
    private boolean finishFlag = false;

    @Override
    public int contentView() {
        return R.layout.frg_my_child_kindergarten;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.my_kindergarten, net.torritra.utils.R.drawable.icon_back);
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getIntent().getExtras());
        if (bundleParamsBean != null) {
            reviewName = bundleParamsBean.getStrParam("reviewName");
            finishFlag = bundleParamsBean.getBooleanParam("finish");
        }
        refreshView = (PullToRefreshView) findViewById(R.id.ptrf_my_child_kindergarten);
        // Only pull-down refresh is used; the footer refresh is switched off.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_child_kindergarten);
        kindergartenAdapter = new SchoolInfoAdapter(mContext);
        kindergartenAdapter.setListener(this);
        if (!TextUtils.isEmpty(reviewName)) {
            kindergartenAdapter.setReviewerName(reviewName);
        }
        listView.setAdapter(kindergartenAdapter);
        noContentStub = (ViewStub) findViewById(R.id.vs_no_content);
        listView.setOnItemLongClickListener(this);
        loadKindergartenList();
        // 用来清除之前的Sp存的状态
        markParkShown();
    }

    /**
     * If a cached autoLogin entry exists, sets its pushId to 0 and pushHandle to false. It then
     * stores a ParkShow record with no_show true under the child id followed by "ParkShow"; for
     * example, child 42 gives the key "42ParkShow".
     */
    private void markParkShown() {
        // 将pushHandle置为false
        AutoLogin autoLogin = CacheUtils.get(mContext, "autoLogin", AutoLogin.class);
        if (autoLogin != null) {
            autoLogin.pushId = 0;
            autoLogin.pushHandle = false;
            CacheUtils.put(mContext, "autoLogin", autoLogin);
        }

        ParkShow parkShow = new ParkShow();
        parkShow.child_id = App.getUserInfo().child_id;
        parkShow.no_show = true;
        CacheUtils.put(mContext, App.getUserInfo().child_id + "ParkShow", parkShow);
    }

    @Override
    public void onExit(int position) {
        // position indexes the adapter's park list and must fall inside it.
        MySchoolRep.ParkInfo parkInfo = kindergartenAdapter.getParkList().get(position);
        final int schoolId = parkInfo.school_id;
        // The dialog text uses the user's name and school name from App.getUserInfo(), not the
        // tapped row's data. The dialog is shown through mContext cast to FragmentActivity, so
        // mContext must be one.
        NoticeTwoButtonDialogV2.show(mContext, "提示", getString(R.string.leave_kindergarten, App.getUserInfo().name, App.getUserInfo().school_name)
                , "取消", "确定", new NoticeTwoButtonDialogV2.CancelOkCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        BundleParamsBean params = new BundleParamsBean();
                        // Only the school id of the tapped row reaches the exit screen.
                        params.addParam("school_id", schoolId);
                        ActivityLauncher.startActivityWithParams(mContext, ExitKindergartenFrg.class, params);
                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "leave_kindergarten");
    }

    @Override
    public void onDelete(final int position) {
        // The ids are read when the dialog opens. They, together with the same position, go to the
        // delete request once the user confirms.
        final MySchoolRep.ParkInfo info = kindergartenAdapter.getParkList().get(position);
        final int schoolId = info.school_id;
        final int classId = info.class_id;

        NoticeTwoButtonDialog.show(mContext, "提示", getString(R.string.delete_kindergarten, App.getUserInfo().name, App.getUserInfo().school_name)
                , "取消", "确定", new NoticeTwoButtonDialog.CancelOkCallback() {
                    @Override
                    public void onOk() {
                        deleteKindergartenRecord(schoolId, classId, position);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "delete_kindergarten");


    }

    private void deleteKindergartenRecord(int school_id, int class_id, final int position) {
        // The row object is fetched before the request is sent, so the success callback removes
        // that object rather than whatever sits at position by then.
        final MySchoolRep.ParkInfo parkInfo = kindergartenAdapter.getParkList().get(position);

        DeleteKindergartenRecordReq deleteKindergartenRecordReq = new DeleteKindergartenRecordReq();
        deleteKindergartenRecordReq.school_id = school_id;
        deleteKindergartenRecordReq.child_id = App.getUserInfo().child_id;
        deleteKindergartenRecordReq.user_id = App.getUserInfo().user_id;
        deleteKindergartenRecordReq.class_id = class_id;

        // Sent as plain JSON to delSchoolFinishUrl with the school, class, child and user ids.
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.delSchoolFinishUrl, deleteKindergartenRecordReq, DeleteKindergartenRecordRes.class, new ResponseCallback<DeleteKindergartenRecordRes>() {
            @Override
            public void onSuccess(DeleteKindergartenRecordRes response) throws Exception {
                Toast.makeText(MyChildKindergartenParentFrg.this.mContext, "删除成功", Toast.LENGTH_SHORT).show();

                // The row is removed and redrawn only on success; on failure the row stays and no
                // message is shown.
                kindergartenAdapter.removePark(parkInfo);
                kindergartenAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, Object error) {
            }
        });
    }


    /**
     * Runs only when checkLogin reports a logged-in user. is_public is filled from the user's
     * style value.
     */
    private void loadKindergartenList() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_LOADING);

            NewParadiseReq myParkReq = new NewParadiseReq();
            myParkReq.user_id = App.getUserInfo().user_id;
            myParkReq.is_public = App.getUserInfo().style;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.paradiseListUrl, myParkReq, MySchoolRep.class, new ResponseCallback<MySchoolRep>() {

                @Override
                public void onSuccess(MySchoolRep response) {
                    // Both outcomes stop the refresh indicator and dismiss the loading frame.
                    stopRefresh();
                    dismissLoadingFrame();

                    // The empty state is shown only when now_list, the park list and the entrance
                    // list are all empty.
                    if ((ListUtils.size(response.entrance_list) == 0 && ListUtils.size(response.list) == 0)
                            && ListUtils.size(response.now_list) == 0) {
                        showNoContent();
                    } else {
                        // now_list is set first, list is added after it, and entrance_list is set
                        // separately. This gives the row order that the long-press index relies
                        // on.
                        kindergartenAdapter.setParkList(response.now_list);
                        kindergartenAdapter.addParks(response.list);
                        kindergartenAdapter.setEntranceList(response.entrance_list);
                    }
                }

                @Override
                public void onFailure(int code, Object error) {
                    dismissLoadingFrame();
                    stopRefresh();
                }
            });
        }
    }

    private void showNoContent() {
        // the stub leaves its parent once inflated, so it can only be inflated once
        if (noContentStub.getParent() != null) {
            noContentStub.inflate();
        }

        // Clears both lists so rows from an earlier load disappear when a refresh comes back
        // empty.
        kindergartenAdapter.setParkList((ArrayList) null);
        kindergartenAdapter.setEntranceList(null);

        noContentView = findViewById(R.id.no_content_show);
        noContentView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.tv_no_content);
        // Places the empty-kindergarten image above the text, as the top drawable only.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_no_kindergarten, 0, 0);
        textView.setText(getString(R.string.no_kidergarten));
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down refresh reruns the same load that runs when the screen opens.
        loadKindergartenList();
    }

    private void stopRefresh() {
        refreshView.setRefreshKey(refreshKey);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only entrance rows, which come after all park rows, can be deleted by a long press. For
        // example, with 3 park rows, position 4 maps to entrance index 1.
        if (position >= kindergartenAdapter.getParkCount()) {
            final MySchoolRep.EntranceInfo entrance = kindergartenAdapter.getEntranceList().get(position - kindergartenAdapter.getParkCount());
            OkOrCancelDialog.newInstance("提示", "您确定删除该条消息么?", "取消", "确定", new OkCancelListener() {
                @Override
                public void ok() {
                    // The delete request is sent only after the user confirms, and the loading
                    // frame stays up until either callback runs.
                    showLoadingFrame(LOADING_FRAME_POST);

                    EntranceDelRequest request = new EntranceDelRequest();
                    request.id = entrance.id;
                    HttpRequester.getInstance().sendJson(mContext, CircleUrls.messageEntranceDelUrl, request,
                            EntranceDelResult.class, new ResponseCallback<EntranceDelResult>() {
                                @Override
                                public void onSuccess(EntranceDelResult response) throws Exception {
                                    dismissLoadingFrame();
                                    // On failure the entry stays in the list.
                                    kindergartenAdapter.removeEntrance(entrance);
                                }

                                @Override
                                public void onFailure(int code, Object error) {
                                    dismissLoadingFrame();
                                }
                            });

                }

                @Override
                public void cancel() {
                }
            }).showDialog(getSupportFragmentManager(), "delete");
        }
        // Returning false reports the long press as not consumed, for park rows and entrance rows
        // alike.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Only the title-bar left button, whose id comes
        // from the volley R class, is handled here.
        super.onClick(v);
        if (v.getId() == com.android.volley.R.id.btn_left) {
            // Same rule as onBackPressed: with no reviewer name, or with the finish flag set, this
            // screen closes; otherwise MainActivity is brought up.
            if (TextUtils.isEmpty(reviewName) || finishFlag) {
                finish();
            } else {
                Intent toUpIntent = new Intent();
                toUpIntent.setClass(mContext, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task;
                // NEW_TASK allows starting it from any Context.
                toUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toUpIntent);
            }
        }
    }

    // 点击物理键回退
    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the title-bar button, so both lead to the
        // same place.
        if (TextUtils.isEmpty(reviewName) || finishFlag) {
            finish();
        } else {
            Intent toUpIntent = new Intent();
            toUpIntent.setClass(mContext, MainActivity.class);
            toUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(toUpIntent);
        }
    }

}
