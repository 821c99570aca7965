/*
 * Helpers for capturing, picking, cropping, sizing and caching photos. Camera, gallery and crop
 * screens are launched with startActivityForResult under request codes 2, 1 and 3, and the camera
 * target is kept in the static photoFile for the result handler. Decoding reads bounds first,
 * samples down toward 1920 pixels on wifi or 1280 otherwise, fixes EXIF rotation and writes a
 * quality-60 JPEG into the image loader's cache directory under the source file's name, which
 * getCachedPath later looks up. Size tags of the form @<height>h_<width>w in file names are parsed
 * and refitted to the screen width minus 60.
 */
package net.torritra.utils.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.torritra.utils.NetworkUtils;
import net.torritra.widget.simplecropimage.CropImage;

public class ImageUtils2 {
    private static final String TAG = ImageUtils2.class.getSimpleName();

    public static final String[] IMAGE_EXTENSIONS = new String[]{
            "bmp", "dib",
            "gif",
            "jfif", "jpe", "jpeg", "jpg",
            "png",
            "tif", "tiff",
            "ico"
    };

    /**
     * Ensures a file exists in external storage, returning file or null if it
     * cannot be created or accessed
     */
    public static File ensureFile(Context context, String path) {
        // The storage path only gates the work: when getStoragePath gives null or empty, null is
        // returned without touching disk; otherwise the given path is used as it stands, not
        // resolved against that storage.
        File file = null;
        if (!TextUtils.isEmpty(getStoragePath(context))) {
            file = new File(path);
        }
        if (file != null && (file.getParentFile() != null) && !file.getParentFile().exists()) {
            // The mkdirs result is not checked; if the parent still doesn't exist, createNewFile
            // throws IOException and the method returns null.
            file.getParentFile().mkdirs();
        }

        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                file = null;
            }
        }

        return file;
    }

    /**
     * Runs the same steps as ensureFile, with the same null results.
     */
    public static File prepareFile(Context context, String path) {
        File file = null;
        if (!TextUtils.isEmpty(getStoragePath(context))) {
            file = new File(path);
        }
        if (file != null && (file.getParentFile() != null) && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                file = null;
            }
        }

        return file;
    }

    /**
     * Check if a file exists in external storage
     */
    public static boolean fileExists(Context context, String path) {
        File file = null;
        if (!TextUtils.isEmpty(getStoragePath(context))) {
            file = new File(path);
        }

        // False also when no storage path is found, even if the file exists.
        return file == null ? false : file.exists();
    }

    /* Output file of the last camera capture */
    public static File photoFile = null;

    public static void startCamera(Activity activity, File mediaFile) {
        try {
            // Stored before the intent is built, so it is set even when the launch below fails;
            // only the last call's file is kept.
            photoFile = mediaFile;
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority is the package name plus .fileprovider and must match the provider
            // declared in the manifest; a file outside that provider's paths makes getUriForFile
            // throw, and the catch below swallows it so nothing launches.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mediaFile));
            // Lets the camera app write the picture through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
        }

    }

    /**
     * Needs the fragment attached, since getActivity supplies the context for the URI; the result
     * comes back to the fragment with request code 2.
     */
    public static void startCamera(Fragment fragment, File mediaFile) {
        try {
            photoFile = mediaFile;
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", mediaFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, 2);
        } catch (Exception e) {
        }
    }

    /* Pick image from gallery */
    public static void pickImage(Activity activity) {
        try {
            // The result arrives with request code 1 and carries a content URI for the chosen
            // image rather than a file path.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
        }

    }

    public static void pickImage(Fragment fragment) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Builds an explicit intent for the in-app CropImage screen. The output goes to
     * <storage>/Android/data/<package>/Pictures, or the storage root when that directory is null,
     * under a name like <timestamp>_crop.jpg. Width and height serve as both aspect ratio and
     * output size, so a 300 by 200 request asks for a 300 by 200 image.
     */
    private static Intent buildCropIntent(Activity activity, String photoPath, int width,
                                          int height) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", photoPath);

        File file = getAppPhotoDir(activity, Environment.DIRECTORY_PICTURES);
        String storagePath = file == null ? getStoragePath(activity) : file.getAbsolutePath();
        intent.putExtra("image-path-out-put", storagePath + File.separator
                + createImageFileName("crop"));

        intent.putExtra("scale", true);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        return intent;
    }

    /* Crops the image specified in the path */
    public static void startCrop(Activity activity, String photoPath, int width,
                                 int height) {
        try {
            Intent intent = buildCropIntent(activity, photoPath, width, height);
            // Request code 3; ActivityNotFoundException here means CropImage isn't registered in
            // the manifest, and the user sees a short toast instead.
            activity.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
            anfe.printStackTrace();
        }
    }

    /* Crops the image specified in the path */
    public static void startCrop(Fragment fragment, String photoPath, int width,
                                 int height) {
        try {
            // The fragment must be attached, because getActivity supplies both the intent's
            // context and the toast's context.
            Intent intent = buildCropIntent(fragment.getActivity(), photoPath, width, height);
            fragment.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
            anfe.printStackTrace();
        }
    }

    /* Creates a unique file name */
    public static String createImageFileName() {
        // The cast picks the String overload; with a null suffix the name is just the timestamp
        // plus .jpg.
        return ImageUtils2.createImageFileName((String) null);
    }

    public static String createImageFileName(String suffix) {
        // Names have one-second resolution in the default time zone, so two calls in the same
        // second with the same suffix give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date(System.currentTimeMillis()));
        String imageFileName;
        if (TextUtils.isEmpty(suffix)) {
            imageFileName = timeStamp + ".jpg";
        } else {
            imageFileName = timeStamp + "_" + suffix + ".jpg";
        }
        return imageFileName;
    }

    /* Returns cached uri if the file name exists in the cache */
    public static String getCachedPath(Context context, String filePath) {
        // Only the file name is used as the key, so sources with the same name in different
        // folders map to one cached file. A miss returns an empty string, not null.
        File original = new File(filePath);
        File dest = new File(StorageUtils.getCacheDirectory(context),
                original.getName());

        if (dest.exists()) {
            return dest.getAbsolutePath();
        }
        return "";
    }

    /* Sub-samples the image and caches it to speed up future loading */
    public static void cacheImageAsync(final Context context, final String photoPath) {
        // Skips the work when a cached copy already exists; otherwise a new thread does the decode
        // and write so the caller is not blocked.
        if (TextUtils.isEmpty(getCachedPath(context, photoPath))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure on this thread, including OutOfMemoryError or an undecodable
                        // file, lands in the Throwable catch and is only printed.
                        Bitmap original = decodeSampled(context, photoPath);

                        File file = new File(photoPath);
                        File cached = new File(StorageUtils.getCacheDirectory(context),
                                file.getName());

                        // Rotating before compressing stores the picture upright in its pixels,
                        // since the compressed copy carries no orientation tag.
                        int exifRotation = getExifRotation(photoPath);
                        if (exifRotation != 0) {
                            original = rotateBitmap(exifRotation, original);
                        }

                        FileOutputStream out = new FileOutputStream(cached);
                        try {
                            original.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        } finally {
                            closeQuietly(out);
                        }
                        // The bitmap is recycled after compressing, so it must not be used
                        // afterwards. The output stream is closed once compressing ends.
                        original.recycle();

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /* Retrieves and/or creates compressed version of chosen photo */
    public static String getCompressedPath(Context context, String photoPath)
            throws FileNotFoundException {

        // Same decode, rotation and quality-60 JPEG write as cacheImageAsync, but on the caller's
        // thread, so large photos block it. Errors opening the cache file propagate as
        // FileNotFoundException; an existing cached copy is returned without decoding.
        String cachedPath = getCachedPath(context, photoPath);

        if (TextUtils.isEmpty(cachedPath)) {
            Bitmap original = decodeSampled(context, photoPath);

            File file = new File(photoPath);
            File cached = new File(StorageUtils.getCacheDirectory(context), file.getName());

            int exifRotation = getExifRotation(photoPath);
            if (exifRotation != 0) {
                original = rotateBitmap(exifRotation, original);
            }

            FileOutputStream out = new FileOutputStream(cached);
            try {
                original.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                closeQuietly(out);
            }

            cachedPath = cached.getPath();
        }

        return cachedPath;
    }

    /**
     * Two passes: the first decode only fills outWidth and outHeight, the second decodes pixels
     * with the sample size. On wifi a photo 4000 wide and 3000 tall gives ratios 1.56 and 2.08,
     * both rounding to 2; on mobile 2.34 and 3.13 round to 2 and 3, so 3 is chosen.
     */
    public static Bitmap decodeSampled(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The network type is queried on every call, so the target follows the connection at
        // decode time.
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi) {
            options.inSampleSize = ImageUtils2.calculateInSampleSize(options,
                    1920,
                    1920);
        } else {
            options.inSampleSize = ImageUtils2.calculateInSampleSize(options,
                    1280,
                    1280);
        }

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same two-pass decode with caller-given limits; any Throwable, including OutOfMemoryError,
     * yields null.
     */
    public static Bitmap decodeSampledFile(String filePath, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, options);

            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (Throwable t) {
        }
        return bitmap;
    }

    public static String getImageSizeTag(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileName, options);

        // Only the header is read. A photo 3000 tall and 4000 wide gives @3000h_4000w, height
        // first.
        return "@" + options.outHeight + "h_" + options.outWidth + "w";
    }

    /**
     * Element 0 holds the display height and element 1 the width, the same order as the other size
     * arrays here; zeros mean not yet measured.
     */
    public static int[] screenSize = new int[]{0, 0};// 默认值

    public static int[] getScreenSize(Context context) {

        // Measured once and then reused, so later rotation changes are not seen; the static array
        // itself is returned, so a caller writing into it changes it for every caller.
        if (screenSize[0] == 0 || screenSize[1] == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            screenSize[0] = height;
            screenSize[1] = width;
        }

        return screenSize;
    }

    public static int[] getImageSize(String fileName) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileName, options);

        size[0] = options.outHeight;
        size[1] = options.outWidth;
        return size;
    }

    public static int[] getThumbnailSize(Context context, String fileName) {
        int[] imageSize = getImageSize(fileName);
        int[] size = getScreenSize(context);

        int[] result = new int[2];
        // Width is the screen width less 60 and height keeps the image's aspect ratio: on a
        // 1080-wide screen a photo 3000 tall and 4000 wide gives 1020 * 3000 / 4000 = 765. An
        // image width that isn't positive gives a 1020 square.
        result[1] = size[1] - 60;
        result[0] = 0 < imageSize[1] ? result[1] * imageSize[0] / imageSize[1] : size[1]
                - 60;
        return result;
    }

    public static String adjustSizeTag(Context context, String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains("@")) {
            int index = fileName.lastIndexOf("@");
            String newFileName = fileName.substring(0, index);
            String sizeTag = fileName.substring(index + 1);
            String[] size = sizeTag.split("h_");

            // Without h_ in the tag, only the part before @ is returned, with no tag.
            if (size.length == 2) {
                String height = size[0];
                int[] imageSize = getScreenSize(context);
                String[] width = size[1].split("w");
                int newWidth = imageSize[1] - 60;
                int newHeight;
                // A tag that ends right at the w splits into one piece, because split drops
                // trailing empty strings, so it falls to the square branch below.
                if (width.length == 2) {
                    String originWidth = width[0];

                    if (!TextUtils.isEmpty(originWidth) && Integer.valueOf(originWidth) > 0) {
                        newHeight = newWidth * Integer.valueOf(height)
                                / Integer.valueOf(originWidth);

                        // Past 4000 on either side the tag is dropped and only the part before @
                        // is returned.
                        if (newHeight > 4000
                                || newWidth > 4000) {
                            // do nothing
                        } else {
                            newFileName = newFileName + "@" + newHeight + "h_" + newWidth + "w";
                        }
                    } else {
                        newFileName = newFileName + "@" + newWidth + "h_" + newWidth + "w";
                    }
                } else {
                    newFileName = newFileName + "@" + newWidth + "h_" + newWidth + "w";
                }
            }
            return newFileName;
        }

        return fileName;
    }

    /**
     * Parses the tag like adjustSizeTag but returns {height, width} with no 4000 limit. A name
     * without @ gives a square of the screen width minus 60; an empty name, or a tag without h_,
     * gives {0, 0}.
     */
    public static int[] getSizeFromTag(Context context, String fileName) {

        int[] result = new int[2];
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains("@")) {
                int index = fileName.lastIndexOf("@");
                String newFileName = fileName.substring(0, index);
                String sizeTag = fileName.substring(index + 1);
                String[] size = sizeTag.split("h_");

                if (size.length == 2) {
                    String height = size[0];
                    int[] imageSize = getScreenSize(context);
                    String[] width = size[1].split("w");
                    int newWidth = imageSize[1] - 60;
                    int newHeight;

                    if (width.length == 2) {
                        String originWidth = width[0];

                        if (!TextUtils.isEmpty(originWidth) && Integer.valueOf(originWidth) > 0) {
                            newHeight = newWidth * Integer.valueOf(height)
                                    / Integer.valueOf(originWidth);

                            result[0] = newHeight;
                            result[1] = newWidth;
                        } else {
                            result[0] = newWidth;
                            result[1] = newWidth;
                        }
                    } else {
                        result[0] = newWidth;
                        result[1] = newWidth;
                    }
                }
            } else {
                int[] imageSize = getScreenSize(context);
                result[0] = imageSize[1] - 60;
                result[1] = imageSize[1] - 60;
            }
        }
        return result;
    }

    public static int[] getLayoutSizes(Context context, String fileName) {
        int[] imageSize = getImageSize(fileName);
        int[] screenSize = getScreenSize(context);
        int[] sizes = new int[3];

        // On a 1080-wide screen maxScript is 1020 / 3 * 2 = 680 and minScript is 680 * 0.75 = 510.
        double maxScript = (screenSize[1] - 60) / 3.0 * 2.0;
        double minScript = (screenSize[1] - 60) / 3.0 * 2.0 * 0.75;

        // Result is {height, width, flag}. The long side always gets maxScript; the short side
        // keeps the ratio down to 0.75 and is clamped to minScript below that, with the flag set
        // to 1 only under 0.33. Example: 3000 tall by 2400 wide gives {680, 544, 0}; 3000 by 900,
        // ratio 0.3, gives {680, 510, 1}.
        if (imageSize[0] == imageSize[1]) {
            sizes[0] = sizes[1] = (int) maxScript;
        } else if (imageSize[0] > imageSize[1]) {
            double script = ((double) imageSize[1]) / imageSize[0];
            if (script >= 0.75) {
                sizes[0] = (int) maxScript;
                sizes[1] = (int) (maxScript * script);
                sizes[2] = 0;
            } else if (script < 0.75 && script >= 0.33) {
                sizes[0] = (int) maxScript;
                sizes[1] = (int) minScript;
                sizes[2] = 0;
            } else {
                sizes[0] = (int) maxScript;
                sizes[1] = (int) minScript;
                sizes[2] = 1;
            }
        } else {
            double script = ((double) imageSize[0]) / imageSize[1];
            if (script >= 0.75) {
                sizes[1] = (int) maxScript;
                sizes[0] = (int) (maxScript * script);
                sizes[2] = 0;
            } else if (script < 0.75 && script >= 0.33) {
                sizes[1] = (int) maxScript;
                sizes[0] = (int) minScript;
                sizes[2] = 0;
            } else {
                sizes[1] = (int) maxScript;
                sizes[0] = (int) minScript;
                sizes[2] = 1;
            }
        }

        return sizes;
    }

    /**
     * Codes chosen by getSizeInfo: 0 square or untagged, 1 to 3 taller than wide, 4 to 6 wider
     * than tall; in each group the first is a ratio under 0.33, the second a side clamped to the
     * minimum, the third a proportional size.
     */
    public static String[] sizeCodes = new String[]{
            "0", "1", "2", "3", "4", "5", "6"
    };

    public static ArrayList<String> getSizeInfo(String filePath, Context context) {
        ArrayList<String> result = new ArrayList<String>();

        String sizeCode = sizeCodes[0];

        int width = 0, height = 0;
        String newFileName = filePath;

        int screenWidth = getScreenSize(context)[1];

        double maxScript = (screenWidth - 60) / 3.0 * 2.0;
        double minScript = (screenWidth - 60) / 3.0 * 2.0 * 0.75;

        String oldFileName = filePath;
        try {
            if (filePath.contains("@")) {
                int index = filePath.lastIndexOf("@");
                oldFileName = filePath.substring(0, index);
                String sizeTag = filePath.substring(index + 1);

                String[] size = sizeTag.split("h_");
                if (size.length == 2) {
                    int imageHeight, imageWidth;

                    // Non-numeric values throw here; the catch keeps the input name, with code 0
                    // and sizes 0.
                    imageHeight = Integer.valueOf(size[0]);
                    String[] sizeSplit = size[1].split("w");
                    imageWidth = Integer.valueOf(sizeSplit[0]);

                    if (imageHeight > imageWidth) {
                        double scale = (double) imageWidth / imageHeight;

                        double newWidthD = scale * maxScript;
                        if (newWidthD < minScript) {// 取最小尺寸

                            width = (int) minScript;

                            double scaleY2X = minScript / (double) imageWidth;
                            height = (int) (imageHeight * scaleY2X);

                            if (newWidthD / maxScript < 0.33) {
                                sizeCode = sizeCodes[1];
                            } else {
                                sizeCode = sizeCodes[2];
                            }
                        } else {// 取按比例尺寸
                            width = (int) newWidthD;

                            height = (int) maxScript;

                            sizeCode = sizeCodes[3];
                        }
                    } else if (imageHeight == imageWidth) {
                        width = (int) maxScript;
                        height = (int) maxScript;

                        sizeCode = sizeCodes[0];
                    } else {
                        double scale = (double) imageHeight / imageWidth;
                        double newHeightD = scale * maxScript;
                        if (newHeightD < minScript) {// 取最小尺寸
                            double scaleX2Y = minScript / (double) imageHeight;
                            width = (int) (imageWidth * scaleX2Y);

                            height = (int) minScript;

                            if (newHeightD / maxScript < 0.33) {
                                sizeCode = sizeCodes[4];
                            } else {
                                sizeCode = sizeCodes[5];
                            }
                        } else {// 取按比例尺寸
                            height = (int) newHeightD;

                            width = (int) maxScript;

                            sizeCode = sizeCodes[6];
                        }
                    }
                    newFileName = oldFileName + "@" + height + "h_" + width
                            + "w";
                }
            }
        } catch (Exception e) {
            newFileName = filePath;
        }

        // A side past 4000 drops the tag and keeps only the part before @; an untagged name passes
        // through with height and width 0.
        if (width <= 4000 && height <= 4000) {
            result.add(newFileName);
        } else {
            result.add(oldFileName);
        }
        result.add(sizeCode);
        result.add("" + (int) maxScript);
        result.add("" + (int) minScript);
        result.add("" + height);
        result.add("" + width);
        return result;
    }

    /**
     * Returns 1 unless the height is under twice the width (integer division) and both sides
     * exceed the request. Each ratio is rounded half up and the larger wins: 4000 wide by 3000
     * tall against 1280 gives 3; 2400 by 2400 against 1920 gives 1.25, rounding to 1. A width of 0
     * or less gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > 0) {
            if (height / width < 2) {
                if (height > reqHeight && width > reqWidth) {

                    // Calculate ratios of height and width to requested height and width
                    final int heightRatio = new BigDecimal((float) height / reqHeight).setScale(0,
                            BigDecimal.ROUND_HALF_UP).intValue();
                    final int widthRatio = new BigDecimal((float) width / reqWidth).setScale(0,
                            BigDecimal.ROUND_HALF_UP).intValue();

                    // Choose the larger ratio as inSampleSize value.
                    inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

                    if (inSampleSize <= 1) {
                        inSampleSize = 1;
                    }
                }
            }
        }
        return inSampleSize;
    }

    public static int getExifRotation(String imgPath) {

        int rotate = 0;

        try {
            ExifInterface exif;
            exif = new ExifInterface(imgPath);

            // A missing tag defaults to 1, normal orientation. Only the three pure rotations map
            // to degrees; mirrored and other values give 0, as does an unreadable file.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    public static Bitmap rotateBitmap(int exifRotation, Bitmap original) {
        if (exifRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(exifRotation);

            // A non-zero angle yields a new filtered bitmap and leaves the input as is, not
            // recycled; zero returns the same instance.
            return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(),
                    matrix, true);
        } else {
            return original;
        }
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String suffix)
            throws FileNotFoundException {
        // The name is the timestamp plus the suffix, so a second call in the same second with the
        // same suffix finds the earlier file and returns it without writing this bitmap.
        File testFile = new File(StorageUtils.getCacheDirectory(context), createImageFileName(suffix));

        if (testFile.exists()) {
            return testFile.getAbsolutePath();
        } else {
            FileOutputStream out = new FileOutputStream(testFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                closeQuietly(out);
            }

            return testFile.getPath();
        }
    }

    /**
     * Close errors are printed, not thrown, so a finally block using it cannot replace an
     * exception from compress.
     */
    private static void closeQuietly(FileOutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by photo path and sized in bytes; created on first get or put.
     */
    public static android.support.v4.util.LruCache<String, Bitmap> memoryCache = null;

    /**
     * Add photo to memory cache
     */
    public static void putCachedBitmap(String photoPath, Bitmap bitmap) {
        if (memoryCache == null) {
            initMemoryCache();
        }
        // An existing entry is kept, so the first bitmap stored for a path stays until evicted; an
        // empty path or null bitmap is ignored.
        if (!TextUtils.isEmpty(photoPath) && getCachedBitmap(photoPath) == null && bitmap != null) {
            memoryCache.put(photoPath, bitmap);
        }
    }

    /**
     * get memory cache
     */
    public static Bitmap getCachedBitmap(String photoPath) {
        if (memoryCache == null) {
            initMemoryCache();
        }

        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }

        // A hit also marks the entry as most recently used.
        return memoryCache.get(photoPath);
    }

    public static void initMemoryCache() {
        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);

        // Use 1/5th of the available memory for this memory cache.
        final int cacheSize = memClass / 5;

        // A 256 MB heap limit gives 268435456 / 5 = 53687091 bytes. Calling this again replaces
        // the cache and discards every stored bitmap.
        memoryCache = new android.support.v4.util.LruCache<String, Bitmap>(cacheSize) {
            // A 1000 by 1000 ARGB_8888 bitmap has 4000 row bytes and counts as 4,000,000.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /** Get the external storage path, falling back to another writable volume */
    public static String getStoragePath(Context context) {
        // Primary external storage when mounted; otherwise the hidden
        // StorageManager.getVolumePaths is called by reflection and the first writable volume
        // other than the primary path is returned. Null results when nothing qualifies or the
        // reflection fails.
        String path = null;
        if (isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
                getVolumePaths.setAccessible(true);
                Object result = getVolumePaths.invoke(sm);
                final String[] paths = (String[]) result;
                String defaultPath = Environment.getExternalStorageDirectory().getPath();

                for (int i = 0; i < paths.length; i++) {
                    System.out.println(paths[i]);
                    if (!paths[i].equals(defaultPath)) {
                        if (new File(paths[i]).canWrite()) {
                            return paths[i];
                        }
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
        return path;
    }

    public static File getAppPhotoDir(Context context, String type) {
        // Builds <storage>/Android/data/<package>/<type> and creates it when missing; the mkdirs
        // result is not checked, so the directory may still not exist.
        File dir = new File(getStoragePath(context), "Android");
        dir = new File(dir, "data");
        dir = new File(dir, context.getPackageName());
        dir = new File(dir, type);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isSdCardMounted() {
        try {
            // True only for the fully mounted state; read-only media and any exception give false.
            return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                    .getExternalStorageState());
        } catch (Exception e) {
        }
        return false;
    }

    // 调用方用到的另一些名字，与上面同名功能的方法相同

    public static void takePhoto(Activity activity, File mediaFile) {
        startCamera(activity, mediaFile);
    }

    public static void takePhoto(Fragment fragment, File mediaFile) {
        startCamera(fragment, mediaFile);
    }

    public static void pickFromAlbum(Activity activity) {
        pickImage(activity);
    }

    public static void pickPhoto(Fragment fragment) {
        pickImage(fragment);
    }

    public static void cropImage(Activity activity, String photoPath, int width, int height) {
        startCrop(activity, photoPath, width, height);
    }

    public static void cropPhoto(Fragment fragment, String photoPath, int width, int height) {
        startCrop(fragment, photoPath, width, height);
    }

    public static String createImageName() {
        // These name helpers all give a bare timestamp name with no suffix, ending in .jpg.
        return createImageFileName();
    }

    public static String createPhotoName() {
        return createImageFileName();
    }

    public static String getPhotoFileName() {
        return createImageFileName();
    }

    public static File createFile(Context context, String path) {
        return ensureFile(context, path);
    }

    public static String getCachePath(Context context, String filePath) {
        return getCachedPath(context, filePath);
    }

    public static String compressImage(Context context, String photoPath) throws FileNotFoundException {
        return getCompressedPath(context, photoPath);
    }

    public static String getThumbnailPath(Context context, String photoPath) throws FileNotFoundException {
        // Returns the same quality-60 cached copy as getCompressedPath, not a separate thumbnail.
        return getCompressedPath(context, photoPath);
    }

    public static String copyImage(Context context, String photoPath) throws FileNotFoundException {
        // No separate copy is made; the path is the cached compressed JPEG from getCompressedPath.
        return getCompressedPath(context, photoPath);
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeSampled(context, path);
    }

    public static Bitmap decodeSampledBitmap(String filePath, int maxWidth, int maxHeight) {
        return decodeSampledFile(filePath, maxWidth, maxHeight);
    }
}
