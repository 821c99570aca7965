package net.torritra.utils;

import java.net.URLEncoder;

/**
 * 把名字编码成可作文件名/参数的形式（URL 编码，UTF-8）。
 */
public class ReportSender {

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
