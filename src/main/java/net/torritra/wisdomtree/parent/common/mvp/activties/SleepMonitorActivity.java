/*
 * Shows the sleep totals for one terminal and animates them with a sync button, a pulsing icon
 * while data is awaited, three looping wave layers and two ring progress views. onCreate finds the
 * views. loadSleepData then starts the pulse, zeroes the texts and creates a presenter for the
 * terminal id from the launching intent, and the waves start right after. The presenter reports
 * back through onSleepDataLoaded or onNoSleepData. Both set syncPending so the pulse stops at the
 * end of its current cycle, and onSleepDataLoaded also counts the total up with a short timer and
 * fills the rings. onDestroy cancels the timer and both animator sets.
 */
package net.torritra.wisdomtree.parent.common.mvp.activties;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.torritra.wisdomtree.parent.common.mvp.bean.SleepMonitorBean;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.sleep.DonutProgress;
import net.torritra.wisdomtree.parent.common.mvp.sleep.SleepDataPresenter;
import net.torritra.wisdomtree.parent.common.mvp.sleep.SleepDataView;
import net.torritra.wisdomtree.parent.common.widget.WaveView;

public class SleepMonitorActivity extends BaseWristbandAct implements SleepDataView {
    private ImageView backButton;
    private TextView sleepTimeText;
    private TextView lightText;
    private TextView deepText;
    private TextView updateTimeText;
    /*开始同步*/
    private TextView syncText;

    private DonutProgress lightProgress;
    private DonutProgress deepProgress;

    private SleepProgressTimer countDownTimer;
    private ImageView todayIcon;
    private ImageView bottomIcon;

    private SleepDataPresenter presenter;

    private String terminalId;

    /*浪花的View*/
    private WaveView waveView;

    private Typeface typeface;

    /**
     * 脉冲动画的动画集合
     */
    private AnimatorSet pulseAnimator;
    private AnimatorSet waveAnimator;
    private boolean pulseEnded;
    /**
     * 为 true 时脉冲动画结束后不再重复
     */
    private boolean syncPending;

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public int contentView() {
        return R.layout.act_sleep_monitor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = (ImageView) findViewById(R.id.iv_arror_back);
        sleepTimeText = (TextView) findViewById(R.id.tv_sleep_time);
        todayIcon = (ImageView) findViewById(R.id.iv_today_outside);
        syncText = (TextView) findViewById(R.id.tv_synchrodata);
        lightText = (TextView) findViewById(R.id.tv_sleep_light);
        deepText = (TextView) findViewById(R.id.tv_sleep_deep);
        lightProgress = (DonutProgress) findViewById(R.id.progress_light);
        deepProgress = (DonutProgress) findViewById(R.id.progress_deep);
        bottomIcon = (ImageView) findViewById(R.id.iv_bottom);
        waveView = (WaveView) findViewById(R.id.wave_view);
        updateTimeText = (TextView) findViewById(R.id.tv_update_time);
        // Placeholder until onSleepDataLoaded writes the time of the loaded data.
        updateTimeText.setText(getString(R.string.no_update_data));

        backButton.setOnClickListener(this);
        syncText.setOnClickListener(this);

        // The font is read from the app assets each time the screen is created, and it is used
        // only for the total sleep time.
        typeface = Typeface.createFromAsset(SleepMonitorActivity.this.mContext.getAssets(), "fonts/BebasNeue.otf");

        sleepTimeText.setTypeface(typeface);
        // Must run after the views are found, since it writes the zero texts and starts the pulse
        // on todayIcon.
        loadSleepData();

        //执行浪花动画
        startWaveAnimation();
    }

    /**
     * 显示睡眠时间
     */
    public void showSleepTime(int sleepMinute) {
        // Splits minutes into hours and minutes; for example, 135 gives 2 and 15.
        int h = sleepMinute / 60;
        int m = sleepMinute % 60;
        String timeStr = String.format(mContext.getString(R.string.sleep_time), h + "", m + "");
        SpannableString ss = new SpannableString(timeStr);
        // The formatted string must contain 时 followed by 分. The hour digits from index 0 up to 时
        // and the minute digits between 时 and 分 are enlarged to 50 dp. If either character is
        // missing, indexOf returns -1 and the span range is invalid.
        ss.setSpan(new AbsoluteSizeSpan(50, true), 0, timeStr.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(50, true), timeStr.indexOf("时") + 1, timeStr.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same two ranges are also coloured white, leaving the unit characters in their
        // default style.
        ss.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(net.torritra.utils.R.color.color_ffffff)), 0, timeStr.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(net.torritra.utils.R.color.color_ffffff)), timeStr.indexOf("时") + 1, timeStr.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sleepTimeText.setText(ss);
    }

    /**
     * 显示浅睡时间
     */
    public void showLightSleep(int lightSleepMinute) {
        int h = lightSleepMinute / 60;
        int m = lightSleepMinute % 60;
        String timeStr = String.format(mContext.getString(R.string.sleep_light), h + "", m + "");
        lightText.setText(timeStr);
    }

    /**
     * 显示深睡时间
     */
    public void showDeepSleep(int deepSleepMinute) {
        int h = deepSleepMinute / 60;
        int m = deepSleepMinute % 60;
        String timeStr = String.format(mContext.getString(R.string.sleep_deep), h + "", m + "");
        deepText.setText(timeStr);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(int targetSleepMinute) {
        // Cancelling first stops an older timer from still writing sleepTimeText while the new one
        // counts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts for 725 ms with a tick every 25 ms, the same 725 ms used by the ring animations,
        // so the text and the rings finish together.
        countDownTimer = new SleepProgressTimer(725, 25, targetSleepMinute);
        countDownTimer.start();
    }

    private void loadSleepData() {
        //执行脉冲动画
        startPulseAnimation();

        // Zeros are shown until the presenter reports data.
        showSleepTime(0);
        showLightSleep(0);
        showDeepSleep(0);

        Intent intent = getIntent();
        if (null != intent) {
            // The terminal id comes from the "terminalid" extra. The presenter is created only
            // when an intent exists, and syncData relies on it being set.
            terminalId = intent.getStringExtra("terminalid");
            presenter = new SleepDataPresenter(this, terminalId);
            presenter.attach(this);
        }
    }

    public void syncData() {
        //执行脉冲动画
        startPulseAnimation();
        if (!syncPending) {
        }
        // The button shows the in-progress text until a data or no-data callback resets it.
        syncText.setText(getString(R.string.synchroing));
        // The request date is today in the device's default locale, written as a four-digit year,
        // month and day joined by dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String requestDateString = format.format(new Date());
        presenter.syncSleepData(requestDateString);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int flag = v.getId();
        if (flag == R.id.iv_arror_back) {
            finish();
        } else if (flag == R.id.tv_synchrodata) {
            syncData();
        }
    }

    @Override
    public void onSleepDataLoaded(SleepMonitorBean data) {
        // Setting syncPending lets the running pulse finish its current cycle and then restores
        // the icon instead of starting another.
        syncText.setText(getString(R.string.synchrodata));
        syncPending = true;
        if (null != data) {
            // A zero total skips the count-up, leaving the time text at its last value.
            if (data.allDayMinute != 0) {
                startCountDown(data.allDayMinute);
            }
            // Each value is a share of the total; for example, 300 light minutes out of 480 gives
            // 0.625, which animateLightProgress turns into 62.
            float lightSleepRatio = (float) data.shallowSleep / data.allDayMinute;
            float deepSleepRatio = (float) data.deepSleepMinute / data.allDayMinute;
            animateLightProgress(lightSleepRatio);
            animateDeepProgress(deepSleepRatio);
            showLightSleep(data.shallowSleep);
            showDeepSleep(data.deepSleepMinute);

            // dateTime is shown as received, followed by the update label.
            updateTimeText.setText(data.dateTime + " 更新");
        }
    }

    /**
     * 深睡眠
     */
    private void animateDeepProgress(float ratio) {
        // Animates DonutProgress through its "progress" property by reflection, so that class
        // needs a float setter for it.
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setPropertyName("progress");
        // The end value is the ratio times 100 cut to a whole number; for example, 0.258 becomes
        // 25.
        objectAnimator.setFloatValues(0f, (int) (ratio * 100));
        objectAnimator.setDuration(725);
        objectAnimator.setTarget(deepProgress);
        objectAnimator.start();
    }

    /**
     * 浅睡眠动画
     */
    private void animateLightProgress(float ratio) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setPropertyName("progress");
        // The same 0-to-percent animation as the deep ring, applied to the light ring.
        objectAnimator.setFloatValues(0f, (int) (ratio * 100));
        objectAnimator.setDuration(725);
        objectAnimator.setTarget(lightProgress);
        objectAnimator.start();
    }

    /**
     * 浪花动画
     */
    private void startWaveAnimation() {
        List<Animator> listAnimator = new ArrayList<>();
        // Each layer shifts a WaveView ratio from 0 to 1 forever at a constant speed.
        ObjectAnimator primaryAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        primaryAnimator.setRepeatCount(ValueAnimator.INFINITE);
        primaryAnimator.setDuration(15000);
        primaryAnimator.setInterpolator(new LinearInterpolator());
        listAnimator.add(primaryAnimator);

        ObjectAnimator secondaryAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio1", 0f, 1f);
        secondaryAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondaryAnimator.setDuration(11000);
        secondaryAnimator.setInterpolator(new LinearInterpolator());
        listAnimator.add(secondaryAnimator);

        ObjectAnimator tertiaryAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio2", 0f, 1f);
        tertiaryAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The periods of 15, 11 and 8 seconds differ, so the three layers drift against each other
        // instead of moving together.
        tertiaryAnimator.setDuration(8000);
        tertiaryAnimator.setInterpolator(new LinearInterpolator());
        listAnimator.add(tertiaryAnimator);

        waveView.invalidate();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(listAnimator);
        animatorSet.start();
        // Kept so onDestroy can cancel the endless waves.
        waveAnimator = animatorSet;
    }

    /**
     * 脉冲动画
     */
    private void startPulseAnimation() {
        // Both flags are cleared first so the new pulse loops until a callback sets syncPending.
        syncPending = false;
        pulseEnded = false;
        // If a pulse is still running, syncPending is set before end() because end() calls the old
        // listener at once. That listener then restores the icon and clears the flag instead of
        // starting a second loop.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            syncPending = true;
            pulseAnimator.end();
        }

        pulseAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // One cycle lasts 1 second, during which the icon fades from opaque to clear while growing
        // to 1.5 times its size.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(todayIcon, "alpha", 1f, 0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        animators.add(alphaAnimator);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(todayIcon, "scaleX", 1f, 1.5f);
        scaleXAnimator.setDuration(1000);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator());
        animators.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(todayIcon, "scaleY", 1f, 1.5f);
        scaleYAnimator.setDuration(1000);
        scaleYAnimator.setInterpolator(new DecelerateInterpolator());
        animators.add(scaleYAnimator);
        pulseAnimator.playTogether(animators);
        pulseAnimator.start();
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // While syncPending is false, each finished cycle starts a new one from full size
                // and opacity, giving an endless pulse.
                if (!syncPending) {
                    //继续重复脉冲动画
                    startPulseAnimation();
                } else {
                    //停止脉冲动画并恢复图标
                    todayIcon.setAlpha(1f);
                    todayIcon.setScaleX(1f);
                    todayIcon.setScaleY(1f);
                    syncPending = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onNoSleepData() {
        // Stops the pulse after its current cycle and restores the sync button text; the zero
        // values stay shown.
        ToastUtil2.show(mContext, getString(R.string.no_sleep_data));
        syncPending = true;
        syncText.setText(getString(R.string.synchrodata));
    }


    /**
     * Counts the displayed sleep total up from 0 to the target over the timer's duration.
     */
    public class SleepProgressTimer extends CountDownTimer {

        private int targetMinutes;

        public SleepProgressTimer(long millisInFuture, long countDownInterval, int targetSleepMinute) {
            super(millisInFuture, countDownInterval);
            this.targetMinutes = targetSleepMinute;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Multiplies the elapsed share of the fixed 725 ms by the target. For example, 400 ms
            // left with a target of 480 gives 325/725*480 = 215 minutes, shown as 3 and 35. This
            // 725 must match the duration passed in startCountDown.
            int sleepMinute = (int) ((725 - millisUntilFinished) / 725.0f * targetMinutes);
            showSleepTime(sleepMinute);
        }

        @Override
        public void onFinish() {
            // The last tick can stop short of the target, so the finish shows the exact value.
            showSleepTime(targetMinutes);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        if (pulseAnimator != null) {
            // cancel() also ends the set, so syncPending must be true first, or the end listener
            // would start a new pulse on a destroyed screen.
            syncPending = true;
            pulseAnimator.cancel();
        }
    }


}
