/*
 * Shows one day's teacher punch records in a list, one row per record, for subclasses that supply
 * the data. onCreate attaches a TeacherListAdapter to the list and then calls the abstract
 * loadData, which subclasses implement to fetch records. The adapter reads punchType from the
 * enclosing activity to choose the status wording, and it reuses row views through ViewHolder. A
 * row whose record has a picture becomes clickable and opens that picture in PhotoBrowserAct.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.attendance.bean.TeacherListResult;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public abstract class TeacherListActivity extends BaseFragAct {
	private ListView listView;
	/**
	 * Read by the adapter: 1 labels late arrivals, 2 early departures; any other value shows no
	 * status text.
	 */
	public int punchType;
	public TeacherListAdapter adapter;
	/**
	 * Reused by every row click: cleared and refilled with the single clicked picture before being
	 * passed to the photo browser.
	 */
	private ArrayList<PictureBean> pictureList = new ArrayList<>();

	@Override
	public int contentView() {
		return R.layout.activity_teacher_list_in_master;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) this.findViewById(R.id.list_view);
		adapter = new TeacherListAdapter(this);
		// The adapter is attached before loadData runs, so loadData can fill it.
		listView.setAdapter(adapter);

		loadData();
	}

	public abstract void loadData();

	public class TeacherListAdapter extends BaseListAdapter<TeacherListResult.DayPunchInfo> {
		public TeacherListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeacherListActivity.ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.attendance_show_item, null);
				holder = new TeacherListActivity.ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TeacherListActivity.ViewHolder) convertView.getTag();
			}
			final TeacherListResult.DayPunchInfo info = getItem(position);

			String punchTime = info.time;
			// An empty or null time hides the time view but still sets its text, so recycled rows
			// never show an old time.
			if (TextUtils.isEmpty(punchTime)) {
				holder.punchTimeView.setVisibility(View.GONE);
			} else {
				holder.punchTimeView.setVisibility(View.VISIBLE);
			}
			holder.punchTimeView.setText(punchTime);

			holder.timeSortView.setText(info.userName);

			// The avatar view's tag holds the thumbnail URL last requested for it, so the image is
			// reloaded only when the URL changes. A recycled row already showing the same URL
			// skips the load.
			Object tag = holder.avatarView.getTag();
			if (tag == null || !TextUtils.equals(info.thumbnail, (String) tag)) {
				ImageLoaderHelper.displayImage(holder.avatarView, info.thumbnail,
						ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
				holder.avatarView.setTag(info.thumbnail);
			}

			// Status text is cleared first so a recycled row never keeps another teacher's label.
			holder.statusView.setText("");
			if (1 == TeacherListActivity.this.punchType) {//打卡签到
				// timeState 1 means morning and 2 means afternoon, for both late and early labels.
				// Other values leave the text empty.
				if (1 == info.timeState) {//上午迟到
					holder.statusView.setText("上午迟到");
				} else if (2 == info.timeState) {//下午迟到
					holder.statusView.setText("下午迟到");
				}
			} else if (2 == TeacherListActivity.this.punchType) {//打卡签退
				if (1 == info.timeState) {//上午早退
					holder.statusView.setText("上午早退");
				} else if (2 == info.timeState) {//下午早退
					holder.statusView.setText("下午早退");
				}
			}
			// A row gets the arrow and a click handler only when the record has a picture. The
			// preview passes the full picture and its thumbnail to the browser, with actions
			// hidden.
			if (!TextUtils.isEmpty(info.pic)) {
				holder.arrowView.setVisibility(View.VISIBLE);
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pictureList.clear();
						PictureBean pictureBean = new PictureBean();
						pictureBean.original_pic = info.pic;
						pictureBean.thumb_pic = info.thumbnail;
						pictureList.add(pictureBean);
						Intent intent = new Intent(TeacherListActivity.this, PhotoBrowserAct.class);
						intent.putExtra("pic_list", pictureList);
						intent.putExtra("show_action", false);
						context.startActivity(intent);
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the arrow's space, so the row layout is the
				// same with or without a picture.
				holder.arrowView.setVisibility(View.INVISIBLE);
				convertView.setClickable(false);
			}

			return convertView;
		}
	}

	/**
	 * Holds one row's views, found once at inflate time, so later binds skip findViewById.
	 */
	public class ViewHolder {
		private TextView timeSortView;
		private TextView punchTimeView;
		private ImageView avatarView;
		private TextView statusView;
		private ImageView arrowView;

		public ViewHolder(View convertView) {
			timeSortView = (TextView) convertView.findViewById(R.id.time_sort);
			punchTimeView = (TextView) convertView.findViewById(R.id.punch_card_time);
			avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			statusView = (TextView) convertView.findViewById(R.id.punch_card_status);
			arrowView = (ImageView) convertView.findViewById(R.id.arrow);
		}
	}
}
