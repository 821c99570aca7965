package com.lorvelia.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;


/**
 * 默认控制条：播放/暂停、当前时间、进度条（含缓冲）、总时长。
 */
public class DefaultMediaController extends MediaController<DefaultMediaController> {

    private LinearLayout view;
    private TextView playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private boolean dragging;
    private int duration;

    public DefaultMediaController(Context context) {
        createView(context);
    }

    @Override
    public View createView(Context context) {
        if (view != null) {
            return view;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0x99000000);
        view.setPadding(pad, pad, pad, pad);

        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setText("▶");
        playButton.setPadding(pad, 0, pad, 0);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.togglePlayPause();
                }
            }
        });
        view.addView(playButton);

        positionText = newTimeText(context);
        view.addView(positionText);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && bar.getMax() > 0) {
                    positionText.setText(format((int) ((long) duration * progress / bar.getMax())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null && bar.getMax() > 0) {
                    int percent = bar.getProgress() * 100 / bar.getMax();
                    player.seekTo((int) ((long) duration * bar.getProgress() / bar.getMax()), percent);
                }
            }
        });
        view.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        durationText = newTimeText(context);
        view.addView(durationText);
        return view;
    }

    private static TextView newTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setText(format(0));
        return text;
    }

    private static String format(int millis) {
        int s = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public DefaultMediaController setMaxProgress(int max) {
        seekBar.setMax(max);
        return this;
    }

    @Override
    public DefaultMediaController setProgress(float percent) {
        seekBar.setProgress((int) (percent * seekBar.getMax() / 100F));
        return this;
    }

    @Override
    public DefaultMediaController setBufferProgress(float percent) {
        seekBar.setSecondaryProgress((int) (percent * seekBar.getMax() / 100F));
        return this;
    }

    @Override
    public DefaultMediaController setCurrentPosition(int position) {
        positionText.setText(format(position));
        return this;
    }

    @Override
    public DefaultMediaController setDuration(int duration) {
        this.duration = duration;
        durationText.setText(format(duration));
        return this;
    }

    @Override
    public DefaultMediaController setPlaying(boolean playing) {
        playButton.setText(playing ? "❚❚" : "▶");
        return this;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }
}
