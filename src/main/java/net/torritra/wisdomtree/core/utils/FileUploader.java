/*
 * Uploads local files through OssConfig and reports progress and a list of result strings through
 * UploadCallback. A single path is uploaded asynchronously through OssConfig's listener. Several
 * paths are uploaded one after another on a new thread, reusing any non-empty URL already supplied
 * at the same index. Image files are compressed first, and their result string gains a thumbnail
 * URL and a size tag. A static cancelled flag, set through cancel, stops the batch loop and
 * suppresses the completion callbacks.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.net.bean.UploadFileResult;

public class FileUploader {

    private static final String TAG = FileUploader.class.getSimpleName();
    /**
     * Shared by every upload and every FileUploader instance; it stays set until cancel(false) is
     * called.
     */
    private static boolean cancelled = false;

    /**
     * pathList drives the work, and urlList holds already-uploaded URLs matched by index, which
     * may be shorter than pathList; with no paths nothing happens and the callback is never
     * called.
     */
    public static void uploadFiles(Context context, List<String> pathList, List<String> urlList, String childPath, final UploadCallback callback) {

        int pathCount = 0;
        int urlCount = 0;
        pathCount = ListUtils.size(pathList);
        urlCount = ListUtils.size(urlList);

        if(pathCount > 0) {

            if(pathCount == 1) {

                uploadSingleFile(context, pathList, urlList, callback);
            } else {
                final int finalUrlCount = urlCount;
                final List<String> finalPathList = pathList;
                final List<String> finalUrlList = urlList;
                final Context finalContext = context;
                // Batch uploads run one at a time on this worker thread, so onProgress and
                // onComplete are called off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String filePath;
                        int uploadedCount = 0;
                        int perCount = ListUtils.size(finalPathList);

                        ArrayList<String> resultList = new ArrayList<>();
                        for (int i = 0; i < perCount; i++) {

                            try {

                                boolean optimized = true;
                                // A placeholder is added first so resultList indexes stay aligned
                                // with pathList; any file that fails keeps an empty string in its
                                // slot.
                                resultList.add("");

                                // Checked once per file, so cancel takes effect before the next
                                // file rather than during an upload in progress; a cancelled batch
                                // never calls onComplete.
                                if (cancelled) {
                                    break;
                                }

                                // 已经有链接的不再上传
                                if(i < finalUrlCount) {

                                    if(!TextUtils.isEmpty(finalUrlList.get(i))) {

                                        uploadedCount++;
                                        resultList.set(i, finalUrlList.get(i));
                                        if (callback != null) {
                                            // Progress is finished files over all paths, e.g. 3
                                            // paths with one reused URL reports 1/3 ≈ 0.33 here.
                                            callback.onProgress((uploadedCount * 1.0f / perCount));
                                        }
                                        continue;
                                    }
                                }

                                filePath = finalPathList.get(i);

                                File file = new File(filePath);
                                String mimeType = FileUtils2.getMimeType(file);
                                Logger.debug(TAG, "mimeType:------------------------:" + mimeType);

                                String path;
                                if(!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
                                    try {
                                        // If compression fails, the file is skipped: its slot
                                        // stays empty and uploadedCount is not raised, so the
                                        // batch completes with 0.
                                        filePath = ImageUtils2.getCompressedPath(finalContext, filePath);
                                        path = OssConfig.createImageObjectKey();
                                    } catch (Throwable e1) {
                                        CrashReport.postCatchedException(e1);
                                        System.gc();
                                        continue;
                                    }
                                } else {
                                    path = OssConfig.createObjectKey(FileUtils2.getFileExtension(filePath));
                                    optimized = false;
                                }

                                String result = null;
                                try {
                                    // Blocking upload on this thread; an exception leaves result
                                    // null, which is treated like an empty result and leaves the
                                    // slot empty.
                                    result = OssConfig.getInstance(context).upload(filePath, path);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    CrashReport.postCatchedException(e);
                                }
                                UploadFileResult baseResult = null;

                                if (!TextUtils.isEmpty(result)) {
                                    UploadFileResult upFileResult = new UploadFileResult();
                                    if (optimized) {
                                        // Image entries are three fields joined by '|': the
                                        // uploaded URL, its thumbnail URL, and the URL again
                                        // followed by the compressed file's size tag.
                                        upFileResult.pic_str = result + "|" + OssConfig.getThumbUrl(result) + "|" + result + ImageUtils2.getImageSizeTag(filePath);
                                    } else {
                                        upFileResult.pic_str = result;
                                    }
                                    baseResult = upFileResult;
                                }

                                if (baseResult != null && !TextUtils.isEmpty(baseResult.pic_str)) {

                                    uploadedCount++;
                                    resultList.set(i, baseResult.pic_str);
                                    if (callback != null) {
                                        callback.onProgress((uploadedCount * 1.0f / perCount));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (!cancelled && callback != null) {
                            // successed is 1 only when every path produced a result, e.g. 3 of 3;
                            // 2 of 3 gives 0, with an empty string at the failed index.
                            callback.onComplete(uploadedCount == perCount ? 1 : 0, resultList);
                        }
                    }
                }).start();
            }
        }
    }

    private static void uploadSingleFile(Context context, List<String> pathList, List<String> urlList, final UploadCallback callback) {

        String filePath;
        int uploadedCount = 0;
        int uploadCount = 0;
        // A supplied URL is reused only when urlList has exactly one entry and it is non-empty;
        // this reports progress 1/1 = 1.0 and completes without uploading.
        uploadCount = ListUtils.size(urlList);

        ArrayList<String> resultList = new ArrayList<>();
        if(uploadCount == 1) {
            if(!TextUtils.isEmpty(urlList.get(0))) {
                uploadedCount++;
                resultList.add(urlList.get(0));
                if (callback != null) {
                    callback.onProgress((uploadedCount * 1.0f / uploadCount));
                }
                if (!cancelled) {
                    if (callback != null) {
                        callback.onComplete(1, resultList);
                    }
                }
                return;
            }
        }

        filePath = pathList.get(0);

        File file = new File(filePath);
        String mimeType = FileUtils2.getMimeType(file);
        Logger.debug(TAG, "mimeType:------------------------:" + mimeType);

        String path;
        if(!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            try {
                // Compression runs on the caller's thread here, before the asynchronous upload
                // starts.
                filePath = ImageUtils2.getCompressedPath(context, filePath);
                path = OssConfig.createImageObjectKey();
            } catch (Throwable e1) {
                CrashReport.postCatchedException(e1);
                System.gc();
                // A failed compression reports failure through onComplete and returns.
                if (callback != null) {
                    callback.onComplete(0, resultList);
                }
                return;
            }
        } else {
            path = OssConfig.createObjectKey(FileUtils2.getFileExtension(filePath));
        }

        try {
            // filePath is reassigned above, so the listener uses this effectively final copy to
            // read the compressed image's size tag.
            final String compressedPath = filePath;

            OssConfig.getInstance(context).uploadAsync(filePath, path, new OssConfig.OssUploadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String s, long l, long l1) {
                    if (callback != null) {
                        // Byte counts from the upload, e.g. 512 of 2048 gives 0.25; a total of 0
                        // gives NaN or infinity rather than an exception.
                        callback.onProgress(l * 1.0f / l1);
                    }
                }

                @Override
                public void onFailure(String url, Exception e) {
                    CrashReport.postCatchedException(e);
                    if (callback != null) {
                        // Failure reports 0 with an empty list and, unlike onSuccess, does not
                        // check cancelled.
                        callback.onComplete(0, resultList);
                    }
                }

                @Override
                public void onSuccess(String s) {

                    String result = s;
                    if(!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
                        // Same three-part format as the batch path, built only when the original
                        // file's MIME type was an image.
                        result = s + "|" + OssConfig.getThumbUrl(s) + "|" + s+ ImageUtils2.getImageSizeTag(compressedPath);
                    }

                    resultList.add(result);
                    if (callback != null) {
                        callback.onProgress(1.0f);
                    }

                    if (!cancelled) {
                        if (callback != null) {
                            callback.onComplete(1, resultList);
                        }
                    }
                }
            });

        } catch (Throwable e) {
            // If starting the upload throws, the error is only logged and reported, and the
            // callback receives no onComplete.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * An instance method, but it writes the static flag, so it affects uploads started by any
     * caller.
     */
    public void cancel(boolean cancel) {
        cancelled = cancel;
    }

    public interface UploadCallback {
        /*
         * 显示进度用
         */
        void onProgress(float percent);
        /**
         * successed is 1 for full success and 0 otherwise; result holds one string per path, or
         * the single result, and is empty where a batch item failed.
         */
        void onComplete(int successed, ArrayList<String> result);
    }
}
