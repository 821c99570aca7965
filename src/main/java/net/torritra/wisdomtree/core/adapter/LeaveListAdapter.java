package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.LeaveListResult;

/**
 * 请假记录 / 请假审核列表：头像、请假人、起止时间、类型和原因、审核状态。
 */
public class LeaveListAdapter extends BaseListAdapter<LeaveListResult.ItemsBean> {
    private final int layoutRes;
    /** 1 请假审核，2 今日请假；记录页为 0 */
    private final int pageType;

    public LeaveListAdapter(Context context, int layoutRes) {
        this(context, layoutRes, 0);
    }

    public LeaveListAdapter(Context context, int layoutRes, int pageType) {
        super(context);
        this.layoutRes = layoutRes;
        this.pageType = pageType;
    }

    public void setItems(List<LeaveListResult.ItemsBean> items) {
        setData(items);
    }

    public void addItems(List<LeaveListResult.ItemsBean> items) {
        addData(items);
    }

    public LeaveListResult.ItemsBean findById(int id) {
        for (LeaveListResult.ItemsBean bean : data) {
            if (bean.id == id) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, layoutRes, null);
        }
        LeaveListResult.ItemsBean bean = getItem(position);
        AvatarLoader.displayAvatar(bean.avatar, (ImageView) convertView.findViewById(R.id.leave_item_avatar), R.drawable.default_avatar);
        ((TextView) convertView.findViewById(R.id.leave_item_name)).setText(bean.personName);
        ((TextView) convertView.findViewById(R.id.leave_item_time)).setText(bean.startTime + " ~ " + bean.endTime
                + (TextUtils.isEmpty(bean.leaveDay) ? "" : "（" + bean.leaveDay + "天）"));
        ((TextView) convertView.findViewById(R.id.leave_item_reason)).setText(
                (TextUtils.isEmpty(bean.leaveTypeName) ? "" : bean.leaveTypeName + "：") + (bean.leaveReason == null ? "" : bean.leaveReason));
        TextView status = (TextView) convertView.findViewById(R.id.leave_item_status);
        status.setText(bean.leaveStatusName);
        // 待审核的在审核页标橙色
        status.setTextColor(bean.leaveStatus == 0 && pageType == 1 ? Color.parseColor("#ff9900") : Color.parseColor("#28d19d"));
        return convertView;
    }
}
