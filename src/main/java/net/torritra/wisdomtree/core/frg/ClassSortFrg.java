/*
 * Lets a logged-in user reorder their classes by dragging and then submit the new order. initView
 * starts two loads: the sort list, which fills the adapter and footer, and the dispatcher's class
 * list, whose entries without an id are kept in noIdClasses. The submit button asks for
 * confirmation and sends only class ids, in the adapter's current order. On success it hands
 * ClassEventDispatcher a merged list, with the id-less classes first and then the sorted ones.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.widget.dragsort.DragSortController;
import net.torritra.widget.dragsort.DragSortListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ClassListAdapter3;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.ClassListCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.ClassEventDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ClassListOrderRequest;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.bean.ClassListSortRequest;
import net.torritra.wisdomtree.net.bean.ClassListSortResult;

/**
 * 班级排序
 *
 */
public class ClassSortFrg extends BaseFrg implements ClassListCallback {

	private DragSortListView sortListView;
	private Button sortButton;
	private ClassListAdapter3 classAdapter;
	private TextView footerText;
	/**
	 * Classes with class_id <= 0 from the dispatcher's list. It is null until onClassListLoaded
	 * receives a non-null result, and is prepended to the list sent out after a successful sort.
	 */
	private ArrayList<ClassListResult.ClassInfo> noIdClasses;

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
		sortListView = (DragSortListView) findViewById(R.id.dslv_class);
		sortButton = (Button) findViewById(R.id.btn_sub_sort);
		final ClassSortFloatManager floatManager = new ClassSortFloatManager(sortListView);
		sortListView.setFloatViewManager(floatManager);
		sortListView.setOnTouchListener(floatManager);
		sortButton.setOnClickListener(this);

		// The load's success handler uses footerText and classAdapter, which are assigned only
		// after this call returns. It therefore relies on the response arriving after initView
		// finishes.
		loadClassList();
		addFooter();

		// 列表适配器
		classAdapter = new ClassListAdapter3(mContext);
		sortListView.setAdapter(classAdapter);

		// 集团统计
		StatReporter.getInstance().reportEvent("YuanWu-BanJiPaiXu-BanJiPaiXu-P", "load");
	}

	/**
	 * Drag controller that starts drags from the R.id.drag_handle view with removal turned off.
	 * Its floating view is a freshly built row.
	 */
	private class ClassSortFloatManager extends DragSortController {
		DragSortListView listView;

		public ClassSortFloatManager(DragSortListView dslv) {
			super(dslv, R.id.drag_handle, 2, 0);
			setRemoveEnabled(false);
			this.listView = dslv;
		}

		@Override
		public void onDestroyFloatView(View floatView) {
		}

		@Override
		public View onCreateFloatView(int position) {
			// Passing a null convertView makes the adapter build a new view, so the row still in
			// the list keeps its own background. Level 10000 is the highest drawable level.
			View v = classAdapter.getView(position, null, listView);
			v.setBackgroundResource(R.drawable.bg_move_sort_item);
			v.getBackground().setLevel(10000);
			return v;
		}
	}

	private void loadClassList() {
		// When the user is not logged in, neither request is sent and the list stays empty.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			ClassListSortRequest classListSortRequest = new ClassListSortRequest();
			classListSortRequest.user_id = App.getUserInfo().user_id;
			classListSortRequest.school_id = App.getUserInfo().school_id;
			classListSortRequest.type = App.getCacheSize();

			HttpRequester.getInstance().sendJson(mContext, ApiUrls.CLASS_LIST_SORT, classListSortRequest, ClassListSortResult.class, new ResponseCallback<ClassListSortResult>() {
				@Override
				public void onSuccess(ClassListSortResult result) {
					// Only a non-empty class_list replaces the adapter data; an empty one leaves
					// the adapter as it was. result.data must not be null.
					if (ListUtils.size(result.data.class_list) > 0) {
						classAdapter.setData(result.data.class_list);
						classAdapter.notifyDataSetChanged();
					}
					// The footer shows the master's name and create_time formatted as yyyy-MM-dd.
					// It is hidden when there is no name.
					if (result.data.master != null && !TextUtils.isEmpty(result.data.master.name)) {
						footerText.setVisibility(View.VISIBLE);
						footerText.setText(getString(R.string.sm_class_list_sort, result.data.master.name,
								DateUtils2.formatDate(result.data.master.create_time, "yyyy-MM-dd")));
					} else {
						footerText.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(int errorCode, Object error) {
				}
			});
			// The result arrives through onClassListLoaded, because this fragment is passed as the
			// callback.
			ClassEventDispatcher.getInstance().requestClassList(mContext, getChildFragmentManager(), 2, this);
		}
	}

	/**
	 * The footer starts hidden and is shown only once a sort response names a master.
	 */
	public void addFooter() {
		View footView = View.inflate(mContext, R.layout.sm_class_sort_foot_view, null);
		footerText = (TextView) footView.findViewById(R.id.tv_footview);
		sortListView.addFooterView(footView);
		footerText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.btn_sub_sort) {
			YesNoDialogV2.newInstance("", "是否确认班级排序", new OkCancelListener() {
				@Override
				public void ok() {
					submitSort();
				}

				@Override
				public void cancel() {
				}
			}).showDialog(getFragmentManager(), "class_sort");
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onClassListLoaded(ClassListResult result) {
		if (null != result) {
			// Each load rebuilds the list. Example: ids [5, 0, 8, -1] keep the entries with 0 and
			// -1. result.list must not be null.
			noIdClasses = new ArrayList<ClassListResult.ClassInfo>();
			for (ClassListResult.ClassInfo info : result.list) {
				if (info.class_id <= 0) {
					noIdClasses.add(info);
				}
			}
		}
	}

	/**
	 * Copies only class_id, in the adapter's current dragged order, into new ClassInfo objects.
	 * Example: rows with ids 8, 5 and 3 send class_list [{8}, {5}, {3}]. The inner ClassInfo class
	 * needs a ClassListResult instance to be created.
	 */
	public void submitSort() {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			showLoadingFrame(LOADING_FRAME_POST);
			ArrayList<ClassListResult.ClassInfo> classInfos = new ArrayList<ClassListResult.ClassInfo>();
			int size = classAdapter.getCount();
			ClassListResult resultBase = new ClassListResult();
			for (int i = 0; i < size; i++) {
				ClassListResult.ClassInfo newInfo = resultBase.new ClassInfo();
				ClassListResult.ClassInfo oldInfo = classAdapter.getClassInfo(i);
				newInfo.class_id = oldInfo.class_id;
				classInfos.add(newInfo);
			}
			// With an empty list the loading frame set above is dismissed and the call returns.
			if (ListUtils.size(classInfos) == 0) {
				dismissLoadingFrame();
				return;
			}
			ClassListOrderRequest classListOrderRequest = new ClassListOrderRequest();
			classListOrderRequest.user_id = App.getUserInfo().user_id;
			classListOrderRequest.school_id = App.getUserInfo().school_id;
			classListOrderRequest.class_list = classInfos;
			HttpRequester.getInstance().sendJson(mContext, ApiUrls.CLASS_LIST_ORDER, classListOrderRequest, BaseResult.class, new ResponseCallback<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					dismissLoadingFrame();
					Toast.makeText(mContext, R.string.class_sort_suc, Toast.LENGTH_SHORT).show();
					// The merged list puts the id-less classes before the sorted adapter data.
					// needRefresh is set before refresh is called, and the merged list is
					// published last.
					ClassListResult resultBase = new ClassListResult();
					ArrayList<ClassListResult.ClassInfo> mergedClasses = new ArrayList<ClassListResult.ClassInfo>();
					if (noIdClasses != null) {
						mergedClasses.addAll(noIdClasses);
					}
					mergedClasses.addAll(classAdapter.getData());
					resultBase.list = mergedClasses;
					ClassEventDispatcher.getInstance().needRefresh = true;
					ClassEventDispatcher.getInstance().refresh(1);
					ClassEventDispatcher.getInstance().updateClassList(2, resultBase);
				}

				@Override
				public void onFailure(int errorCode, Object error) {
					// A failed submit only hides the loading frame. The dragged order stays on
					// screen and nothing is shown to the user.
					dismissLoadingFrame();
				}
			});
		}
	}
}
