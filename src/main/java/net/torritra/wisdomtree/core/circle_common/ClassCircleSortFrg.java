/*
 * Lets the user reorder their class circles by dragging and submit the new order. initView builds
 * a drag list that moves rows by a handle, adds a hidden footer, then loads the circles from
 * ClassEventDispatcher. A first circle whose id starts with "SCHOOL_" is kept out of the adapter,
 * so it cannot be moved, and submitSort puts it back at the front. Submitting needs a confirm
 * dialog. A success code stores the new list in the dispatcher and the cache and returns it to the
 * calling activity as the result.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.widget.dragsort.DragSortController;
import net.torritra.widget.dragsort.DragSortListView;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.callback.ClassCircleCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.adapter.ClassSortAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.ClassEventDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassCircleSortRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class ClassCircleSortFrg extends BaseFrg {
    private DragSortListView sortListView;
    private ClassSortAdapter sortAdapter;
    private Button submitButton;
    private TextView footTextView;

    /**
     * The same list object is handed to the adapter, so the adapter's order is the order of this
     * list.
     */
    private ArrayList<CircleInfoResult.CircleInfo> circles = new ArrayList<CircleInfoResult.CircleInfo>();
    /**
     * Id of the first loaded circle. It only changes what is sent when it starts with "SCHOOL_".
     */
    private String firstCircleId;

    @Override
    public int contentView() {
        return R.layout.frg_class_sort;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.class_sort_title, true);
        sortListView = (DragSortListView) this.findViewById(R.id.dslv_class);
        submitButton = (Button) this.findViewById(R.id.btn_sub_sort);
        // One controller serves as both float view manager and touch listener, so it sees the
        // touches that start a drag.
        SortFloatViewManager floatViewManager = new SortFloatViewManager(sortListView);
        sortListView.setFloatViewManager(floatViewManager);
        sortListView.setOnTouchListener(floatViewManager);
        submitButton.setOnClickListener(this);
        // The footer must exist before loadClassList runs, because its callback writes to
        // footTextView.
        addFootView();
        sortAdapter = new ClassSortAdapter(mContext);
        sortListView.setAdapter(sortAdapter);
        loadClassList();
        StatReporter.getInstance().reportEvent("YuanWu-BanJiPaiXu-BanJiPaiXu-P", "load");
    }

    private void loadClassList(){
        ClassEventDispatcher.getInstance().loadClassCircles(mContext, new ClassCircleCallback() {
            @Override
            public void onClassCircleLoaded(final ClassCircleListResult result) {
                // A null result or missing data leaves the list empty and the footer hidden.
                if (result == null || result.data == null){
                    return;
                }
                // Posts to the UI thread because the callback changes the adapter and the footer.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        circles.addAll(result.data.circles);
                        if (ListUtils.size(circles) > 0){
                            // The first id is kept even when it is not a school circle. In that
                            // case that circle also stays in the adapter and submitSort skips it.
                            firstCircleId = circles.get(0).id;
                            if(!TextUtils.isEmpty(firstCircleId) && firstCircleId.startsWith("SCHOOL_")){
                                circles.remove(0);
                            }
                            sortAdapter.setData(circles);
                            sortAdapter.notifyDataSetChanged();
                        }
                        // The footer shows who sorted last, and when, only if an operator name is
                        // present.
                        if(result.data.operator == null || TextUtils.isEmpty(result.data.operator.name)){
                            footTextView.setVisibility(View.GONE);
                        }else{
                            footTextView.setVisibility(View.VISIBLE);
                            footTextView.setText(getString(R.string.sm_class_list_sort, result.data.operator.name, result.data.operator.time));
                        }
                    }
                });
            }
        });
    }

    public void addFootView() {
        View footView = View.inflate(mContext, R.layout.sm_class_sort_foot_view, null);
        footTextView = (TextView) footView.findViewById(R.id.tv_footview);
        sortListView.addFooterView(footView);
        footTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; any other click goes to the base fragment.
        if (v.getId() == R.id.btn_sub_sort){
            // Only ok submits; cancel just closes the dialog.
            YesNoDialogV2.newInstance("", "是否确认班级排序", new OkCancelListener() {
                @Override
                public void ok() {
                    submitSort();
                }

                @Override
                public void cancel() {

                }
            }).show(getFragmentManager(), "class_sort");
        }else {
            super.onClick(v);
        }
    }


    /**
     * Sends the full order: the held-out school circle id, then the adapter's order. Needs a
     * login. An empty list closes the loading frame without sending anything.
     */
    public void submitSort() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        ArrayList<String> circleIdArray = new ArrayList<String>();
        // Only a school circle was held out of the adapter; any other first id is already in the
        // adapter's order.
        if (!TextUtils.isEmpty(firstCircleId) && firstCircleId.startsWith("SCHOOL_")){
            circleIdArray.add(firstCircleId);
        }
        // Example: with firstCircleId "SCHOOL_1" and adapter rows B, A, the ids sent are SCHOOL_1,
        // B, A. With a first id C, C is already an adapter row and is sent in its dragged
        // position.
        int count = sortAdapter.getCount();
        for (int index = 0; index < count; index++){
            CircleInfoResult.CircleInfo info = sortAdapter.getCircle(index);
            circleIdArray.add(info.id);
        }
        // The list can only be empty when no school circle was held out and the adapter has no
        // rows.
        if (ListUtils.size(circleIdArray) == 0) {
            dismissLoadingFrame();
            return;
        }
        ClassCircleSortRequest sortRequest = new ClassCircleSortRequest();
        sortRequest.circleIds = circleIdArray;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.classCircleSort, sortRequest, ClassCircleListResult.class, new ResponseCallback<ClassCircleListResult>() {
            @Override
            public void onSuccess(ClassCircleListResult result) {
                dismissLoadingFrame();
                if (result != null) {
                    // Any code other than "000" shows the server message and leaves the stored
                    // list and the activity result unchanged.
                    if (!TextUtils.equals(result.code, "000")) {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.class_sort_suc, Toast.LENGTH_SHORT).show();
                        ClassEventDispatcher.getInstance().setClassCircleList(result);
                        // The cache key comes from the dispatcher, so a later cache read finds the
                        // sorted list.
                        CacheUtils.save(mContext, ClassEventDispatcher.getInstance().getCacheKey(), result);
                        Intent intent = new Intent();
                        // The activity result is set but the screen stays open.
                        intent.putExtra("sort_cricle_list", result.data.circles);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
            }

            @Override
            public void onFailure(int status, Object ret) {
                // A failure only closes the loading frame; no message is shown.
                dismissLoadingFrame();
            }
        });
    }

    private class SortFloatViewManager extends DragSortController {

        DragSortListView listView;

        public SortFloatViewManager(DragSortListView dslv) {
            // Drags start from the row view with id drag_handle. Removal is off, so rows can only
            // be moved.
            super(dslv, R.id.drag_handle, 2, 0);
            setRemoveEnabled(false);
            listView = dslv;
        }

        /**
         * Nothing is released, because each float view is a fresh row built in onCreateFloatView.
         */
        @Override
        public void onDestroyFloatView(View floatView) {
        }

        @Override
        public View onCreateFloatView(int position) {

            // A null convertView makes the adapter build a new row, so the dragged copy is
            // separate from the list's own row. Its background is set to level 10000, the top of
            // the Drawable level range.
            View fv = sortAdapter.getView(position, null, listView);
            fv.setBackgroundResource(R.drawable.bg_move_sort_item);
            fv.getBackground().setLevel(10000);
            return fv;
        }
    }
}
