package net.torritra.utils.image;

import com.nostra13.universalimageloader.R;
import com.nostra13.universalimageloader.b.c.a_2;
import com.nostra13.universalimageloader.b.c.f;
import com.nostra13.universalimageloader.b.c_2;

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
    public c_2 createDefaultOptions() {
        // Unlike the other builders, this sets no placeholder resource and no displayer, so the
        // view keeps whatever it showed until the load finishes.
        return new c_2.a_2().a(true).c(false).d(true).a();
    }

    /**
     * Default configuration, uses the default background image as placeholder.
     *
     * @return
     */
    public c_2 getDefaultOptions() {
        return getOptionsWithResourceAndDisplayer(R.drawable.default_bg, new f());
    }

    /**
     * Default configuration with the given placeholder image resource.
     *
     * @param defaultImg
     * @return
     */
    public c_2 getOptionsWithImage(int defaultImg) {
        return getOptionsWithResourceAndDisplayer(defaultImg, new f());
    }

    /**
     * Customize configuration, update ImageDisplayer
     *
     * @param duration displayer used to show the image
     * @return
     */
    public c_2 getOptionsWithDisplayer(a_2 duration) {
        return new c_2.a_2().a(true).b(true).a(duration).a();
    }

    /**
     * Customize configuration with the given displayer
     *
     * @return
     */
    public c_2 getDiskCachedOptions(a_2 duration) {
        return new c_2.a_2().a(true).b(true).a(duration).d(true).a();
    }

    /**
     * Customize configuration, update ImageDisplayer and default available image
     *
     * @param defaultImg
     * @return
     */
    public c_2 getOptionsWithStubAndDisplayer(int defaultImg, a_2 duration) {
        // Unlike getOptionsWithResourceAndDisplayer, the builder's a(int) is not called, so one of
        // the three placeholder slots keeps the library default.
        return new c_2.a_2().b(defaultImg).c(defaultImg).a(true).c(true).a(duration).a();
    }

    /**
     * Customize configuration, update default available image and ImageDisplayer
     *
     * @param defaultImg   default available image resources
     * @param duration     displayer used to show the image
     * @return
     */
    public c_2 getOptionsWithResourceAndDisplayer(int defaultImg, a_2 duration) {
        // The same resource id goes into all three placeholder slots of the builder.
        return new c_2.a_2().a(defaultImg).b(defaultImg).c(defaultImg).a(true).c(true).a(duration).a();
    }
}
