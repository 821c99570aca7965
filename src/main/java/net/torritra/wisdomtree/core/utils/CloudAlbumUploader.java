/*
 * Uploads a queue of album files one at a time, then registers each uploaded file with the cloud
 * album API. One shared instance holds the queue, the current index and an uploading flag;
 * setAllowMobile, restartUpload and retryAt start the chain only while nothing is running. Each
 * item goes through requestTokenAndUpload, which fetches storage credentials into OssConfig, then
 * uploadCurrent, which compresses images when needed and uploads the file, then uploadAlbum, which
 * posts the resulting URLs. After that, onUploadSuccess removes the item, or moveToNext marks it
 * done and advances. Storage callbacks are posted to uiHandler, and the queue is written to a
 * per-user cache that getAlbumList reads back.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.SizeFormatter;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.AlbumItem;
import net.torritra.utils.media.album.AlbumPhotoInfo;
import net.torritra.utils.media.album.AlbumPhotoInfoReader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.UploadAlbumRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AliossResult;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.QiNiuTokenRequest;
import net.torritra.wisdomtree.net.bean.UploadFileResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CloudAlbumUploader {
    /**
     * Created lazily on first getInstance; appContext is replaced by whatever context each later
     * call passes.
     */
    private static CloudAlbumUploader instance;// 实例
    private static Context appContext;
    private static String TAG = CloudAlbumUploader.class.getSimpleName();
    private static boolean cancelled = false;// 是否已取消
    // 上传的文件对象集合
    private ArrayList<AlbumItem> albumList;
    /**
     * Last progress values reported by the storage upload; uploadAlbum also sends totalBytes as
     * the item's capacity.
     */
    private long uploadedBytes, totalBytes;
    private UploadListener uploadListener;
    // 当前文件位置
    int currentIndex = 0;
    // 当前的上传结果(单文件)
    UploadFileResult currentResult = null;
    /**
     * Path that is actually uploaded: a compressed copy for images unless uploadQuality is 1,
     * otherwise the item's own path.
     */
    String currentImagePath = "";
    // 是否允许使用流量
    private boolean allowMobile;
    // 上传状态
    private boolean uploading;
    // 上传模式
    private final int modeNone = 0, modeSingle = 1, modeBatch = 2;
    // 文件类型： true：图片  false：其他文件
    boolean uploadingImage;

    public CloudAlbumUploader() {
    }

    public static CloudAlbumUploader getInstance(Context context) {
        if (instance == null) {
            instance = new CloudAlbumUploader();
        }

        appContext = context;
        return instance;
    }

    public void addAlbums(ArrayList<AlbumItem> albums) {
        if (albumList == null) {
            albumList = new ArrayList<>();
        } else if (!uploading) {
            // When idle with an existing queue, the index jumps to the old size so that only the
            // new items are processed next. For example, 3 finished items plus 2 added gives index
            // 3. Adding does not start an upload by itself.
            currentIndex = albumList.size();
        }

        albumList.addAll(albums);
        if (MessageManager.getInstance().getListener("upload_download_num") != null) {
            MessageManager.getInstance().getListener("upload_download_num").refershNewMsg(19, ListUtils.size(
                    albumList));
        }
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * 获取列表
     */
    public ArrayList<AlbumItem> getAlbumList() {
        if (albumList == null) {
            // Same per-user key that onUploadSuccess and moveToNext write, so the queue restored
            // here reflects the last item processed.
            String cacheKey = App.getUserInfo().user_id + "cloud_album_upload";
            albumList = (ArrayList<AlbumItem>) CacheUtils.readCache(
                    appContext, cacheKey, new TypeToken<ArrayList<AlbumItem>>() {
                    }.getType());

            // Restored items start as not uploaded. On wifi or with no network,
            // setAllowMobile(false) starts the chain at once; on a mobile network nothing starts
            // until a caller sets the permission.
            if (ListUtils.size(albumList) > 0) {
                for (int i = 0; i < albumList.size(); i++) {
                    albumList.get(i).uploaded = false;
                }

                if (NetworkUtils.getNetworkType(appContext) == NetworkUtils.NetworkType.wifi
                        || NetworkUtils.getNetworkType(appContext) == NetworkUtils.NetworkType.noneNet) {
                    setAllowMobile(false);
                }
            }
        }
        return albumList;
    }

    /**
     * 获取当前上传到的文件位置
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Works only when idle with a non-empty queue: every item is reset, the index returns to 0 and
     * the current mobile-data setting is reused to restart the chain.
     */
    public void restartUpload() {
        if (ListUtils.size(albumList) > 0 && !uploading) {
            for (int i = 0; i < albumList.size(); i++) {
                albumList.get(i).uploaded = false;
            }

            currentIndex = 0;
            if (uploadListener != null) {
                uploadListener.onIndexChanged(currentIndex, albumList);
            }

            setAllowMobile(allowMobile);
        }
    }

    /**
     * 重新上传
     */
    public void retryAt(int index) {
        // The item is moved to the end of the queue and marked not uploaded. When idle, for
        // example with 5 items and retryAt(1), the item moves to position 4 and the index becomes
        // 4, so only it is uploaded.
        AlbumItem item = albumList.get(index);
        albumList.remove(index);
        item.uploaded = false;
        albumList.add(item);

        if (uploading) {
            currentIndex--;
        } else {
            currentIndex = albumList.size() - 1;
        }

        if (uploading) {
            setAllowMobile(allowMobile);
        } else {
            // Retrying while idle grants mobile data and starts the chain; while uploading, the
            // existing setting is kept and no new chain starts.
            setAllowMobile(true);
        }
    }

    /**
     * 删除操作
     */
    public void removeAt(int index) {
        albumList.remove(index);
        if (uploading && index < currentIndex) {
            // While uploading, removing an item before the current one shifts the index back by one
            // so it tracks the list after the removal.
            currentIndex--;
        }
        if (MessageManager.getInstance().getListener("upload_download_num") != null) {
            MessageManager.getInstance().getListener("upload_download_num").refershNewMsg(19, ListUtils.size(
                    albumList));
        }
    }

    /**
     * 设置使用流量
     */
    public void setAllowMobile(boolean value) {
        // The value is always stored, but the chain starts only when idle; a running chain picks
        // up the new value at its next network check.
        allowMobile = value;
        if (!uploading) {
            requestTokenAndUpload();
        }
    }

    /**
     * 请求七牛Token
     */
    protected void requestTokenAndUpload() {
        // The end of the queue, or an empty queue, is the only place the chain stops and clears
        // the uploading flag.
        if (ListUtils.size(albumList) == 0 || ListUtils.size(albumList) <= currentIndex) {
            uploading = false;
            return;
        }
        // Only a mobile connection without permission skips the item; having no network counts as
        // allowed. Each skip goes through moveToNext(true) and repeats, so every remaining item
        // ends up marked uploaded and the index reaches the end of the queue.
        if (NetworkUtils.getNetworkType(appContext) != NetworkUtils.NetworkType.wifi
                && NetworkUtils.getNetworkType(appContext) != NetworkUtils.NetworkType.noneNet
                && !allowMobile) {
            moveToNext(true);
        } else {
            uploading = true;
            QiNiuTokenRequest aliossRequest = new QiNiuTokenRequest();
            HttpRequester.getInstance().sendJsonWithAes(appContext, ApiUrls.ALIOSS_TOKEN, aliossRequest,
                    AliossResult.class, new ResponseCallback<AliossResult>() {
                        @Override
                        public void onSuccess(AliossResult data) {
                            // Only host type 2 starts the upload. Any other value is handled like a
                            // token failure and moves on to the next item.
                            if (data.oss_upload_host == 2) {
                                // Credentials are stored in OssConfig and saved before the upload,
                                // because uploadCurrent reads them through OssConfig.getUploader.
                                // An empty upload_format keeps the previous format.
                                OssConfig.accessId = data.oss_access_id;
                                OssConfig.accessKey = data.oss_access_key;
                                OssConfig.testBucket = data.oss_test_bucket;
                                OssConfig.endpoint = data.oss_endpoint;
                                OssConfig.serviceTime = data.service_time;
                                if (!TextUtils.isEmpty(data.upload_format)) {
                                    OssConfig.uploadFormat = data.upload_format;
                                }
                                OssConfig.saveConfig(appContext);
                                uploadCurrent();
                            } else {
                                moveToNext(true);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {
                            moveToNext(true);
                        }
                    }, false);
        }
    }

    /********************************* 上传开始 *****************************************/
    private Handler uiHandler = new Handler() {
        // Message 0 skips to the next item, 1 registers the uploaded item and 2 forwards progress.
        // Storage callbacks only post these codes, so the follow-up work runs on the handler's
        // looper thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    moveToNext(false);
                    break;
                case 1:
                    // Relies on currentIndex still pointing at the item that just finished, since
                    // nothing advances it between the upload and this message.
                    uploadAlbum(albumList.get(currentIndex));
                    break;
                case 2:
                    if (uploadListener != null) {
                        uploadListener.onProgress(currentIndex, uploadedBytes, totalBytes);
                    }
                    break;
            }
        }
    };

    /**
     * 上传当前选中文件
     */
    private void uploadCurrent() {
        // Repeats the end-of-queue and network checks because onUploadSuccess and
        // moveToNext(false) come straight here without a new credential request.
        if (ListUtils.size(albumList) == 0 || ListUtils.size(albumList) <= currentIndex) {
            uploading = false;
            return;
        }

        if (NetworkUtils.getNetworkType(appContext) != NetworkUtils.NetworkType.wifi
                && NetworkUtils.getNetworkType(appContext) != NetworkUtils.NetworkType.noneNet
                && !allowMobile) {
            moveToNext(false);
        } else {
            final AlbumItem item = albumList.get(currentIndex);
            String imagePath = item.path;

            // Only a MIME type starting with "image/" switches on compression and the size-tagged
            // result; an empty type is treated as a non-image.
            String mime = FileUtils2.getMimeType(new File(imagePath));
            Logger.debug(TAG, "mimeType:------------------------:" + mime);
            currentImagePath = imagePath;
            uploadingImage = false;
            // Images get an extra size tag in the result. Non-images are uploaded at their original
            // path.
            if (!TextUtils.isEmpty(mime) && mime.startsWith("image/")) {
                try {
                    uploadingImage = true;
                    if (item.uploadQuality == 1) {
                        currentImagePath = imagePath;
                    } else {
                        currentImagePath = ImageUtils2.getCompressedPath(appContext, imagePath);
                    }
                } catch (Throwable e) {
                    CrashReport.postCatchedException(e);
                    System.gc();
                    // After a compression failure the item is skipped and the upload below does not
                    // run.
                    moveToNext(false);
                    return;
                }
            }

            try {
                // The listener only stores values and posts handler messages, so the storage
                // library's callback thread never calls into the queue directly.
                OssConfig.getUploader(appContext).upload(currentImagePath, OssConfig.getBucket(),
                        new OssConfig.OssUploadListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(String uploadUrl, long currentSize, long totalSize) {
                        // Stored in fields before posting, so message 2 reports the latest values
                        // at handling time rather than those at posting time.
                        uploadedBytes = currentSize;
                        totalBytes = totalSize;
                        uiHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(String uploadUrl) {
                        if (!TextUtils.isEmpty(uploadUrl)) {
                            if (uploadingImage) {
                                // uploadAlbum splits this on "|": images give three parts (url,
                                // file tag, url followed by the image size tag), and other files
                                // give two (url, file tag).
                                item.uploadResult =
                                        uploadUrl + "|" + OssConfig.getFileTag(uploadUrl) + "|"
                                                + uploadUrl
                                                + ImageUtils2.getImageSizeTag(currentImagePath);
                            } else {
                                item.uploadResult =
                                        uploadUrl + "|" + OssConfig.getFileTag(uploadUrl);
                            }
                        }

                        // A non-empty result goes on to registration; an empty result skips to the
                        // next item through message 0.
                        if (!TextUtils.isEmpty(item.uploadResult)) {
                            uiHandler.sendEmptyMessage(1);
                        } else {
                            uiHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(String uploadUrl, Exception exception) {
                        uiHandler.sendEmptyMessage(0);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                moveToNext(false);
            }
        }
    }

    /**
     * 上传成功
     */
    private void onUploadSuccess() {
        // Removing the item shifts the next one into currentIndex, so the index is not
        // incremented. For example, finishing index 2 of 5 leaves 4 items, with the former index 3
        // now at 2. The chain then continues through uploadCurrent with the same credentials.
        albumList.remove(currentIndex);

        String cacheKey = App.getUserInfo().user_id + "cloud_album_upload";
        CacheUtils.writeCache(appContext, cacheKey, albumList);

        if (MessageManager.getInstance().getListener("upload_download_num") != null) {
            MessageManager.getInstance().getListener("upload_download_num").refershNewMsg(19, ListUtils.size(
                    albumList));
        }
        if (uploadListener != null) {
            uploadListener.onIndexChanged(currentIndex, albumList);
        }

        uploadCurrent();
    }

    /**
     * 处理下一个文件
     */
    private void moveToNext(boolean isToken) {
        // Skipped or failed items stay in the queue, marked uploaded, and the cache is rewritten
        // before the index advances.
        albumList.get(currentIndex).uploaded = true;

        String cacheKey = App.getUserInfo().user_id + "cloud_album_upload";
        CacheUtils.writeCache(appContext, cacheKey, albumList);

        currentIndex++;
        if (uploadListener != null) {
            uploadListener.onIndexChanged(currentIndex, albumList);
        }
        // true asks for fresh credentials before the next file; false reuses those already in
        // OssConfig.
        if (isToken) {
            requestTokenAndUpload();
        } else {
            uploadCurrent();
        }
    }

    /**
     * 取消
     */
    public void cancel(boolean canceled) {
        cancelled = canceled;
    }

    /**
     * 上传云相册信息
     */
    public void uploadAlbum(final AlbumItem item) {
        // Needs item.uploadResult in the "|"-separated form built in uploadCurrent; the second
        // part is sent as the thumbnail and the third only exists for images.
        UploadAlbumRequest request = new UploadAlbumRequest();
        String[] urls = item.uploadResult.split("\\|");

        request.url = urls[0];
        request.thumb = urls[1];
        if (urls.length > 2) {
            request.url_with_px = urls[2];
        }
        if (App.getUserInfo() != null) {
            request.circle_id = "CHILD_" + App.getUserInfo().child_id;
        }

        // Location is sent as "latitude,longitude"; device model is filled only when a brand was
        // read, and brand and model are joined without a separator.
        AlbumPhotoInfo photoInfo = AlbumPhotoInfoReader.read(item.path,
                "yyyy-MM-dd HH:mm:ss");
        if (photoInfo != null) {
            request.addr = photoInfo.latitude + "," + photoInfo.longitude;
            if (!TextUtils.isEmpty(photoInfo.deviceBrand)) {
                request.device_model = photoInfo.deviceBrand + photoInfo.deviceModel;
            }

            request.time = photoInfo.time;
        }

        // totalBytes still holds the size last reported for this item's upload, because the next
        // upload has not started yet.
        request.capacity = SizeFormatter.format(totalBytes);
        request.article_id = item.articleId;
        HttpRequester.getInstance().sendJson(
                appContext, ApiUrls.UPLOAD_CLOUD_ALBUM, request, BaseResultV2.class,
                new ResponseCallback<BaseResultV2>() {

                    @Override
                    public void onSuccess(BaseResultV2 rst) throws Exception {
                        onUploadSuccess();
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        // A rejected registration keeps the item in the queue, marked uploaded,
                        // and moves on without new credentials.
                        moveToNext(false);
                    }
                });
    }

    /**
     * onProgress arrives through the handler for the item at index; onIndexChanged follows each
     * advance, each removal after success, and a restart.
     */
    public interface UploadListener {
        public void onProgress(int index, long currentSize, long totalSize);

        public void onIndexChanged(int index, ArrayList<AlbumItem> list);
    }
}
