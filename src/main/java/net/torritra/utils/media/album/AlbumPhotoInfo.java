package net.torritra.utils.media.album;

/**
 * 照片的 EXIF 信息：拍摄地点、设备、时间。
 */
public class AlbumPhotoInfo {
    public double latitude;
    public double longitude;
    /** 设备厂商 */
    public String make;
    /** 设备型号 */
    public String model;
    /** 与 make 相同 */
    public String deviceBrand;
    /** 与 model 相同 */
    public String deviceModel;
    /** 拍摄时间 */
    public String time;
}
