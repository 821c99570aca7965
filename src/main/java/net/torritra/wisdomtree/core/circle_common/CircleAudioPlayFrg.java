package net.torritra.wisdomtree.core.circle_common;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 试听录好的语音：参数 filePath、recordLength（秒）
 */
public class CircleAudioPlayFrg extends BaseFrg implements MediaPlayer.OnCompletionListener {

    private String filePath;
    private int recordLength;
    private TextView timeText;
    private ProgressBar progressBar;
    private Button playButton;
    private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int position = player.getCurrentPosition();
                progressBar.setProgress(position);
                timeText.setText(format(position / 1000) + "/" + format(recordLength));
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public int contentView() {
        return R.layout.frg_circle_audio_play;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("试听", true);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            filePath = params.getStrParam("filePath");
            recordLength = params.getIntParam("recordLength", 0);
        }
        timeText = (TextView) findViewById(R.id.tv_play_time);
        progressBar = (ProgressBar) findViewById(R.id.pb_play);
        playButton = (Button) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        timeText.setText(format(recordLength));
    }

    private static String format(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            if (player == null) {
                play();
            } else {
                stop();
            }
        } else {
            super.onClick(v);
        }
    }

    private void play() {
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
            Toast.makeText(mContext, "无法播放该录音", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setMax(Math.max(player.getDuration(), 1));
        playButton.setText("停止");
        handler.post(progressTask);
    }

    private void stop() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        playButton.setText("播放");
        progressBar.setProgress(0);
        timeText.setText(format(recordLength));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public void onPause() {
        stop();
        super.onPause();
    }
}
