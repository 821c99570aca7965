package net.torritra.utils.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.R;

/**
 *Loading avatar tool class
 */
public class AvatarLoader {
    /**
     *Load avatars
     *
     * @param url
     * @param imageView
     */
    public static void displayAvatar(String url, ImageView imageView) {
        displayAvatar(url, imageView, R.drawable.default_avatar);
    }

    /**
     *Load avatars
     *
     * @param name
     * @param imageView
     */
    public static void displayAvatar(String name, ImageView imageView, int resId) {
        // The displayer is built with 0.
        ImageLoaderHelper.displayImage(imageView, name, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(resId, new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer(0)));
    }


    /**
     * Load avatar only when the url differs from the one last set on the view
     *
     * @param name
     * @param imageView
     */
    public static void displayAvatarIfChanged(String name, ImageView imageView, int resId) {
        Object tagAvatar = imageView.getTag();
        // The view's plain tag, without an id, holds the last requested name; the same name again
        // is ignored even if its load failed.
        if (tagAvatar == null || !TextUtils.equals(name, (CharSequence) tagAvatar)) {
            imageView.setTag(name);
            // Empty url or url ending with "/" falls back to the resource image
            if (TextUtils.isEmpty(name) || name.lastIndexOf("/") == name.length() - 1) {
                // A resId of 0 leaves the current image unchanged.
                if (resId != 0) {
                    try {
                        imageView.setImageResource(resId);
                    } catch (Throwable e) {
                    }
                }
            } else {
                AvatarLoader.displayAvatar(name, imageView, resId);
            }
        }
    }

    // 调用方用到的另一个名字，与 displayAvatar 相同

    public static void loadAvatar(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void loadAvatar(String url, ImageView imageView, int resId) {
        displayAvatar(url, imageView, resId);
    }
}
