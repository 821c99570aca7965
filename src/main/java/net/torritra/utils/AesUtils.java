package net.torritra.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/响应加解密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节，密文用 Base64（不换行）传输。
 * 密钥为空时不加密，原文照传。
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String content) throws Exception {
        if (key.isEmpty()) {
            return content;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] out = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String content) throws Exception {
        if (key.isEmpty()) {
            return content;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] out = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }
}
