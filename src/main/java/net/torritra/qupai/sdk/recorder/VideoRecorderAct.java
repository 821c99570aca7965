package net.torritra.qupai.sdk.recorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.struct.recorder.CameraType;

import net.torritra.qupai.sdk.common.OutputPaths;
import net.torritra.qupai.sdk.importvideo.act.ImportVideoAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 拍摄短视频：按 OutputPaths 的最短/最长时长和前后摄像头录制，
 * 完成后以 "qupai.edit.result"（path、thumbnail）返回；
 * 也可导入本地视频（ImportVideoAct > 裁剪 > 编辑），编辑完成的广播带回同样的结果
 */
public class VideoRecorderAct extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView preview;
    private Button recordButton;
    private Button closeButton;
    private Button importButton;
    private TextView timeText;
    private Camera camera;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private File outputFile;
    private final Handler handler = new Handler();

    /** AliyunVideoEditAct 合成完成后发出的结果 */
    private final BroadcastReceiver editComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VideoRecorderAct.this.setResult(RESULT_OK, new Intent().putExtras(intent));
            finish();
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            int s = (int) (elapsed / 1000);
            timeText.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            if (OutputPaths.maxDuration > 0 && elapsed >= OutputPaths.maxDuration) {
                stopRecording(true);
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        timeText = new TextView(this);
        timeText.setTextColor(0xFFFFFFFF);
        timeText.setText("00:00");
        root.addView(timeText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        closeButton = new Button(this);
        closeButton.setText("取消");
        closeButton.setOnClickListener(this);
        recordButton = new Button(this);
        recordButton.setText("拍摄");
        recordButton.setOnClickListener(this);
        importButton = new Button(this);
        importButton.setText("本地视频");
        importButton.setOnClickListener(this);
        bar.addView(closeButton);
        bar.addView(recordButton);
        bar.addView(importButton);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        IntentFilter editFilter = new IntentFilter("net.torritra.qupai.sdk.editComplete");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(editComplete, editFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(editComplete, editFilter);
        }
    }

    private int cameraId() {
        int wanted = OutputPaths.cameraType == CameraType.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraId());
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRecording(false);
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            stopRecording(false);
            finish();
        } else if (v == recordButton) {
            if (recording) {
                long elapsed = SystemClock.elapsedRealtime() - startTime;
                if (elapsed < OutputPaths.minDuration) {
                    Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
                    return;
                }
                stopRecording(true);
            } else {
                startRecording();
            }
        } else if (v == importButton && !recording) {
            Intent intent = new Intent(this, ImportVideoAct.class);
            intent.putExtra("video_quality", OutputPaths.videoQuality);
            intent.putExtra("min_video_duration", OutputPaths.minDuration);
            intent.putExtra("max_video_duration", OutputPaths.maxDuration);
            startActivity(intent);
        }
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        String dir = OutputPaths.outputDir != null ? OutputPaths.outputDir : getFilesDir().getAbsolutePath();
        outputFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        outputFile.getParentFile().mkdirs();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int id = cameraId();
            int quality = CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            recorder.setProfile(CamcorderProfile.get(id, quality));
            recorder.setOrientationHint(OutputPaths.cameraType == CameraType.FRONT ? 270 : 90);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = SystemClock.elapsedRealtime();
            recordButton.setText("完成");
            handler.post(ticker);
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording(boolean deliver) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(ticker);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        recordButton.setText("拍摄");
        if (!ok || !deliver) {
            outputFile.delete();
            return;
        }
        deliverResult();
    }

    private void deliverResult() {
        String thumbPath = outputFile.getAbsolutePath().replace(".mp4", ".jpg");
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(outputFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(thumbPath);
                thumb.compress(Bitmap.CompressFormat.JPEG, OutputPaths.quality > 0 ? OutputPaths.quality : 80, out);
            } catch (IOException ignored) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", outputFile.getAbsolutePath());
        bundle.putStringArray("thumbnail", new String[]{thumbPath});
        Intent data = new Intent();
        data.putExtra("qupai.edit.result", bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecording(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(editComplete);
    }
}
