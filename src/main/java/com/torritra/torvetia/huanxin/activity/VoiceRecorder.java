package com.torritra.torvetia.huanxin.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按住说话录音（AMR）。录音时每 100 毫秒向 handler 发一次音量等级（msg.what 为 0~13）。
 * stopRecording/getRecordDuration 结束录音并返回秒数；没有录音权限时返回 401。
 */
public class VoiceRecorder {

    /** 没有录音权限（录音器启动失败） */
    public static final int NO_PERMISSION = 401;
    private static final int LEVELS = 14;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private File file;
    private String fileName;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音，返回录音文件路径（失败时 null）
     *
     * @param appKey         未使用的应用标识
     * @param toChatUsername 会话对象，用于生成文件名
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        if (recording) {
            discardRecording();
        }
        fileName = null;
        File dir = context.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "voice");
        }
        dir.mkdirs();
        fileName = getVoiceFileName(toChatUsername);
        file = new File(dir, fileName);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            file = null;
            return null;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelTask);
        return file.getAbsolutePath();
    }

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorder == null) {
                return;
            }
            try {
                int level = recorder.getMaxAmplitude() * LEVELS / 32768;
                handler.sendEmptyMessage(Math.max(0, Math.min(LEVELS - 1, level)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 100);
        }
    };

    public boolean isRecording() {
        return recording;
    }

    /** 结束录音，返回时长（秒）；没有在录或录音器异常时返回 401 */
    public int stopRecording() {
        handler.removeCallbacks(levelTask);
        if (!recording || recorder == null) {
            recording = false;
            return NO_PERMISSION;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            deleteFile();
            return NO_PERMISSION;
        }
        releaseRecorder();
        if (file == null || !file.exists() || file.length() == 0) {
            deleteFile();
            return NO_PERMISSION;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public int getRecordDuration() {
        return stopRecording();
    }

    /** 放弃本次录音并删除文件 */
    public void discardRecording() {
        handler.removeCallbacks(levelTask);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // 还没录到数据时 stop 会抛异常
            }
            releaseRecorder();
        }
        recording = false;
        deleteFile();
    }

    public void cancelRecording() {
        discardRecording();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteFile() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getRecordPath() {
        return getVoiceFilePath();
    }

    /** 录音文件名：会话对象 + 时间 */
    public String getVoiceFileName(String uid) {
        if (fileName != null && file != null) {
            return fileName;
        }
        return uid + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".amr";
    }

    public String getRecordName(String uid) {
        return getVoiceFileName(uid);
    }
}
