/*
 * Shows a swipeable full-screen photo browser over the inherited pager and picture list, and adds
 * save, share, delete and save-to-cloud-album actions for the current picture. onCreate reads the
 * caller's extras and then calls setupViews. setupViews wires the buttons and a long-press menu
 * whose items can change once a QR scan of the pressed picture reports a limited result. The scan
 * callback stores its decoded text or limit info in picUrl and limitInfo, and the QR menu item
 * later reads them. Saving either copies a local file or downloads a remote one into a fixed
 * folder on external storage, and cleanImageCache moves an older image folder into that same
 * folder on a background thread.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.barcode.BarcodeHelper;
import net.torritra.wisdomtree.core.bean.AlbumCollectRequest;
import net.torritra.wisdomtree.core.bean.CheckUrlResult;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.DeleteAlbumRequest;
import net.torritra.wisdomtree.core.circle_common.adapter.PhotoPagerAdapter;
import net.torritra.wisdomtree.core.dialog.PhotoBrowserMenuDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.core.utils.QrCodeScanner;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CircleV7PhotoBrowserAct extends CircleV7BasePhotoBrowserAct {

    private ImageView saveButton;
    private ImageView shareButton;
    /**
     * Created only when actions are shown, so it stays null otherwise; the page-change listener
     * checks for null before dismissing.
     */
    private PhotoBrowserMenuDialog menuDialog;
    private String articleId;
    private Button collectButton;
    private int childId = 0;
    /**
     * Returned with the result after a delete; it is -1 when the caller passed no "parentPosition"
     * extra.
     */
    private int parentPosition;
    /**
     * Text decoded by the last QR scan of a long-pressed picture; the QR menu item opens it only
     * when no limitInfo is held.
     */
    private String picUrl;
    /**
     * Set only when a scan fails with non-null info. Nothing in this class clears it, so once set
     * it takes precedence over picUrl for every later QR menu tap.
     */
    private CheckUrlResult.limitInfo limitInfo;
    /**
     * First-use hint shown over the collect button until that button is tapped once.
     */
    private ImageView guideView;

    @Override
    public int contentView() {
        return R.layout.act_photo_browser;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            childId = intent.getIntExtra("child_id", 0);
            articleId = intent.getStringExtra("article_id");
            parentPosition = intent.getIntExtra("parentPosition", -1);
        }

        // "show_action" defaults to true, so the save button and menu appear unless the caller
        // turns them off. showShare is passed as false, so the share button starts invisible.
        setupViews(intent.getBooleanExtra("show_action", true), false);

        // The folder move runs on its own thread, so onCreate does not wait for it.
        cleanImageCache();

        /*如果当前浏览的page有菜单在显示的时候，滑动到其它page，则隐藏*/
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (menuDialog != null && menuDialog.isVisible()) {
                    menuDialog.dismissDialog();
                }
            }
        });

    }

    /**
     * Called from onCreate. show controls whether the save/share buttons, the menu dialog and the
     * long-press listener exist at all; showShare only sets the share button's visibility.
     */
    protected void setupViews(boolean show, boolean showShare) {
        saveButton = (ImageView) findViewById(R.id.photo_browser_save);
        shareButton = (ImageView) findViewById(R.id.photo_browser_share);
        guideView = (ImageView) findViewById(R.id.guide_iv);
        collectButton = (Button) findViewById(R.id.collect_btn);
        collectButton.setOnClickListener(this);

        // The cloud-album button is hidden for sources 2 and 3 and whenever App.getClientType() is not 1. Its
        // first-use guide shows until the collect button has been tapped once.
        if (photoFrom == 3 || photoFrom == 2 || App.getClientType() != 1) {
            collectButton.setVisibility(View.GONE);
        } else {
            collectButton.setVisibility(View.VISIBLE);
            if (!CacheUtils.getBoolean(mContext, "gp_save_cloud_album_guide", false)) {
                guideView.setVisibility(View.VISIBLE);
            }
        }

        // With show false, no menu dialog or long-press listener is created, so menuDialog stays
        // null and long presses do nothing here.
        if (!show) {
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            menuDialog = new PhotoBrowserMenuDialog(mContext);
            menuDialog.setItemClickListener(new PhotoBrowserMenuDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(String type) {
                    // Items are matched by their label text, so these strings must equal the ones
                    // buildMenuItems adds.
                    if (type.equals("保存到手机")) {
                        savePhoto();
                    } else if (type.equals("识别图中二维码")) {
                        // When both a limitInfo and a decoded picUrl are held, limitInfo wins.
                        if (limitInfo != null) {
                            BarcodeHelper.openQrResult(mContext, limitInfo);
                        } else {
                            BarcodeHelper.openQrResult(mContext, picUrl);
                        }
                    }
                }
            });
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            shareButton.setVisibility(showShare ? View.VISIBLE : View.INVISIBLE); // 分享view的可见性修改

            // 图片长按监听
            photoAdapter.setOnPicLongPressListener(new PhotoPagerAdapter.OnPicLongPressListener() {

                @Override
                public void onLongPress(String picUrl) {
                    if (menuDialog != null && menuDialog.isVisible()) {
                        menuDialog.dismissDialog();
                    }
                    // The dialog opens at once with the type-0 list (save and cancel). The scan
                    // started next may swap in the type-1 list on the dialog that is already
                    // showing.
                    menuDialog.setItems(buildMenuItems(0));
                    menuDialog.showDialog(getSupportFragmentManager(), "pic_menu_dialog");

                    // The picUrl parameter of onLongPress shadows the field, so the callback
                    // writes the field through CircleV7PhotoBrowserAct.this.
                    QrCodeScanner.scanQrCode(mContext, picUrl, new QrCodeScanner.ScanCallback() {
                        @Override
                        public void onScanText(String picUrl) {
                            // Empty scan text is ignored, so a value decoded earlier stays in the
                            // field.
                            if (!TextUtils.isEmpty(picUrl)) {
                                CircleV7PhotoBrowserAct.this.picUrl = picUrl;
                            }
                        }

                        @Override
                        public void onScanFailed(CheckUrlResult.limitInfo limitInfo) {
                            if (limitInfo != null) {
                                CircleV7PhotoBrowserAct.this.limitInfo = limitInfo;
                                // The QR entry is offered only when the check reports a limit and
                                // App.getClientType() is 1; otherwise the menu keeps only save and cancel.
                                if (limitInfo.limit && App.getClientType() == 1) {
                                    menuDialog.setItems(buildMenuItems(1));
                                }
                            }
                        }
                    });
                }
            });
        }

        // Source 1 forces the share button invisible regardless of showShare.
        if (photoFrom == 1) {
            shareButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_browser_save) {
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "下载", "照片详情");
            // The toolbar save button requires a login check, while the long-press menu's save
            // item calls savePhoto directly.
            if (UserSessionManager.getInstance().checkLogin(mContext)) {
                savePhoto();
            }
        } else if (id == R.id.photo_browser_share) {
            sharePhoto();
        } else if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.delete_iv) {
            deletePhoto();
        } else if (id == R.id.collect_btn) {
            // Hides the guide and persists the flag, so setupViews will not show it again on later
            // visits.
            guideView.setVisibility(View.GONE);
            CacheUtils.putBoolean(mContext, "gp_save_cloud_album_guide", true);
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "保存到云相册", "图片详情");
            collectToAlbum();
        }
    }

    /**
     * Posts the current picture's url, thumb and url_with_px with the article id to ApiUrls.ky.
     * circle_id is "CHILD_" plus the user's child_id, so child 42 gives "CHILD_42"; it is left
     * unset when there is no user info. On success the server's msg is shown as a toast.
     */
    private void collectToAlbum() {
        AlbumCollectRequest info = new AlbumCollectRequest();
        if (App.getUserInfo() != null) {
            info.circle_id = "CHILD_" + App.getUserInfo().child_id;
        }
        info.url = picList.get(this.currentPosition).url;
        info.thumb = picList.get(this.currentPosition).thumb;
        info.url_with_px = picList.get(this.currentPosition).url_with_px;
        info.article_id = articleId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ky,
                info, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {

                    @Override
                    public void onError(int errCode, Object error) {
                    }

                    @Override
                    public void onSuccess(BaseResultV2 data) throws Exception {
                        Toast.makeText(mContext, data.msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a one-element list with the current picture's resource_id to ApiUrls.kx under the same
     * "CHILD_" circle id. On success the activity returns RESULT_OK with "dele", "parent" and
     * "position" extras and finishes.
     */
    private void deletePhoto() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(picList.get(currentPosition).resource_id);
        DeleteAlbumRequest info = new DeleteAlbumRequest();
        if (App.getUserInfo() != null) {
            info.circle_id = "CHILD_" + App.getUserInfo().child_id;
        }
        info.photo_ids = ids;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.kx,
                info, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {

                    @Override
                    public void onError(int errCode, Object error) {
                    }

                    @Override
                    public void onSuccess(BaseResultV2 data) throws Exception {
                        Intent intent1 = new Intent();
                        intent1.putExtra("dele", 6);
                        intent1.putExtra("parent", parentPosition);
                        intent1.putExtra("position", currentPosition);
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                    }
                });
    }

    /**
     * Builds the file name from the URL's last path segment. For example, ".../b/p123.webp"
     * becomes "p123.jpg" and ".../p123" becomes "p123.jpg". The file is saved under
     * TorveTia/TorveTia_Pic on external storage.
     */
    private void savePhoto() {
        int currentItem = pager.getCurrentItem();
        final CircleV7Article.Pic pic = this.picList.get(currentItem);
        if (pic != null && !TextUtils.isEmpty(pic.url)) {
            // lastIndexOf returns -1 when there is no slash, so adding 1 takes the whole URL as
            // the name.
            String photoName = pic.url.substring(pic.url.lastIndexOf("/") + 1, pic.url.length());
            String path = FileUtils2.getExternalStoragePath(mContext) + "/TorveTia" + '/' + "TorveTia_Pic" + '/';
            if (TextUtils.isEmpty(FileUtils2.getFileExtension(photoName))) {
                photoName += ".jpg";
            } else if (photoName.endsWith(".webp")) {
                photoName = photoName.replace(".webp", ".jpg");
            }
            // Duplicates are detected by file name only; an existing file is reported and left as
            // it is.
            if (ImageUtils2.fileExists(mContext, path + photoName)) {
                Toast.makeText(mContext, R.string.save_photo_always_has, Toast.LENGTH_SHORT).show();
            } else {
                final File file = ImageUtils2.ensureFile(mContext, path + photoName);
                if (null != file) {
                    // The save button is disabled while a save runs and is re-enabled on each
                    // outcome path below, which blocks a second save of the same file in the
                    // meantime.
                    saveButton.setClickable(false);
                    Toast.makeText(mContext, R.string.save_photo_wait_moment, Toast.LENGTH_SHORT).show();
                    String filePath = file.getAbsolutePath();
                    if (pic.url.startsWith("file:///")) {
                        try {
                            String picUrl = pic.url.replace("file:///", "");
                            FileUtils2.copyFile(new File(picUrl), file);
                            Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
                            // The media-scanner broadcast makes the new file visible to gallery
                            // apps.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            saveButton.setClickable(true);
                        } catch (Exception e) {
                            saveButton.setClickable(true);
                            e.printStackTrace();
                        }
                    } else {
                        String url = pic.url;
                        // For a remote .webp URL, adds a query asking the image server for a jpg,
                        // matching the .jpg name chosen above.
                        if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {
                            url += "?x-oss-process=image/format,jpg";
                        }
                        DownloadManager.getInstance().download(url, filePath, new DownloadManager.DownloadCallback() {
                            @Override
                            public void onProgress(long progress, long total) {
                            }

                            @Override
                            public void onSuccess(File file) {
                                Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                saveButton.setClickable(true);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Download failures go to the CrashReport crash reporter; the user
                                // gets no toast.
                                CrashReport.postCatchedException(throwable);
                                saveButton.setClickable(true);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shares the current pager item's url and thumb with an empty title and content through
     * ShareHelper. Like savePhoto, it indexes picList by pager.getCurrentItem().
     */
    public void sharePhoto() {
        int currentItem = pager.getCurrentItem();
        final CircleV7Article.Pic pic = this.picList.get(currentItem);
        ShareBean bean = new ShareBean();
        bean.title = "";
        bean.content = "";
        bean.thumb_pic = pic.thumb;
        bean.share_url = pic.url;
        ShareHelper.getInstance(mContext).share(mContext, bean);
    }

    public void cleanImageCache() {
        // A plain Thread not tied to the activity, so the move can outlive the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, and only when more than 110 MB is free. It moves the
                // older "/TorveTia/Image/" folder into "/TorveTia/TorveTia_Pic/", where saved photos now
                // go.
                if (ScreenUtils.getAvailableSpaceMb(mContext) > 110) {
                    try {
                        File imageFolder = new File(FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/Image/");
                        if (imageFolder.exists()) {
                            FileUtils2.moveDirectory(mContext,
                                    FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/Image/",
                                    FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/TorveTia_Pic/");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Type 1 puts the QR item in front of save and cancel; any other value gives save and cancel
     * only. Each call returns a new list.
     */
    public ArrayList<String> buildMenuItems(int type) {
        ArrayList<String> menuList = new ArrayList<>();
        if (type == 1) {
            menuList.add("识别图中二维码");
            menuList.add("保存到手机");
            menuList.add("取消");
        } else {
            menuList.add("保存到手机");
            menuList.add("取消");
        }
        return menuList;
    }
}
