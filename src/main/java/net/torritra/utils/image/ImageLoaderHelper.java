package net.torritra.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.R;
import com.nostra13.universalimageloader.b.a.b_2;
import com.nostra13.universalimageloader.b.a.e;
import com.nostra13.universalimageloader.b.a.g;
import com.nostra13.universalimageloader.b.a.h;
import com.nostra13.universalimageloader.b.c.d;
import com.nostra13.universalimageloader.b.c_2;
import com.nostra13.universalimageloader.b.d_2;
import com.nostra13.universalimageloader.b.e_2;
import net.torritra.utils.media.ImageUtils2;

import java.io.File;

/**
 * Facade class of ImageLoader
 */
public class ImageLoaderHelper {

    private static final String TAG = ImageLoaderHelper.class.getSimpleName();

    /**
     * Shared singleton; it must be configured through initImageLoader before any display call.
     */
    private static final d_2 imageLoader = d_2.a();

    /**
     * Initialize the default configuration and set parameters
     *
     * @param context
     */
    public static void initImageLoader(Context context) {

        // Memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, disk cache of 100 * 1024 * 1024 =
        // 104,857,600 bytes, and a disk cache limit of 1000.
        e_2.a_2 config = new e_2.a_2(context)
                .a(3)
                .a(new com.nostra13.universalimageloader.a.b.a.b_2(2 * 1024 * 1024))
                .b(100 * 1024 * 1024)
                .c(1000)
                .a()
                .a(new com.nostra13.universalimageloader.a.a.b.c())
                //Load pictures in the queue mode
                .a(g.FIFO);
        // Must run before config.b() builds the configuration, and the configuration must be built
        // before it is passed to the loader.
        com.nostra13.universalimageloader.c.c.b(false);
        e_2 defaultConfiguration = config.b();
        //Initialized with this configuration
        d_2.a().a(defaultConfiguration);

    }

    /**
     * According to URL show pictures
     *
     * @param imageView
     * @param url
     */
    public static void displayImage(ImageView imageView, String url) {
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
            // The casts pick the four-argument overload; without them the call with two nulls
            // would be ambiguous between overloads.
            displayImage((ImageView) null, url, (c_2) null, listener);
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
    public static void displayImage(String url, c_2 options, ImageLoadListener listener) {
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
    public static void displayImage(ImageView imageView, String url, c_2 options) {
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
    public static void displayImage(final ImageView imageView, String url, c_2 options, final ImageLoadListener listener) {
        try {
            // With no view, the loader's view-less call is used, so progress is not reported and
            // the view argument passed to callbacks comes from the loader.
            if (imageView == null) {
                imageLoader.a(url, options, new com.nostra13.universalimageloader.b.f.a_2() {
                    @Override
                    public void a(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, b_2 failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void b(String imageUri, View view) {
                    }
                });
            } else {
                // The tag is written only after a successful load, so a failed or pending load
                // never blocks a retry with the same url.
                Object tagForImageLoader = imageView.getTag(R.id.tag_for_image_loader);
                // Skip when the view already shows this url
                if (tagForImageLoader != null && !TextUtils.isEmpty((CharSequence) tagForImageLoader) && TextUtils.equals((CharSequence) tagForImageLoader, url)) {
                    // Returns without any listener callback, so a listener waiting for completion
                    // is never called for an unchanged url.
                    return;
                }

                imageLoader.a(url, imageView, options, new com.nostra13.universalimageloader.b.f.a_2() {
                    @Override
                    public void a(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, b_2 failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null) {
                            // Records the loaded url so a later call with the same url is skipped.
                            view.setTag(R.id.tag_for_image_loader, imageUri);
                        }
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void b(String imageUri, View view) {
                    }
                }, new com.nostra13.universalimageloader.b.f.b_2() {
                    @Override
                    public void a(String imageUri, View view, int current, int total) {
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
    public static void displayImageSkipSame(ImageView imageView, final String url, c_2 options, final ImageLoadListener listener) {
        try {
            // A null imageView throws here and the exception is only logged.
            Object tagForImageLoader = imageView.getTag(R.id.tag_for_image_loader);
            if (tagForImageLoader != null && !TextUtils.isEmpty((CharSequence) tagForImageLoader) && TextUtils.equals((CharSequence) tagForImageLoader, url)) {
                if (listener != null) {
                    // Reports completion with a null bitmap; listeners must accept null when the
                    // image was already shown.
                    listener.onLoadingComplete(url, imageView, null);//如果已经是同样图片就不加载
                }
            } else {
                imageLoader.a(url, imageView, options, new com.nostra13.universalimageloader.b.f.a_2() {
                    @Override
                    public void a(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, b_2 failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null) {
                            view.setTag(R.id.tag_for_image_loader, imageUri);
                        }
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void b(String imageUri, View view) {
                    }
                }, new com.nostra13.universalimageloader.b.f.b_2() {
                    @Override
                    public void a(String imageUri, View view, int current, int total) {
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
    public static void displayImage(e targetImageSize, String url, c_2 options, final ImageLoadListener listener) {
        try {
            // Loads by target size without a view; the size drives decoding instead of a view's
            // dimensions.
            imageLoader.a(url, targetImageSize, options, new com.nostra13.universalimageloader.b.f.a_2() {
                @Override
                public void a(String imageUri, View view) {
                    if (listener != null) {
                        listener.onLoadingStarted(imageUri, view);
                    }
                }

                @Override
                public void a(String imageUri, View view, b_2 failReason) {
                    if (listener != null) {
                        listener.onLoadingFailed(imageUri, view, failReason);
                    }
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }

                @Override
                public void b(String imageUri, View view) {
                }
            }, new com.nostra13.universalimageloader.b.f.b_2() {
                @Override
                public void a(String imageUri, View view, int current, int total) {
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

    public static void loadImage(ImageView imageView, String url, e targetSize, int placeHolderId) {
        loadImage(imageView, url, targetSize, placeHolderId, null);
    }

    public static void loadImage(View view, final String url, e targetSize, int placeHolderId, final ImageLoadListener listener) {
        try {
            // Looks in ImageUtils2's bitmap cache first; a hit completes synchronously without a
            // task or placeholder.
            Bitmap bmp = ImageUtils2.getCachedBitmap(url);
            if (bmp != null) {
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bmp);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new d.a_2(bmp, 0, 0, ImageView.ScaleType.CENTER_CROP));
                }
            } else {
                // Restart the pending task only when it loads another url or view
                if (view.getTag(R.id.tag_for_image_loader) != null) {
                    LoadImageTask task = (LoadImageTask) view.getTag(R.id.tag_for_image_loader);
                    // Same url and view means the task already running is reused and no new task
                    // is started.
                    if (!TextUtils.equals(url, task.url) || view != task.view) {
                        // Marks the old task cancelled first, so a late result from it is not
                        // delivered over the new one.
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
     * Behaves exactly like loadImage.
     */
    public static void loadImage2(ImageView imageView, String url, e targetSize, int placeHolderId) {
        loadImage2(imageView, url, targetSize, placeHolderId, null);
    }

    public static void loadImage2(View view, final String url, e targetSize, int placeHolderId, final ImageLoadListener listener) {
        try {
            Bitmap bmp = ImageUtils2.getCachedBitmap(url);
            if (bmp != null) {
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

    public static File getDiskCacheFile(String url) {
        // Returns the file that the loader's disk cache maps to the url; the file may not exist
        // yet.
        return imageLoader.b().a(url);
    }

    public static void preloadImage(String url, e size) {
        imageLoader.a(new com.nostra13.universalimageloader.b.e.c(url, size,
                h.CROP));
    }

    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private View view;
        private String url;
        private e imageSize;
        private int placeholderResId;
        private boolean cancelled;
        private ImageLoadListener listener;

        public LoadImageTask(View view, String url, e imageSize, int placeholderResId, final ImageLoadListener listener) {
            this.view = view;
            // The view's tag points at this task, which lets loadImage find and cancel it; a null
            // view throws here.
            view.setTag(R.id.tag_for_image_loader, this);
            this.url = url;
            this.placeholderResId = placeholderResId;
            this.imageSize = imageSize;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (this.listener != null) {
                listener.onLoadingStarted(url, view);
            } else if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeholderResId);
            }
            super.onPreExecute();
        }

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
            if (!TextUtils.isEmpty(url)) {
                String file = url.replaceFirst("file://", "");
                try {
                    // Only local files are decoded; a remote url fails here and goes to the catch.
                    Bitmap decoded = ImageUtils2.decodeSampledFile(file, imageSize.a(), imageSize.b());
                    // The decoded bitmap is cached even when the task was cancelled, so a later
                    // request for the same url hits the cache.
                    ImageUtils2.putCachedBitmap(url, decoded);
                    if (!cancelled) {
                        bitmap = decoded;
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        // Runs on the background thread, not the UI thread, unlike the other
                        // listener callbacks.
                        listener.onLoadingFailed(url, view, new b_2(b_2.a_2.UNKNOWN, e));
                    }
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void deliverBitmap(Bitmap bitmap) {
            if (!cancelled && bitmap != null) {
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bitmap);
                } else if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new d.a_2(bitmap, 0, 0, ImageView.ScaleType.CENTER_CROP));
                    // Clears the tag only on this branch; with a listener the tag still points at
                    // the finished task, so loading the same url again into the view does nothing.
                    view.setTag(R.id.tag_for_image_loader, null);
                }
            }
        }

        public void cancelLoading() {
            cancelled = true;
            // Sets the flag as well as cancelling, because doInBackground may already be running
            // and would otherwise return a bitmap.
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
        public void onLoadingFailed(String imageUri, View view, b_2 failReason);

        /**
         *Loading completed
         */
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        /**
         *Loading progress
         */
        public void onLoadingProgress(String imageUri, View view, int current, int total);

    }

}
