package net.torritra.utils.image;

import com.nostra13.universalimageloader.R;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Build image options according to default configuration
 */
public class ImageOptions {
    /**
     * Lazily created on first call with no locking, so two threads racing here could each build an
     * instance; the class holds no state, so either works.
     */
    private static ImageOptions instance;

    public static ImageOptions getInstance() {
        if (null == instance) {
            instance = new ImageOptions();
        }
        return instance;
    }

    /**
     * New configuration without placeholder images or displayer
     *
     * @return
     */
    public DisplayImageOptions createDefaultOptions() {
        // Unlike the other builders, this sets no placeholder resource and no displayer, so the
        // view keeps whatever it showed until the load finishes.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
    }

    /**
     * Default configuration, uses the default background image as placeholder.
     *
     * @return
     */
    public DisplayImageOptions getDefaultOptions() {
        return getOptionsWithResourceAndDisplayer(R.drawable.default_bg, new SimpleBitmapDisplayer());
    }

    /**
     * Default configuration with the given placeholder image resource.
     *
     * @param defaultImg
     * @return
     */
    public DisplayImageOptions getOptionsWithImage(int defaultImg) {
        return getOptionsWithResourceAndDisplayer(defaultImg, new SimpleBitmapDisplayer());
    }

    /**
     * Customize configuration, update ImageDisplayer
     *
     * @param duration displayer used to show the image
     * @return
     */
    public DisplayImageOptions getOptionsWithDisplayer(BitmapDisplayer duration) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(duration).build();
    }

    /**
     * Customize configuration with the given displayer
     *
     * @return
     */
    public DisplayImageOptions getDiskCachedOptions(BitmapDisplayer duration) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(duration).considerExifParams(true).build();
    }

    /**
     * Customize configuration, update ImageDisplayer and default available image
     *
     * @param defaultImg
     * @return
     */
    public DisplayImageOptions getOptionsWithStubAndDisplayer(int defaultImg, BitmapDisplayer duration) {
        // As in getOptionsWithResourceAndDisplayer, the same resource id goes into all
        // three placeholder slots of the builder.
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg).cacheInMemory(true).cacheOnDisk(true).displayer(duration).build();
    }

    /**
     * Customize configuration, update default available image and ImageDisplayer
     *
     * @param defaultImg   default available image resources
     * @param duration     displayer used to show the image
     * @return
     */
    public DisplayImageOptions getOptionsWithResourceAndDisplayer(int defaultImg, BitmapDisplayer duration) {
        // The same resource id goes into all three placeholder slots of the builder.
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg).cacheInMemory(true).cacheOnDisk(true).displayer(duration).build();
    }

    // 调用方用到的另一些名字，与 getOptionsWithResourceAndDisplayer 相同

    public DisplayImageOptions build(int defaultImg, BitmapDisplayer displayer) {
        return getOptionsWithResourceAndDisplayer(defaultImg, displayer);
    }

    public DisplayImageOptions getOptionsWithDisplayer(int defaultImg, BitmapDisplayer displayer) {
        return getOptionsWithResourceAndDisplayer(defaultImg, displayer);
    }

    public DisplayImageOptions createDisplayOptions(int defaultImg, BitmapDisplayer displayer) {
        return getOptionsWithResourceAndDisplayer(defaultImg, displayer);
    }

    public DisplayImageOptions getOptionsWithDefaultImage(int defaultImg, BitmapDisplayer displayer) {
        return getOptionsWithResourceAndDisplayer(defaultImg, displayer);
    }
}
