/*
 * Shows kindergarten records as one list built from two parts: park entries first, then entrance
 * invitations. Positions below getParkCount() index parkList directly, and the rest index
 * entranceList after subtracting that count. Every setter and remover calls notifyDataSetChanged
 * so the list redraws. Exit or delete taps on park rows go to the SchoolAdapterListener with the
 * combined position.
 */
package com.torvetia.publicmodule.paradise.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.MySchoolRep;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;

public class SchoolInfoAdapter extends BaseAdapter {
    private final Context context;

    private ArrayList<MySchoolRep.ParkInfo> parkList;
    private ArrayList<MySchoolRep.EntranceInfo> entranceList;

    /**
     * Shown only on in-park rows for users who are not invited; a null or empty name hides it.
     */
    private String reviewerName = null;
    private SchoolAdapterListener listener;

    public SchoolInfoAdapter(Context context) {
        this.context = context;
    }

    public void setListener(SchoolAdapterListener listener) {
        this.listener = listener;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
        notifyDataSetChanged();
    }

    public ArrayList<MySchoolRep.ParkInfo> getParkList() {
        return parkList;
    }

    public void setParkList(ArrayList<MySchoolRep.ParkInfo> parkList) {
        this.parkList = parkList;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use. parks itself must not be null, since addAll would throw.
     */
    public void addParks(ArrayList<MySchoolRep.ParkInfo> parks) {
        if (parkList == null) {
            parkList = new ArrayList<>();
        }
        parkList.addAll(parks);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to parkInfo by equals. Rows after it shift up one position,
     * including any entrance rows.
     */
    public void removePark(MySchoolRep.ParkInfo parkInfo) {
        if (getParkList() != null) {
            getParkList().remove(parkInfo);
            notifyDataSetChanged();
        }
    }

    public ArrayList<MySchoolRep.EntranceInfo> getEntranceList() {
        return entranceList;
    }

    public void setEntranceList(ArrayList<MySchoolRep.EntranceInfo> entranceList) {
        this.entranceList = entranceList;
        notifyDataSetChanged();
    }

    /**
     * Removes the first matching invitation, if the list exists.
     */
    public void removeEntrance(MySchoolRep.EntranceInfo entranceInfo) {
        if (getEntranceList() != null) {
            getEntranceList().remove(entranceInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Sum of both lists; e.g. 2 parks and 3 invitations give 5 rows.
        return ListUtils.size(parkList) + ListUtils.size(entranceList);
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data. Callers read items through getParkList and
        // getEntranceList instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getParkCount() {
        return ListUtils.size(parkList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. The two layouts share
        // the single default view type, so a recycled view could have the wrong layout.
        if (position < getParkCount()) {
            // 在园
            convertView = View.inflate(context, R.layout.item_my_child_kindergarten, null);
            View inKindergartenLayout = convertView.findViewById(R.id.ll_top_layout);

            TextView tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            TextView tv_child_info = (TextView) convertView.findViewById(R.id.tv_child_info);
            TextView tv_kindergarten_state = (TextView) convertView.findViewById(R.id.tv_kindergarten_state);
            TextView tv_park = (TextView) convertView.findViewById(R.id.tv_park);
            TextView tv_leave_park = (TextView) convertView.findViewById(R.id.tv_leave_park);
            TextView tv_review_name = (TextView) convertView.findViewById(R.id.tv_review_name);
            TextView tv_kindergarten_action = (TextView) convertView.findViewById(R.id.tv_kindergarten_action);

            // 幼儿园信息
            MySchoolRep.ParkInfo parkInfo = parkList.get(position);
            tv_school_name.setText(parkInfo.school_name);
            tv_child_info.setText(parkInfo.name + "（" + parkInfo.class_name + "）");
            tv_park.setText(context.getString(R.string.start_park_time, parkInfo.start_time));
            // 默认隐藏审核人
            tv_review_name.setVisibility(View.GONE);

            // The tag holds the combined position, which for park rows equals the index in
            // parkList.
            tv_kindergarten_action.setTag(position);

            // A non-empty end_time marks a child who has left: the leave time is shown and the
            // action offers delete. Otherwise the child is still in the park, and the action
            // offers exit.
            if (!TextUtils.isEmpty(parkInfo.end_time)) {
                // 离园
                inKindergartenLayout.setBackgroundResource(R.drawable.bg_my_kindergarten_top_2);
                tv_leave_park.setText(context.getString(R.string.leave_park_time, parkInfo.end_time));
                tv_leave_park.setVisibility(View.VISIBLE);
                tv_kindergarten_state.setVisibility(View.INVISIBLE);

                // App.getUserInfo() must be non-null here. For invited users the action is made
                // INVISIBLE, keeping its space, so they can neither delete nor exit.
                if (App.getUserInfo().is_invite) {
                    tv_kindergarten_action.setVisibility(View.INVISIBLE);
                } else {
                    tv_kindergarten_action.setVisibility(View.VISIBLE);
                    tv_kindergarten_action.setText(context.getString(R.string.delete));
                    tv_kindergarten_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            if (listener != null) {
                                listener.onDelete(position);
                            }
                        }
                    });
                }
            } else {
                // 在园中
                inKindergartenLayout.setBackgroundResource(R.drawable.bg_my_kindergarten_top_1);
                tv_kindergarten_state.setText(context.getString(R.string.child_in_park));
                tv_kindergarten_state.setVisibility(View.VISIBLE);
                tv_leave_park.setVisibility(View.INVISIBLE);

                if (App.getUserInfo().is_invite) {
                    tv_kindergarten_action.setVisibility(View.INVISIBLE);
                } else {
                    // The reviewer line only appears for in-park rows. It was hidden above, so
                    // every other row keeps it hidden.
                    if (!TextUtils.isEmpty(reviewerName)) {
                        tv_review_name.setVisibility(View.VISIBLE);
                        tv_review_name.setText("审核人:" + reviewerName);
                    } else {
                        tv_review_name.setVisibility(View.GONE);
                    }

                    tv_kindergarten_action.setVisibility(View.VISIBLE);
                    tv_kindergarten_action.setText(context.getString(R.string.exit_kindergarten));
                    tv_kindergarten_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            if (listener != null) {
                                listener.onExit(position);
                            }
                        }
                    });
                }
            }

        } else {
            // 入园邀请
            convertView = View.inflate(context, R.layout.item_entrance_kindergarten, null);
            TextView tvKindName = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvSchool = (TextView) convertView.findViewById(R.id.tv_school);
            TextView tvClass = (TextView) convertView.findViewById(R.id.tv_class);
            TextView tvReject = (TextView) convertView.findViewById(R.id.tv_reject);
            TextView tvAccept = (TextView) convertView.findViewById(R.id.tv_accept);
            TextView tv_do = (TextView) convertView.findViewById(R.id.tv_do);
            LinearLayout ll_undo = (LinearLayout) convertView.findViewById(R.id.ll_undo);
            LinearLayout headLayout = (LinearLayout) convertView.findViewById(R.id.ll_head);

            // 信息
            final MySchoolRep.EntranceInfo entranceInfo = getEntranceList().get(position - getParkCount());
            // Each field is set only when its value is non-empty. Because the view is freshly
            // inflated, empty fields keep the layout's default text.
            if (!TextUtils.isEmpty(entranceInfo.schoolName)) {
                tvKindName.setText(entranceInfo.schoolName);
                tvSchool.setText(context.getString(R.string.school) + entranceInfo.schoolName);
            }
            if (!TextUtils.isEmpty(entranceInfo.createTime)) {
                tvTime.setText(entranceInfo.createTime);
            }
            if (!TextUtils.isEmpty(entranceInfo.childName)) {
                tvName.setText(context.getString(R.string.user_name) + entranceInfo.childName);
            }
            if (!TextUtils.isEmpty(entranceInfo.className)) {
                tvClass.setText(context.getString(R.string.class_name) + entranceInfo.className);
            }

            headLayout.setBackgroundResource(R.drawable.children_message_top2);
            // The accept and reject controls in ll_undo are always hidden and only the result text
            // is shown, so invitation rows carry no click actions.
            ll_undo.setVisibility(View.GONE);
            tv_do.setVisibility(View.VISIBLE);
            // messageStatus 1 reads as accepted; any other value, including 0, reads as rejected.
            if (entranceInfo.messageStatus == 1) {
                tv_do.setText("已接受邀请");
            } else {
                tv_do.setText("已拒绝邀请");
            }
        }

        return convertView;
    }

    /**
     * Both calls receive the combined list position. The adapter does not remove the item; the
     * caller does that, e.g. through removePark.
     */
    public interface SchoolAdapterListener {

        void onExit(int position);

        void onDelete(int position);
    }

}
