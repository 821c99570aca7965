package net.torritra.qupai.sdk.importvideo.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 系统视频缩略图：后台读取媒体库缩略图并缓存，显示到 ImageView（以 tag 防止错位）
 */
public class ThumbnailLoader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LruCache<Integer, Bitmap> cache = new LruCache<>(60);

    public ThumbnailLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void displayThumbnail(final MediaInfo info, final ImageView imageView) {
        imageView.setTag(info.id);
        Bitmap cached = cache.get(info.id);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), info.id,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                if (bmp == null) {
                    return;
                }
                cache.put(info.id, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.valueOf(info.id).equals(imageView.getTag())) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }
}
