// Stand-in for the JCore SDK (cn.jiguang.util): string checks and MD5 digests, written from the in-tree callers.
package cn.jiguang.util;

import java.security.MessageDigest;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // MD5 as lower-case hex; "" when the input is null.
    public static String hash(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String digest(String s) {
        return hash(s);
    }
}
