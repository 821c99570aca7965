package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.BasePhotoBrowserAct;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;

/**
 * Full-screen viewer that adds a back button and a save button on top of the base photo browser.
 * Saving writes the current picture into TorveTia/TorveTia_Pic under external storage.
 */
public class PhotoBrowserV2Act extends BasePhotoBrowserAct {

    private ImageView backButton, saveButton;
    private RelativeLayout topBar;
    private FrameLayout bottomBar;

    /**
     * Optional URL from the "down_url" extra; when it is non-empty, savePhoto uses it instead of
     * the pager's current picture.
     */
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.iv_right);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.fl_bottom);

        // Both bars are drawn at half opacity so the picture shows through them.
        topBar.setAlpha(0.5f);
        bottomBar.setAlpha(0.5f);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isHideBottom", false)) {
                bottomBar.setVisibility(View.GONE);
            }
            downloadUrl = getIntent().getStringExtra("down_url");
        }
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.iv_right) {
            // Saving requires a login; when checkLogin returns false, the tap is dropped.
            if (UserSessionManager.getInstance().checkLogin(mContext)) {
                savePhoto();
            }
        } else if (v_id == R.id.iv_back) {
            finish();
        }
    }

    /*
     * 下载图片
     */
    private void savePhoto() {

        String url;
        // With no explicit URL, the picture on the pager's current page is used; a null bean or an
        // empty original_pic ends the save silently.
        if (TextUtils.isEmpty(downloadUrl)) {
            int currentIndex = pager.getCurrentItem();

            PictureBean pictureBean = pictures.get(currentIndex);
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.original_pic)) {
                url = pictureBean.original_pic;
            } else {
                return;
            }
        } else {
            url = downloadUrl;
        }

        // A local source whose canonical path lies inside the app's private data directory is
        // never copied out; this also stops the save when the path cannot be resolved.
        if (url.startsWith("file:///") && isInAppDataDir(new File(url.replace("file:///", "")))) {
            return;
        }

        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

        String name = FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/TorveTia_Pic/";
        // A name for which FileUtils2 reports no extension gets ".jpg", so "photo123" becomes
        // "photo123.jpg".
        if (TextUtils.isEmpty(FileUtils2.getFileExtension(fileName))) {
            fileName += ".jpg";
        }

        // An existing file of the same name is not overwritten; the user only gets a notice.
        if (ImageUtils2.fileExists(mContext, name + fileName)) {
            Toast.makeText(mContext, R.string.save_photo_always_has, Toast.LENGTH_SHORT).show();
        } else {
            File f = ImageUtils2.ensureFile(mContext, name + fileName);
            if (f != null) {
                // Disabled until the copy or download finishes, so a second tap cannot start a
                // parallel save; each outcome path below turns it back on.
                saveButton.setClickable(false);
                Toast.makeText(mContext, R.string.save_photo_wait_moment, Toast.LENGTH_SHORT).show();

                String filepath = f.getAbsolutePath();
                if (url.startsWith("file:///")) {
                    try {
                        String tempfilepath = url.replace("file:///", "");
                        File sourcefile = new File(tempfilepath);
                        FileUtils2.copyFile(sourcefile, f);
                        Toast.makeText(mContext, R.string.save_photo_to_album, Toast
                                .LENGTH_SHORT).show();
                        // The media scanner broadcast lets the gallery index the new copy.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(f));
                        sendBroadcast(intent);
                        saveButton.setClickable(true);
                    } catch (Exception e) {
                        saveButton.setClickable(true);
                        e.printStackTrace();
                    }
                } else {
                    // Remote sources go through DownloadManager; failures are reported through
                    // CrashReport instead of being shown to the user, and the button is re-enabled
                    // either way.
                    DownloadManager.getInstance().download(url, filepath, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onProgress(long current, long total) {
                        }

                        @Override
                        public void onSuccess(File file) {
                            Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile
                                    (file));
                            sendBroadcast(intent);
                            saveButton.setClickable(true);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            CrashReport.postCatchedException(t);
                            saveButton.setClickable(true);
                        }
                    });
                }
            }
        }
    }


    /**
     * Compares canonical paths so that ".." segments or symlinks cannot make a file inside the
     * data directory look outside it. The trailing separator keeps a sibling such as
     * "/data/data/app2" from matching "/data/data/app". An IOException counts as inside, so the
     * caller refuses to save.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dataDir);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public int contentView() {
        return R.layout.act_photo_browser_v2;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

}
