/*
 * Lets the user tick which circles a share goes to and returns the choice to the caller. The list
 * comes from the "circle_range_list" cache when that holds circles, and otherwise from
 * CIRCLE_RANGE_URL, whose result is cached. Ticks live in each CircleRange's checked flag. The
 * all-checkbox and the rows keep each other in step. On confirm, the flags are written back to the
 * cache and the result carries the all-flag and the ticked ranges under the keys CircleShareAct
 * reads.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.adapter.CircleRangeAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleRangeRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleRangeResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleRangeResult.CircleRange;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CircleSwitchAct extends BaseFragAct
		implements AdapterView.OnItemClickListener {

	private String titleText;
	private PullToRefreshView pullRefreshView;
	private ListView listView;
	private CheckBox allCheckBox;
	private FrameLayout noContentLayout;
	private TextView noContentText;
	private CircleRangeResult rangeResult;
	private CircleRangeAdapter rangeAdapter;
	private ArrayList<CircleRange> checkedRanges = new ArrayList<>();

	@Override
	public int contentView() {
		return R.layout.frg_circle_switch;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (getIntent() != null) {
			Bundle arguments = getIntent().getExtras();
			// All view setup depends on the BundleParamsBean; without params the screen stays
			// empty. "title_name_key" supplies the title.
			BundleParamsBean params = BundleParamsBean.getParamsBean(arguments);
			if (params != null) {
				titleText = params.getStrParam("title_name_key");
				initTitleBar(TextUtils.isEmpty(titleText) ? "" : titleText,
                        R.drawable.icon_cancel, "确定");
				showTopBarBottomLine(false);
				pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
				// Pull-to-refresh is switched off at both ends, so the only loading is loadRanges.
				pullRefreshView.setRefreshHeaderState(false);
				pullRefreshView.setRefreshFooterState(false);
				listView = (ListView) findViewById(R.id.listView);
				allCheckBox = (CheckBox) findViewById(R.id.cb_circle);
				noContentLayout = (FrameLayout) findViewById(R.id.no_content_show);
				noContentText = (TextView) findViewById(R.id.tv_no_content);
				allCheckBox.setOnClickListener(this);

				rangeAdapter = new CircleRangeAdapter(mContext);
				listView.setAdapter(rangeAdapter);
				listView.setOnItemClickListener(this);
				loadRanges();
			}
		}
	}

	private void loadRanges() {
		// A cached list that is not empty is shown with its saved checked flags, which restores
		// the previous selection. A missing or empty cache triggers the network fetch.
		rangeResult = CacheUtils.readObject(mContext, cacheKey(), CircleRangeResult.class);
		if (rangeResult != null && rangeResult.data != null
				&& ListUtils.size(rangeResult.data.circles) > 0) {
			rangeAdapter.setData(rangeResult.data.circles);
			allCheckBox.setChecked(allChecked(rangeAdapter.getData()));
		} else {
			fetchRanges();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.cb_circle) {
			if (rangeAdapter != null && rangeAdapter.getCount() > 0) {
				ArrayList<CircleRange> list = rangeAdapter.getData();
				// A CheckBox has already toggled itself when its click listener runs, so
				// isChecked() here is the new state that is copied to every row.
				if (allCheckBox.isChecked()) {
					for (CircleRange range : list) {
						range.checked = true;
					}
				} else {
					for (CircleRange range : list) {
						range.checked = false;
					}
				}
				rangeAdapter.notifyDataSetChanged();
			}
		} else if (i == R.id.btn_right_btn) {
			// collectChecked appends every ticked range to checkedRanges, which is the list
			// returned to the caller. With none ticked, a toast is shown and the screen stays
			// open.
			if (rangeAdapter != null && collectChecked(rangeAdapter.getData()) > 0) {
				rangeResult = CacheUtils.readObject(mContext, cacheKey(), CircleRangeResult.class);
				// The adapter's list, with its checked flags, replaces the cached circles, so
				// reopening shows the same ticks until the cache is removed.
				rangeResult.data.circles = rangeAdapter.getData();
				CacheUtils.saveObject(mContext, cacheKey(), rangeResult);
				Intent intent = new Intent();
				intent.putExtra("circle_range_is_checked_all_key",
						allCheckBox.isChecked());
				intent.putExtra("circle_range_checked_key", checkedRanges);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, "请选择要发布的班级圈", Toast.LENGTH_SHORT).show();
			}
		} else if (i == R.id.btn_left) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions include list headers, so they are shifted to adapter indexes and clicks on
		// headers are ignored.
		position -= listView.getHeaderViewsCount();
		if (position >= 0) {
			CircleRangeResult.CircleRange item = rangeAdapter.getItem(position);
			item.checked = !item.checked;
			rangeAdapter.notifyDataSetChanged();
			allCheckBox.setChecked(allChecked(rangeAdapter.getData()));
		}
	}

	private void fetchRanges() {
		CircleRangeRequest params = new CircleRangeRequest();
		HttpRequester.getInstance().request(mContext, ApiUrls.CIRCLE_RANGE_URL, params,
				CircleRangeResult.class,
				new ResponseCallback<CircleRangeResult>() {

					@Override
					public void onSuccess(CircleRangeResult result) throws Exception {
						// A result whose circles list is present but empty takes this branch and
						// shows an empty list. The no-content view appears only when result, data
						// or circles is null.
						if (result != null && result.data != null
								&& result.data.circles != null) {
							noContentLayout.setVisibility(View.GONE);
							CacheUtils.saveObject(mContext, cacheKey(), result);
							if (rangeAdapter != null) {
								rangeAdapter.setData(result.data.circles);
								allCheckBox.setChecked(
										allChecked(rangeAdapter.getData()));
							}
						} else if (result == null || result.data == null
								|| ListUtils.size(result.data.circles) == 0) {
							noContentLayout.setVisibility(View.VISIBLE);
							noContentText.setText(
									CircleSwitchAct.this.getString(R.string.content_no_class));
						}
					}

					@Override
					public void onFailure(int statusCode, Object throwable) {
					}
				});
	}

	/**
	 * The same literal key that CircleShareAct removes after publishing or going back.
	 */
	public String cacheKey() {
		return "circle_range_list";
	}

	/**
	 * Returns true only if no range is unticked, so an empty list counts as all checked. For
	 * example, flags [true, false] give false.
	 */
	private boolean allChecked(ArrayList<CircleRange> list) {
		boolean allChecked = true;
		for (CircleRange range : list) {
			if (!range.checked) {
				allChecked = false;
			}
		}
		return allChecked;
	}

	private int collectChecked(ArrayList<CircleRange> list) {
		for (CircleRange range : list) {
			if (range.checked) {
				checkedRanges.add(range);
			}
		}
		return ListUtils.size(checkedRanges);
	}
}
