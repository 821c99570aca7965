package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torvetia.alioss.OssUploader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 阿里云 OSS 上传的配置和入口：服务器下发的密钥、bucket、endpoint 等放在静态字段里，
 * initClient 后用 getInstance / getUploader 上传，返回文件的访问地址。
 */
public class OssConfig {
    public static String accessId;
    public static String accessKey;
    public static String bucket;
    public static String testBucket;
    public static String endpoint;
    public static long serviceTime;
    /** 上传路径的前缀（目录），服务器可下发 */
    public static String uploadFormat = "upload/";

    /** 缩略图的图片处理参数 */
    private static final String THUMB_STYLE = "?x-oss-process=image/resize,w_300";

    private static OssConfig instance;

    private final OssUploader uploader;

    private OssConfig(Context context) {
        uploader = new OssUploader(context.getApplicationContext());
        uploader.endpoint = endpoint;
        uploader.accessKeyId = accessId;
        uploader.accessKeySecret = accessKey;
        uploader.bucketName = getBucket();
        uploader.configure();
        if (serviceTime > 0) {
            uploader.setServerTime(serviceTime);
        }
    }

    /**
     * 按当前的静态配置重新建上传客户端
     */
    public static synchronized void initClient(Context context) {
        instance = new OssConfig(context);
    }

    public static void save(Context context) {
        initClient(context);
    }

    public static void saveConfig(Context context) {
        initClient(context);
    }

    public static void apply(Context context) {
        initClient(context);
    }

    public static synchronized OssConfig getInstance(Context context) {
        if (instance == null) {
            instance = new OssConfig(context);
        }
        return instance;
    }

    public static OssConfig getUploader(Context context) {
        return getInstance(context);
    }

    public static String getBucket() {
        return !TextUtils.isEmpty(testBucket) ? testBucket : bucket;
    }

    public static String createObjectKey(String extension) {
        String prefix = TextUtils.isEmpty(uploadFormat) ? "" : uploadFormat;
        if (!prefix.isEmpty() && !prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        String ext = TextUtils.isEmpty(extension) ? "" : (extension.startsWith(".") ? extension : "." + extension);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return prefix + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }

    public static String createImageObjectKey() {
        return createObjectKey("jpg");
    }

    public static String getUploadKey() {
        return createImageObjectKey();
    }

    /**
     * 对象的访问地址：http(s)://bucket.endpoint/key
     */
    private static String getObjectUrl(String objectKey) {
        return getObjectUrl(getBucket(), objectKey);
    }

    private static String getObjectUrl(String bucketName, String objectKey) {
        String host = endpoint == null ? "" : endpoint;
        String scheme = "http://";
        if (host.startsWith("https://")) {
            scheme = "https://";
            host = host.substring(8);
        } else if (host.startsWith("http://")) {
            host = host.substring(7);
        }
        return scheme + bucketName + "." + host + "/" + objectKey;
    }

    public static String getThumbUrl(String url) {
        return url + THUMB_STYLE;
    }

    public static String getFileTag(String url) {
        return getThumbUrl(url);
    }

    /**
     * 上传结果里地址之后的部分：缩略图|原图
     */
    public static String getExtraInfo(String url) {
        return getThumbUrl(url) + "|" + url;
    }

    /**
     * 同步上传，成功返回访问地址，失败返回空串
     */
    public String upload(String filePath, String objectKey) throws Throwable {
        String key = uploader.uploadObject(objectKey, filePath);
        return TextUtils.isEmpty(key) ? "" : getObjectUrl(key);
    }

    /**
     * 异步上传到指定 bucket，文件名按扩展名生成
     */
    public void upload(String filePath, String bucketName, OssUploadListener listener) {
        String previous = uploader.bucketName;
        uploader.bucketName = bucketName;
        try {
            uploadAsync(filePath, createObjectKey(extensionOf(filePath)), listener);
        } finally {
            uploader.bucketName = previous;
        }
    }

    public void uploadAsync(String filePath, String objectKey, final OssUploadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        final String bucketName = uploader.bucketName;
        uploader.uploadResumable(objectKey, filePath, new OssUploader.UploadListener() {
            @Override
            public void onSuccess(String key) {
                if (listener != null) {
                    listener.onSuccess(getObjectUrl(bucketName, key));
                }
            }

            @Override
            public void onProgress(String key, long currentSize, long totalSize) {
                if (listener != null) {
                    listener.onProgress(getObjectUrl(bucketName, key), currentSize, totalSize);
                }
            }

            @Override
            public void onFailure(String key, Exception exception) {
                if (listener != null) {
                    listener.onFailure(getObjectUrl(bucketName, key), exception);
                }
            }
        });
    }

    private static String extensionOf(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public interface OssUploadListener {
        void onStart();

        void onProgress(String url, long currentSize, long totalSize);

        void onSuccess(String url);

        void onFailure(String url, Exception e);
    }
}
