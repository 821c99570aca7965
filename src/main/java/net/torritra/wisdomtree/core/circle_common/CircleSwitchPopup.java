/*
 * Shows a full-screen, transparent popup that lists circles so the user can pick one, then passes
 * the choice to an OnOptionSelectListener and closes. The constructor copies the given list and
 * wires the backdrop, the optional sort row and the list. show() toggles visibility, sizes the
 * list to at most six rows and then swaps in fresh data. OptionAdapter draws each row from the
 * shared circles list, highlighting the entry whose id equals selectedCircleId, in a style picked
 * by App.getCacheSize(). A shadow view stays visible only while there are more than six rows and
 * the last one is off screen.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult.CircleInfo;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;

/**
 * @ClassName: CircleSwitchPopup    
 * @Description: 切换圈子菜单
 */
public class CircleSwitchPopup extends PopupWindow implements View.OnClickListener {
	private Context context;
	/**
	 * The popup's own list, read by the adapter and handed to the listener. It is filled in the
	 * constructor and refilled in show(), so later changes to a caller's list object do not reach
	 * it, though the elements are shared.
	 */
	private ArrayList<CircleInfo> circles;
	private OnOptionSelectListener listener;

	private RelativeLayout rootLayout;
	private View contentView;
	private ListView listView;
	private final OptionAdapter adapter;
	private final View shadowView;
	private RelativeLayout itemRoot;
	private LinearLayout sortLayout;
    /**
     * Set on every show() call and read by OptionAdapter.getView to pick the highlighted row. The
     * match uses TextUtils.equals, so a null selection matches only a null id.
     */
    String selectedCircleId;

	public CircleSwitchPopup(final Context context, final ArrayList<CircleInfo> listData) {
		this.context = context;
		circles = new ArrayList<>();
		circles.addAll(listData);
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_options_popup, null);
		listView = contentView.findViewById(R.id.lv_options);
		rootLayout = contentView.findViewById(R.id.rl_popup_root);
		itemRoot = contentView.findViewById(R.id.ll_item_root);
		sortLayout=contentView.findViewById(R.id.ll_sort);
		shadowView = contentView.findViewById(R.id.v_shadow);
		shadowView.setVisibility(View.VISIBLE);
		// The sort row appears only when App.getCacheSize() returns 3. Its tap calls onSortClick
		// and dismisses, but with no listener set the tap does nothing and the popup stays open.
		if (App.getCacheSize()==3){
			sortLayout.setVisibility(View.VISIBLE);
            sortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener !=null) {
                        listener.onSortClick(view);
                        dismiss();
                    }
                }
            });
        }else {
			sortLayout.setVisibility(View.GONE);
		}
		// The root layout fills the whole popup, so a tap anywhere outside the list's own views
		// reaches onClick and closes it.
		rootLayout.setOnClickListener(this);
		adapter = new OptionAdapter();
		listView.setAdapter(adapter);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				// With more than six rows, the shadow hides once the last row is visible; with 10
				// rows it hides when the last visible position reaches 9. With six rows or fewer
				// it always stays hidden.
				int last = listView.getLastVisiblePosition();
				if (adapter != null && adapter.getCount() > 6) {
					if (last == adapter.getCount() - 1) {
						shadowView.setVisibility(View.GONE);
					} else {
						shadowView.setVisibility(View.VISIBLE);
					}
				} else {
					shadowView.setVisibility(View.GONE);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The whole circles list goes to the listener so it can look up the tapped row by
				// position. The popup dismisses even when no listener is set.
				if (listener != null) {
					listener.onOptionSelected(adapterView, view, position, id, circles);
				}

				dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}

	public void setListener(final OnOptionSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Acts as a toggle: calling it while showing, or while the held list has one circle or none,
	 * only dismisses. The size check and the height use the list held before this call. A listData
	 * that ListUtils.getSize counts as non-empty replaces it only afterwards and refreshes the
	 * adapter; otherwise the old list stays.
	 */
	public void show(final View view, String selectedCircleId, int yOffsetInPx, ArrayList<CircleInfo> listData) {
        this.selectedCircleId = selectedCircleId;
		if (isShowing() || ListUtils.getSize(circles) <= 1) {
			dismiss();
		} else {
			updateListHeight();
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// On API level 24 exactly, the popup is placed with showAtLocation at x 0. Its y is
			// the status bar height plus the anchor height plus yOffsetInPx, for example 24 + 48 +
			// 10 = 82 px. Every other level uses showAsDropDown, which does not use yOffsetInPx.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				showAtLocation(view, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusBarHeight(context) + view.getHeight() + yOffsetInPx);
			} else {
				showAsDropDown(view);
			}
		}
		if (ListUtils.getSize(listData) > 0) {
			circles.clear();
			circles.addAll(listData);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Measures row 0 with unspecified constraints and sets the list container to that row height
	 * times the row count, capped at six rows. With 50 px rows, 4 circles give 200 px and 10 give
	 * 300 px with the shadow shown. Row 0 must exist, which show() guarantees by needing more than
	 * one circle. context must be an Activity or the cast below throws.
	 */
	private void updateListHeight() {
		//TODO ListView显示的高度必须取执行了View.measure之后的高度
		View listItem = adapter.getView(0, null, listView);
		listItem.measure(0, 0);
		int itemHeight = listItem.getMeasuredHeight();
		int height = 0;
		if (adapter.getCount() <= 6) {
			height = itemHeight * adapter.getCount();
			shadowView.setVisibility(View.GONE);
		} else {
			shadowView.setVisibility(View.VISIBLE);
			height = itemHeight * 6;
		}
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only the layout params are changed. The height takes effect on the next layout pass,
		// which comes when the popup is shown right after.
		itemRoot.getLayoutParams().height = height;
	}

	/**
	 * Adapter over the outer circles list; item ids are simply the positions.
	 */
	class OptionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OptionViewHolder viewHolder;
			// A recycled row keeps the colour, drawables and padding of the item it last showed.
			// That is why every branch below sets text colour, compound drawables, drawable
			// padding and padding, not only the ones that differ.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_class_circle_switch_option, null);
				viewHolder = new OptionViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (OptionViewHolder) convertView.getTag();
			}
			CircleInfo item = circles.get(position);
			if (item != null) {
				// When the cache size is 3, or any value other than 2, the selected row is
				// color_28d19d with a left check icon, a 10 dp icon gap and 26 dp right padding.
				// Other rows use color_333333 with no icon and no padding.
				if (App.getCacheSize() == 3) {
					if (TextUtils.equals(item.id,selectedCircleId)) {
						viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
						viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_member_choose, 0, 0, 0);
						viewHolder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(context,10.0F));
						viewHolder.titleView.setPadding(0,0,DensityUtils.dpToPx(context,26.0F),0);
					} else {
						viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
						viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						viewHolder.titleView.setCompoundDrawablePadding(0);
						viewHolder.titleView.setPadding(0,0,0,0);
					}
				}else if (App.getCacheSize()==2){
					if (TextUtils.equals(item.id,selectedCircleId)) {
						viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
						if (position==0){
							viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_member_choose, 0, R.drawable.icon_is_cur_class, 0);
							viewHolder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(context,10.0F));
							viewHolder.titleView.setPadding(0,0,0,0);
						}else {
							viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_member_choose, 0, 0, 0);
							viewHolder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(context,10.0F));
							viewHolder.titleView.setPadding(0,0,DensityUtils.dpToPx(context,26.0F),0);
						}
					} else {
						viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
						if (position==0){
							viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_is_no_cur_class, 0);
							viewHolder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(context,10.0F));
							viewHolder.titleView.setPadding(DensityUtils.dpToPx(context,26.0F),0,0,0);
						}else {
							viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							viewHolder.titleView.setCompoundDrawablePadding(0);
							viewHolder.titleView.setPadding(0,0,0,0);
						}
					}
				} else {
					if (TextUtils.equals(item.id,selectedCircleId)) {
						viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
						viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_member_choose, 0, 0, 0);
						viewHolder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(context,10.0F));
						viewHolder.titleView.setPadding(0,0,DensityUtils.dpToPx(context,26.0F),0);
					} else {
						viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
						viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						viewHolder.titleView.setCompoundDrawablePadding(0);
						viewHolder.titleView.setPadding(0,0,0,0);
					}
				}
				viewHolder.titleView.setText(item.name);
			}

			return convertView;
		}
	}

	class OptionViewHolder {
		private View itemView;
		private TextView titleView;

		public OptionViewHolder(View itemView) {
			this.itemView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.tv_option);
		}
	}

	/**
	 * onOptionSelected receives the tapped position together with the popup's circle list;
	 * onSortClick receives the tapped sort row.
	 */
	public interface OnOptionSelectListener {
		void onOptionSelected(AdapterView<?> adapterView, View view, int position, long id, ArrayList<CircleInfo> circles);
		void onSortClick(View view);
	}
}
