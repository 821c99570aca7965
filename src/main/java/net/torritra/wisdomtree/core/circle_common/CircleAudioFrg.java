package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;

/**
 * 录一段语音（最长 60 秒），确认后以 "filePath"、"fileLength"（秒）返回
 */
public class CircleAudioFrg extends BaseFrg {

    private static final int MAX_SECONDS = 60;

    private TextView timeText, tipText;
    private Button recordButton;
    private View doneLayout;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            timeText.setText(format(seconds));
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public int contentView() {
        return R.layout.frg_circle_audio;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("录音", true);
        timeText = (TextView) findViewById(R.id.tv_audio_time);
        tipText = (TextView) findViewById(R.id.tv_audio_tip);
        recordButton = (Button) findViewById(R.id.btn_audio_record);
        doneLayout = findViewById(R.id.ll_audio_done);
        recordButton.setOnClickListener(this);
        findViewById(R.id.btn_audio_redo).setOnClickListener(this);
        findViewById(R.id.btn_audio_use).setOnClickListener(this);
    }

    private static String format(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_audio_record) {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        } else if (id == R.id.btn_audio_redo) {
            if (audioFile != null) {
                audioFile.delete();
            }
            audioFile = null;
            seconds = 0;
            timeText.setText(format(0));
            doneLayout.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_audio_use) {
            Intent data = new Intent();
            data.putExtra("filePath", audioFile.getAbsolutePath());
            data.putExtra("fileLength", seconds);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            super.onClick(v);
        }
    }

    private void startRecording() {
        File dir = new File(mContext.getCacheDir(), "audio");
        dir.mkdirs();
        audioFile = new File(dir, "circle_audio_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            Toast.makeText(mContext, "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = System.currentTimeMillis();
        seconds = 0;
        recordButton.setText("停止录音");
        tipText.setText("录音中...");
        handler.post(ticker);
    }

    private void stopRecording() {
        handler.removeCallbacks(ticker);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        recordButton.setText("开始录音");
        tipText.setText("点击开始录音，最长60秒");
        if (seconds < 1) {
            Toast.makeText(mContext, "录音时间太短", Toast.LENGTH_SHORT).show();
            audioFile.delete();
            audioFile = null;
            return;
        }
        recordButton.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        stopRecording();
        super.onPause();
    }
}
