package net.torritra.utils;

/**
 * 价格显示，与 MoneyUtils 同一格式（两位小数）。
 */
public class PriceUtils {

    public static String formatPrice(String price) {
        return MoneyUtils.format(price);
    }
}
