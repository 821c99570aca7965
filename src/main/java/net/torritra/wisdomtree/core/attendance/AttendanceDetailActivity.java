/*
 * Shows one person's card punches for a single day and lets the user step one day back or forward.
 * The day, the person and the user type arrive as intent extras through start. onCreate wires the
 * views and sends the first request, and each arrow tap takes the current day from the date label,
 * shifts it and requests again. Each response either replaces the adapter's rows or swaps the list
 * for an empty-state text. Rows show punch thumbnails, card number and time, and tapping a row
 * with photos opens them in a photo browser through the shared pictures list.
 */
package net.torritra.wisdomtree.core.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.PunchCardDetailResult;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class AttendanceDetailActivity extends BaseFragAct {
    /**
     * Day in yyyy-MM-dd form as passed in. After start the date label, not this field, holds the
     * current day, since onClick never writes back here.
     */
    private String date;
    private ListView listView;
    private PunchCardAdapter adapter;
    private TextView noContentText, dateText;
    private ImageView lastDayButton, nextDayButton;
    /**
     * Reused for every photo tap: the row click listener clears and refills it just before it is
     * handed to the photo browser.
     */
    private ArrayList<PictureBean> pictures = new ArrayList<>();
    private String requestUrl;
    /**
     * Id of the person whose punches are shown, sent as personId; it is 0 when the user_id extra
     * is missing.
     */
    private int userId;
    /**
     * User type sent as userType in each request, read from the from_client extra with a default
     * of 0.
     */
    int fromClient;

    /**
     * Entry point: stores the day (expected as yyyy-MM-dd, the pattern onCreate converts from),
     * the user type and the person id under the keys onCreate reads back.
     */
    public static void start(Activity activity, String dateArg, int fromClientArg, int userIdArg) {
        Intent intent = new Intent(activity, AttendanceDetailActivity.class);
        intent.putExtra("date", dateArg);
        intent.putExtra("user_id", userIdArg);
        intent.putExtra("from_client", fromClientArg);
        activity.startActivity(intent);
    }

    @Override
    public int contentView() {
        return R.layout.activity_attendance_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        fromClient = intent.getIntExtra("from_client", 0);
        userId = intent.getIntExtra("user_id", 0);
        initTitleBar("打卡详情", true);
        listView = (ListView) findViewById(R.id.list_view);
        dateText = (TextView) findViewById(R.id.tv_record_date);
        lastDayButton = (ImageView) findViewById(R.id.img_last_day);
        nextDayButton = (ImageView) findViewById(R.id.img_next_day);
        noContentText =(TextView)findViewById(R.id.tv_no_content);
        adapter = new PunchCardAdapter();
        listView.setAdapter(adapter);
        // The first load uses the extra as given, while the label below is filled only when that
        // extra is non-empty.
        requestData(date);
        lastDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        // The label is shown in yyyy年MM月dd form and also serves as the current-day state that
        // onClick reads back, so both arrows do nothing while it is empty.
        if(!TextUtils.isEmpty(date)){
            dateText.setText(DateUtils2.convertDateFormat(date, "yyyy-MM-dd", "yyyy年MM月dd"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The current day comes from the label text, so the arrows step from whatever day was last
        // shown, not from the original extra.
        String dateStr = dateText.getText().toString();
        if (viewId == R.id.img_last_day) {
            if (!TextUtils.isEmpty(dateStr)) {
                // The new day comes back in the label's pattern and is shown at once, then
                // converted to yyyy-MM-dd for the request. The label changes even if that request
                // later fails.
                String date = DateUtils2.previousDay(dateStr);
                dateText.setText(date);
                requestData(DateUtils2.convertDateFormat(date, "yyyy年MM月dd", "yyyy-MM-dd"));
            }
        } else if (viewId == R.id.img_next_day){
            if (!TextUtils.isEmpty(dateStr)) {
                String date = DateUtils2.nextDay(dateStr);
                dateText.setText(date);
                requestData(DateUtils2.convertDateFormat(date, "yyyy年MM月dd", "yyyy-MM-dd"));
            }
        }
    }

    /**
     * Sends one detail request for the given yyyy-MM-dd day for userId and fromClient, with the
     * logged-in user id and school id taken from App. The loading frame is shown here and
     * dismissed in both callbacks.
     */
    private void requestData(String date) {
        AttendanceMonthRequest attendanceMonthRequest = new AttendanceMonthRequest();
        attendanceMonthRequest.personId = userId;
        attendanceMonthRequest.userType = fromClient;
        attendanceMonthRequest.loginUserId = App.getUserInfo().user_id;
        attendanceMonthRequest.schoolId = App.getUserInfo().school_id;
        attendanceMonthRequest.date = date;
        requestUrl = ApiUrls.PUNCH_CARD_DETAIL;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, requestUrl, attendanceMonthRequest, PunchCardDetailResult.class, new ResponseCallback<PunchCardDetailResult>() {
            @Override
            public void onSuccess(PunchCardDetailResult result) {
                dismissLoadingFrame();
                // A non-empty punch list shows the list and replaces the adapter rows. A null or
                // empty list only flips visibility, so the adapter keeps the previous day's rows,
                // hidden behind the empty text.
                if(result.data.punchDates != null && result.data.punchDates.size() > 0 ) {
                    listView.setVisibility(View.VISIBLE);
                    noContentText.setVisibility(View.GONE);
                    adapter.setItems(result.data.punchDates);
                }else {
                    noContentText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                // On failure only the loading frame is dismissed; the list, the empty text and the
                // already changed label stay as they are.
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Adapter over one day's punch records, one DetailBean per row, with each row filled in
     * getView.
     */
    class PunchCardAdapter extends BaseAdapter {
        List<PunchCardDetailResult.DetailBean> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getDetail(position);
        }

        /**
         * Copies the given records into the adapter's own list in place of the old ones, then
         * redraws. The only caller passes a non-empty list.
         */
        public void setItems(List<PunchCardDetailResult.DetailBean> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PunchCardDetailResult.DetailBean getDetail(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across setItems calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PunchCardViewHolder holder;
            // Usual view recycling: a row is inflated and its holder stored in the tag only when
            // no recycled view is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(AttendanceDetailActivity.this).inflate(R.layout.attendance_detail_item_layout, null);
                holder = new PunchCardViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PunchCardViewHolder) convertView.getTag();
            }
            final PunchCardDetailResult.DetailBean detail = getDetail(position);

            // A recycled row may still show the second avatar, so it is hidden first and shown
            // again only when both thumbnails are set.
            holder.avatarSecond.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(detail.thumbnail) && !TextUtils.isEmpty(detail.thumbnail2)) {
                holder.arrow.setVisibility(View.VISIBLE);
                // With two thumbnails the first avatar is 50dp square, with a 5dp top and left
                // margin, and the second avatar is shown next to it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(mContext, 50), DensityUtils.dip2px(mContext, 50));
                params.setMargins(DensityUtils.dip2px(mContext, 5), DensityUtils.dip2px(mContext, 5), 0, 0);
                params.gravity = Gravity.CENTER;
                holder.avatar.setLayoutParams(params);
                holder.avatarSecond.setVisibility(View.VISIBLE);

                ImageLoaderHelper.displayImage(holder.avatar, detail.thumbnail, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
                ImageLoaderHelper.displayImage(holder.avatarSecond, detail.thumbnail2, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
            } else {
                // With one or no thumbnail the size is the same 50dp but the margins are zero,
                // which undoes the offset a recycled two-photo row may carry.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(mContext, 50), DensityUtils.dip2px(mContext, 50));
                params.setMargins(0, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                holder.avatar.setLayoutParams(params);

                ImageLoaderHelper.displayImage(holder.avatar, detail.thumbnail, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
                // In this branch at most one thumbnail is set, so the arrow shows when exactly one
                // is set and is invisible (still taking its space) when none is.
                if (TextUtils.isEmpty(detail.thumbnail) && TextUtils.isEmpty(detail.thumbnail2)) {
                    holder.arrow.setVisibility(View.INVISIBLE);
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                }
            }
            holder.cardNoText.setText("打卡卡号: " + detail.cardId);
            holder.cardTimeText.setText("打卡时间: " + detail.time);
            // The switch has only a default case, so it runs for every row and sets the arrow
            // again from pic and pic2. That arrow state is the one finally shown.
            switch (detail.machineType) {
                default:
                    // Clickability is reset first because the row may be a recycled one whose
                    // earlier record had photos.
                    convertView.setClickable(false);
                    if (TextUtils.isEmpty(detail.pic) && TextUtils.isEmpty(detail.pic2)) {
                        holder.arrow.setVisibility(View.INVISIBLE);
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);
                        convertView.setClickable(true);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shared list is rebuilt on each tap, pairing pic with
                                // thumbnail and pic2 with thumbnail2. If pic is empty only the
                                // pic2 pair is added, if pic2 is empty only the pic pair is added,
                                // and if both are set two entries are added with the pic2 pair
                                // first.
                                pictures.clear();
                                if (TextUtils.isEmpty(detail.pic)) {
                                    PictureBean picture1 = new PictureBean();
                                    picture1.original_pic = detail.pic2;
                                    picture1.thumb_pic = detail.thumbnail2;
                                    pictures.add(picture1);
                                } else {
                                    if (TextUtils.isEmpty(detail.pic2)) {
                                        PictureBean picture1 = new PictureBean();
                                        picture1.original_pic = detail.pic;
                                        picture1.thumb_pic = detail.thumbnail;
                                        pictures.add(picture1);
                                    } else {
                                        PictureBean picture1 = new PictureBean();
                                        picture1.original_pic = detail.pic2;
                                        picture1.thumb_pic = detail.thumbnail2;
                                        pictures.add(picture1);

                                        PictureBean picture2 = new PictureBean();
                                        picture2.original_pic = detail.pic;
                                        picture2.thumb_pic = detail.thumbnail;
                                        pictures.add(picture2);
                                    }
                                }
                                // The browser gets the picture list and is opened with show_action
                                // set to false.
                                Intent intent = new Intent(mContext, PhotoBrowserAct.class);
                                intent.putExtra("pic_list", pictures);
                                intent.putExtra("show_action", false);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    break;
            }
            // The no-more footer shows only on the last row; with 3 records, only position 2 shows
            // it.
            if (position==items.size()-1){
                holder.noMoreText.setVisibility(View.VISIBLE);
            }else {
                holder.noMoreText.setVisibility(View.GONE);
            }
            // The vehicle tag shows only when AttendanceConfig.machineIds is non-empty and
            // contains this record's non-empty machineId. Every other case hides it, which also
            // clears the tag on a recycled row.
            if (AttendanceConfig.machineIds != null && ListUtils.size(AttendanceConfig.machineIds) > 0) {
                if (!TextUtils.isEmpty(detail.machineId) && AttendanceConfig.machineIds.contains(detail.machineId)) {
                    holder.vehicleTag.setVisibility(View.VISIBLE);
                } else {
                    holder.vehicleTag.setVisibility(View.GONE);
                }
            } else {
                holder.vehicleTag.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and then reused through the
     * view tag.
     */
    class PunchCardViewHolder {
        private TextView cardNoText;
        private TextView cardTimeText;
        private ImageView vehicleTag;
        private ImageView avatar;
        private ImageView avatarSecond;
        private ImageView arrow;
        private TextView noMoreText;

        public PunchCardViewHolder(View convertView) {
            cardNoText = (TextView) convertView.findViewById(R.id.punch_card_no);
            cardTimeText = (TextView) convertView.findViewById(R.id.punch_card_time);
            vehicleTag = (ImageView) convertView.findViewById(R.id.is_vechicle_attentence);
            avatar = (ImageView) convertView.findViewById(R.id.avatar);
            avatarSecond = (ImageView) convertView.findViewById(R.id.avatar1);
            arrow = (ImageView) convertView.findViewById(R.id.arrow);
            noMoreText = (TextView)convertView.findViewById(R.id.tv_no_more);
        }
    }
}
