/*
 * Lists silence periods. Each row shows the start–end time, a repeat-day description decoded from
 * a bit mask, and a checkbox that is checked when status is 1 and unchecked for any other value.
 * Items come from BaseListAdapter through getItem. Toggling the checkbox recolors the row text,
 * writes status back into the item, and reports the change with the parsed mask to
 * OnSilenceSwitchListener. revertCheck lets a caller flip a box back without that report, using
 * the shared ignoreSwitchChange flag that the next onCheckedChanged consumes.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.parent.common.bean.LessonSilenceListResult;

public class LessonSilenceAdapter2 extends BaseListAdapter<LessonSilenceListResult.Data> {

    private static final String TAG = LessonSilenceAdapter2.class.getSimpleName();

    private OnSilenceSwitchListener listener;
    private Typeface typeface;
    /**
     * Only revertCheck sets this flag, and the next onCheckedChanged clears it; while it is set,
     * that change updates the item locally and skips the listener.
     */
    private boolean ignoreSwitchChange;

    public LessonSilenceAdapter2(Context context) {
        super(context);
        // The font is loaded once per adapter and applied to the time text on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeue.otf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_lesson_silence_list,
                    null);
            viewHolder.tvTime = convertView.findViewById(R.id.alarm_textview_time);
            viewHolder.tvDisable = convertView.findViewById(R.id.disable_tv);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.alarm_textview_type);
            viewHolder.switchBox = convertView.findViewById(R.id.alarm_checkbox_switch);
            // The checkbox is forced visible on each newly inflated row.
            viewHolder.switchBox.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTime.setTypeface(typeface);
        LessonSilenceListResult.Data data = getItem(position);
        // The recycled row's previous listener is detached before setChecked runs; the new
        // listener is only attached further down.
        viewHolder.switchBox.setOnCheckedChangeListener(null);
        // Enabled rows use color_333 and disabled rows use color_999; SwitchChangeListener uses
        // the same pair so bound and toggled rows look alike.
        if (data.status == 1) {
            // 开启
            viewHolder.switchBox.setChecked(true);
            int color = context.getResources().getColor(R.color.color_333);
            viewHolder.tvTime.setTextColor(color);
            viewHolder.tvDisable.setTextColor(color);
        } else {
            // 关闭
            viewHolder.switchBox.setChecked(false);
            int color = context.getResources().getColor(R.color.color_999);
            viewHolder.tvTime.setTextColor(color);
            viewHolder.tvDisable.setTextColor(color);
        }
        viewHolder.tvTime.setText(data.startTime + " - " + data.endTime);

        // repeatDay is a decimal string holding a day bit mask; null or empty gives 0 and a blank
        // label, and a non-numeric value makes parseInt throw NumberFormatException.
        int alarm_repeat = 0;
        if (!TextUtils.isEmpty(data.repeatDay)) {
            alarm_repeat = Integer.parseInt(data.repeatDay);
        }
        // 62, 65 and 127 each get one ready-made label; any other nonzero mask is spelled out day
        // by day in the default branch.
        switch (alarm_repeat) {
            case 0:
                viewHolder.tvType.setText("");
                break;
            case 62:
                viewHolder.tvType.setText(context.getString(R.string.monday_ffirday));
                break;
            case 65:
                viewHolder.tvType.setText(context.getString(R.string.alarm_weekend));
                break;
            case 127:
                viewHolder.tvType.setText(context.getString(R.string.every_day));
                break;
            default:
                StringBuilder sb = new StringBuilder();
                String bin = Integer.toBinaryString(alarm_repeat);
                char[] day = new char[7];
                for (int k = 0; k < bin.length(); k++) {
                    day[k] = bin.charAt(bin.length() - 1 - k);
                }
                // Days are appended from Sunday (bit 0) to Saturday (bit 6); only the first name
                // is written without the "、" separator.
                if (day[0] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_sunday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_sunday));
                    }
                }
                if (day[1] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_monday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_monday));
                    }
                }
                if (day[2] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_tuesday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_tuesday));
                    }
                }
                if (day[3] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_wednesday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_wednesday));
                    }
                }
                if (day[4] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_thursday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_thursday));
                    }
                }
                if (day[5] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_firday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_firday));
                    }
                }
                if (day[6] == '1') {
                    if (sb.length() == 0) {
                        sb.append(context.getString(R.string.alarm_week_saturday));
                    } else {
                        sb.append("、").append(context.getString(R.string.alarm_week_saturday));
                    }
                }
                viewHolder.tvType.setText(sb.toString());
                break;
        }
        // A fresh listener is attached after setChecked so it sees only user or revertCheck
        // changes, and it captures this row's views and current position.
        viewHolder.switchBox.setOnCheckedChangeListener(new SwitchChangeListener(viewHolder.tvTime,
                viewHolder.tvDisable, position));

        return convertView;
    }

    class ViewHolder {

        TextView tvTime;
        TextView tvDisable;
        TextView tvType;
        CheckBox switchBox;

    }

    /**
     * The flag is set before setChecked(!isChecked), so the change event this triggers recolors
     * the row and restores status without calling the listener. isChecked should be the box's
     * current state; otherwise no change event fires to clear the flag.
     */
    public void revertCheck(CompoundButton buttonView, boolean isChecked) {
        ignoreSwitchChange = true;
        buttonView.setChecked(!isChecked);
    }

    /**
     * Holds the row's two time-related views and the item position from the bind that created it;
     * the constructor's id argument is stored as that position.
     */
    private class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

        TextView tvTime;
        TextView tvDisable;
        int position;

        public SwitchChangeListener(TextView tvTime, TextView tvDisable, int id) {
            super();
            this.tvTime = tvTime;
            this.tvDisable = tvDisable;
            position = id;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            int color;
            // Text is recolored on every change, including changes made by revertCheck, so the
            // colors always follow the box.
            if (isChecked) {
                color = context.getResources().getColor(R.color.color_333);
            } else {
                color = context.getResources().getColor(R.color.color_999);
            }
            tvTime.setTextColor(color);
            tvDisable.setTextColor(color);
            // On a normal toggle the item's status is updated first, the mask is parsed again, and
            // the listener, which must already be set, is notified.
            if (!ignoreSwitchChange) {
                LessonSilenceListResult.Data data = getItem(position);
                data.status = isChecked ? 1 : 0;
                int alarm_repeat = 0;
                if (!TextUtils.isEmpty(data.repeatDay)) {
                    alarm_repeat = Integer.parseInt(data.repeatDay);
                }
                listener.onSwitchChanged(data, alarm_repeat, buttonView, isChecked);
            } else {
                // On a revert, only the status is restored and the flag is cleared, so the
                // following toggle reaches the listener again.
                getItem(position).status = isChecked ? 1 : 0;
                ignoreSwitchChange = false;
            }
        }
    }

    public interface OnSilenceSwitchListener {

        /**
         * data already carries the new status; alarm_repeat is 0 when repeatDay is empty;
         * buttonView and isChecked can be passed straight to revertCheck to undo the toggle.
         */
        void onSwitchChanged(LessonSilenceListResult.Data data, int alarm_repeat,
                CompoundButton buttonView, boolean isChecked);
    }

    public void setListener(OnSilenceSwitchListener listener) {
        this.listener = listener;
    }

}
