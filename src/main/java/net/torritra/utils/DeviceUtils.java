package net.torritra.utils;

/**
 * 与 ScreenUtils 相同（同一工具的另一个名字）。
 */
public class DeviceUtils extends ScreenUtils {
}
