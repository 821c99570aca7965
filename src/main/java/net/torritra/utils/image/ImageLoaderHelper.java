/*
 * Wraps one shared image-loading library instance behind static calls and adds a second path that
 * decodes local files on AsyncTasks. Library loads go through its displayImage or loadImage, and
 * each library callback is forwarded to an optional ImageLoadListener. Local loads first check
 * ImageUtils2's bitmap cache and otherwise start a LoadImageTask. Both paths use one view tag key,
 * R.id.tag_for_image_loader, to hold either the last URL the library finished showing or the task
 * still loading into that view, and they use it to skip or replace work. initImageLoader has to
 * run before the library-backed calls.
 */
package net.torritra.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.b.c.d;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import net.torritra.utils.media.ImageUtils2;

import java.io.File;

/**
 * Facade class of ImageLoader
 */
public class ImageLoaderHelper {

    private static final String TAG = ImageLoaderHelper.class.getSimpleName();

    /**
     * Captured when the class loads; it is the same singleton that initImageLoader configures, so
     * configuring it afterwards still affects this reference.
     */
    private static final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Initialize the default configuration and set parameters
     *
     * @param context
     */
    public static void initImageLoader(Context context) {

        // With these numbers the memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes of bitmaps
        // and the disk cache 100 * 1024 * 1024 = 104,857,600 bytes and at most 1000 files, named
        // by MD5 of the URI. Three threads take tasks in arrival order, and memory keeps a single
        // decoded size per URI.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                //Load pictures in the queue mode
                .tasksProcessingOrder(QueueProcessingType.FIFO);
        // Turns off the library's own logging; failures in this class are still printed by the
        // catch blocks through printStackTrace and Log.d.
        com.nostra13.universalimageloader.utils.L.writeLogs(false);
        ImageLoaderConfiguration defaultConfiguration = config.build();
        //Initialized with this configuration
        ImageLoader.getInstance().init(defaultConfiguration);

    }

    /**
     * According to URL show pictures
     *
     * @param imageView
     * @param url
     */
    public static void displayImage(ImageView imageView, String url) {
        // Each short overload delegates to the four-argument displayImage, which has its own
        // catch, so this outer catch only guards the delegation itself.
        try {
            displayImage(imageView, url, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * According to URL show pictures（added the callback listener）
     *
     * @param imageView
     * @param url
     * @param listener  picture load callback
     */
    public static void displayImage(ImageView imageView, String url, ImageLoadListener listener) {
        try {
            displayImage(imageView, url, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * According to url load picture without a view
     *
     * @param url
     * @param listener
     */
    public static void displayImage(String url, ImageLoadListener listener) {
        try {
            // The casts are needed because a bare null would match both the ImageView and the
            // ImageSize four-argument overloads, and the call would not compile.
            displayImage((ImageView) null, url, (DisplayImageOptions) null, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * According to url load picture without a view
     *
     * @param url
     * @param options
     * @param listener
     */
    public static void displayImage(String url, DisplayImageOptions options, ImageLoadListener listener) {
        try {
            displayImage((ImageView) null, url, options, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * According to url show picture with the given options
     *
     * @param imageView
     * @param url
     * @param options
     */
    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        try {
            displayImage(imageView, url, options, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * According to URL show pictures
     *
     * @param imageView
     * @param url
     * @param options
     * @param listener
     */
    public static void displayImage(final ImageView imageView, String url, DisplayImageOptions options, final ImageLoadListener listener) {
        // With no view, the image is only fetched and handed to the listener. With a view, the
        // library shows it and the URL is remembered on the view, so a repeat call for the same
        // URL returns at once.
        try {
            if (imageView == null) {
                // In this branch the library has no view to set, so the listener is the only
                // receiver of the bitmap; with a null listener the load still runs but nothing
                // here gets the result.
                imageLoader.loadImage(url, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    // Cancellation is not forwarded, so a listener gets no call at all when the
                    // library cancels a load.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                // The tag holds a URL string written by onLoadingComplete below; LoadImageTask,
                // used by loadImage, stores task objects under this same key.
                Object tagForImageLoader = imageView.getTag(R.id.tag_for_image_loader);
                // Skip when the view already shows this url
                if (tagForImageLoader != null && !TextUtils.isEmpty((CharSequence) tagForImageLoader) && TextUtils.equals((CharSequence) tagForImageLoader, url)) {
                    return;
                }

                // Cleared before starting, so that if this load fails or is cancelled the view no
                // longer claims the previous URL, and the next call for that URL is not skipped.
                imageView.setTag(R.id.tag_for_image_loader, null);
                imageLoader.displayImage(url, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null) {
                            // Recorded only on success, using the library's URI, which is what the
                            // skip check above compares against later.
                            view.setTag(R.id.tag_for_image_loader, imageUri);
                        }
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (listener != null) {
                            listener.onLoadingProgress(imageUri, view, current, total);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * According to url load picture, skipping the load when the view already shows it
     *
     * @param imageView
     * @param url
     * @param options
     */
    public static void displayImageSkipSame(ImageView imageView, final String url, DisplayImageOptions options, final ImageLoadListener listener) {
        // Works like the view branch of displayImage, with two differences: a match reports
        // onLoadingComplete with a null bitmap instead of returning silently, and the old tag
        // stays in place while the new load runs. A null imageView throws at getTag and ends in
        // the catch block.
        try {
            Object tagForImageLoader = imageView.getTag(R.id.tag_for_image_loader);
            if (tagForImageLoader != null && !TextUtils.isEmpty((CharSequence) tagForImageLoader) && TextUtils.equals((CharSequence) tagForImageLoader, url)) {
                if (listener != null) {
                    // Listeners passed here must accept a null bitmap, which signals that the view
                    // already shows this image.
                    listener.onLoadingComplete(url, imageView, null);//如果已经是同样图片就不加载
                }
            } else {
                imageLoader.displayImage(url, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null) {
                            view.setTag(R.id.tag_for_image_loader, imageUri);
                        }
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (listener != null) {
                            listener.onLoadingProgress(imageUri, view, current, total);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * Load picture with the given target size
     *
     * @param targetImageSize
     * @param url
     * @param options
     * @param listener
     */
    public static void displayImage(ImageSize targetImageSize, String url, DisplayImageOptions options, final ImageLoadListener listener) {
        // Fetches without a view, decoding toward targetImageSize. The bitmap and progress updates
        // reach only the listener.
        try {
            imageLoader.loadImage(url, targetImageSize, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (listener != null) {
                        listener.onLoadingStarted(imageUri, view);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (listener != null) {
                        listener.onLoadingFailed(imageUri, view, failReason);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    if (null != listener) {
                        listener.onLoadingProgress(imageUri, view, current, total);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Image loading exception.");
        }
    }

    /**
     * Convenience form with no listener, so the view itself receives the placeholder and the
     * decoded bitmap.
     */
    public static void loadImage(ImageView imageView, String url, ImageSize targetSize, int placeHolderId) {
        loadImage(imageView, url, targetSize, placeHolderId, null);
    }

    /**
     * A hit in ImageUtils2's cache is delivered at once on the calling thread. A miss decodes in a
     * LoadImageTask, reusing a pending task for the same URL and view instead of starting a second
     * one.
     */
    public static void loadImage(View view, final String url, ImageSize targetSize, int placeHolderId, final ImageLoadListener listener) {
        try {
            Bitmap bmp = ImageUtils2.getCachedBitmap(url);
            if (bmp != null) {
                // Any task still loading into this view is cancelled and unlinked, so it cannot
                // later overwrite the cached bitmap shown now.
                if (view != null && view.getTag(R.id.tag_for_image_loader) instanceof LoadImageTask) {
                    ((LoadImageTask) view.getTag(R.id.tag_for_image_loader)).cancelLoading();
                    view.setTag(R.id.tag_for_image_loader, null);
                }
                // A listener takes the bitmap in place of the view; the view is set directly only
                // when there is no listener.
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bmp);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new d.a_2(bmp, 0, 0, ImageView.ScaleType.CENTER_CROP));
                }
            } else {
                // Restart the pending task only when it loads another url or view
                if (view.getTag(R.id.tag_for_image_loader) != null) {
                    LoadImageTask task = (LoadImageTask) view.getTag(R.id.tag_for_image_loader);
                    if (!TextUtils.equals(url, task.url) || view != task.view) {
                        task.cancelLoading();
                        // The new task's constructor puts itself on the view tag, replacing the
                        // cancelled one.
                        new LoadImageTask(view, url, targetSize, placeHolderId, listener).execute();
                    }
                } else {
                    new LoadImageTask(view, url, targetSize, placeHolderId, listener).execute();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadImage2(ImageView imageView, String url, ImageSize targetSize, int placeHolderId) {
        loadImage2(imageView, url, targetSize, placeHolderId, null);
    }

    /**
     * Follows exactly the same steps as loadImage with the same arguments.
     */
    public static void loadImage2(View view, final String url, ImageSize targetSize, int placeHolderId, final ImageLoadListener listener) {
        try {
            Bitmap bmp = ImageUtils2.getCachedBitmap(url);
            if (bmp != null) {
                if (view != null && view.getTag(R.id.tag_for_image_loader) instanceof LoadImageTask) {
                    ((LoadImageTask) view.getTag(R.id.tag_for_image_loader)).cancelLoading();
                    view.setTag(R.id.tag_for_image_loader, null);
                }
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bmp);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new d.a_2(bmp, 0, 0, ImageView.ScaleType.CENTER_CROP));
                }
            } else {
                if (view.getTag(R.id.tag_for_image_loader) != null) {
                    LoadImageTask task = (LoadImageTask) view.getTag(R.id.tag_for_image_loader);
                    if (!TextUtils.equals(url, task.url) || view != task.view) {
                        task.cancelLoading();
                        new LoadImageTask(view, url, targetSize, placeHolderId, listener).execute();
                    }
                } else {
                    new LoadImageTask(view, url, targetSize, placeHolderId, listener).execute();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The disk cache comes from the configuration set in initImageLoader, so that call has to come
     * first.
     */
    public static File getDiskCacheFile(String url) {
        return imageLoader.getDiskCache().get(url);
    }

    /**
     * Starts a library load into a target of the given size that has no view, with crop scaling
     * and no display options passed, so the image is fetched before it is shown anywhere.
     */
    public static void preloadImage(String url, ImageSize size) {
        imageLoader.displayImage(url, new com.nostra13.universalimageloader.core.imageaware.NonViewAware(url, size,
                ViewScaleType.CROP));
    }

    /**
     * Decodes a local image file off the UI thread and delivers it on the UI thread. While it runs
     * it sits on its view's tag, which is how loadImage finds, reuses or cancels it.
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private View view;
        private String url;
        private ImageSize imageSize;
        private int placeholderResId;
        /**
         * Set by cancelLoading. It is read on the background thread to drop a decoded bitmap and
         * again on delivery to suppress completion.
         */
        private boolean cancelled;
        private ImageLoadListener listener;
        private FailReason failReason;

        public LoadImageTask(View view, String url, ImageSize imageSize, int placeholderResId, final ImageLoadListener listener) {
            this.view = view;
            // The task registers itself on the view as soon as it is built, so view must be
            // non-null here, and a later task built for the same view replaces this one.
            view.setTag(R.id.tag_for_image_loader, this);
            this.url = url;
            this.placeholderResId = placeholderResId;
            this.imageSize = imageSize;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            // With a listener the placeholder is not applied; the listener decides what the view
            // shows.
            if (this.listener != null) {
                listener.onLoadingStarted(url, view);
            } else if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeholderResId);
            }
            super.onPreExecute();
        }

        /**
         * loadBitmap catches every Throwable from decoding, so this returns either a bitmap or
         * null and does not throw.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverBitmap(bitmap);
        }

        protected Bitmap loadBitmap(Void... params) {
            Bitmap bitmap = null;
            // An empty or null URL returns null with no failure recorded, so deliverBitmap reports
            // nothing to the listener.
            if (!TextUtils.isEmpty(url)) {
                String file = url.replaceFirst("file://", "");
                try {
                    Bitmap decoded = ImageUtils2.decodeSampledFile(file, imageSize.getWidth(), imageSize.getHeight());
                    // Cached even when cancelled, so a later call for the same URL is served from
                    // the cache without decoding again.
                    ImageUtils2.putCachedBitmap(url, decoded);
                    // A cancelled task returns null here, so a bitmap for a replaced request is
                    // not passed on.
                    if (!cancelled) {
                        bitmap = decoded;
                    }
                } catch (Throwable e) {
                    // Kept for deliverBitmap, which reports it to the listener on the UI thread.
                    failReason = new FailReason(FailReason.FailType.UNKNOWN, e);
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void deliverBitmap(Bitmap bitmap) {
            // Cleared only if the tag still points at this task, so a newer task registered on the
            // same view keeps its entry.
            if (view != null && view.getTag(R.id.tag_for_image_loader) == this) {
                view.setTag(R.id.tag_for_image_loader, null);
            }
            // Failure is reported whatever the cancelled flag says; a failed decode leaves bitmap
            // null, so no completion call follows it.
            if (failReason != null && listener != null) {
                listener.onLoadingFailed(url, view, failReason);
            }
            if (!cancelled && bitmap != null) {
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bitmap);
                } else if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new d.a_2(bitmap, 0, 0, ImageView.ScaleType.CENTER_CROP));
                }
            }
        }

        public void cancelLoading() {
            cancelled = true;
            // cancel(true) can also interrupt the background thread, and by AsyncTask's contract
            // onPostExecute, and with it deliverBitmap, does not run once the task is cancelled.
            super.cancel(true);
        }
    }

    /**
     * Picture load callback listener
     */
    public static interface ImageLoadListener {

        /**
         * Image loading starts
         *
         * @param imageUri pictures url address
         * @param view     image control, may be null when no view is given
         */
        public void onLoadingStarted(String imageUri, View view);

        /**
         * Load failed
         *
         * @param imageUri  pictures url address
         * @param view      image control
         * @param failReason Failed reason
         */
        public void onLoadingFailed(String imageUri, View view, FailReason failReason);

        /**
         *Loading completed
         */
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        /**
         *Loading progress
         */
        public void onLoadingProgress(String imageUri, View view, int current, int total);

    }


    /** 与 displayImage(String, DisplayImageOptions, ImageLoadListener) 相同（调用方用到的另一个名字） */
    public static void loadImage(String url, DisplayImageOptions options, ImageLoadListener listener) {
        // Goes through the view-less branch of the four-argument displayImage, so no view tag is
        // read or written.
        displayImage(url, options, listener);
    }
}
