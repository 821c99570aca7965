package net.torritra.wisdomtree.core.attendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.torritra.widget.DensityUtils;

/**
 * 出勤/缺勤饼图：按出勤人数与缺勤人数画一个环形饼图，中间写出勤率
 */
public class AttendancePieHelper {

    private static final int COLOR_ATTENDANCE = 0xff28d19d;
    private static final int COLOR_ABSENCE = 0xffffb74d;
    private static final int COLOR_EMPTY = 0xffe5e5e5;

    private final Context context;
    private int attendanceNum;
    private int noAttendanceNum;

    public AttendancePieHelper(Context context) {
        this.context = context;
    }

    public void setAttendanceNum(int attendanceNum) {
        this.attendanceNum = attendanceNum;
    }

    public void setNoAttendanceNum(int noAttendanceNum) {
        this.noAttendanceNum = noAttendanceNum;
    }

    public void showPieChart(View chart) {
        int total = attendanceNum + noAttendanceNum;
        String rate = total == 0 ? "0%" : Math.round(attendanceNum * 100f / total) + "%";
        chart.setBackground(new PieDrawable(attendanceNum, noAttendanceNum, rate,
                DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 16)));
        chart.setContentDescription("出勤" + attendanceNum + "人，缺勤" + noAttendanceNum + "人，出勤率" + rate);
        chart.invalidate();
    }

    private static class PieDrawable extends Drawable {
        private final int attendance, absence;
        private final String centerText;
        private final int ringWidth;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PieDrawable(int attendance, int absence, String centerText, int ringWidth, int textSize) {
            this.attendance = attendance;
            this.absence = absence;
            this.centerText = centerText;
            this.ringWidth = ringWidth;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            textPaint.setColor(0xff333333);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            float size = Math.min(getBounds().width(), getBounds().height()) - ringWidth;
            float left = getBounds().centerX() - size / 2;
            float top = getBounds().centerY() - size / 2;
            RectF oval = new RectF(left, top, left + size, top + size);
            int total = attendance + absence;
            if (total == 0) {
                paint.setColor(COLOR_EMPTY);
                canvas.drawArc(oval, 0, 360, false, paint);
            } else {
                float attendanceSweep = 360f * attendance / total;
                paint.setColor(COLOR_ATTENDANCE);
                canvas.drawArc(oval, -90, attendanceSweep, false, paint);
                paint.setColor(COLOR_ABSENCE);
                canvas.drawArc(oval, -90 + attendanceSweep, 360 - attendanceSweep, false, paint);
            }
            canvas.drawText(centerText, getBounds().centerX(),
                    getBounds().centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
