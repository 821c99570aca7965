/*
 * Lists lesson silence periods, each showing its start and end time, a readable repeat-day summary
 * and a toggle icon. Tapping a toggle locks the whole list: clickable becomes false, the row is
 * stored in selectedPosition, and its icon is swapped for a progress bar before the listener is
 * told. Further taps only show a please-wait toast until the host calls setClickable, which also
 * clears the selection. Each bind sets icon or spinner from selectedPosition, so the spinner
 * follows the selected row through recycling.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.parent.common.bean.LessonSilenceListResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class LessonSilenceAdapter extends BaseListAdapter<LessonSilenceListResult.Data> {

    /**
     * A lock shared by all rows. It stays false from a tap until the host calls
     * setClickable(true).
     */
    private boolean clickable = true;
    /**
     * The row whose toggle is in progress, or -1 when there is none.
     */
    private int selectedPosition = -1;
    /**
     * Loaded once from the fonts asset in the constructor and applied to the time text on each
     * bind.
     */
    private Typeface typeface;
    private OnSilenceToggleListener listener;

    public LessonSilenceAdapter(Context context) {
        super(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeue.otf");
    }

    /**
     * Also clears the selection. It does not notify the list, so the host must refresh the list to
     * bring back the toggle icon.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        this.selectedPosition = -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LessonSilenceViewHolder holder;
        if (convertView == null) {
            holder = new LessonSilenceViewHolder();
            convertView = View.inflate(context, R.layout.item_lesson_silence_list, null);
            holder.timeText = convertView.findViewById(R.id.alarm_textview_time);
            holder.repeatText = convertView.findViewById(R.id.alarm_textview_type);
            holder.switchIcon = convertView.findViewById(R.id.right_btn_img);
            holder.switchIcon.setVisibility(View.VISIBLE);
            holder.progressBar = convertView.findViewById(com.letv.leskin.R.id.progressBar);
            convertView.setTag(holder);
        } else {
            holder = (LessonSilenceViewHolder) convertView.getTag();
        }
        holder.timeText.setTypeface(typeface);

        final LessonSilenceListResult.Data item = getItem(position);
        final LessonSilenceViewHolder finalHolder = holder;
        // Set again on every bind so the captured position and holder match the row the view now
        // shows.
        holder.switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    clickable = false;
                    selectedPosition = position;
                    finalHolder.switchIcon.setVisibility(View.GONE);
                    finalHolder.progressBar.setVisibility(View.VISIBLE);

                    // An empty repeatDay counts as 0, and otherwise it must parse as a decimal
                    // integer. The listener is called without a null check, so setListener has to
                    // run before any tap.
                    int repeatDay = 0;
                    if (!TextUtils.isEmpty(getItem(position).repeatDay)) {
                        repeatDay = Integer.parseInt(getItem(position).repeatDay);
                    }
                    listener.onToggle(getItem(position), repeatDay, position);
                } else {
                    ToastUtil2.show(context, context.getString(R.string.please_wait));
                }
            }
        });
        holder.timeText.setText(item.startTime + " - " + item.endTime);

        // repeatDay is a seven-bit weekday mask, and three masks have labels of their own. 127
        // sets every bit, 62 (binary 0111110) sets bits 1 to 5, and 65 (1000001) sets bits 0 and
        // 6. Zero shows no text.
        int repeatDay = 0;
        if (!TextUtils.isEmpty(item.repeatDay)) {
            repeatDay = Integer.parseInt(item.repeatDay);
        }
        switch (repeatDay) {
            case 0:
                holder.repeatText.setText("");
                break;
            case 127:
                holder.repeatText.setText(context.getString(R.string.every_day));
                break;
            case 62:
                holder.repeatText.setText(context.getString(R.string.monday_ffirday));
                break;
            case 65:
                holder.repeatText.setText(context.getString(R.string.alarm_weekend));
                break;
            default:
                // bit 0 is Sunday, bit 6 is Saturday
                StringBuilder repeatStr = new StringBuilder();
                // Reverses the binary string so that result[k] holds bit k. Slots past the
                // string's length keep the default char value and count as unset. For 5, "101"
                // gives result[0]='1', result[1]='0' and result[2]='1', which yields the Sunday
                // and Tuesday names.
                String binaryRepeatDay = Integer.toBinaryString(repeatDay);
                char[] result = new char[7];
                for (int i = 0; i < binaryRepeatDay.length(); i++) {
                    result[i] = binaryRepeatDay.charAt(binaryRepeatDay.length() - 1 - i);
                }
                // Days are appended in bit order, with 、 placed before every name except the
                // first.
                if (result[0] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_sunday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_sunday));
                    }
                }
                if (result[1] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_monday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_monday));
                    }
                }
                if (result[2] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_tuesday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_tuesday));
                    }
                }
                if (result[3] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_wednesday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_wednesday));
                    }
                }
                if (result[4] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_thursday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_thursday));
                    }
                }
                if (result[5] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_firday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_firday));
                    }
                }
                if (result[6] == '1') {
                    if (repeatStr.length() == 0) {
                        repeatStr.append(context.getString(R.string.alarm_week_saturday));
                    } else {
                        repeatStr.append("、").append(context.getString(R.string.alarm_week_saturday));
                    }
                }
                holder.repeatText.setText(repeatStr.toString());
                break;
        }

        // Restores either the icon or the spinner from selectedPosition, because a recycled view
        // may once have shown the tapped row.
        if (selectedPosition != position) {
            holder.progressBar.setVisibility(View.GONE);
            holder.switchIcon.setVisibility(View.VISIBLE);
        } else {
            holder.switchIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setListener(OnSilenceToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped item, its parsed repeat mask and its position. Only setClickable unlocks
     * the list afterwards.
     */
    public interface OnSilenceToggleListener {
        void onToggle(LessonSilenceListResult.Data item, int repeatDay, int position);
    }

    class LessonSilenceViewHolder {
        TextView timeText;
        TextView repeatText;
        ImageView switchIcon;
        ProgressBar progressBar;
    }
}
