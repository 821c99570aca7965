/*
 * Builds upload tokens from credentials kept in static fields, so setToken must run before
 * buildUploadToken. buildUploadToken writes a JSON policy with scope and deadline, and signPolicy
 * signs the Base64 form with HMAC-SHA1. It then joins accessKey, signature and policy with colons.
 * urlSafeEncode is Base64 with '+' and '/' swapped for '-' and '_'.
 */
package net.torritra.wisdomtree.core.upload;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.torritra.wisdomtree.net.bean.QiNiuTokenResult;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONStringer;

public class QiniuToken {
    public static String host = "http://up.qiniu.com";
    public static String accessKey;
    public static String secretKey;
    public static String bucket;
    public static long serviceTime;

    public static void setToken(QiNiuTokenResult result) {
        accessKey = result.accessKey;
        secretKey = result.secretKey;
        bucket = result.bucket;
        serviceTime = result.service_time;
        // An empty host in the result leaves the current host, the default at first, unchanged.
        if (!TextUtils.isEmpty(result.host)) {
            host = result.host;
        }
    }

    /**
     * 上传token过期时间为1小时
     */
    public static String buildUploadToken() {
        String uploadToken = null;
        try {
            JSONStringer p = new JSONStringer();
            p.object();
            p.key("scope").value(bucket);
            // The deadline counts from the server time, not the device clock; serviceTime 1000
            // gives 4600.
            long deadline = 3600 + serviceTime;
            p.key("deadline").value(deadline);
            p.endObject();
            uploadToken = signPolicy(p.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadToken;
    }

    //上传签名
    public static String signPolicy(byte[] data) {
        // These run outside the try, so a null accessKey or secretKey (setToken not called) throws
        // here.
        byte[] accessKeyBytes = accessKey.getBytes();
        byte[] secretKeyBytes = secretKey.getBytes();
        String t = "";
        try {
            byte[] encodedPolicy = urlSafeEncode(data);
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec(secretKeyBytes, "HmacSHA1");
            mac.init(secretKey);
            // The HMAC is taken over the Base64-encoded policy, not the raw JSON.
            byte[] sign = mac.doFinal(encodedPolicy);
            byte[] encodedSign = urlSafeEncode(sign);
            // Layout is accessKey, colon, signature, colon, policy. A 20-byte SHA-1 encodes to 28
            // bytes, so with a 3-byte key and an n-byte policy the length is 3+1+28+1+n.
            byte[] res = new byte[accessKeyBytes.length + 1
                    + encodedSign.length + 1 + encodedPolicy.length];
            int pos = 0;
            System.arraycopy(accessKeyBytes, 0, res, pos, accessKeyBytes.length);

            pos += accessKeyBytes.length;
            res[pos++] = (byte) ':';

            System.arraycopy(encodedSign, 0, res, pos, encodedSign.length);
            pos += encodedSign.length;
            res[pos++] = (byte) ':';

            System.arraycopy(encodedPolicy, 0, res, pos, encodedPolicy.length);
            t = new String(res);
        } catch (Exception e) {

        }
        // Any exception inside the try leaves t empty, so callers get an empty string instead of
        // an exception.
        return t;
    }

    public static byte[] urlSafeEncode(byte[] data) {
        byte[] enStrBytes;
        if (data.length % 3 == 0) {
            enStrBytes = base64Encode(data);
        } else {
            enStrBytes = base64Encode(data);
            // Pads with '=' up to a multiple of 4; a 26-byte output gets ratio 2 and two '='.
            if (enStrBytes.length % 4 != 0) {
                int ratio = 4 - (enStrBytes.length % 4);
                byte[] encodedStrBytes = new byte[enStrBytes.length + ratio];
                System.arraycopy(enStrBytes, 0, encodedStrBytes, 0, enStrBytes.length);
                encodedStrBytes[enStrBytes.length] = (byte) '=';
                if (ratio > 1) {
                    encodedStrBytes[enStrBytes.length + 1] = (byte) '=';
                }

                enStrBytes = encodedStrBytes;
            }
        }

        return enStrBytes;
    }

    private static byte[] base64Encode(byte[] value) {
        // The standard-alphabet output is rewritten in place, '/' to '_' and '+' to '-'.
        byte[] encoded = Base64.encodeBase64(value);
        for (int i = 0; i < encoded.length; i++) {
            if (encoded[i] == '/') {
                encoded[i] = '_';
            } else if (encoded[i] == '+') {
                encoded[i] = '-';
            }
        }
        return encoded;
    }

}
