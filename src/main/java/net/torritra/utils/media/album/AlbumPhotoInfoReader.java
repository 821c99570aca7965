package net.torritra.utils.media.album;

import android.media.ExifInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 读照片的 EXIF。文件不存在或读不出时返回 null。
 */
public class AlbumPhotoInfoReader {

    private static final String EXIF_TIME = "yyyy:MM:dd HH:mm:ss";

    public static AlbumPhotoInfo read(String path) {
        return read(path, null);
    }

    /**
     * @param timePattern 拍摄时间的输出格式，为 null 时保留 EXIF 原文
     */
    public static AlbumPhotoInfo read(String path, String timePattern) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            AlbumPhotoInfo info = new AlbumPhotoInfo();
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                info.latitude = latLong[0];
                info.longitude = latLong[1];
            }
            info.make = exif.getAttribute(ExifInterface.TAG_MAKE);
            info.model = exif.getAttribute(ExifInterface.TAG_MODEL);
            info.deviceBrand = info.make;
            info.deviceModel = info.model;
            String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (time != null && timePattern != null) {
                try {
                    Date d = new SimpleDateFormat(EXIF_TIME, Locale.US).parse(time);
                    time = new SimpleDateFormat(timePattern, Locale.getDefault()).format(d);
                } catch (Exception e) {
                    // 保留原文
                }
            }
            info.time = time;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AlbumPhotoInfo readPhotoInfo(String path) {
        return read(path);
    }
}
