package net.torritra.wisdomtree.core.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.barcode.bitmap.BitmapLoader;
import net.torritra.wisdomtree.core.barcode.camera.CameraManager2;
import net.torritra.wisdomtree.core.barcode.decode.QrDecoder;
import net.torritra.wisdomtree.core.barcode.view.ViewfinderResultPointCallback;
import net.torritra.wisdomtree.core.barcode.view.ViewfinderView;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

/**
 * 扫一扫：相机预览帧逐帧解码，也可从相册选一张二维码图片识别。
 * 以 startActivityForResult 打开时，结果以 "card"/"data" 返回；否则直接打开扫描结果。
 */
public class CaptureActivity extends BaseFragAct implements SurfaceHolder.Callback {

    private static final int MSG_DECODE = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;
    private static final int MSG_RESTART = 4;
    private static final int REQUEST_ALBUM = 1301;

    private CameraManager2 cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceView previewView;
    private boolean hasSurface;
    private QrDecoder frameDecoder;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCEEDED:
                    Result result = (Result) msg.obj;
                    handleDecode(result, result.getText());
                    break;
                case MSG_FAILED:
                case MSG_RESTART:
                    requestFrame();
                    break;
            }
        }
    };

    @Override
    public int contentView() {
        return R.layout.act_capture;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewView = (SurfaceView) findViewById(R.id.capture_preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
        findViewById(R.id.capture_back).setOnClickListener(this);
        findViewById(R.id.capture_album).setOnClickListener(this);
        trackPageBrowse();
    }

    protected void trackPageBrowse() {
        SCHelperUtil.getInstance().track_app_browse(mContext, "扫一扫", "", "", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager2(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        frameDecoder = new QrDecoder(mContext, new ViewfinderResultPointCallback(viewfinderView));
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            showCameraError();
        }
    }

    private void requestFrame() {
        if (cameraManager != null && decodeHandler != null) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * 在解码线程中执行
     */
    private void decodeFrame(byte[] data, int width, int height) {
        Result result = null;
        if (data != null && width > 0 && height > 0 && data.length >= width * height) {
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            result = frameDecoder.decode(source);
        }
        if (result != null) {
            mainHandler.obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
        } else {
            mainHandler.sendEmptyMessage(MSG_FAILED);
        }
    }

    /**
     * 识别成功。被其他页面等待结果时把内容带回，否则直接打开结果
     */
    protected void handleDecode(Result rawResult, String url) {
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("card", url);
            data.putExtra("data", url);
            setResult(Activity.RESULT_OK, data);
        } else {
            BarcodeHelper.openQrResult(mContext, url);
        }
        finish();
    }

    /**
     * 延迟后重新开始识别
     */
    public void restartPreviewAfterDelay(long delayMS) {
        mainHandler.removeMessages(MSG_RESTART);
        mainHandler.sendEmptyMessageDelayed(MSG_RESTART, delayMS);
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("相机打开失败，请检查相机权限，或从相册选择二维码图片");
        builder.setPositiveButton("从相册选择", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                openAlbum();
            }
        });
        builder.setNegativeButton("关闭", new FinishActivityListener(this));
        builder.setOnCancelListener(new FinishActivityListener(this));
        builder.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.capture_back) {
            finish();
        } else if (id == R.id.capture_album) {
            openAlbum();
        } else {
            super.onClick(v);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            decodeImage(getImagePath(data.getData()));
        }
    }

    /**
     * 识别相册中的一张图片
     */
    private void decodeImage(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new QrDecoder(mContext).decode(BitmapLoader.load(path));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handleDecode(result, result.getText());
                        } else {
                            Toast.makeText(mContext, "未发现二维码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private String getImagePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
